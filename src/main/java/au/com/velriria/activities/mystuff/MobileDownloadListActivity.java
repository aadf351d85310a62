/*
 * Shows the user's mobile downloads. Each load merges the recordings that the recordings manager
 * reports as downloads with any .mpeg files in the recordings directory that match none of them,
 * sorts the result by download state and timestamp, and hands it to a DownloadListAdapter. The
 * list is rebuilt on every resume, and an empty list hands over to DlnaTipActivity and finishes
 * this activity. The activity registers with the recordings manager and FetchDownloadManager in
 * onCreate and unregisters in onDestroy. While it lives, download state and progress callbacks
 * update the adapter rows, and a long-press runs a cancel-or-delete confirmation.
 */
package au.com.velriria.activities.mystuff;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.ui.adapter.DownloadListAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.common.ItemMobileDownloadDetails;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.FetchDownloadManager.ItemDownloadState;
import au.com.valvaza.components.managers.IFetchDownloadManagerListener;
import au.com.valvaza.components.managers.image.FileCache;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Only the two download-manager callbacks at the end do any work; every recordings-manager
 * callback has an empty body.
 */
public class MobileDownloadListActivity extends FetchTvActivity implements IRecordingsManagerListener,
        IFetchDownloadManagerListener
{
    private ListView downloadListView;
    private DownloadListAdapter adapter;
    private TextView titleTextView;
    private ImageView dpadImageView;
    private ImageView searchImageView;
    private ImageView dividerTwoImageView;
    private IRecordingsManager recordingsManager;
    /**
     * Written only by deleteDownloadItem, which reads it once to word the dialog and again when
     * the user confirms.
     */
    private ItemDownloadState itemDownloadState;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The shared list layout is reused here, so the search button and its divider are hidden
        // and the title is set to the downloads label.
        setContentView(R.layout.fetchlistactivity);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        downloadListView = (ListView) findViewById(android.R.id.list);
        searchImageView = (ImageView) findViewById(R.id.searchImageView);
        dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
        dividerTwoImageView = (ImageView) findViewById(R.id.dividerTwoImageView);

        titleTextView.setText(R.string.mobile_downloads_label);
        searchImageView.setVisibility(View.GONE);
        dividerTwoImageView.setVisibility(View.GONE);

        // Each listener added here is removed in onDestroy, so callbacks keep reaching this
        // activity until it is destroyed, even while paused.
        recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
        recordingsManager.addListener(this);
        attachListener();
        FetchDownloadManager.getInstance().addListener(this);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume means a recording changed or removed from the details screen
        // shows up when the user comes back.
        loadData();

        // loadData creates the adapter if it is missing, so the count check runs against the list
        // just built; finish takes this activity off the back stack.
        if(adapter != null && adapter.getCount() == 0)
        {
            startActivity(new Intent(MobileDownloadListActivity.this, DlnaTipActivity.class));
            this.finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        recordingsManager.removeListener(this);
        FetchDownloadManager.getInstance().removeListener(this);
    }

    private void attachListener()
    {
        dpadImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MobileDownloadListActivity.this, DPadActivity.class));
            }
        });

        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ItemMobileDownloadDetails itemDetails = adapter.getItem(position);
                Intent intent = new Intent(MobileDownloadListActivity.this, RecordedTvDetailsActivity.class);
                // The id is whatever the adapter's getItemId returns for the tapped row; the
                // title, episode and file name come from the row's details object.
                intent.putExtra("RECORDING_ID", id);
                intent.putExtra("TITLE", itemDetails.getItemName());
                intent.putExtra("EPISODE_NAME", itemDetails.getItemDesc());
                intent.putExtra("FILE_NAME", itemDetails.getItemFileName());
                MobileDownloadListActivity.this.startActivityForResult(intent, 0);
            }
        });

        downloadListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3)
            {
                deleteDownloadItem(index);
                // Returning true consumes the long click, so the item click does not also fire.
                return true;
            }
        });
    }

    private void loadData()
    {
        Recording[] recordings = recordingsManager.getAllDownloads();
        String filePath = FileCache.getRecordingsDirectory(MobileDownloadListActivity.this).getAbsolutePath();

        ArrayList<ItemMobileDownloadDetails> itemDownloadList = new ArrayList<ItemMobileDownloadDetails>();
        for(Recording rec : recordings)
        {
            // The expected file name depends on state: a DOWNLOADED recording maps to a .mpeg
            // name, and any other state to a .tmp name. This name is what the disk scan below
            // matches against.
            String fileType = rec.downloadState == ItemDownloadState.DOWNLOADED ? ".mpeg" : ".tmp";
            String fileNmae = GeneralFunctionality.getInstance().getFileName(rec.id, rec.title, rec.episodeName, fileType);
            itemDownloadList.add(new ItemMobileDownloadDetails(rec.id, rec.seriesLinkId, rec.title, rec.episodeName,
                                                                               rec.recordingDeleted, filePath, fileNmae,
                                                                               rec.downloadState, rec.downloadTimeStamp));
        }

        // Second pass over the recordings directory: only .mpeg files are considered, and each is
        // compared by exact file name against every entry built above.
        String[] files = GeneralFunctionality.getInstance().getFileList(FileCache.getRecordingsDirectory
                (MobileDownloadListActivity.this).getAbsolutePath());
        // A null file list skips the scan, so only the recordings from the manager are shown.
        if(files != null)
        {
            for(int i = 0; i < files.length; i++)
            {
                String fileNmae = files[i];
                if(fileNmae.endsWith(".mpeg"))
                {
                    boolean itemFound = false;
                    for(int j = 0; j < itemDownloadList.size(); j++)
                    {
                        ItemMobileDownloadDetails itemDownloadDetails = itemDownloadList.get(j);
                        if(fileNmae.equals(itemDownloadDetails.getItemFileName()))
                        {
                            itemFound = true;
                            break;
                        }
                    }

                    if(!itemFound)
                    {
                        // Title and episode for a file with no matching recording come from
                        // parsing its name; str[0] becomes the item name and str[1] the
                        // description.
                        String[] str = GeneralFunctionality.getInstance().getInfoFromFileName(fileNmae,".mpeg");
                        // The id -1 marks a file-only item, which deleteDownloadItem uses to skip
                        // the recordings-manager calls. The item is flagged as deleted on the box,
                        // has an empty series link, and is stamped with the current time. Because
                        // of that timestamp it sorts after older finished downloads on every load.
                        itemDownloadList.add(new ItemMobileDownloadDetails(-1, "", str[0], str[1], true , filePath, fileNmae,
                                                                           ItemDownloadState.DOWNLOADED,
                                                                           Calendar.getInstance().getTimeInMillis()));
                    }
                }

            }
        }

        // Active downloads first, then finished ones, then queued, then failed
        Collections.sort(itemDownloadList, new Comparator<ItemMobileDownloadDetails>()
        {
            // compareResults is a field of the comparator, but every compare call assigns it
            // before returning, so nothing carries over between calls.
            int compareResults;

            public int compare(ItemMobileDownloadDetails one, ItemMobileDownloadDetails two)
            {
                // For example, a DOWNLOADED item stamped 100 against a QUEUED item stamped 50
                // reaches the QUEUED branch and returns 1, so the queued item sorts later despite
                // its earlier stamp.
                if(one.getItemState() == ItemDownloadState.DOWNLOADING && two.getItemState() != ItemDownloadState.DOWNLOADING)
                {
                    compareResults = -1;
                }
                else if(two.getItemState() == ItemDownloadState.DOWNLOADING && one.getItemState() != ItemDownloadState.DOWNLOADING)
                {
                    compareResults = 1;
                }
                else if(one.getItemState() == ItemDownloadState.QUEUED && two.getItemState() == ItemDownloadState.QUEUED ||
                        one.getItemState() == ItemDownloadState.DOWNLOAD_ERROR && two.getItemState() == ItemDownloadState.DOWNLOAD_ERROR)
                {
                    // Two queued items, or two failed items, are ordered only by ascending
                    // timestamp, with no name tie-break.
                    compareResults = one.getDonwloadTimeStamp() < two.getDonwloadTimeStamp() ? -1 :
                                     (one.getDonwloadTimeStamp() > two.getDonwloadTimeStamp() ? 1 : 0);
                }
                else if(one.getItemState() == ItemDownloadState.DOWNLOAD_ERROR)
                {
                    compareResults = 1;
                }
                else if(two.getItemState() == ItemDownloadState.DOWNLOAD_ERROR)
                {
                    compareResults = -1;
                }
                else if(one.getItemState() == ItemDownloadState.QUEUED)
                {
                    compareResults = 1;
                }
                else if(two.getItemState() == ItemDownloadState.QUEUED)
                {
                    compareResults = -1;
                }
                else
                {
                    // Reached by two DOWNLOADING items, or by two items in any other states that
                    // are neither queued nor failed. These are ordered by ascending timestamp,
                    // then by item name, then by description.
                    if (one.getDonwloadTimeStamp() < two.getDonwloadTimeStamp())
                    {
                        compareResults = -1;
                    }
                    else if (one.getDonwloadTimeStamp() > two.getDonwloadTimeStamp())
                    {
                        compareResults = 1;
                    }
                    else
                    {
                        compareResults = one.getItemName().compareTo(two.getItemName());
                        if(compareResults == 0)
                        {
                            compareResults = one.getItemDesc().compareTo(two.getItemDesc());
                        }
                    }
                }

                return compareResults;
            }
        });

        // The first load creates the adapter and attaches it to the list; later loads replace the
        // adapter's data in place, keeping the same adapter instance.
        if(adapter == null)
        {
            adapter = new DownloadListAdapter(MobileDownloadListActivity.this, itemDownloadList);
            downloadListView.setAdapter(adapter);
        }
        else
        {
            adapter.setDataList(itemDownloadList);
        }
    }

    private void deleteDownloadItem(final int index)
    {
        // Only the upper bound is checked; the index comes from a long-press on a visible row.
        if(index < adapter.getCount())
        {
            final ItemMobileDownloadDetails itemDetails = adapter.getItem(index);

            final String itemTitle;
            int str1Id, str2Id;

            // The dialog title text is "name - description", or just the name when the description
            // is null or empty.
            itemTitle = StringUtil.isNullOrEmpty(itemDetails.getItemDesc()) ? itemDetails.getItemName() :
                        itemDetails.getItemName() + " - " + itemDetails.getItemDesc();

            final long recordingId = itemDetails.getId();

            // The state comes from FetchDownloadManager rather than from the row, so the wording
            // matches the manager's current view of this id.
            itemDownloadState = FetchDownloadManager.getInstance().getDownloadItemStatus(recordingId);

            // Queued or downloading items get cancel wording; every other state gets delete-file
            // wording.
            if(itemDownloadState == ItemDownloadState.QUEUED || itemDownloadState == ItemDownloadState.DOWNLOADING)
            {
                str1Id = R.string.cancel_download_title;
                str2Id = R.string.cancel_recording_download_msg;
            }
            else
            {
                str1Id = R.string.delete_file_title;
                str2Id = R.string.delete_recording_file_msg;
            }

                // The message string is a format pattern that receives itemTitle; the No button
                // uses dismissingListener, which only closes the dialog.
                DialogManager.getInstance().showConfirmationDialog(MobileDownloadListActivity.this,
                                                                       R.drawable.icon,
                                                                       getString(str1Id),
                                                                       String.format(getString(str2Id), itemTitle),
                                                                       getString(R.string.yes_button_label),
                                                                       new DialogInterface.OnClickListener()
                                                                       {
                                                                           public void onClick(DialogInterface dialog, int which)
                                                                           {
                                                                               dialog.dismiss();

                                                                               // The state is read again because download callbacks
                                                                               // can change it while the dialog is open. For
                                                                               // example, a download that finishes before the user
                                                                               // confirms is deleted rather than cancelled.
                                                                               itemDownloadState = FetchDownloadManager.getInstance().getDownloadItemStatus(recordingId);

                                                                               if (itemDownloadState == ItemDownloadState.QUEUED || itemDownloadState == ItemDownloadState.DOWNLOADING)
                                                                               {
                                                                                   // Queued or active downloads are handed to the
                                                                                   // download manager to remove; no file is deleted on
                                                                                   // this path.
                                                                                   FetchDownloadManager.getInstance().removeDownloadItem(recordingId, true);
                                                                               }
                                                                               else
                                                                               {
                                                                                   try
                                                                                   {
                                                                                       // File-only items (id -1) have no recording to
                                                                                       // update, so only their file is removed.
                                                                                       if (recordingId != -1)
                                                                                       {
                                                                                           // A recording already gone from the box is deleted
                                                                                           // outright; otherwise the recording stays and only
                                                                                           // its download state is reset to NONE.
                                                                                           if (itemDetails.isDeletedOnStb())
                                                                                           {
                                                                                               recordingsManager.deleteRecording(recordingId, ItemDownloadState.NONE);
                                                                                           }
                                                                                           else
                                                                                           {
                                                                                               recordingsManager.updateRecordingDownloadState(recordingId, ItemDownloadState.NONE);
                                                                                           }
                                                                                       }

                                                                                       // The file is found by the stored name, so a
                                                                                       // finished item targets its .mpeg file and an
                                                                                       // unfinished one its .tmp name. The boolean result
                                                                                       // of delete is ignored.
                                                                                       File recordingFile = GeneralFunctionality.getInstance().getRecordingFile(itemDetails.getItemFileName());
                                                                                       if (recordingFile.exists())
                                                                                       {
                                                                                           recordingFile.delete();
                                                                                       }

                                                                                   }
                                                                                   catch (Exception e)
                                                                                   {
                                                                                       // A failure is only logged, so the row is still
                                                                                       // removed below.
                                                                                       e.printStackTrace();
                                                                                   }
                                                                               }

                                                                               // The row is removed by the index captured at
                                                                               // long-press. setDownloadItemState is then called
                                                                               // with NONE, which is not CANCELLED, so it goes to
                                                                               // the adapter's state update rather than removing a
                                                                               // row.
                                                                               adapter.removeItem(index);
                                                                               setDownloadItemState(recordingId, ItemDownloadState.NONE);

                                                                               // Removing the last row hands over to the tip
                                                                               // screen, as onResume does for an empty list.
                                                                               if(adapter.getCount() == 0)
                                                                               {
                                                                                   startActivity(new Intent(MobileDownloadListActivity.this, DlnaTipActivity.class));
                                                                                   MobileDownloadListActivity.this.finish();
                                                                               }
                                                                           }
                                                                       },
                                                                       getString(R.string.no_button_label),
                                                                       dismissingListener
        );
        }
    }

    /**
     * Shared handler for the No button of the confirmation dialog; it only closes the dialog and
     * changes nothing.
     */
    private DialogInterface.OnClickListener dismissingListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    /**
     * Callback from FetchDownloadManager. A CANCELLED state removes the first row whose id matches
     * and stops, so any later duplicates stay. Every other state is passed to the adapter together
     * with the list view so the matching row can update.
     */
    @Override
    public void setDownloadItemState(long itemId, ItemDownloadState downloadState)
    {
        if(downloadState == ItemDownloadState.CANCELLED)
        {
            try
            {
                int listCount = adapter.getCount();
                for (int i = 0; i < listCount; i++)
                {
                    ItemMobileDownloadDetails details = adapter.getItem(i);
                    if(details.getId() == itemId)
                    {
                        adapter.removeItem(i);
                        return;
                    }
                }
            }
            catch(Exception ex)
            {
                // An exception while scanning rows is logged and the callback returns with no rows
                // changed.
                ex.printStackTrace();
            }
        }
        else
        {
            adapter.setItemDownloadState(downloadListView, itemId, downloadState);
        }
    }

    @Override
    public void updateDownloadProgress(long itemId, int progress)
    {
        // Progress is forwarded by recording id; the adapter finds the matching row.
        adapter.setItemDownloadProgress(itemId, progress);
    }

    /**
     * The recordings-manager callbacks from here to the end of the class are registered for but
     * take no action on this screen.
     */
    @Override
    public void onRecordingDetailsArrived(Recording recording)
    {

    }

    @Override
    public void onRecordingSucceed(Recording recording)
    {
    }

    @Override
    public void onRecordingCancelled(Recording recording)
    {

    }

    @Override
    public void onRecordingStarted(long programId)
    {

    }

    @Override
    public void onRecordingStopped(long programId)
    {

    }

    @Override
    public void onRecordingFailed(long programId, boolean conflictOccurred)
    {

    }

    @Override
    public void onLibraryListReceived()
    {

    }

    @Override
    public void onFutureRecordingListReceived()
    {

    }

    @Override
    public void onSeriesLinkListReceived()
    {

    }
}
