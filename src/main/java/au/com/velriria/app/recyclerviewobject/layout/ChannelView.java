/*
 * Binds a channel entity into a recycled card from the recyclerview_channelcards_view layout. The
 * card shows either the channel image alone or the channel image beside up to two popular-content
 * thumbnails, depending on the entity's popular-content flag. mutate first refreshes the current
 * program for channels whose virtual playlist source has the MovieBox_avc tab path and sets that
 * flag. initiateViews then sizes and loads the images, and mutate finishes by filling the program
 * text and the status indicator. A single shared instance serves every row, so the activity field
 * and the fragment fields captured by click listeners reflect the bind in progress.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.GhostEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.catalogue.SourceItem;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Created through getInstance only, so all rows that use this layout share one object and its
 * fields.
 */
public final class ChannelView extends LayoutObject {




    /**
     * Ids looked up in the view holder on every bind; the 1f holder has its padding removed when
     * there is no popular content, and the 2f holder is hidden in that case.
     */
    private static int CONTROL_ID_BG_RELATIVE_LAYOUT_1f = R.id.channelcard_parent_relative_subholder_1f;
    private static int CONTROL_ID_BG_RELATIVE_LAYOUT_2f = R.id.channelcard_parent_relative_subholder_2f;
    private static int CONTROL_ID_BG_FRAME_LAYOUT = R.id.channelcard_parent_framelayout;


    /**
     * Thumbnail slots: the 1f holder has one and the 2f holder has two, and the first popular item
     * is bound to both holders' first slot.
     */
    private static int CONTROL_ID_BG_IMAGE_POPCONTONE_1f = R.id.imageview_pop_cont_1f;
    private static int CONTROL_ID_BG_IMAGE_POPCONTONE_2F = R.id.imageview_pop_cont_one_2f;
    private static int CONTROL_ID_BG_IMAGE_POPCONTTWO_2F = R.id.imageview_pop_cont_two_2f;
    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_BG_IMAGE_1f = R.id.imageview_channel_1f;
    private static int CONTROL_ID_LIVETV_CURRENT_PROGRAM = R.id.textview_livetv_current_program;
    private static int CONTROL_ID_INDICATOR_CONTAINER = R.id.indicator_container;
    private static int CONTROL_ID_INDICATOR_IMAGE = R.id.imageview_indicator;
    private static int CONTROL_ID_VIEW_SPACING = R.id.spacingView;



    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static ChannelView INSTANCE;
    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;
    /**
     * Replaced on each mutate; setPopularContentImage reads it to build title image URLs for AVC
     * channels.
     */
    private BaseActivity activity;


    /**
     * The context is used only when the instance is first built; later calls ignore their argument
     * and get the existing instance.
     */
    public static ChannelView getInstance(Context ctx) {
        if (INSTANCE == null) {
            INSTANCE = new ChannelView(ctx);
        }

        return INSTANCE;
    }

    private ChannelView(Context ctx) {
        super(ctx);
    }

