/*
 * Toggles the visibility of a content view and a loading indicator found by fixed ids, so a screen
 * can switch between showing data and showing progress. Each public method finds its target by
 * searching the fragment's view tree first and the activity's second, then changes visibility only
 * if a view was found. The class holds no state, so its methods can be called in any order.
 */
package au.com.velriria.app.navigation;

import android.app.Activity;
import android.view.View;

import au.com.velriria.app.R;

public class FragmentViewHelper {

    public FragmentViewHelper() {}

    /**
     * GONE rather than INVISIBLE, so the hidden data view also gives up its layout space.
     */
    public void hideMainView(Activity activity, View fragmentView) {
        View dataView = findDataView(activity, fragmentView);
        if (dataView != null) {
            dataView.setVisibility(View.GONE);
        }
    }

    public void showMainView(Activity activity, View fragmentView) {
        View dataView = findDataView(activity, fragmentView);
        if (dataView != null) {
            dataView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoader(Activity activity, View fragmentView) {
        View progressLayout = findLoaderLayout(activity, fragmentView);
        if (progressLayout != null) {
            // The inner progress bar is hidden along with its container.
            progressLayout.setVisibility(View.GONE);
            (progressLayout.findViewById(R.id.progressBar_loading)).setVisibility(View.GONE);
        }
    }

    public void showLoader(Activity activity, View fragmentView) {
        View progressLayout = findLoaderLayout(activity, fragmentView);
        if (progressLayout != null) {
            // Like hideLoader, this sets both the container and the inner progress bar.
            progressLayout.setVisibility(View.VISIBLE);
            (progressLayout.findViewById(R.id.progressBar_loading)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Get view with top view id from the fragment or activity
     **/
    public View findTopView(Activity activity, View fragmentView) {
        // Starts as null, so a null fragment view and a null activity together return null.
        View topView = null;
        if (fragmentView != null)
            topView = fragmentView.findViewById(R.id.top_view);
        // The activity is searched only when the fragment lookup found nothing, so a matching view
        // inside the fragment wins over one elsewhere in the activity.
        if (topView == null && activity != null)
            topView = activity.findViewById(R.id.top_view);

        return topView;
    }

    /**
     * Get view with main view id from the fragment or activity
     **/
    private View findDataView(Activity activity, View fragmentView) {
        View dataView = null;
        if (fragmentView != null)
            dataView = fragmentView.findViewById(R.id.data_view);
        if (dataView == null && activity != null)
            dataView = activity.findViewById(R.id.data_view);

        return dataView;
    }

    /**
     * Get view with loader layout id from the fragment or activity
     **/
    private View findLoaderLayout(Activity activity, View fragmentView) {
        // This uses the same two-step lookup as findTopView, with the loading layout id.
        View progressLayout = null;
        if (fragmentView != null)
            progressLayout = fragmentView.findViewById(R.id.layout_loading_view);
        if (progressLayout == null && activity != null)
            progressLayout = activity.findViewById(R.id.layout_loading_view);

        return progressLayout;
    }
}
