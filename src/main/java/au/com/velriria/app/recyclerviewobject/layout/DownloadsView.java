/*
 * Binds one downloads tile in a RecyclerView row: a thumbnail sized from the entity's layout
 * params, an optional title, and a status indicator area. One shared instance from getInstance
 * serves every row, so mutate overwrites its activity and entity fields on each bind. Each bind
 * also records that row's two indicator views in a static map keyed by title id, which
 * resetDownloadsList empties. The status shown is derived in mutate and handed to
 * setDownloadIndicatorImage, which picks the image and the visibility. inflate supplies the layout
 * whose view ids mutate looks up.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.DownloadsEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DownloadsView extends LayoutObject {
    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * the same object.
     */
    private static DownloadsView INSTANCE = null;
    /**
     * When true, mutate logs every status, and setDownloadIndicatorImage shows a toast instead of
     * a log for an unexpected status.
     */
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";
    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_DOWNLOADS_TITLE = R.id.textview_downloads_title;
    private static int CONTROL_ID_INDICATOR_IMAGE = R.id.imageview_indicator;
    private static int CONTROL_ID_INDICATOR_PLAYABLE = R.id.imageview_playable;
    private static int CONTROL_ID_INDICATOR_CONTAINER = R.id.indicator_container;
    private static int CONTROL_ID_INDICATOR_IMAGE_TEXT = R.id.imageview_indicator_text;
    /**
     * Overwritten on every mutate, so this and activity hold the values of the row bound most
     * recently.
     */
    private DownloadsEntity entity;
    private BaseActivity activity;

    //Indicator views of each title, keyed by title id
    private static Map<String, List<ImageView>> downloadMap = new HashMap<>();

    public static DownloadsView getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DownloadsView(context);
        }
        return INSTANCE;
    }

    private DownloadsView(Context context) {
        super(context);
    }

    @Override
    public void mutate(BaseActivity activity, final RecyclerView.ViewHolder holder, final VisualDataEntity data) {
        // Holder and data must be non-null, and data must be a TitleEntity; otherwise the
        // precondition check fails before any view is touched.
        Preconditions.checkNotNull(holder);
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(data instanceof TitleEntity);
        this.activity = activity;
        entity = (DownloadsEntity) data;
        final SimpleDraweeView image = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
        Preconditions.checkNotNull(image);
        // Copies the entity's layout params into FrameLayout params, so the image takes the size
        // the entity carries.
        FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(data.getLayoutParams());
        image.setLayoutParams(layoutParamsImage);
        // nullToEmpty means Uri.parse never receives null when no thumbnail URL is found.
        Uri uri = Uri.parse(Strings.nullToEmpty(ImageHelper.getThumbnailImageUrl(getContext(), data.getTitleItem(), ImageSize.TILE)));
        image.setImageURI(uri);
        TextView textView = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_DOWNLOADS_TITLE, TextView.class);
        String titleText = entity.getTitle();
        // Views are recycled, so both branches set visibility; a title hidden for an earlier row
        // would otherwise stay hidden.
        if (Strings.isNullOrEmpty(titleText)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(titleText);
        }
        LinearLayout layout = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_INDICATOR_CONTAINER, LinearLayout.class);
        // Only the left and bottom edges get half the border padding; top and right stay 0.
        layout.setPadding((int)super.mBorderHalfPadding, 0, 0, (int)super.mBorderHalfPadding);
        ImageView indicatorView = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_INDICATOR_IMAGE, ImageView.class);
        ImageView indicatorViewPlayable = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_INDICATOR_PLAYABLE, ImageView.class);
        TextView indicatorText = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_INDICATOR_IMAGE_TEXT, TextView.class);
        TitleStatus status =  entity.getTitleStatus();
        String id = entity.getID();
        List<ImageView> imageViewList = new LinkedList();
        imageViewList.add(indicatorView);
        imageViewList.add(indicatorViewPlayable);
        // A second bind for the same id replaces the earlier list, so the map keeps only the views
        // of the latest row for each title.
        downloadMap.put(id, imageViewList);

        String title = entity.getIndicatorText();
        if (DEBUG) {
            Logs.e("Download item Title status:"+status.name(), LOG_PREFIX);
        }
        //Adding a condition check to display downloaded items when device in Airplane mode
        if(!Functionality.isWifiAvailable(activity) && !Functionality.isMobileAvailable(activity)){
            // This overrides the entity's status for display only: with neither connection, a
            // Downloading or Queued title is shown as Downloaded.
            status = TitleStatus.Downloaded;
        }
        // NotDefined hides all three indicator views and skips the text, edit and status handling
        // below.
        if(status == TitleStatus.NotDefined){
            indicatorView.setVisibility(View.GONE);
            indicatorViewPlayable.setVisibility(View.GONE);
            indicatorText.setVisibility(View.GONE);

        }else{
        if (Strings.isNullOrEmpty(title)) {
            indicatorText.setVisibility(View.GONE);
        } else {
            indicatorText.setVisibility(View.VISIBLE);
            indicatorText.setText(title);
        }
        // In edit mode the edit image replaces any status image, and the playable image is hidden
        // whatever the status.
        if (entity.isEditMode()) {
            //Edit button at this point
            indicatorView.setBackgroundResource(R.drawable.img_my_stuff_edit_delete);
            indicatorView.setVisibility(View.VISIBLE);
            indicatorViewPlayable.setVisibility(View.GONE);
        } else {
                if (status == TitleStatus.Downloading && !(DeviceManager.getInstance().isNetworkAvailable(mContext))) {
                    status = TitleStatus.Queued;
            }
            setDownloadIndicatorImage(indicatorView,status,indicatorViewPlayable);
        }
    }
    }

    @Override
    public View inflate() {
        // With a null root and no attach, the layout is returned detached, and the root's layout
        // attributes in the XML are not turned into layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_downloads_view, null, false);
    }

    /**
     * Sets the status image first, then visibility. Downloaded hides the indicator and shows
     * playable. Downloading and Queued hide playable and show the indicator. Any other status
     * changes no visibility and is only reported, as a toast when DEBUG is
     * set and as a log otherwise.
     */
    private void setDownloadIndicatorImage(final ImageView indicatorView, final TitleStatus status, final ImageView indicatorViewPlayable) {
        // The status image is set before the switch, so it changes even for a status that falls to
        // the default branch.
        indicatorView.setBackgroundResource(getIndicatorResourceId(status));
        switch (status) {
            case Downloading: {
                indicatorViewPlayable.setVisibility(View.GONE);
                indicatorView.setVisibility(View.VISIBLE);
                break;
            }
            case Downloaded: {
                indicatorViewPlayable.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.GONE);
                break;
            }
            case Queued: {
                indicatorViewPlayable.setVisibility(View.GONE);
                indicatorView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                if(DEBUG)
                    Toast.makeText(mContext,"Error item status in Mystuff Downloads view:"+status.name(),Toast.LENGTH_LONG).show();
                else
                    Logs.e("Error item status in Mystuff Downloads view:"+status.name(), LOG_PREFIX);
                break;
            }
        }
    }
    /**
     * The map is static, so clearing it drops the entries recorded by every binding.
     */
    public void resetDownloadsList(){
        downloadMap.clear();
    }
}
