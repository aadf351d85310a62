/*
 * Shows the details page for a series. Parameters come from the fragment arguments, or later from
 * setParameters; setAllParameters fills them only once. loadData in DetailsFragment then fetches
 * the title, using the root parent id when one is given. When the data arrives,
 * generateDetailFragments fills the overview, the season grid and the footer, then scrolls to the
 * top. A shared view model reports whether the page was opened through shared state, and in that
 * case the toolbar is not set up. The fragment is registered on the event bus from attach to
 * detach. The back key resets the shared launch state and removes the fragment.
 */
package au.com.velriria.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.fragment.detail.OverviewFragment;
import au.com.velriria.app.fragment.detail.ThumbnailsFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.service.SeriesDetailsFragmentViewModel;
import au.com.velriria.app.service.SeriesDetailsFragmentViewModelFactory;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.wrapper.entity.VisualTitleData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.events.EventBus;

import java.util.List;

public class SeriesDetailsFragment extends DetailsFragment implements Refreshable {

    private AppCompatActivity activity;
    private String titleId;
    private String rootParentId;
    private int downloadBackgroundColor;
    private String downloadImageUrl;

    private View fragmentView = null;

    private ContentSubType subType;
    private SeriesDetailsFragmentViewModel viewModel;

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    /**
     * The titleId check makes this a one-time fill: once an id is set, later bundles from
     * onCreateView or setParameters are ignored. An empty sub_type defaults to Series; any other
     * value is parsed with toType.
     */
    private void setAllParameters(Bundle bundle) {
        if (null != bundle && null == titleId) {
            titleId = bundle.getString("item_id");
            rootParentId = bundle.getString("root_parent_id");
            downloadBackgroundColor = bundle.getInt("background_color");
            downloadImageUrl = bundle.getString("image_url");
            if (bundle.getString("sub_type").isEmpty()) {
                subType = ContentSubType.Series;
            } else {
                subType = ContentSubType.toType(bundle
                        .getString("sub_type"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On first creation the view is inflated and loading starts. On reuse, the hero banner is
        // set up again from recoverHeroBannerImageUrl, but only if a fetch was in progress, the
        // device is not small, and a URL was saved.
        if (null == fragmentView) {
            fragmentView = inflater.inflate(R.layout.fragment_series_details,
                    container, false);
            // The view model is scoped to this fragment. Its factory supplies the device manager
            // and the shared state manager that launchedBySharedState and
            // updateSharedFragmentLaunchState rely on.
            viewModel = ViewModelProviders.of(this,new SeriesDetailsFragmentViewModelFactory(DeviceManager.getInstance(), SharedStateManager.Companion.getInstance())).get(SeriesDetailsFragmentViewModel.class);
            activity = (AppCompatActivity) getActivity();
            setAllParameters(getArguments());
            setLoadingView(fragmentView
                    .findViewById(R.id.progressBar_loading));
            hideLoading();
            // The root parent id wins when present. For example, root "S1" with item "E5" loads
            // "S1"; with no root, "E5" is loaded.
            loadData(activity, fragmentView, rootParentId == null ? titleId : rootParentId, ContentType.Shows, subType, true, fragmentView.findViewById(R.id.linearLayout_errorMsg));
            setMainView(fragmentView.findViewById(R.id.nestedScrollView_detail));
        } else {
            // restore the hero banner image when the view is reused
            if (isFetchingHeroImage && !isSmallDevice() && recoverHeroBannerImageUrl != null) {
                setupImage(recoverHeroBannerImageUrl, recoverHeroBannerImageUrl, R.id.imageView_image, ContentSubType.Series, true);
            }
        }
        // This check runs on every onCreateView, reused view included, so the toolbar is rebuilt
        // each time unless the page was opened through shared state.
        if (!viewModel.launchedBySharedState()) {

            setCustomizedToolbar(
                    this,
                    emptyString,
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title, fragmentView, false);
            customActionsToolbarShareIcon(activity, R.id.imageView_share, View.INVISIBLE);
        }

        return fragmentView;
    }

    @Override
    public void generateDetailFragments(VisualTitleData visualTitleData) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        VisualTitleDetailsData visualTitleDetailData = visualTitleData.getVisualTitleDetailData();
        // Catch-up series use the longer OverviewFragment overload with extra flags; every other
        // sub type uses the shorter one.
        if(visualTitleData.getVisualTitleDetailData().getSubType() == ContentSubType.CatchUpSeries){
        transaction.replace(
                R.id.frameLayout_overview,
                OverviewFragment.newInstance(
                        visualTitleDetailData, visualTitleDetailData.getTitle(),
                        true, true, false, SeriesDetailsFragment.this, true));
        }else {
            transaction.replace(
                    R.id.frameLayout_overview,
                    OverviewFragment.newInstance(visualTitleDetailData,
                            visualTitleDetailData.getTitle(), SeriesDetailsFragment.this, true));
        }
        List<VisualTitleDetailsData> seasonList = visualTitleDetailData.getChildren();
        // The season grid is added only when the title has children. Its cells open into
        // childFragmentLayoutSeriesDetail, the same id that getChildFragmentLayout returns.
        if (null != seasonList && !seasonList.isEmpty()) {
            transaction.replace(
                    R.id.frameLayout_seasonList,
                    ThumbnailsFragment.newInstance(this, R.id.childFragmentLayoutSeriesDetail,
                            R.layout.layout_grid_cell_season, seasonList,
                            getResources().getInteger(R.integer.season_columns),
                            rootParentId, visualTitleData.getPurchasableItemList(), visualTitleData.getPackageAvailabilityMap(), downloadBackgroundColor, downloadImageUrl));
        }

        // Allowing state loss means a data callback that arrives after the activity saved its
        // state does not throw, though these child fragments may then be dropped.
        transaction.commitAllowingStateLoss();
        if (visualTitleData.getVisualTitleDetailData().getSubType() == ContentSubType.CatchUpSeries) {
            // For catch-up series the footer is built from the source channel id, passed in all
            // three positions; other titles build it from the full title data.
            generateFooter(visualTitleData.getVisualTitleDetailData().getSourceChannelId(),
                                    visualTitleData.getVisualTitleDetailData().getSourceChannelId(),
                                    visualTitleData.getVisualTitleDetailData().getSourceChannelId());
        } else {
            generateFooter(visualTitleData);
        }
       ((NestedScrollView) fragmentView
                .findViewById(R.id.nestedScrollView_detail)).scrollTo(0, 0);
    }


   @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is matched by unregistration in onDetach, so events reach this
        // fragment only while it is attached.
        EventBus.getInstance().registerOnMainThread(this);
   }

    @Override
    protected boolean onBackPressed() {
        // The shared state is reset only while the fragment is attached and has an activity. True
        // is returned in every case, so the back press always counts as handled.
        if (isAdded() && activity != null) {
            updateSharedViewModelPopupState(ComposeFragmentLaunchState.None);
        }
        return true;
    }

    @Override
    public void onDetach() {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDetach();
    }


    @Override
    public void onStop() {
        super.onStop();
        SplunkMessageKt.generatePageViewedEvent(SeriesDetailsFragment.class.getSimpleName() + ": " + ContentSubType.Series.name(), null, fragmentView.findViewById(R.id.textview_title) != null ? ((TextView) fragmentView.findViewById(R.id.textview_title)).getText().toString() : "", fragmentStartTime);
    }

    @Override
    public void loadData(AppCompatActivity activity, View fragmentView, String titleId,
                         ContentType type, final ContentSubType subType, boolean needMoreLikeThis, final ViewGroup errorLayout) {
        // A null or empty id skips the fetch entirely. This covers onCreateView running before any
        // arguments or setParameters have supplied an id.
        if (null != titleId && !titleId.isEmpty()) {
            super.loadData(activity, fragmentView, titleId, type, subType, needMoreLikeThis, errorLayout);
        }
    }

    public void setParameters(Bundle bundle) {
        // Acts only when no id is set yet. Unlike onCreateView, it passes true as the last toolbar
        // flag and always sets up the toolbar. fragmentView and activity must already exist, so
        // this must be called after onCreateView.
        if (null == titleId) {
            setAllParameters(bundle);
            setCustomizedToolbar(
                    this,
                    emptyString,
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title, fragmentView, true);
            customActionsToolbarShareIcon(activity, R.id.imageView_share, View.INVISIBLE);
            loadData(activity, fragmentView, rootParentId == null ? titleId : rootParentId, ContentType.Shows, subType, true, fragmentView.findViewById(R.id.linearLayout_errorMsg));
        }
    }

    private void updateSharedViewModelPopupState(ComposeFragmentLaunchState popupState){
        // The launch state is updated before the fragment removes itself through destroyMe, so
        // observers see None before this fragment goes away.
        viewModel.updateSharedFragmentLaunchState(popupState);
        destroyMe(this);
    }

    @Override
    public int getChildFragmentLayout() {
        // ThumbnailsFragment cells open into this container, the same id used when the season grid
        // is built in generateDetailFragments.
        return R.id.childFragmentLayoutSeriesDetail;
    }
}
