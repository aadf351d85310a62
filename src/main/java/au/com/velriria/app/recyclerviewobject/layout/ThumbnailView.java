/*
 * Binds a TitleEntity to a recycler-view thumbnail cell, with one shared instance serving every
 * cell. inflate creates the cell layout. mutate then fills it in a fixed pass: the container
 * background colour, a two-line title tinted to contrast with that colour, and a background image
 * sized for hero or tile. It goes on to an optional progress bar and an optional one-line bottom
 * title, and ends with the indicator overlays through setIndicatorImage. Each mutate call
 * overwrites the titleEntity and viewHolder fields, so they hold only the most recent bind.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ThumbnailView extends LayoutObject {
    /**
     * Lazily created shared instance. getInstance keeps the Context from its first call and
     * ignores any Context passed later.
     */
    private static ThumbnailView INSTANCE;
    /**
     * When true, setIndicatorImage logs the title and the resolved status, prefixed by LOG_PREFIX,
     * for items without an external id.
     */
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";

    /**
     * View IDs looked up inside each bound cell's view holder.
     */
    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_CONTAINER = R.id.thumbnail_container;
    private static int CONTROL_ID_PLAYABLE = R.id.imageview_playable;
    private static int CONTROL_ID_INDICATOR_IMAGE = R.id.imageview_indicator;
    private static int CONTROL_ID_INDICATOR_CONTAINER = R.id.indicator_container;
    private static int CONTROL_ID_INDICATOR_IMAGE_TEXT = R.id.imageview_indicator_text;
    private static int CONTROL_ID_PROGRESSBAR = R.id.progressbar_progress;
    private static final int CONTROL_ID_TITLE = R.id.title;
    private static final int CONTROL_ID_BOTTOM_TITLE = R.id.textView_bottom_title;
    private TitleEntity titleEntity;
    private RecyclerView.ViewHolder viewHolder;

    public static ThumbnailView getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ThumbnailView(context);
        }
        return INSTANCE;
    }

    private ThumbnailView(Context context) {
        super(context);
    }

    @Override
    public View inflate() {
        // With a null parent and attachToRoot false, the root comes back unattached, and its XML
        // layout_ attributes are not turned into layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_thumbnail_view, null, false);
    }

    /**
     * Set the new visual data than redraw the view.
     */
    @Override
    public void mutate(Activity activity, CoreFragment fromFragment, int layoutId, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity newEntity) {
        // All three checks run before any view is touched, so a null or wrongly typed entity fails
        // without leaving a half-updated cell.
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(newEntity);
        Preconditions.checkArgument(newEntity instanceof TitleEntity);
        final TitleEntity newTitleEntity = (TitleEntity) newEntity;
        this.titleEntity = newTitleEntity;
        this.viewHolder = viewHolder;
        // Every cell's item view gets the same tag object, because one instance serves them all.
        viewHolder.itemView.setTag(this);
        FrameLayout thumbnailContainer = getViewFromViewHolderByIDAndClassType(viewHolder,
                CONTROL_ID_CONTAINER, FrameLayout.class);
        thumbnailContainer.setBackgroundColor(newTitleEntity.getBackgroundColor());

        final TextViewFetchTv title = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TITLE,
                TextViewFetchTv.class);
        title.setMaxLines(2);
        title.setText(newTitleEntity.getTitle());
        // The text colour is a half-transparent black or white chosen from the background's
        // brightness; getComplementaryColor shows the arithmetic.
        title.setTextColor(getComplementaryColor(newTitleEntity.getBackgroundColor()));

        final SimpleDraweeView drawableBackground = getViewFromViewHolderByIDAndClassType(viewHolder,
                CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
        Preconditions.checkNotNull(drawableBackground);

        // A new FrameLayout.LayoutParams is built from the entity's params, so the image takes the
        // width and height the entity carries.
        drawableBackground.setLayoutParams(new FrameLayout.LayoutParams(newEntity.getLayoutParams()));
        // Hero entities request the HERO image size and all others request TILE. The URL string is
        // parsed into a Uri for the drawee to load.
        drawableBackground.setImageURI(Uri.parse(ImageHelper.getThumbnailImageUrl(mContext,
                newTitleEntity.getTitleItem(), newEntity.isHero() ? ImageSize.HERO : ImageSize.TILE)));

        final ProgressBar progressbarProgress = getViewFromViewHolderByIDAndClassType(viewHolder,
                CONTROL_ID_PROGRESSBAR, ProgressBar.class);
        // The bar shows only for non-hero entities with progress above zero. Because max is 100,
        // progress reads as a percentage, so 40 fills 40% of the bar. Heroes, and progress of zero
        // or less, get GONE so the bar takes no space.
        if (!newTitleEntity.isHero()) {
            int progress = newTitleEntity.getProgress();
            if (progress > 0) {
                progressbarProgress.setVisibility(View.VISIBLE);
                progressbarProgress.setMax(100);
                progressbarProgress.setProgress(progress);
            } else {
                progressbarProgress.setVisibility(View.GONE);
            }
        } else {
            progressbarProgress.setVisibility(View.GONE);
        }

        final TextViewFetchTv bottomTitle = getViewFromViewHolderByIDAndClassType(viewHolder,
                CONTROL_ID_BOTTOM_TITLE, TextViewFetchTv.class);
        // When enabled, the bottom title repeats the main title on a single line; otherwise it is
        // removed from the layout.
        if (newEntity.isBottomTitleEnabled()) {
            bottomTitle.setMaxLines(1);
            bottomTitle.setText(newTitleEntity.getTitle());
            bottomTitle.setVisibility(View.VISIBLE);
        } else {
            bottomTitle.setVisibility(View.GONE);
        }

        // Set the indicator image.
        setIndicatorImage(activity, viewHolder, newTitleEntity);
    }

    /**
     * Resolves the status to display, then sets the visibility of the indicator image, the
     * indicator text and the playable icon. Items with a non-empty external id take a separate
     * path that only hands the indicator image to ImageHelper.
     */
    private void setIndicatorImage(Activity activity, final RecyclerView.ViewHolder viewHolder, TitleEntity entity) {
        // Set indicator padding
        final LinearLayout indicatorContainer = getViewFromViewHolderByIDAndClassType(viewHolder,
                CONTROL_ID_INDICATOR_CONTAINER, LinearLayout.class);
        // Only the left and bottom padding are set, each to mBorderHalfPadding cast to int; the
        // top and right padding are zeroed.
        indicatorContainer.setPadding((int)mBorderHalfPadding, 0, 0, (int)mBorderHalfPadding);

        // The lookup asks for an ImageView and the result is cast to SimpleDraweeView. The layout
        // must therefore hold a drawee under this ID, or the cast throws ClassCastException.
        final SimpleDraweeView indicatorImage = (SimpleDraweeView) getViewFromViewHolderByIDAndClassType(viewHolder,
                CONTROL_ID_INDICATOR_IMAGE, ImageView.class);
        final TextView indicatorTextView = getViewFromViewHolderByIDAndClassType(viewHolder,
                CONTROL_ID_INDICATOR_IMAGE_TEXT, TextView.class);

        TitleStatus titleStatus = entity.getTitleStatus();

        // The status becomes FreeTrial when the title has free children and is in none of the six
        // rented, purchased or wish-listed states, which keep their own indicator. hasFreeChildren
        // is evaluated only after all six comparisons pass.
        if (titleStatus !=TitleStatus.OnGoingRentedPurchased && titleStatus != TitleStatus.RentedPurchased
                && titleStatus != TitleStatus.WishListed
                && titleStatus != TitleStatus.ComingSoonWishListed && titleStatus != TitleStatus.OnGoingWishListed
                && titleStatus !=TitleStatus.EarlyBuyWishListed && entity.getTitleItem().hasFreeChildren()){
            titleStatus = TitleStatus.FreeTrial;
        }

        String indicatorImageText = entity.getIndicatorText();

        // A non-null, non-empty external id uses the HLS indicator and skips all of the status
        // handling below, including the debug logging.
        if (entity.getTitleItem().getExternalId() != null &&  !entity.getTitleItem().getExternalId().isEmpty()) {
            ImageHelper.setHLSIndicatorImage(activity, indicatorImage, entity.getTitleItem().getExternalId());
        } else {
            if (DEBUG) {
                Logs.e("------------------------", LOG_PREFIX);
                Logs.e("Title:" + entity.getTitle(), LOG_PREFIX);
                Logs.e("Title status:" + titleStatus.name(), LOG_PREFIX);
            }

            // NotDefined, ComingSoon and second-level catch-up items fall to the else branch,
            // which hides the image, the text and the playable icon.
            if (titleStatus != TitleStatus.NotDefined && titleStatus != TitleStatus.ComingSoon && !entity.isSecondLevelCatchUp()) {
                // The text needs to be non-empty, and either the maxSpan/span ratio must be at
                // most 1 or the device must not be small. For example, maxSpan 4 with span 2 gives
                // 2, so the text is hidden on a small device, while span 4 gives 1 and the text
                // shows.
                if (!Strings.isNullOrEmpty(indicatorImageText) && ((entity.getMaxSpan() / entity.getSpan()) <= 1
                        || !isSmallDevice())) {

                    // The comparison ignores case, so "EARLY BUY" also hides the text.
                    if (indicatorImageText.equalsIgnoreCase("Early buy")
                            || indicatorImageText.equalsIgnoreCase("OnGoing")) {
                        indicatorTextView.setVisibility(View.GONE);
                    } else {
                        indicatorTextView.setVisibility(View.VISIBLE);
                        indicatorTextView.setText(indicatorImageText);
                    }
                } else {
                    indicatorTextView.setVisibility(View.GONE);
                }

                // A positive resource ID is drawn as the view's background rather than its image
                // source. Zero or less hides the image.
                if (getIndicatorResourceId(titleStatus) > 0) {
                    indicatorImage.setVisibility(View.VISIBLE);
                    indicatorImage.setBackgroundResource(getIndicatorResourceId(titleStatus));
                } else {
                    indicatorImage.setVisibility(View.GONE);
                }

                // Check whether the item is downloaded or not.
                ImageView playableImage = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_PLAYABLE, ImageView.class);
                // This step runs after the image visibility step, so the downloaded case overrides
                // it and hides the indicator image. It applies only when the status is Downloaded
                // and the tab title equals the downloads label, ignoring case.
                if (titleStatus == TitleStatus.Downloaded && entity.getTabTitle().equalsIgnoreCase(activity.getString(R.string.label_downloads))) {
                    playableImage.setVisibility(View.VISIBLE);
                    indicatorImage.setVisibility(View.GONE);
                } else {
                    playableImage.setVisibility(View.GONE);
                }
            } else {
                indicatorImage.setVisibility(View.GONE);
                indicatorTextView.setVisibility(View.GONE);
                getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_PLAYABLE, ImageView.class).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses black or white by weighted brightness, where lum is one minus the
     * 0.299/0.587/0.114-weighted sum scaled to 0..1. Mid grey 128,128,128 gives 1-0.502, about
     * 0.498, which is below 0.5, so black. Pure blue 0,0,255 gives 1-0.114 = 0.886, so white. The
     * input's alpha is ignored, and the result always has alpha 127, about half opacity.
     */
    protected int getComplementaryColor(int colorToInvert) {
        int r = Color.red(colorToInvert);
        int g = Color.green(colorToInvert);
        int b = Color.blue(colorToInvert);

        double lum = 1-((0.299*r + 0.587*g + 0.114*b) / 255);
        r = lum < 0.5 ? 0 : 255;
        g = lum < 0.5 ? 0 : 255;
        b = lum < 0.5 ? 0 : 255;

        return Color.argb(127 , r, g, b);
    }

}
