/*
 * Shows a single full-height message view, such as an error or empty state, inside a RecyclerView.
 * create and the builder-style setters store a VIEWTYPE, the click actions and an optional title
 * and message. onCreateViewHolder reads these once, picks an image, button labels and click
 * handlers for that type, and asks Notification to build the view. onBindViewHolder does nothing,
 * so settings changed after the view exists appear only when a new view holder is created.
 */
package au.com.velriria.app.recyclerviewobject.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.recyclerviewobject.RecyclerViewHelper.VIEWTYPE;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.dialog.Notification;

public final class RemoteErrorViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static boolean DEBUG = false;

    public static String LOG_PREFIX = "";

    private VIEWTYPE mViewType = null;
    private String mTitle;
    private String mMessage;

    private OnClickListener mRetryAction = null;
    private OnClickListener mOpenDownloadsAction = null;

    /**
     * Sets the type and both actions in one chain. The title and message stay unset until
     * setDetailMessage is called.
     */
    public static RemoteErrorViewAdapter create(VIEWTYPE viewType, OnClickListener retryAction, OnClickListener openDownloadsAction) {
        return new RemoteErrorViewAdapter().setViewType(viewType).setRetryAction(retryAction).setOpenDownloadsAction(openDownloadsAction);
    }

    /**
     * Every position shares one view type, matching the single item that getItemCount reports.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        String title = Strings.nullToEmpty(mTitle);
        String message = Strings.nullToEmpty(mMessage);

        Drawable drawable = null;
        String primary = null;
        String secondary = null;

        // The retry action is the default primary handler, and cases without a retry button clear
        // it.
        OnClickListener primaryOnClick = mRetryAction;
        OnClickListener secondaryOnClick = null;

        Context context = parent.getContext();
        // A null mViewType makes this switch throw NullPointerException, so a type must be set
        // before the view is created.
        switch (mViewType) {
            case ConnectionRequiredError: {
                drawable = ApiHandler.getDrawable(context, R.drawable.img_no_connection_generic);
                primary = context.getString(R.string.label_retry);
                break;
            }
            // No button label and no click handler, only the image with the title and message.
            case BoxConnectionError: {
                drawable = ApiHandler.getDrawable(context, R.drawable.please_connect_icon);
                primaryOnClick = null;
                break;
            }
            case CommunicationErrorView:
                drawable = ApiHandler.getDrawable(context, R.drawable.img_no_connection_generic);
                primary = context.getString(R.string.label_retry);
                break;
            case AuthenticationErrorView:
                drawable = ApiHandler.getDrawable(context, R.drawable.img_no_connection_generic);
                primary = context.getString(R.string.label_ok);
                break;
            // With a network connection this shows the heart image and no buttons. Without one, it
            // falls through to the ConnectionErrorView case below.
            case EmptyMystuffView:
                if (DeviceManager.getInstance().isNetworkAvailable(context)) {
                    drawable = ApiHandler.getDrawable(context, R.drawable.icon_heart);
                    primaryOnClick = null;
                    break;
                }
                // reuse for offline
            case ConnectionErrorView:
                // The offline view offers retry plus a second button that runs the open-downloads
                // action.
                drawable = ApiHandler.getDrawable(context, R.drawable.img_my_stuff_offline);
                primary = context.getString(R.string.label_retry);
                secondary = context.getString(R.string.label_view_download);
                secondaryOnClick = mOpenDownloadsAction;
                break;
            // No image and no buttons, so only the title and message are shown.
            case GeneralEmptyView:
                primary = null;
                primaryOnClick = null;
                break;
        }

        View view = Notification.getInstance()
                .getView(context, new LinearLayout(context), false, drawable,
                        title, message,
                        primary, secondary,
                        primaryOnClick, secondaryOnClick);
        // The height is taken from the parent's measured height so the single view fills the list
        // area. If the parent has not been measured yet, this height is 0.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, parent.getMeasuredHeight()));

        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public RemoteErrorViewAdapter setRetryAction(OnClickListener action) {
        mRetryAction = action;
        return this;
    }

    public RemoteErrorViewAdapter setOpenDownloadsAction(OnClickListener action) {
        mOpenDownloadsAction = action;
        return this;
    }

    public RemoteErrorViewAdapter setViewType(VIEWTYPE viewType) {
        mViewType = viewType;
        return this;
    }

    public VIEWTYPE getViewType() {
        return mViewType;
    }

    /**
     * Takes effect only if called before the view holder is created, because the text is read only
     * in onCreateViewHolder. Null values are shown as empty strings.
     */
    public void setDetailMessage(String title, String message) {
        mTitle = title;
        mMessage = message;
    }
}
