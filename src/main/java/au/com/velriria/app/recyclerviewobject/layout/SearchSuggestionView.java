/*
 * Binds one search-suggestion tile: a background image, a title-status indicator with optional
 * text, and a channel-status badge, all read from a SearchSuggestionContentsEntity. A single
 * shared instance binds every tile, and because RecyclerView reuses row views, each branch sets
 * visibility explicitly so a tile never keeps an icon from the item it showed before. The
 * indicator is driven by content type and TitleStatus through the base class's status-to-icon map;
 * the badge is driven by whether an EPG item is subscribed and streamable.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.SearchSuggestionContentsEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

import com.facebook.drawee.view.SimpleDraweeView;

public final class SearchSuggestionView extends LayoutObject {
    public static boolean DEBUG;
    public static String LOG_PREFIX = "";

    private static SearchSuggestionView INSTANCE = null;

    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_INDICATOR_IMAGE = R.id.imageview_indicator;
    private static int CONTROL_ID_INDICATOR_IMAGE_TEXT = R.id.imageview_indicator_text;
    private static int CONTROL_ID_INDICATOR_CONTAINER = R.id.indicator_container;

    public static SearchSuggestionView getInstance(final Context ctx) {
        if (INSTANCE == null) {
            INSTANCE = new SearchSuggestionView(ctx);
        }
        return INSTANCE;
    }

    private SearchSuggestionView(final Context ctx) {
        super(ctx);
    }

    @Override
    public void mutate(Activity activity,  CoreFragment fromFragment, int streamID, final RecyclerView.ViewHolder vh, final VisualDataEntity dataEntity) {
        Preconditions.checkNotNull(vh);
        Preconditions.checkNotNull(dataEntity);
        // Rejects an entity of any other type before the cast below.
        Preconditions.checkArgument(dataEntity instanceof SearchSuggestionContentsEntity);
        SearchSuggestionContentsEntity entity = (SearchSuggestionContentsEntity) dataEntity;

        SimpleDraweeView bgImageView = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
        // Sizes the image to the layout params carried by the entity, so the tile's dimensions
        // come from the data rather than the XML.
        bgImageView.setLayoutParams(new FrameLayout.LayoutParams(dataEntity.getLayoutParams()));
        // Tries the thumbnail URL first, then the backup URL, then the image for the item's
        // channel id.
        ImageHelper.loadImageUrlWithMultipleBackup(bgImageView, entity.getSearchThumbnailImageUrl(), entity.getSearchBackupImageUrl(), ImageHelper.getChannelImage(entity.getChannelId()));

        LinearLayout indicatorContainer = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_INDICATOR_CONTAINER, LinearLayout.class);
        // Pads left and bottom only, by the device-dependent half padding.
        indicatorContainer.setPadding((int)mBorderHalfPadding, 0, 0, (int)mBorderHalfPadding);

        ImageView indicatorView = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_INDICATOR_IMAGE, ImageView.class);
        TextView indicatorTextView = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_INDICATOR_IMAGE_TEXT, TextView.class);

        // Cast-and-crew results show neither the icon nor the text, whatever their status.
        if (entity.getMainType() == ContentType.CastAndCrew) {
            indicatorView.setVisibility(View.GONE);
            indicatorTextView.setVisibility(View.GONE);
        } else {

            //setting up movie status
            String indicatorText = entity.getIndicatorText();
            TitleStatus titleStatus = entity.getTitleStatus();

            // NotDefined hides both; any other status shows text and icon independently of each
            // other.
            if (titleStatus == TitleStatus.NotDefined) {
                indicatorView.setVisibility(View.GONE);
                indicatorTextView.setVisibility(View.GONE);
            } else {
                // The text is shown only when non-empty, so a status can appear as an icon alone.
                if (Strings.isNullOrEmpty(indicatorText)) {
                    indicatorTextView.setVisibility(View.GONE);
                } else {
                    indicatorTextView.setVisibility(View.VISIBLE);
                    indicatorTextView.setText(Strings.nullToEmpty(indicatorText));
                }

                // Map entries of -1 fail this test: a CatchUp title, for example, shows its text
                // if any but no icon.
                if (getIndicatorResourceId(titleStatus) > 0) {
                    indicatorView.setVisibility(View.VISIBLE);
                    indicatorView.setBackgroundResource(getIndicatorResourceId(titleStatus));
                } else {
                    indicatorView.setVisibility(View.GONE);
                }
            }

        }

        //setting up channel status
        ImageView channelStatusImageView = (ImageView) getViewFromViewHolderByIDAndClassType(vh , R.id.epg_indicator , View.class);

        // EPG items: subscribed with HLS shows the play icon, subscribed without HLS hides the
        // badge, unsubscribed shows the buy icon; any other content type hides it.
        if(entity.getMainType() == ContentType.EPG) {
            if(entity.isSubscribed()) {
                if(entity.hasHLS()) {
                    channelStatusImageView.setVisibility(View.VISIBLE);
                    channelStatusImageView.setImageResource(R.drawable.icon_guide_play_grid);
                }else {
                    channelStatusImageView.setVisibility(View.GONE);
                }
            } else {
                channelStatusImageView.setVisibility(View.VISIBLE);
                channelStatusImageView.setImageResource(R.drawable.ic_channel_guide_buy);
            }
        } else {
            channelStatusImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_search_suggestion_contents_view, null, false);
    }


}
