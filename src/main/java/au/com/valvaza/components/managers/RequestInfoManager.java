/*
 * Fetches recording details one at a time and hands each finished recording to
 * FetchDownloadManager as a download. addRequestRecording queues recordings. requestNextRecording
 * asks the recordings manager for the item at itemIdx and arms a 20-second timer. As a
 * recordings-manager listener, onRecordingDetailsArrived then starts the download and moves on. If
 * the timer fires first, the index advances and the unanswered item stays queued for a later pass.
 * This object's monitor guards all queue state, and the timer task takes it too.
 */
package au.com.valvaza.components.managers;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.image.FileCache;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class RequestInfoManager implements IRecordingsManagerListener {

    private static RequestInfoManager instance = null;
    private IRecordingsManager recordingsManager = null;
    /**
     * Position in pendingRecordingInfoList of the item whose details are awaited; it wraps to 0
     * when it runs past the end.
     */
    private int itemIdx = 0;
    private ArrayList<Recording> pendingRecordingInfoList;
    private Timer timeoutTimer;
    private File filePath;
    private String dlnaPath;


    public static RequestInfoManager getInstance() {
        if (instance == null) {
            instance = new RequestInfoManager();
        }
        return instance;
    }

    private RequestInfoManager() {

        pendingRecordingInfoList = new ArrayList<>();
        recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
        recordingsManager.addListener(this);
        filePath = FileCache.getRecordingsDirectory(FetchTvAppBase.getInstance().getContext());
        // Each download URL is this base plus the recording's dlnaId.
        dlnaPath = "http://" + FetchTvAppBase.getInstance().getCommunicationManager().getStbIpAddress()
                + FetchTvAppBase.getInstance().getContext().getString(R.string.url_dlna_path);
    }

    /**
     * Ignores recordings already queued here or already known to FetchDownloadManager. A request
     * chain starts only when the list goes from empty to one item; otherwise a request is already
     * in flight and the chain will reach the new item.
     */
    public synchronized void addRequestRecording(Recording recordingItem ) {
        long itemId = recordingItem.id;

        if (!isInRequestQueue(itemId)) {
            if (!FetchDownloadManager.getInstance().isInQueue(itemId)) {
                pendingRecordingInfoList.add(recordingItem);
                if (pendingRecordingInfoList.size() == 1) {
                    requestNextRecording();
                }
            }
        }
    }

    private synchronized void requestNextRecording() {
        if (pendingRecordingInfoList.size() > 0) {
            itemIdx = itemIdx < pendingRecordingInfoList.size() ? itemIdx : 0;
            recordingsManager.requestRecordingDetails(pendingRecordingInfoList.get(itemIdx).id);
            initializeTimeOutTimer();
        }
    }

    private boolean isInRequestQueue(long id) {
        boolean exists = false;
        for (int i = 0; i < pendingRecordingInfoList.size(); i++) {
            if ((pendingRecordingInfoList).get(i).id == id) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Initializes the timeout timer to not continue if no event received.
     */
    private void initializeTimeOutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        // The task compares timeoutTimer with its own timer. A task from a cancelled or replaced
        // timer that still runs therefore returns without advancing the queue.
        final Timer timer = timeoutTimer;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 20);

        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (RequestInfoManager.this) {
                    if (timeoutTimer != timer) {
                        return;
                    }
                    // Example: with [A, B] at index 0 and no answer for A, index 1 requests B. If
                    // B also times out, the index wraps to 0 and A is asked for again.
                    itemIdx++;
                    requestNextRecording();
                }
            }
        }, cal.getTime());
    }

    @Override
    public void onRecordingStarted(long recordingId) {

    }

    @Override
    public void onRecordingStopped(long recordingId) {

    }

    @Override
    public void onRecordingCancelled(Recording recording) {

    }

    @Override
    public void onLibraryListReceived() {

    }

    @Override
    public void onFutureRecordingListReceived() {

    }

    @Override
    public void onSeriesLinkListReceived() {

    }

    @Override
    public void onRecordingSucceed(Recording recording) {

    }

    @Override
    public void onRecordingFailed(long item, boolean isRecording) {


    }

    /**
     * Details for ids not in the pending list are ignored.
     */
    @Override
    public synchronized void onRecordingDetailsArrived(Recording recording) {
        for (int i = 0; i < pendingRecordingInfoList.size(); i++) {
            if (pendingRecordingInfoList.get(i).id == recording.id) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                // Example: with [A, B] at index 0, A's details raise the index to 1. Removing A
                // leaves [B], and requestNextRecording wraps 1 to 0 and asks for B.
                itemIdx++;
                String itemTitle = recording.title;

                if (!StringUtil.isNullOrEmpty(recording.episodeName)) {
                    itemTitle += " - " + recording.episodeName;
                }
                // The title gains " - episodeName" when an episode name is present, and the file
                // goes to the recordings cache directory.
                FetchDownloadManager.getInstance().addDownload(FetchDownloadManager.ItemDownloadType.RECORDING,
                        recording.id, itemTitle, filePath,
                        GeneralFunctionality.getInstance().getFileName(recording.id, recording.title, recording.episodeName),
                        (dlnaPath + recording.dlnaId), recording.fileSize);

                pendingRecordingInfoList.remove(i);
                requestNextRecording();
                break;
            }
        }
    }
}
