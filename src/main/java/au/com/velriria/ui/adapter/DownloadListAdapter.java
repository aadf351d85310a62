/*
 * Lists download entries, each row with a name, a status line and a bar layout that shows only
 * while the item is downloading. At most one row's holder is kept in downloadHolder as the active
 * download; setItemDownloadProgress moves that row's bar and updates its label.
 * setItemDownloadState changes the state of a visible item, redraws its row and then reorders the
 * list by the new state. For finished items, the status line is built from the description plus
 * the date and size of the file on disk.
 */
package au.com.velriria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.common.ItemMobileDownloadDetails;
import au.com.valvaza.components.managers.FetchDownloadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DownloadListAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<ItemMobileDownloadDetails> dataList;
    private ItemMobileDownloadDetails itemDetails;
    private LayoutInflater inflater;
    private DownloadItemViewHolder holder = null;
    /**
     * The holder of the row now shown as downloading. updateItemDownloadState sets it, and clears
     * it when that item's row moves to any other state.
     */
    private DownloadItemViewHolder downloadHolder = null;
    private String itemInfo;
    private ViewGroup.MarginLayoutParams downloadProgressBarParams;
    private int leftMargin;
    /**
     * Holds one percent of the bar container's width. It is computed only while it is still zero,
     * so once it is set a later change in width is not picked up.
     */
    private double downloadLinearLayoutWidth = 0;
    private int progressBarVisibility;

    public DownloadListAdapter(Activity activity, ArrayList<ItemMobileDownloadDetails> dataList)
    {
        this.activity = activity;
        this.dataList = dataList;

        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataList(ArrayList<ItemMobileDownloadDetails> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.dataList.size();
    }

    public ItemMobileDownloadDetails getItem(int position) {
        return this.dataList.get(position);
    }

    /**
     * Uses the item's own id, so ids stay with items when the list is reordered.
     */
    public long getItemId(int position) {
        return this.dataList.get(position).getId();
    }

    public void removeItem(int index)
    {
        this.dataList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Only does anything when the active download row belongs to the given item; progress for any
     * other id is ignored.
     */
    public void setItemDownloadProgress(long itemId, int progress) {
        if ((downloadHolder != null) && (downloadHolder.itemId == itemId)) {
            downloadProgressBarParams = (ViewGroup.MarginLayoutParams) downloadHolder.downloadProgressBar.getLayoutParams();

            if (downloadLinearLayoutWidth == 0)
                downloadLinearLayoutWidth = downloadHolder.downloadBarLinearLayout.getWidth() / 100.00;

            // The bar is as wide as its container and is shifted left by the unfinished share. For
            // example, with a 400px container, one percent is 4.0, so progress 25 gives 100 - 400
            // = -300 and 100px shows; progress 100 gives a margin of 0.
            leftMargin = (int) (downloadLinearLayoutWidth * progress - downloadHolder.downloadBarLinearLayout.getWidth());

            downloadProgressBarParams.setMargins(leftMargin, 0, 0, 0);
            downloadProgressBarParams.width = downloadHolder.downloadBarLinearLayout.getWidth();

            downloadHolder.downloadProgressBar.setLayoutParams(downloadProgressBarParams);

            downloadHolder.itemInfoTextView.setText(this.activity.getString(R.string.downloading_label) + progress + "%");
        }
    }

    /**
     * Acts only when the item is in a visible row. Otherwise getIndex gives -1 and the item's
     * stored state is left unchanged.
     */
    public void setItemDownloadState(ListView downloadListView, long itemId, FetchDownloadManager.ItemDownloadState itemState) {
        int itemIdx = getIndex(downloadListView, itemId);

        if (itemIdx > -1) {
            // child views are indexed relative to the first visible row
            this.holder = (DownloadItemViewHolder) downloadListView.getChildAt(itemIdx - downloadListView.getFirstVisiblePosition()).getTag();
            this.itemDetails = this.dataList.get(itemIdx);

            // The old state is read before it is overwritten, so the reorder below runs only on a
            // real change.
            FetchDownloadManager.ItemDownloadState itemDownloadState = this.itemDetails.getItemState();

            this.itemDetails.setItemState(itemState);

            updateItemDownloadState(this.holder, this.itemDetails);

            if (itemDownloadState != itemState) {
                this.dataList.remove(itemIdx);

                // A newly downloading item moves to the top, while failed or invalid items go to
                // the end.
                if (itemState == FetchDownloadManager.ItemDownloadState.DOWNLOADING)
                    dataList.add(0, this.itemDetails);
                else if ((itemState == FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR) || (itemState == FetchDownloadManager.ItemDownloadState.DOWNLOAD_INVALID))
                    dataList.add(itemDetails);
                else {
                    // Scanning from the end, the first DOWNLOADED entry found sets the slot just
                    // after it and stops the scan. Failing that, the earliest QUEUED entry seen
                    // sets the slot just before it. For example, states [DOWNLOADING, QUEUED,
                    // DOWNLOADED, QUEUED] give slot 3, and [DOWNLOADING, QUEUED, QUEUED] give slot
                    // 1.
                    int itemNewPosition = -1;
                    for (int i = dataList.size() - 1; i >= 0; i--) {
                        itemDownloadState = dataList.get(i).getItemState();

                        if (itemDownloadState == FetchDownloadManager.ItemDownloadState.DOWNLOADED) {
                            itemNewPosition = i + 1;
                            break;
                        } else if ((itemDownloadState == FetchDownloadManager.ItemDownloadState.QUEUED))
                            itemNewPosition = i;
                    }

                    if (itemNewPosition != -1)
                        dataList.add(itemNewPosition, this.itemDetails);
                    else
                        dataList.add(this.itemDetails);
                }

                notifyDataSetChanged();
            }
        }
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        this.itemDetails = this.dataList.get(position);
        View rowView = view;

        if (rowView == null)
        {
            rowView = this.inflater.inflate(R.layout.download_list_item, null, true);

            this.holder = new DownloadItemViewHolder();
            this.holder.itemTitleTextView = rowView.findViewById(R.id.itemTitleTextView);
            this.holder.itemInfoTextView = rowView.findViewById(R.id.itemInfoTextView);
            this.holder.downloadBarLinearLayout = rowView.findViewById(R.id.downloadBarLinearLayout);
            this.holder.downloadProgressBar = rowView.findViewById(R.id.downloadProgressBar);

            rowView.setTag(holder);
        } else
            this.holder = (DownloadItemViewHolder) rowView.getTag();

        // Recording the id lets the progress and state updates match this row to its item later.
        this.holder.itemId = itemDetails.getId();
        this.holder.itemTitleTextView.setText(this.itemDetails.getItemName());

        updateItemDownloadState(this.holder, this.itemDetails);

        return rowView;
    }

    private final class DownloadItemViewHolder {
        public long itemId;
        public TextView itemTitleTextView, itemInfoTextView;
        public LinearLayout downloadBarLinearLayout;
        public ProgressBar downloadProgressBar;
    }

    /**
     * Dates in the current year show as day and month, such as "05 Mar"; other dates add the year.
     * getYear is used only to compare the two years.
     */
    private String getFileDate(Date fileDate) {
        SimpleDateFormat sdf;

        if (fileDate.getYear() == Calendar.getInstance().getTime().getYear())
            sdf = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        else
            sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        return sdf.format(fileDate);
    }

    /**
     * Uses binary steps of 1024. For example, 1572864 bytes is 1.50MB and 512 bytes is "512bytes".
     * String.format uses the device's default locale for the decimal mark.
     */
    private String getFileSize(long fileLength) {
        double fileSize;
        String fileSizeFormat;

        if (fileLength >= (long) 1073741824) {
            fileSize = (double) fileLength / 1073741824;
            fileSizeFormat = String.format("%.2f", fileSize) + "GB";
        } else if (fileLength >= (long) 1048576) {
            fileSize = (double) fileLength / 1048576;
            fileSizeFormat = String.format("%.2f", fileSize) + "MB";
        } else if (fileLength >= 1024) {
            fileSize = (double) fileLength / 1024;
            fileSizeFormat = String.format("%.2f", fileSize) + "KB";
        } else
            fileSizeFormat = fileLength + "bytes";

        return fileSizeFormat;
    }

    private void updateItemDownloadState(DownloadItemViewHolder holder, ItemMobileDownloadDetails itemDetails) {
        // The result goes into the scratch fields itemInfo and progressBarVisibility, which are
        // then applied to the holder at the end.
        progressBarVisibility = View.GONE;
        FetchDownloadManager.ItemDownloadState itemState = itemDetails.getItemState();

        if (itemState == FetchDownloadManager.ItemDownloadState.DOWNLOADING) {
            progressBarVisibility = View.VISIBLE;

            // Marks this row as the active download. The zero-progress call then passes its id
            // check because holder.itemId was already set to this item's id.
            this.downloadHolder = holder;

            itemInfo = this.activity.getString(R.string.downloading_label);

            this.setItemDownloadProgress(itemDetails.getId(), 0);
        } else {
            if (itemState == FetchDownloadManager.ItemDownloadState.DOWNLOADED) {
                // Only the text after the last dot is replaced in the stored name, so "show.tmp"
                // becomes "show.mpeg".
                if (itemDetails.getItemFileName().endsWith(".tmp")) {
                    int idx = itemDetails.getItemFileName().lastIndexOf(".");
                    itemDetails.setItemFileName(itemDetails.getItemFileName().substring(0, idx) + ".mpeg");
                }

                if (!StringUtil.isNullOrEmpty(itemDetails.getItemDesc()))
                    itemInfo = itemDetails.getItemDesc() + ", ";
                else
                    itemInfo = "";

                // The file is looked up under the item's path, using the name that may have just
                // been changed.
                File itemFile = new File(itemDetails.getItemPath(), itemDetails.getItemFileName());

                if (itemFile.exists())
                    itemInfo += getFileDate(new Date(itemFile.lastModified())) + " (" + getFileSize(itemFile.length()) + ")";
                else
                    itemInfo += this.activity.getString(R.string.download_file_missing_label);
            } else
                itemInfo = this.activity.getString(GeneralFunctionality.getInstance().getDownloadStateResId(itemState));

            // A row that is no longer downloading releases the active-download slot, so progress
            // updates for it stop.
            if (this.downloadHolder != null) {
                if (this.downloadHolder.itemId == holder.itemId)
                    this.downloadHolder = null;
            }
        }

        holder.itemInfoTextView.setText(itemInfo);
        holder.downloadBarLinearLayout.setVisibility(progressBarVisibility);
    }

    /**
     * Searches only the visible positions, because the caller turns the result into a child view;
     * it returns -1 when the item is not on screen.
     */
    private int getIndex(ListView downloadListView, long itemId) {
        int firstItemPosition = downloadListView.getFirstVisiblePosition();
        int lastItemPosition = downloadListView.getLastVisiblePosition();

        int i = firstItemPosition;

        for (i = firstItemPosition; i <= lastItemPosition; i++) {
            // Visible positions can run past the list end, for example just after an item is
            // removed.
            if (i >= dataList.size())
                break;

            if (dataList.get(i).getId() == itemId)
                return i;
        }

        return -1;
    }
}
