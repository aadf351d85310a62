/*
 * Shows a grid of a series' seasons in its own screen. newInstance keeps the parent
 * DetailsFragment, the season list and the purchase and download details. onCreateView inflates
 * the layout once, sets the toolbar title and calls generateSeasonFragment. That method puts a
 * ThumbnailsFragment grid into a child container; the grid is tied to the parent fragment's child
 * layout. onStop logs a page-view event with the toolbar title and the fragment's start time.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fragment.detail.ThumbnailsFragment;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;

import java.util.List;
import java.util.Map;

public class SelectSeasonFragment extends CoreFragment implements Refreshable {
    private Activity activity;
    private List<VisualTitleDetailsData> seasonList;
    private List<String> purchasableItemList;
    private String rootParentId;
    /**
     * Passed on to the grid together with its child layout id, so it must not be null whenever the
     * season list is non-empty.
     */
    private DetailsFragment parentFragment;
    private int downloadBackgroundColor;
    private String downloadImageUrl;
    private Map<String, List<String>> packageAvailabilityMap;
    private View fragmentView = null;

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    /**
     * Every value is kept only in fields, so the fragment must be created here and not through a
     * plain constructor.
     */
    public static SelectSeasonFragment newInstance(DetailsFragment parentFragment, String rootParentId, List<VisualTitleDetailsData> seasonList, List<String> purchasableItemList, int downloadBackgroundColor, String downloadImageUrl, Map<String, List<String>> packageAvailabilityMap) {
        SelectSeasonFragment f = new SelectSeasonFragment();
        f.parentFragment = parentFragment;
        f.rootParentId = rootParentId;
        f.downloadBackgroundColor = downloadBackgroundColor;
        f.downloadImageUrl = downloadImageUrl;
        f.seasonList = seasonList;
        f.purchasableItemList = purchasableItemList;
        f.packageAvailabilityMap = packageAvailabilityMap;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once, so returning to this fragment reuses the existing grid
        // instead of building a new transaction.
        if (null == fragmentView) {
            fragmentView = inflater.inflate(R.layout.activity_select_season,
                    container, false);
            activity = getActivity();
            setCustomizedToolbar(
                    this,
                    activity.getString(R.string.label_select_season),
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title, fragmentView, false);
            generateSeasonFragment(seasonList, rootParentId, purchasableItemList, null);
        }
        return fragmentView;
    }

    /**
     * When the list is null or empty, nothing is replaced and an empty transaction is committed,
     * so the container keeps whatever it held before. The column count comes from the
     * season_columns integer resource.
     */
    public void generateSeasonFragment(List<VisualTitleDetailsData> seasonList, String rootParentId, List<String> purchasableItemList, Map<String, List<String>> packageAvailabilityMap) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (null != seasonList && !seasonList.isEmpty()) {
            transaction.replace(R.id.frameLayout_seasonList,
                    ThumbnailsFragment.newInstance(parentFragment,
                            parentFragment.getChildFragmentLayout(),
                            R.layout.layout_grid_cell_season, seasonList,
                            getResources().getInteger(R.integer.season_columns), rootParentId, purchasableItemList, packageAvailabilityMap, downloadBackgroundColor, downloadImageUrl));
        }

        // A plain commit throws IllegalStateException if it runs after the host activity has saved
        // its state.
        transaction.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The title is read back from the toolbar text view, or an empty string is used if that
        // view is missing. fragmentView must already exist, so onCreateView has to have run before
        // onStop.
        SplunkMessageKt.generatePageViewedEvent(SelectSeasonFragment.class.getSimpleName() + ": ", null, fragmentView.findViewById(R.id.textview_title) != null ? ((TextView) fragmentView.findViewById(R.id.textview_title)).getText().toString() : "", fragmentStartTime);
    }

}