    /**
     * Requires a non-null holder and an entity that is a ChannelEntity; Preconditions fails the
     * call otherwise, before any view is touched.
     */
    @Override
    public void mutate(BaseActivity activity, final RecyclerView.ViewHolder vh, final VisualDataEntity e) {
        Preconditions.checkNotNull(vh);
        Preconditions.checkNotNull(e);
        Preconditions.checkArgument(e instanceof ChannelEntity);
        this.activity = activity;
        // get item
        ChannelEntity entity = (ChannelEntity) e;

        //force update for avc
        SourceItem virtualPlaylistResource = VirtualChannelManager.getInstance().getVirtualPlaylistResource(entity);
        // The program is refreshed only when the entity has a playlist source whose tab path
        // equals the MovieBox_avc value; the manager's result is stored as returned.
        if(virtualPlaylistResource!= null && virtualPlaylistResource.getCatalogueTabPath()!=null && virtualPlaylistResource.getCatalogueTabPath().equals(VirtualChannelManager.VirtualProgramSourceTabPath.MovieBox_avc.getValue())){
            entity.setCurrentProgram(VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(entity.getChannelId()));
        }


        // This list may be null or empty; both cases leave the popular-content flag as the entity
        // already had it.
        List<VisualDataEntity> popularEntityList = entity.getPopularEntityList();

        RelativeLayout channelCardRelativeLayout1f = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_RELATIVE_LAYOUT_1f, RelativeLayout.class);
        RelativeLayout channelCardRelativeLayout2f = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_RELATIVE_LAYOUT_2f, RelativeLayout.class);
        View spacingView = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_VIEW_SPACING, View.class);

        // The flag is only ever set to true here, never cleared. Every layout branch below reads
        // it, so it must be set before initiateViews runs.
        if (popularEntityList != null && popularEntityList.size() > 0)
            entity.setHasPopularContent(true);

        FrameLayout channelCardFrameLayout = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_FRAME_LAYOUT, FrameLayout.class);
        // Tapping anywhere on the card launches the channel itself, from the list bound now.
        final CoreFragment fromFragment = mFromFragment;
        final int fragmentLayout = mFragmentLayout;
        channelCardFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.getInstance().intentActivity(fromFragment, fragmentLayout, IntentManager.LAUNCH_TYPE.Single_tap, entity);
            }
        });


        // Runs after the flag is set and the card's click listener is attached, and before the
        // text and indicator are filled.
        initiateViews(vh, entity, popularEntityList, channelCardRelativeLayout1f, channelCardRelativeLayout2f, spacingView, channelCardFrameLayout);


        TextView liveTvProgramText = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_LIVETV_CURRENT_PROGRAM, TextView.class);
        // The text view is optional in the layout; without it the program text step is skipped.
        if (liveTvProgramText != null) {
            // The text is hidden only when both the description and the bottom title are off;
            // turning on either one shows it.
            if (!entity.isShowDescription() && !entity.isBottomTitleEnabled()) {
                liveTvProgramText.setVisibility(View.GONE);
            } else {
                String liveTVProgramInformation = entity.getLiveTVProgramInformation();
                liveTvProgramText.setVisibility(View.VISIBLE);
                // Fallback order, traced: with empty program info, the bottom title enabled and a
                // title item present, the title is shown. With program info "" and the bottom
                // title off, the name is looked up by channel id; a result of "News" shows "News".
                // If that lookup is also empty, the no-program string is shown.
                if (Strings.isNullOrEmpty(liveTVProgramInformation) && entity.isBottomTitleEnabled() && entity.getTitleItem() != null) {
                    liveTvProgramText.setText(entity.getTitleItem().getTitle());
                } else {
                    String channelId = entity.getChannelId();
                    if (channelId != null && Strings.isNullOrEmpty(liveTVProgramInformation)) {
                        liveTVProgramInformation = VirtualChannelManagerKt.currentProgramName(VirtualChannelManager.getInstance(), channelId);
                    }
                    liveTvProgramText.setText(Strings.isNullOrEmpty(liveTVProgramInformation) ? getContext().getString(R.string.live_tv_no_program_information) : liveTVProgramInformation);
                }
            }
        }


        LinearLayout indicatorContainer = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_INDICATOR_CONTAINER, LinearLayout.class);
        if (indicatorContainer != null) {
            // apply half border padding
            indicatorContainer.setPadding((int) mBorderHalfPadding, 0, 0, (int) mBorderHalfPadding);
            // The view is looked up as an ImageView and then cast, so the layout's indicator must
            // be a SimpleDraweeView.
            SimpleDraweeView indicatorImage = (SimpleDraweeView) getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_INDICATOR_IMAGE, ImageView.class);
            TitleStatus titleStatus = entity.getTitleStatus();
            // An entity with an external schema gets an HLS indicator chosen by its title item's
            // external id. In that case the title item must be non-null.
            if (entity.hasExternalSchema()) {
                ImageHelper.setHLSIndicatorImage(activity, indicatorImage, entity.getTitleItem().getExternalId());
            } else {
                // Clears any image a previous bind may have loaded into this recycled view before
                // the status background is applied.
                indicatorImage.setImageURI(Uri.EMPTY);

                // A resource id above zero means the status has an indicator drawable; zero or
                // below hides the view.
                if (getIndicatorResourceId(titleStatus) > 0) {
                    indicatorImage.setVisibility(View.VISIBLE);
                    indicatorImage.setBackgroundResource(getIndicatorResourceId(titleStatus));
                } else {
                    indicatorImage.setVisibility(View.GONE);
                }
            }
        }

    }


    @Override
    public View inflate() {
        // With no parent given, the XML root's layout_ attributes are not applied at inflation
        // time.
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_channelcards_view, null, false);
    }

    /**
     * The colour is hex digits without the leading '#'; for example "FF0000" becomes a solid red
     * rectangle. Color.parseColor throws IllegalArgumentException on text it cannot parse. A null
     * layout does nothing.
     */
    private void setBackgroundColour(View layout, String channelCardBackColour) {
        if (layout != null) {
            GradientDrawable dr = new GradientDrawable();
            dr.setShape(GradientDrawable.RECTANGLE);
            dr.setColor(Color.parseColor("#" + channelCardBackColour));
            layout.setBackground(dr);
        }

    }

    /**
     * Binding order: the 1f channel image, the 1f thumbnail (index 0), then the 2f channel image,
     * which also sets the spacing view's final visibility and the 2f holder's visibility. The 2f
     * thumbnails (indices 0 and 1) come last.
     */
    private void initiateViews(RecyclerView.ViewHolder vh, ChannelEntity entity, List<VisualDataEntity> popularEntityList, RelativeLayout channelCardRelativeLayout_1f, RelativeLayout channelCardRelativeLayout_2f, View spaceView, FrameLayout popularContentMainImageLayout) {
        //first channel holder;
        setChannelImage1F(getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_IMAGE_1f, SimpleDraweeView.class), entity, channelCardRelativeLayout_1f, spaceView);

        //first popularEntity holder;
        setPopularContentImage(getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_IMAGE_POPCONTONE_1f, SimpleDraweeView.class), entity, popularEntityList, 0);

        //second channel holder;
        setChannelImage2f(getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class), entity, channelCardRelativeLayout_2f, spaceView, popularContentMainImageLayout);

        //first popularEntity of second holder;
        setPopularContentImage(getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_IMAGE_POPCONTONE_2F, SimpleDraweeView.class), entity, popularEntityList, 0);

        //second popularEntity of second holder;
        setPopularContentImage(getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_IMAGE_POPCONTTWO_2F, SimpleDraweeView.class), entity, popularEntityList, 1);

    }

    /**
     * With popular content, the image is scaled to 39% of the entity height and 48% of its width,
     * and the copy's height is then multiplied by 1.25. For 400 by 300 this gives height 156 and
     * width 144, then height 195. Without popular content, the 1f holder must be present because
     * its padding is removed.
     */
    private void setChannelImage1F(SimpleDraweeView channelImage, ChannelEntity entity, RelativeLayout channelCardRelativeLayout_1f, View spaceView) {

        if (channelImage != null) {
            ViewGroup.LayoutParams layoutParams = entity.getLayoutParams();
            if (entity.getHasPopularContent()) {
                layoutParams.height = (int) (layoutParams.height * 0.39);
                layoutParams.width = (int) (layoutParams.width * 0.48);
            } else {
                if (spaceView != null) {
                    spaceView.setVisibility(View.GONE);
                }
                channelCardRelativeLayout_1f.setPadding(0, 0, 0, 0);
            }

            // The FrameLayout params take only the width and height from the entity's params, and
            // the gravity is added here.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams);
            if (entity.getHasPopularContent()) {
                params.height = (int) (params.height * 1.25);
            }
            params.gravity = Gravity.CENTER;
            channelImage.setLayoutParams(params);
            // The branded image at TILE size is passed first and the plain channel image second.
            ImageHelper.loadImageUrlWithBackup(
                    channelImage,
                    ImageHelper.getBrandedChannelImage(getContext(), entity.getChannelId(), entity.getEpgChannelId(), ImageSize.TILE),
                    ImageHelper.getChannelImage(getContext(), entity, ImageSize.TILE));
        }
    }


    /**
     * Without popular content, the frame gets weight 1 so it takes the spare space in its
     * LinearLayout parent, and the 2f holder is hidden; with popular content, the weight is 0. The
     * frame must carry LinearLayout.LayoutParams, or the cast throws ClassCastException.
     */
    private void setChannelImage2f(SimpleDraweeView channelImage, ChannelEntity entity, RelativeLayout channelCardRelativeLayout_2f, View spaceView, FrameLayout popularContentMainImageLayout) {

        if (channelImage != null) {
            ViewGroup.LayoutParams layoutParams = entity.getLayoutParams();
            if (!entity.getHasPopularContent()) {
                if (spaceView != null) {
                    spaceView.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) popularContentMainImageLayout.getLayoutParams();
                layoutParams1.weight = 1;
                popularContentMainImageLayout.setLayoutParams(layoutParams1);
                channelCardRelativeLayout_2f.setVisibility(View.GONE);
            } else {
                // A recycled view may come from a channel without popular content, so the spacing
                // view, the frame's weight and the 2f holder are put back as the layout has them.
                if (spaceView != null) {
                    spaceView.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) popularContentMainImageLayout.getLayoutParams();
                layoutParams1.weight = 0;
                popularContentMainImageLayout.setLayoutParams(layoutParams1);
                channelCardRelativeLayout_2f.setVisibility(View.VISIBLE);
            }


            // This image keeps the entity's unscaled size, unlike the 1f channel image and the
            // thumbnails.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams);
            params.gravity = Gravity.CENTER;
            channelImage.setLayoutParams(params);
            channelImage.requestLayout();

            // The branded image is looked up from the whole entity at TILE size, with the channel
            // image at SMALL as the second argument.
            ImageHelper.loadImageUrlWithBackup(channelImage,
                    ImageHelper.getBrandedChannelImage(getContext(), entity, ImageSize.TILE),
                    ImageHelper.getChannelImage(getContext(), entity, ImageSize.SMALL));


        }
    }

    /**
     * Does nothing unless the entity has popular content and index is below the list size.
     */
    private void setPopularContentImage(SimpleDraweeView imageView, final ChannelEntity entity, List<VisualDataEntity> popularEntityList, final int index) {
        // For a one-item list the call with index 1 returns here and leaves its view as it was.
        if (imageView != null && entity.getHasPopularContent() && index < popularEntityList.size()) {
            final CoreFragment fromFragment = mFromFragment;
            final int fragmentLayout = mFragmentLayout;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read from the entity's list at click time. Its view type is set
                    // to Channel before the launch.
                    VisualDataEntity entity1 = entity.getPopularEntityList().get(index);
                    entity1.setmEntityViewType(VisualDataEntity.EntityViewType.Channel);
                    IntentManager.getInstance().intentActivity(fromFragment, fragmentLayout, IntentManager.LAUNCH_TYPE.Single_tap, entity1);
                }
            });


            // Uses the same 0.39, 0.48 and 1.25 factors as the 1f channel image, so the thumbnails
            // match its size.
            ViewGroup.LayoutParams layoutParams = entity.getLayoutParams();
            layoutParams.height = (int) (layoutParams.height * 0.39);
            layoutParams.width = (int) (layoutParams.width * 0.48);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams);
            params.height = (int) (params.height * 1.25);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);

            // A GhostEntity slot shows a placeholder instead of loading a URL.
            if (!(popularEntityList.get(index) instanceof GhostEntity)) {
                String url;
                // For an AVC-playable channel, the image URL is built from the popular item's
                // title id at THUMBNAIL size using the stored activity. Otherwise it is built from
                // the title item at SMALL size.
                if(VirtualChannelManagerKt.isAVCPlayableChannel(VirtualChannelManager.getInstance(), entity.getTitleItem())){
                    url = ImageHelper.getTitleImageUrl(activity,popularEntityList.get(index).getTitleItem().getId(), ImageSize.THUMBNAIL);
                }else{
                    url = ImageHelper.getThumbnailImageUrl(mContext,popularEntityList.get(index).getTitleItem(), ImageSize.SMALL);
                }

                // With no URL the view's image is cleared.
                if(ObjectTool.isNullOrEmpty(url)) {
                    imageView.setImageURI(Uri.EMPTY);
                    return;
                }
                // The channel's own SMALL image is passed as the second argument.
                ImageHelper.loadImageUrlWithBackup(imageView,
                        url,
                        ImageHelper.getChannelImage(getContext(), entity, ImageSize.SMALL));
            } else {
                // A res: URI whose path is the drawable's id, the form Fresco loads from local
                // resources. The parent must be a FrameLayout for the border to be set.
                imageView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_top_show_ghost)).build());
                ((FrameLayout) imageView.getParent()).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ghost_thumbnail_border));
            }

        }

    }

}
