/*
 * Renders a channel's catch-up titles as a vertical list of adapter-built rows separated by
 * divider views. The heading's wording and its see more link depend on whether the channel has an
 * external schema. onCreateView inflates or reuses the view and calls setData, which sets the
 * heading, builds a fresh adapter over the current titles and regenerates every row; updateData
 * swaps the inputs and repeats that. Row taps come back through adapterItemClicked. An
 * external-schema channel asks for confirmation and then opens the title in another app, or in the
 * store when no app handles the link, while any other channel navigates in-app through
 * IntentManager.
 */
package au.com.velriria.app.fragment.detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.CatchupBucketAdapter;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import java.util.List;

public final class CatchupThumbnailsFragment extends DetailsUtilityFragment implements CatchupBucketAdapter.CatchupAdapterItemClickedListener {

    /**
     * Passed to IntentManager with each in-app navigation from a row tap.
     */
    private int fragmentLayout;

    private AppCompatActivity activity;
    private TextView textViewSeeMore;
    private View fragmentView = null;
    private LinearLayout listLayout;
    private CatchupBucketAdapter adapter = null;
    private List<TitleItem> dataList;
    /**
     * Unboxed in setTitle for channels without an external schema, so it must be non-null there.
     */
    private Boolean hasMoreData = false;
    private CoreFragment parentFragment;
    private ChannelEntity channelEntity;

    /**
     * Inputs are held in fields rather than an arguments bundle, so they exist only on the
     * instance built here; onCreateView removes an instance re-created without them.
     */
    public static CatchupThumbnailsFragment newInstance(CoreFragment parentFragment, int fragmentLayout, List<TitleItem> dataList, ChannelEntity channel,  Boolean hasMoreData) {

        CatchupThumbnailsFragment catchupAllFragment = new CatchupThumbnailsFragment();
        catchupAllFragment.dataList = dataList;
        catchupAllFragment.channelEntity = channel;
        catchupAllFragment.hasMoreData = hasMoreData;
        catchupAllFragment.parentFragment = parentFragment;
        catchupAllFragment.fragmentLayout = fragmentLayout;
        return catchupAllFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Re-created by the system (rotation or process restore) without its titles and channel:
        // the parent builds a new one once its data is back.
        if (channelEntity == null) {
            destroyMe(this);
            return null;
        }

        // Set layout
        if (fragmentView == null) {

            fragmentView = inflater.inflate(R.layout.fragment_catchup_thumbnails, container, false);
            // listLayout, the see more view and activity are looked up only on first inflate;
            // later calls reuse them together with the kept view.
            listLayout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_episodeList);

            textViewSeeMore = (TextView) fragmentView.findViewById(R.id.textView_seeMore);
            textViewSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            activity = (AppCompatActivity) getActivity();
        } else {

            // A View can have only one parent, so the kept view leaves its old container before
            // being returned.
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }

        // Runs on every onCreateView, so a reused view is refilled from the current fields.
        setData();

