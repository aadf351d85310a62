/*
 * Hosts the TV guide grid as a child fragment and passes calls on to it. onCreateView inflates the
 * layout only once and keeps it when the view is recreated, detaching it from its old parent
 * before returning it. On first inflation it also sets up the view model, subscribes to refresh
 * events that re-run refreshData on the UI thread, and shows the grid. Selections, catch-up
 * requests, STB events, reload and refresh go to tvGuideFragmentGrid, and most of these skip the
 * call while it is null. The subscription is disposed in onDestroy, and TVGuideFragment drives the
 * STB indicator here.
 */
package au.com.velriria.app.fetchepg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fragment.control.ChannelChangerFragment;
import au.com.velriria.app.fragment.control.ControlUtilityFragment;
import au.com.velriria.app.service.FirebaseRemoteConfigRepository;
import au.com.velriria.app.service.TVGuideParentFragmentViewModel;
import au.com.velriria.app.service.TVGuideParentFragmentViewModelFactory;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.entity.authenticate.ApplicationItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.uistate.RefreshState;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class TVGuideParentFragment extends ControlUtilityFragment implements TVGuideFragment.TVGuideInterface {
    private AppCompatActivity activity;
    private View fragmentView;

    public EPGDetailsFragment epgDetailsFragment;

    TVGuideFragmentGrid tvGuideFragmentGrid;
    public View stbLoadingView;

    @Inject
    ViewModelProvider.Factory viewModelFactory;
    private TVGuideParentFragmentViewModel viewModel;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static TVGuideParentFragment newInstance() {
        return new TVGuideParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity)getActivity();
        // fragmentView is kept on the instance, so the view model setup and subscription happen
        // only with the first inflation.
        if(fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_tv_guide_parent, container, false);
            stbLoadingView = fragmentView.findViewById(R.id.progressBar_loading_box);

            viewModel = ViewModelProviders.of(this, new TVGuideParentFragmentViewModelFactory(RefreshState.Companion.getInstance())).get(TVGuideParentFragmentViewModel.class);
            viewModel.remoteConfigRepository = new FirebaseRemoteConfigRepository();
            // The activity field is refreshed on every onCreateView, so events use the current
            // activity. Events are ignored while it is null.
            compositeDisposable.add(viewModel.getRefreshState().getUiPublisher().subscribe(event -> {
                if (activity != null) {
                    activity.runOnUiThread(this::refreshData);
                }
            }));
            showTVGuideGrid();
        }
        else {
            // A view can have only one parent; re-adding a view that is still attached throws
            // IllegalStateException.
            ViewGroup parent = ((ViewGroup) fragmentView.getParent());
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }

        return fragmentView;
    }

    public void enableToolbarScroll() {
        // Do nothing
    }

    public void showTVGuideGrid() {
        // Each call creates a new grid that replaces the child in frameLayout_tv_guide.
        tvGuideFragmentGrid = TVGuideFragmentGrid.newHomeInstance(this);
        getChildFragmentManager().beginTransaction().replace(R.id.frameLayout_tv_guide, tvGuideFragmentGrid).commit();
    }

    public void loadChannelDetailForCatchup(final String titleId,
                                            final String channelId,
                                            final String epgChannelId,
                                            final String programId,
                                            final ContentType type,
                                            final ContentSubType subType) {
        if(tvGuideFragmentGrid != null) {
            tvGuideFragmentGrid.loadChannelDetailForCatchup(titleId, channelId, epgChannelId, programId, type, subType);
        }
    }

    @Override
    protected void onResult(final int requestCode, final int resultCode, final Intent data) {
        super.onResult(requestCode, resultCode, data);
    }

    @Override
    public void epgItemSelected(TVProgramItem programItem, ChannelEntity channelEntity) {
        tvGuideFragmentGrid.epgItemSelected(programItem, channelEntity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            if (activity != null) {
                disableToolbarScroll();
            }
        }
        else {
            if(epgDetailsFragment != null) {
                epgDetailsFragment = null;
            }
            enableToolbarScroll();
        }

        if(tvGuideFragmentGrid != null)
            tvGuideFragmentGrid.setUserVisibleHint(isVisibleToUser);
    }

    public void disableToolbarScroll() {
        // Both appbar and toolbar must exist in the activity layout. Collapsing the app bar and
        // setting the scroll flags to 0 keeps the toolbar fixed.
        AppBarLayout appbar = activity.findViewById(R.id.appbar);
        appbar.setExpanded(false);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.setScrollFlags(0);
    }

    @Override
    public int getChildFragmentLayout() {
        return R.id.childFragmentLayoutTvGuide;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Disposing first stops refresh events from reaching refreshData while the fragment is
        // being destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    public void refreshNotificationBanner(int resId, ApplicationItem settingApp) {
        // fragmentView must already be inflated.
        ViewGroup notificationContainer = fragmentView.findViewById(R.id.recyclerView_notification_container);
        super.refreshNotificationBanner(notificationContainer, resId, settingApp);
    }

    @Override
    public void generateUIAccordingToBoxState(final View view, ChannelChangerFragment controlFragment, final ViewGroup container, CoreFragment fragment, boolean isFirstLaunch, boolean isFirstLaunchTV) {
        super.generateUIAccordingToBoxState(container, fragment, isFirstLaunch, isFirstLaunchTV);
    }

    @Override
    public void showSTBLoading() {
        if (stbLoadingView!=null)
        stbLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSTBLoading() {
        if (stbLoadingView!=null)
        stbLoadingView.setVisibility(View.GONE);
    }

    // The guide grid's banner, inside this fragment's view.
    public void generateLimitedAccessBanner() {
        generateLimitedAccessBanner((ViewGroup) fragmentView.findViewById(R.id.frameLayout_banner));
    }

    public void removeLimitedAccessBanner() {
        // Uses the same container as generateLimitedAccessBanner, and also needs fragmentView to
        // be inflated.
        removeLimitedAccessBanner((ViewGroup) fragmentView.findViewById(R.id.frameLayout_banner));
    }

    public void setTargetSTBEventReceived() {
        // Passes this fragment's root view, so TVGuideFragment.generateUIUpLayer finds
        // frameLayout_banner here.
        if (tvGuideFragmentGrid != null)
            tvGuideFragmentGrid.setTargetSTBEventReceived(fragmentView);
    }

    public void reloadData() {
        if (tvGuideFragmentGrid != null)
            tvGuideFragmentGrid.reloadData();
    }

    public void refreshData() {
        if (tvGuideFragmentGrid != null)
            tvGuideFragmentGrid.refreshData();
    }
}
