/*
 * Binds a mixed search result (SearchMixEntity) onto a recycled row: background image, title,
 * subtitle, a status indicator and an EPG play or buy icon. The shared instance from getInstance
 * inflates the row view, and mutate later fills any holder built from that view. For cast and crew
 * the background is a fixed drawable. Otherwise it comes from a chain of image URLs that ends with
 * a channel image, found through the parent entity, ChannelsManager or a branded-channel lookup.
 * Each section sets visibility in every branch, so nothing from a holder's previous item carries
 * over.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.SearchMixEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;

import com.facebook.drawee.view.SimpleDraweeView;

public final class SearchFullView extends LayoutObject
{
    //region >> Debug Controllers
    public static boolean DEBUG = false;
    public static String  LOG_PREFIX = "";
    //endregion

    private SearchFullView(final Context context)
    {
        super(context);
    }

    private static SearchFullView INSTANCE;
    /**
     * Creates one instance lazily and shares it with every caller. The first context passed is
     * kept, and later contexts are ignored.
     */
    public static SearchFullView getInstance(final Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE = new SearchFullView(context);
        }
        return INSTANCE;
    }

    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_TITLE = R.id.textview_search_title;
    private static int CONTROL_ID_SUBTITLE = R.id.textview_search_subtitle;
    private static int CONTROL_ID_INDICATOR_IMAGE = R.id.indicator_image;

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity visualDataEntity) {

        {
            Preconditions.checkNotNull(viewHolder);
            Preconditions.checkNotNull(visualDataEntity);
            // Rejects a missing holder or entity, and any entity that is not a SearchMixEntity,
            // before the cast below.
            Preconditions.checkArgument(visualDataEntity instanceof SearchMixEntity);
        }

        final SearchMixEntity entity = ((SearchMixEntity) visualDataEntity);

        {
            // background
            final SimpleDraweeView imageviewBackground = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
            Preconditions.checkNotNull(imageviewBackground);

            // Copies the entity's layout params into a new FrameLayout.LayoutParams and applies
            // it, so the background is sized per item rather than by the inflated layout.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(visualDataEntity.getLayoutParams());
            imageviewBackground.setLayoutParams(layoutParams);

            // Cast and crew items use the generic drawable. The image URI is cleared first so that
            // an image loaded for the holder's previous item does not draw over the background
            // resource.
            if( entity.getMainType() == ContentType.CastAndCrew) {

                //default image for Cast and Crew
                int resID = R.drawable.img_search_cast_crew_generic;
                imageviewBackground.setImageURI((String) null);
                imageviewBackground.setBackgroundResource(resID);

            }
            else {
                // Chooses the last-resort channel image. It uses the parent entity when one is
                // present. Otherwise it uses the channel that ChannelsManager returns for the
                // item's channel id, and if that lookup returns null, getBrandedChannelImage with
                // the channel id and root parent id. All three requests ask for thumbnail size.
                final String channelBackupUrl;
                if(entity.getParentEntity() != null){
                    channelBackupUrl = ImageHelper.getChannelImage(activity, entity.getParentEntity(), ImageSize.THUMBNAIL);

                } else {
                    final ChannelEntity channelEntity = ChannelsManager.getInstance().getChannelById(entity.getChannelId());
                    String url;
                    if(channelEntity != null){
                        url = ImageHelper.getChannelImage(activity, channelEntity, ImageSize.THUMBNAIL);
                    }else{
                        url = ImageHelper.getBrandedChannelImage(activity, entity.getChannelId(), entity.getRootParentID(), ImageSize.THUMBNAIL);
                    }

                    channelBackupUrl = url;
                }

                // Passes the thumbnail URL, the search backup URL and the channel URL to
                // ImageHelper, in that order, for loading into the background view.
                ImageHelper.loadImageUrlWithMultipleBackup(imageviewBackground, entity.getSearchThumbnailImageUrl(), entity.getSearchBackupImageUrl(), channelBackupUrl);
            }
        }
        {
            // Title
            final TextView textviewTitle = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TITLE, TextView.class);

            final String title = entity.getTitle();
            if (Strings.isNullOrEmpty(title)) {
                textviewTitle.setVisibility(View.GONE);
            } else {
                textviewTitle.setVisibility(View.VISIBLE);
                textviewTitle.setText(title);
            }
        }
        {
            // Subtitle
            final TextView textviewSubtitle = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_SUBTITLE, TextView.class);
            // Channel and EPG items replace the subtitle with getSubInfo. For example, an EPG row
            // with both values set shows the sub info. A null or empty result hides the view.
            String subtitle = entity.getSubTitle();
            //override for Guide
            if(entity.getMainType() == ContentType.Channel || entity.getMainType() == ContentType.EPG)
            {
                subtitle = entity.getSubInfo();
            }

            if (Strings.isNullOrEmpty(subtitle))
            {
                textviewSubtitle.setVisibility(View.GONE);
            }
            else
            {
                textviewSubtitle.setVisibility(View.VISIBLE);
                textviewSubtitle.setText(subtitle);
            }
        }
        {
            // Indicator image
            final ImageView imageviewIndicator = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_INDICATOR_IMAGE, ImageView.class);
            final TitleStatus titleStatus = entity.getTitleStatus();
            // The indicator appears only when the status is defined and getIndicatorResourceId
            // returns a positive id, which then becomes its background. A NotDefined status, or an
            // id of zero or less, hides it.
            if (titleStatus != TitleStatus.NotDefined && getIndicatorResourceId(titleStatus) > 0) {
                imageviewIndicator.setVisibility(View.VISIBLE);
                imageviewIndicator.setBackgroundResource(getIndicatorResourceId(titleStatus));
            } else {
                imageviewIndicator.setVisibility(View.GONE);
            }
        }
        {
            //EPG Indicator (play icon, buy icon for unsubscribed)
            final ImageView imageviewEpgIndicator = (ImageView) getViewFromViewHolderByIDAndClassType(viewHolder, R.id.epg_indicator, View.class);

            // An EPG item that is subscribed shows the play icon only if it has HLS, and is hidden
            // otherwise. An EPG item that is not subscribed shows the buy icon. Any other content
            // type hides the icon.
            if(entity.getContentType() == ContentType.EPG)
            {
               if(entity.isSubscribed())
               {
                   //subscribed
                   if(entity.hasHLS()) {
                       imageviewEpgIndicator.setVisibility(View.VISIBLE);
                       imageviewEpgIndicator.setImageResource(R.drawable.icon_guide_play_grid);
                   }
                   else {
                       imageviewEpgIndicator.setVisibility(View.GONE);
                   }

               }
               else
               {
                   //user is not subscribed to the channel, shows the buy icon
                   imageviewEpgIndicator.setVisibility(View.VISIBLE);
                   imageviewEpgIndicator.setImageResource(R.drawable.ic_channel_guide_buy);
               }
            }
            else {
                //not an EPG item
                imageviewEpgIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View inflate()
    {
        final LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        // Inflated with no parent, so the root's layout_* attributes are not turned into layout
        // params. mutate sets the background's params itself.
        return layoutInflater.inflate(R.layout.recyclerview_search_full_view , null , false);
    }
}