        return fragmentView;
    }

    /**
     * Needs fragmentView and listLayout from onCreateView, since setData writes straight into
     * them.
     */
    public void updateData(List<TitleItem> dataList, ChannelEntity channel, Boolean hasMoreData) {

        this.dataList = dataList;
        this.channelEntity = channel;
        this.hasMoreData = hasMoreData;

        setData();
    }

    private void setData() {

        setTitle();
        createAdapter();
        generateListView();
    }

    private void setTitle() {

        TextViewFetchTv textViewFetchTv = (TextViewFetchTv)fragmentView.findViewById(R.id.textView_title);
        textViewFetchTv.setVisibility(View.VISIBLE);

        // External-schema channels always show see more, which opens the channel's app with its
        // bare schema and no title; the indicator image is left as it is.
        if (channelEntity.hasExternalSchema()) {

            String title = String.format(getString(R.string.label_hls_catch_up), channelEntity.getTitleItem().getCatchupTabName());
            textViewFetchTv.setText(title);

            fragmentView.findViewById(R.id.textView_seeMore).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.textView_seeMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    launchExternalApplication(null);
                }
            });
        } else {

            textViewFetchTv.setText(getString(R.string.label_catch_up));

            // Without an external schema, see more and its indicator appear only when the parent
            // reports more titles.
            if (hasMoreData) {

                fragmentView.findViewById(R.id.textView_seeMore).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.imageview_indicator).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.textView_seeMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        seeMoreButtonClicked();
                    }
                });
            } else {

                fragmentView.findViewById(R.id.textView_seeMore).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.imageview_indicator).setVisibility(View.GONE);
            }
        }
    }

    private void createAdapter() {
        adapter = new CatchupBucketAdapter((AppCompatActivity)getActivity(), dataList, channelEntity, this);
    }


    private void generateListView() {

        // Clears earlier rows so a refresh from updateData does not append a second copy.
        listLayout.removeAllViews();
        int dividerSize = getResources().getDimensionPixelSize(R.dimen.size_divider);
        // One leading divider plus one after each row, so 3 titles give 7 children. Each divider
        // is a new view because one view cannot sit in two places.
        View dividerView = Functionality.getDividerView(activity, R.color.divider, ViewGroup.LayoutParams.MATCH_PARENT, dividerSize, 0, 0);
        listLayout.addView(dividerView);
        // Get all item views
        for (int i = 0; i < dataList.size(); i ++) {

             // A null convertView makes the adapter produce a new row view each time.
             View itemView = adapter.getView(i, null, listLayout);
             listLayout.addView(itemView);

            dividerView = Functionality.getDividerView(activity, R.color.divider, ViewGroup.LayoutParams.MATCH_PARENT, dividerSize, 0, 0);
            listLayout.addView(dividerView);
        }
    }

    @Override
    public void adapterItemClicked(TitleItem titleItem) {

        if (channelEntity.hasExternalSchema()) {

            showExternalAppWarning(titleItem);
        } else {

            // Wraps the tapped title in a TitleEntity so IntentManager can open it as a single tap
            // from the parent fragment.
            VisualDataEntity visualDataEntity = new TitleEntity(getActivity(), VisualDataEntity.EntityViewType.TitleItem, 0, 0);
            visualDataEntity.setTitleItem(titleItem);
            IntentManager.getInstance().intentActivity(parentFragment, fragmentLayout, IntentManager.LAUNCH_TYPE.Single_tap, visualDataEntity);
        }
    }

    private void showExternalAppWarning(final TitleItem titleItem) {
        View.OnClickListener adOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchExternalApplication(titleItem);
            }
        };

        // Cancel has no listener and just closes the dialog; only OK launches the title.
        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_launch_application),
                activity.getString(R.string.message_launch_application),
                activity.getString(R.string.label_cancel), null,
                activity.getString(R.string.label_ok), adOnClickListener,
                Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    private void launchExternalApplication(final TitleItem titleItem) {

        Intent launchIntent;
        launchIntent =  new Intent(Intent.ACTION_VIEW);
        if(titleItem != null){
            launchIntent.setData(Uri.parse(channelEntity.getTitleItem().getChannelSchema() + titleItem.getExternalId()));
        } else{
            launchIntent.setData(Uri.parse(channelEntity.getTitleItem().getChannelSchema()));
        }

        // Started only when some installed app resolves the link. Otherwise, with a non-empty
        // channel app id, the store listing for that app is opened, and with none nothing happens.
        if(launchIntent.resolveActivity(getActivity().getPackageManager()) != null){
            startActivity(launchIntent);
        }else if(channelEntity.getTitleItem().getChannelAppId() != null && !channelEntity.getTitleItem().getChannelAppId().isEmpty()){
            //launch the PlayStore app
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + channelEntity.getTitleItem().getChannelAppId())));
            } catch (ActivityNotFoundException anfe) {
                // No app handles the market link, so the same listing is opened as a web page.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + channelEntity.getTitleItem().getChannelAppId())));
            }
        }
    }

    private void seeMoreButtonClicked() {

    }
}
