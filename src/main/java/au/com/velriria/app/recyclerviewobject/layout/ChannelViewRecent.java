/*
 * Binds a channel entity into the compact recent-channel card inflated from
 * recyclerview_channel_recent_view. A single shared instance serves every row. mutate tags the
 * row's view with the entity it now shows and refreshes the current program for MovieBox_avc
 * channels. When no program is known yet, it schedules a delayed rebind that checks that tag. It
 * then attaches a click listener built by initiateListeners, loads the channel image, fills the
 * program text, and shows an indicator. The indicator's undefined status is resolved from the
 * user's entitlement to the channel.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.catalogue.SourceItem;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Timer;
import java.util.TimerTask;

public final class ChannelViewRecent extends LayoutObject {



    private static int CONTROL_ID_BG_FRAME_LAYOUT = R.id.channelcard_parent_framelayout;
    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_LIVETV_CURRENT_PROGRAM = R.id.textview_livetv_current_program;
    private static int CONTROL_ID_INDICATOR_CONTAINER = R.id.indicator_container;
    private static int CONTROL_ID_INDICATOR_IMAGE = R.id.imageview_indicator;

    /**
     * Built on the first getInstance call; later contexts are ignored.
     */
    private static ChannelViewRecent INSTANCE;

    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;


    public static ChannelViewRecent getInstance(Context ctx) {
        if (INSTANCE == null) {
            INSTANCE = new ChannelViewRecent(ctx);
        }

        return INSTANCE;
    }

    private ChannelViewRecent(Context ctx) {
        super(ctx);
    }

    /**
     * Fails through Preconditions unless the holder is non-null and the entity is a ChannelEntity.
     */
    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder vh, final VisualDataEntity e) {
        Preconditions.checkNotNull(vh);
        Preconditions.checkNotNull(e);
        Preconditions.checkArgument(e instanceof ChannelEntity);

        // get item
        final ChannelEntity entity = (ChannelEntity) e;
        // Records which entity this row shows, keyed by the frame id. The delayed retry compares
        // against this tag by identity to detect that the row was rebound.
        vh.itemView.setTag(CONTROL_ID_BG_FRAME_LAYOUT, e);

//force update for live TV  AVC playable program
        SourceItem virtualPlaylistResource = VirtualChannelManager.getInstance().getVirtualPlaylistResource(entity);
        if(virtualPlaylistResource!= null && virtualPlaylistResource.getCatalogueTabPath()!=null && virtualPlaylistResource.getCatalogueTabPath().equals(VirtualChannelManager.VirtualProgramSourceTabPath.MovieBox_avc.getValue())){
            TVProgramItem currentlyPlayingProgramForChannel = VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(entity.getChannelId());
            // Only a non-null program is stored; otherwise the entity keeps its current program.
            if(currentlyPlayingProgramForChannel!=null){
                entity.setCurrentProgram(currentlyPlayingProgramForChannel);
            }else{

                // retry on the UI thread after a delay until the current program is known
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // Cancelling ends this Timer's background thread once the single task has
                        // run.
                        timer.cancel();
                        activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // The rebind runs only while the activity is alive and the row
                                // still holds the same entity object.
                                if (!activity.isDestroyed() && vh.itemView.getTag(CONTROL_ID_BG_FRAME_LAYOUT) == e) {
                                    mutate(activity,vh, e);
                                }
                            }
                        });
                    }
                };

                // Each attempt waits 5000 ms (5 s) on a new Timer and rebinds the whole view.
                // Retries continue until a program is returned, the row shows another channel or
                // the activity is destroyed.
                timer.schedule(timerTask, 5000);

            }

        }

        //init listeners
        initiateListeners(activity, entity);

        FrameLayout channelCardFrameLayout = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_FRAME_LAYOUT, FrameLayout.class);
        // initiateListeners has just replaced this field, so the frame gets a listener for the
        // entity bound now.
        channelCardFrameLayout.setOnClickListener(channelImageClicked);
        channelCardFrameLayout.setOnLongClickListener(channelImageLongClicked);




        SimpleDraweeView backgroundImage = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
        // The background image is required; binding fails without it.
        Preconditions.checkNotNull(backgroundImage);

        ViewGroup.LayoutParams layoutParams = entity.getLayoutParams();
        // Only width and height are copied from the entity's params; the image is centred in the
        // frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams);
        params.gravity = Gravity.CENTER;
        backgroundImage.setLayoutParams(params);

        if (e instanceof ChannelEntity) {
            // The branded image is passed first and the channel image second, both at SMALL size.
            ImageHelper.loadImageUrlWithBackup(
                    backgroundImage,
                    ImageHelper.getBrandedChannelImage(activity, entity.getChannelId(), entity.getEpgChannelId(), ImageSize.SMALL),
                    ImageHelper.getChannelImage(activity, entity, ImageSize.SMALL));

        } else {
            backgroundImage.setImageURI(Uri.parse(Strings.nullToEmpty(ImageHelper.getThumbnailImageUrl(activity, e.getTitleItem(), ImageSize.SMALL))));
        }


        TextView liveTvProgramText = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_LIVETV_CURRENT_PROGRAM, TextView.class);
        // This layout must contain the text view. Unlike ChannelView, an empty program text is not
        // looked up by channel id.
        if (!entity.isShowDescription() && !entity.isBottomTitleEnabled()) {
            liveTvProgramText.setVisibility(View.GONE);
        } else {
            String liveTVProgramInformation = entity.getLiveTVProgramInformation();
            liveTvProgramText.setVisibility(View.VISIBLE);
            if (Strings.isNullOrEmpty(liveTVProgramInformation) && entity.isBottomTitleEnabled() && entity.getTitleItem() != null) {
                liveTvProgramText.setText(entity.getTitleItem().getTitle());
            } else {
                liveTvProgramText.setText(Strings.isNullOrEmpty(liveTVProgramInformation) ? getContext().getString(R.string.live_tv_no_program_information) : liveTVProgramInformation);
            }
        }


        LinearLayout indicatorContainer = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_INDICATOR_CONTAINER, LinearLayout.class);
        // apply half border padding
        indicatorContainer.setPadding((int) mBorderHalfPadding, 0, 0, (int) mBorderHalfPadding);
        ImageView indicatorImage = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_INDICATOR_IMAGE, ImageView.class);


        TitleStatus titleStatus = entity.getTitleStatus();

        // A NotDefined status is resolved for display only: Entitled if the channel id is
        // entitled, otherwise BuyRent. The entity itself is not changed.
        if (titleStatus == TitleStatus.NotDefined) {
            if (EntitlementManager.getInstance().isEntitled(entity.getChannelId())) {
                titleStatus = TitleStatus.Entitled;
            } else {
                titleStatus = TitleStatus.BuyRent;
            }
        }


        // An id above zero selects the drawable; zero or below hides the indicator.
        if (getIndicatorResourceId(titleStatus) > 0) {
            indicatorImage.setVisibility(View.VISIBLE);
            indicatorImage.setBackgroundResource(getIndicatorResourceId(titleStatus));
        } else {
            indicatorImage.setVisibility(View.GONE);
        }


    }


    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_channel_recent_view, null, false);
    }


    /**
     * Holds the listener from the latest bind; each bind passes its own new instance to that row's
     * frame.
     */
    View.OnClickListener channelImageClicked;
    View.OnLongClickListener channelImageLongClicked;

    /**
     * Each bind creates a new listener that captures the entity being bound and the fragment and
     * container of its list.
     */
    private void initiateListeners(final BaseActivity activity, final ChannelEntity channelEntity) {

        final CoreFragment fromFragment = mFromFragment;
        final int fragmentLayout = mFragmentLayout;
        channelImageClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.getInstance().intentActivity(fromFragment, fragmentLayout, IntentManager.LAUNCH_TYPE.Single_tap, channelEntity);
            }
        };

    }

}
