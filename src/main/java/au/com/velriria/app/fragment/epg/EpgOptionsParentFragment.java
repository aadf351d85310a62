/*
 * Base class for EPG option screens, holding shared helpers that subclasses call while building
 * their views. They fill in program name, episode and start time text; set up the header image,
 * status icon and close or back button; fade a collapsing toolbar title as the app bar scrolls;
 * and size a team image from its parent's width. The close button ties into coreFragmentViewModel,
 * updating the shared launch state before destroyMe removes the fragment. Several public methods
 * have empty bodies in this class.
 */
package au.com.velriria.app.fragment.epg;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EpgOptionsParentFragment extends UtilityFragment {

    public long TIMEOUT = 15000;

    public EpgOptionsParentFragment() {
    }

    protected void setProgramDetails(View v, EPGDetailWrapper epgDetailWrapper) {
        TextViewFetchTv name = v.findViewById(R.id.textView_details_name);
        TextViewFetchTv episodeName = v.findViewById(R.id.textView_details_episode_name);
        TextViewFetchTv time = v.findViewById(R.id.textView_details_time);

        name.setText(epgDetailWrapper.currentProgramName);

        // The episode name is followed by the duration string from the wrapper, in parentheses.
        episodeName.setText(epgDetailWrapper.episodeName + " (" + epgDetailWrapper.getProgramDurationString() + ")");

        // EEEE is the full day name and hh:mm a is a 12-hour time with AM/PM, in the default
        // locale and time zone; a start at 19:30 on a Tuesday prints "Tuesday, 07:30 PM".
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, hh:mm a");
        // programStartTime is read as epoch milliseconds.
        Date currentTimeDate = new Date(epgDetailWrapper.programStartTime);

        String formattedDate = dayFormat.format(currentTimeDate.getTime());

        // Adds " - " and the channel name unless ObjectTool.isNullOrEmpty reports the name empty,
        // giving for example "Tuesday, 07:30 PM - " followed by the channel.
        if (!ObjectTool.isNullOrEmpty(epgDetailWrapper.channelName)) {
            formattedDate += " - " + epgDetailWrapper.channelName;
        }

        time.setText(formattedDate);
    }

    public void onBackPressedImpl(){};

    public void showData(RecordingEntity recordingEntity, boolean updateCache) {}

    public void updateSelectedItemList(String id, boolean forceOff){}

    /**
     * Header for a single known image URL; the same URL is passed as both the primary and the
     * backup image.
     */
    protected void setProgramTopLayout(Fragment fragment, View v, String smallRes, Boolean resetSharedState)
    {
        setCloseButtonToBackIconAndListener(fragment,v,resetSharedState);

        SimpleDraweeView programImage = v.findViewById(R.id.image_tv_program);
        ImageHelper.loadImageUrlWithBackup(programImage, smallRes, smallRes);
    }

    public void showHeaderBackImage(int resId) {}

    /**
     * Small devices get the dismiss icon and others the back icon. A click listener is added only
     * when a fragment is given and the device is not small, so on small devices this method leaves
     * the button's listener as it was.
     */
    protected void setCloseButtonToBackIconAndListener(Fragment fragment, View v, Boolean resetSharedState){
        ImageButton closeButton = v.findViewById(R.id.imageButton_close);

        if(isSmallDevice()) {
            closeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dismiss_dialog));
        }else {
            closeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_back));
        }

        if(fragment != null && !isSmallDevice()) {
            closeButton.setOnClickListener(view -> {
                // The shared launch state for this fragment's class name is set to None before the
                // fragment is destroyed.
                coreFragmentViewModel.updateSharedFragmentLaunchState(fragment.getClass().getName(), ComposeFragmentLaunchState.None, resetSharedState);
                destroyMe(fragment);
            });
        }
    }

    protected void setProgramTopLayout(Fragment fragment, View v, EPGDetailWrapper epgDetailWrapper, Boolean resetSharedState)
    {
        setCloseButtonToBackIconAndListener(fragment,v,resetSharedState);

        final SimpleDraweeView programImage = v.findViewById(R.id.image_tv_program);
        final ImageView statusIconView = v.findViewById(R.id.imageView_status_icon);

        // Loads images in order of preference: program image, then branded channel image, then
        // plain channel image; the first two are requested at DETAIL size.
        ImageHelper.loadImageUrlWithMultipleBackup(
                programImage,
                ImageHelper.getProgramImageUrl(this.getActivity(), epgDetailWrapper.programId, ImageSize.DETAIL),
                ImageHelper.getBrandedChannelImage(this.getActivity(), epgDetailWrapper.channelId, epgDetailWrapper.epgChannelId, ImageSize.DETAIL),
                ImageHelper.getChannelImage(epgDetailWrapper.channelId)
        );

        // EPGUtils chooses the status icon from the program's ids, its start time as a decimal
        // string of milliseconds, the match flag and the team, series and channel ids.
        EPGUtils.setItemIcon(
                getActivity(),
                statusIconView,
                epgDetailWrapper.epgProgramId,
                String.valueOf(epgDetailWrapper.programStartTime),
                epgDetailWrapper.isMatch,
                epgDetailWrapper.team1Id,
                epgDetailWrapper.team2Id,
                epgDetailWrapper.seriesLinkId,
                epgDetailWrapper.channelId,
                epgDetailWrapper.programId);
    }

    protected void setScrollingBehaviourFor1ft(CoreFragment fragment, final View v, String title, Boolean resetSharedState){

        setCustomizedToolbar(fragment, title, R.id.toolbar, R.layout.options_dialog_actionbar,
                R.id.imageView_goback_parent, R.id.textview_title,v,resetSharedState);

        View closeButton = v.findViewById(R.id.imageButton_close);
        // INVISIBLE keeps the button's space in the layout while hiding it.
        closeButton.setVisibility(View.INVISIBLE);

        AppBarLayout appBarLayout = (AppBarLayout)v.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset runs from 0 when fully expanded to minus the total scroll range when
                // collapsed, so alpha goes from 0 to 1; with a range of 400 and an offset of -200
                // the title is half opaque.
                v.findViewById(R.id.textview_title).setAlpha(Math.abs((float)i/appBarLayout.getTotalScrollRange()));
            }
        });
    }

    public void updateScrollingTitleFor1ft(View v, String title){
        TextView titleView = (TextView)v.findViewById(R.id.textview_title);
        // Does nothing when the view has no textview_title.
        if(titleView != null){
            titleView.setText(title);
        }
    }

    protected void resetTeamImageSize(final View parentView, final SimpleDraweeView image){

        // Width 0 means the image has not been laid out yet; then one retry is posted 30 ms later
        // on a Handler bound to the calling thread's looper.
        if(image.getWidth() > 0) {
            adjustTeamImageHeight(parentView, image);
        }else{
            //Image may not have a width yet; wait briefly and retry.
            Handler handler = new Handler();
            handler.postDelayed(() -> adjustTeamImageHeight(parentView, image),30);
        }
    }

    private void adjustTeamImageHeight(final View parentView, final SimpleDraweeView image){
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Height comes from the parent's width, not the image's: a 1080 px wide parent gives 1080
        // / 1.77 = 610.17, cast down to 610.
        params.height = (int)(parentView.getWidth()/1.77);
        image.setLayoutParams(params);
        image.setAspectRatio(1.0f);
        //Forces to redraw Image
        image.invalidate();
    }
}
