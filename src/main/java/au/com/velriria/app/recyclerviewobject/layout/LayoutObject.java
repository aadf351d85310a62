/*
 * Base for the row binders of the app's RecyclerView lists: each subclass inflates one row layout
 * and fills a recycled ViewHolder from a VisualDataEntity. getLayoutObjectByDataEntity maps a
 * numeric view type to the shared instance of the matching subclass, so one object binds every row
 * of its type and any field it sets during a bind is overwritten by the next. Binding enters
 * through the five-argument mutate, which records fragment and stream id before handing off to the
 * three-argument form; subclasses may override either. Shared helpers look up typed child views,
 * pick status and ghost icons, read device size and trigger vibration.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.GhostEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.HashMap;
import java.util.Map;

public abstract class LayoutObject {
    public static boolean DEBUG;
    public static String LOG_PREFIX = "";
    protected Context mContext;
    /**
     * Half of padding_one_unit on small devices and the full unit otherwise, fixed at
     * construction; with an 8px unit a small device gets 4px and others 8px.
     */
    protected float mBorderHalfPadding;
    // The fragment and child container of the list being bound; the rows' tap listeners keep
    // their own copies, as one instance binds every list.
    protected CoreFragment mFromFragment;
    /**
     * Stream id passed to the five-argument mutate, kept for the three-argument form and its
     * helpers.
     */
    protected int mFragmentLayout;

    protected boolean isSmallDevice() {
        return DeviceManager.isSmallDevice(mContext);
    }

    protected LayoutObject(final Context ctx) {
        mContext = ctx;
        mBorderHalfPadding = DeviceManager.isSmallDevice(ctx) ? mContext.getResources().getDimension(R.dimen.padding_one_unit) / 2 : mContext.getResources().getDimension(R.dimen.padding_one_unit);
    }

    protected Context getContext() {
        Preconditions.checkNotNull(mContext);
        return mContext;
    }

    /**
     * Looks up by enum name in mIndicatorMap; a result of -1 means the status has no icon, which
     * callers test for with a greater-than-zero check.
     */
    public int getIndicatorResourceId(TitleStatus titleStatus) {
        return mIndicatorMap.get(titleStatus.name());
    }

    /**
     * The icon a ghost tile shows for the kind of content its list holds.
     */
    public int getGhostIndicatorResourceId(GhostEntity.GhostType ghostType) {
        // Download shares the downloaded icon with the Downloading and Downloaded title statuses;
        // any other ghost type falls back to the recent-ghost icon.
        switch (ghostType) {
            case Movie: return R.drawable.ic_menu_movies;
            case TV: return R.drawable.ic_menu_tv;
            case Download: return R.drawable.ic_downloaded;
            case Recording: return R.drawable.ic_recording_grey;
            default: return R.drawable.ic_ghost_recent;
        }
    }

    /**
     * Returns null for any view type other than the four handled here; each handled type hands
     * back a shared instance.
     */
    public static LayoutObject getLayoutObjectByDataEntity(Context ctx, Activity activity, int viewType) {
        LayoutObject ret = null;
        // Each handled type returns a lazily created singleton of its row class, so repeated calls
        // give the same object; the activity argument is not read here.
        switch (VisualDataEntity.EntityViewType.getTypeById(viewType)) {
            case TitleItem:
                ret = ThumbnailView.getInstance(ctx);
                break;
            case SearchSuggestionContents:
                ret = SearchSuggestionView.getInstance(ctx);
                break;
            case Retry:
                ret = Retry.getInstance(ctx);
                break;
            case Spinner:
                ret = Spinner.getInstance(ctx);
                break;
            case CategoryHeader:
                ret = CategoryHeader.getInstance(ctx);
                break;
            case CategoryHeaderButton:
                ret = CategoryHeaderButton.getInstance(ctx);
                break;
            case Button:
                ret = ManageButton.getInstance(ctx);
                break;
            case Ghost:
                ret = GhostThumbnail.getInstance(ctx);
                break;
            case Genres:
                ret = GenresButton.getInstance(ctx);
                break;
            case Channel:
                ret = ChannelView.getInstance(ctx);
                break;
            case ChannelRecent:
                ret = ChannelViewRecent.getInstance(ctx);
                break;
            case Promotions:
                ret = PromotionView.getInstance(ctx);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Returns the child with the given id cast to T. With a non-null type, a missing view or one
     * that is not an instance of type is logged and null is returned; with a null type the found
     * view, or null, is returned unchecked. The cast is unchecked, so callers must pass the class
     * they assign to.
     */
    protected <T extends View> T getViewFromViewHolderByIDAndClassType(final RecyclerView.ViewHolder vh, int ID, final Class<T> type) {
        Preconditions.checkNotNull(vh);
        View ret = vh.itemView.findViewById(ID);
        if (type != null) {
            if (ret == null) {
                Logs.e("failed to obtain View from root ID:" + ID + (type == null ? "" : (" Class type:" + type.toString())), LOG_PREFIX);
                ret = null;
            } else if (!type.isInstance(ret)) {
                Logs.e("Wrong class type of View obtained from root by ID:" + ID + " Class type:" + type.toString(), LOG_PREFIX);
                ret = null;
            }
        }
        return (T) ret;
    }

    /**
     * Fields are set before delegating so the three-argument form can read them; the cast throws
     * ClassCastException when activity is not a BaseActivity. Subclasses that override this form,
     * as Retry, SearchSuggestionView and SeriesTagView do, bypass both steps.
     */
    public void mutate(Activity activity, CoreFragment fromFragment, int streamID, RecyclerView.ViewHolder vh, final VisualDataEntity dataEntity) {
        mFromFragment = fromFragment;
        mFragmentLayout = streamID;
        mutate((BaseActivity) activity, vh, dataEntity);
    }

    /**
     * The binding form that rows without a fragment or stream id override.
     */
    public void mutate(BaseActivity activity, RecyclerView.ViewHolder vh, final VisualDataEntity dataEntity) {
    }

    /**
     * Vibrates for 100 ms, only when the user's vibration preference is on.
     */
    protected void setVibration(Activity activity) {
        if (PreferenceManager.getInstance(activity.getApplicationContext()).getVibrationStatus()) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        }
    }

    public abstract View inflate();

    /**
     * Keyed by TitleStatus name; -1 marks CatchUp and NotDefined as statuses without an icon, and
     * several statuses share one drawable, such as all four wish-listed states.
     */
    private static Map<String, Integer> mIndicatorMap = new HashMap<String, Integer>() {
        {
            put(TitleStatus.Entitled.name(), R.drawable.ic_entitled);
            put(TitleStatus.CatchUp.name(), -1);
            put(TitleStatus.RentedPurchased.name(), R.drawable.ic_rented_purchased_home);
            put(TitleStatus.OnGoingRentedPurchased.name(), R.drawable.ic_rented_purchased_home);
            put(TitleStatus.EarlyBuyWishListed.name(), R.drawable.ic_wishlisted);
            put(TitleStatus.ComingSoonWishListed.name(), R.drawable.ic_wishlisted);
            put(TitleStatus.WishListed.name(), R.drawable.ic_wishlisted);
            put(TitleStatus.OnGoingWishListed.name(), R.drawable.ic_wishlisted);
            put(TitleStatus.FreeTrial.name(), R.drawable.icon_status_first_free);
            put(TitleStatus.EarlyBuy.name(), R.drawable.ic_early_buy);
            put(TitleStatus.ComingSoon.name(), R.drawable.ic_early_buy);
            put(TitleStatus.BuyRent.name(), R.drawable.ic_rent_buy_lib_buy);
            put(TitleStatus.OnGoing.name(), R.drawable.ic_rent_buy_lib_buy);
            put(TitleStatus.Queued.name(), R.drawable.ic_queued_home);
            put(TitleStatus.Downloading.name(), R.drawable.ic_downloaded);
            put(TitleStatus.Downloaded.name(), R.drawable.ic_downloaded);
            put(TitleStatus.NotDefined.name(), -1);
        }
    };
}
