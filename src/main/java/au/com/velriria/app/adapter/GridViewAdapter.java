/*
 * Supplies thumbnail cells to a grid from one of three lists, chosen by which constructor ran:
 * title details, catalogue details or visual data entities. getCount, getItem and getView test the
 * lists in that same order and use the first that isn't null. getView reuses cells through a
 * ViewHolder kept in the view's tag and sets only the image, whose URL each list type resolves its
 * own way at the size from getThumbnailImageSize. setStateIcon is a separate helper that maps a
 * TitleStatus to a flag drawable.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueDetailData;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private Activity activity;
    private List<VisualTitleDetailsData> visualTitleDetailsDataList;
    private List<VisualCatalogueDetailData> visualCatalogueDetailDataList;
    private List<VisualDataEntity> visualDataEntityList;

    private int gridViewLayout;
    private List<String> purchasableItemList;
    private Map<String, List<String>> packageAvailabilityMap;

    // Title details data
    public GridViewAdapter(Context context, Activity activity, List<VisualTitleDetailsData> visualTitleDetailsDataList, int gridViewLayout, List<String> purchasableItemList,
                           Map<String, List<String>> packageAvailabilityMap) {
        this(context, activity, gridViewLayout, purchasableItemList, packageAvailabilityMap);
        this.visualTitleDetailsDataList = visualTitleDetailsDataList;
        visualCatalogueDetailDataList = null;
    }

    // Catalogue details data
    public GridViewAdapter(Context context, List<VisualCatalogueDetailData> visualCatalogueDetailDataList, Activity activity, int gridViewLayout, List<String> purchasableItemList,
                           Map<String, List<String>> packageAvailabilityMap) {
        this(context, activity, gridViewLayout, purchasableItemList, packageAvailabilityMap);
        this.visualCatalogueDetailDataList = visualCatalogueDetailDataList;
        visualTitleDetailsDataList = null;
    }

    /**
     * Shared setup for the title and catalogue constructors; each then sets its own list and nulls
     * the other, so only one of them is non-null.
     */
    private GridViewAdapter(Context context, Activity activity, int gridViewLayout, List<String> purchasableItemList,
                            Map<String, List<String>> packageAvailabilityMap) {
        this.context = context;
        this.activity = activity;
        visualCatalogueDetailDataList = null;
        this.gridViewLayout = gridViewLayout;
        this.purchasableItemList = purchasableItemList;
        this.packageAvailabilityMap = packageAvailabilityMap;
    }

    // Visual data entities
    public GridViewAdapter(Context context, Activity activity, List<VisualDataEntity> visualDataEntityList, int gridViewLayout) {
        // This constructor doesn't chain to the shared one, so purchasableItemList and
        // packageAvailabilityMap stay null.
        this.context = context;
        this.activity = activity;
        this.visualDataEntityList = visualDataEntityList;
        this.gridViewLayout = gridViewLayout;
    }

    @Override
    public int getCount() {
        // The same order as getItem and getView, so a position always refers to the same list;
        // with no list set the grid is empty.
        if (visualTitleDetailsDataList != null) {
            return visualTitleDetailsDataList.size();
        } else if (visualCatalogueDetailDataList != null) {
            return visualCatalogueDetailDataList.size();
        } else if (visualDataEntityList != null) {
            return visualDataEntityList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (visualTitleDetailsDataList != null) {
            return visualTitleDetailsDataList.get(position);
        } else if (visualCatalogueDetailDataList != null) {
            return visualCatalogueDetailDataList.get(position);
        } else if (visualDataEntityList != null) {
            return visualDataEntityList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated and its child views looked up once, then stored as the tag; a
        // recycled cell gets its holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(gridViewLayout, null);

            viewHolder = new ViewHolder();
            viewHolder.stateBackground = (LinearLayout) convertView.findViewById(R.id.linearLayout_state);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_text);
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.imageView_image);
            viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.imageView_state_flag);
            viewHolder.onGoingTextView = (TextView) convertView.findViewById(R.id.textView_onGoing);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String imageUrl = null;

        // Title data builds the URL from the title id through ImageHelper, catalogue data supplies
        // its own, and visual entities go through their title item.
        if (visualTitleDetailsDataList !=  null) {
            VisualTitleDetailsData data = visualTitleDetailsDataList.get(position);
            imageUrl = ImageHelper.getTitleImageUrl(activity, data.getTitleId(), getThumbnailImageSize());

        } else if (visualCatalogueDetailDataList != null) {
            VisualCatalogueDetailData catalogueData = visualCatalogueDetailDataList.get(position);
            imageUrl = catalogueData.getDetailsThumbnailImageUrl(context, getThumbnailImageSize());

        } else if (visualDataEntityList != null) {
            VisualDataEntity visualDataEntity = visualDataEntityList.get(position);
            imageUrl = ImageHelper.getThumbnailImageUrl(activity, visualDataEntity.getTitleItem(), getThumbnailImageSize());
        }

        // The image is set on every call, replacing whatever a recycled cell showed.
        viewHolder.image.setImageURI(Uri.parse(imageUrl));
        return convertView;
    }

    /**
     * Subclasses can override this to ask for another size; here every cell asks for TILE.
     */
    protected ImageSize getThumbnailImageSize() {
        return ImageSize.TILE;
    }

    /**
     * Holds a cell's child views so getView doesn't search for them again on reuse.
     */
    public static class ViewHolder {
        SimpleDraweeView image;
        TextView textView;
        LinearLayout stateBackground;
        FrameLayout gridCellLayout;
        ImageView stateIcon;
        TextView onGoingTextView;
    }

    /**
     * Statuses sharing an icon fall through to one case, e.g. OnGoing and BuyRent both get the buy
     * icon. A null view does nothing, and a status without a case leaves icon at 0 before
     * setImageResource.
     */
    public void setStateIcon(ImageView stateIcon, TitleStatus status) {
        if (stateIcon != null) {
            int icon = 0;

            switch (status) {
                case OnGoing:
                case BuyRent:
                    icon = R.drawable.ic_rent_buy_lib_buy;
                    break;
                case EarlyBuy:
                    icon = R.drawable.ic_early_buy;
                    break;
                case WishListed:
                case OnGoingWishListed:
                case EarlyBuyWishListed:
                    icon = R.drawable.ic_wishlisted;
                    break;
                case FreeTrial:
                    icon = R.drawable.icon_status_first_free;
                    break;
                case Queued:
                    icon = R.drawable.ic_queued_home;
                    break;
                case RentedPurchased:
				case OnGoingRentedPurchased:
                case Entitled:
					icon = R.drawable.ic_rented_purchased_home;
					break;
                case Downloaded:
                case Downloading:
                    icon = R.drawable.ic_downloaded;
                    break;
            }

            stateIcon.setImageResource(icon);
        }
    }
}
