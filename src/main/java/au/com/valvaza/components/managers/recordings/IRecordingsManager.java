/*
 * Declares the operations a recordings manager offers: reading stored recordings, downloads and
 * series links, asking for fresh lists or details, sending playback, recording and series link
 * commands, and registering listeners. The request methods return at once; in RecordingsManager,
 * the answers arrive later through IRecordingsManagerListener callbacks.
 */
package au.com.valvaza.components.managers.recordings;

import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.SeriesLink;
import au.com.valvaza.model.TvProgram;

import java.util.ArrayList;

public interface IRecordingsManager {
    boolean addListener(IRecordingsManagerListener newListener);

    boolean removeListener(IRecordingsManagerListener listenerToRemove);

    Recording[] getRecordingList();

    Recording[] getRecordingList(String seriesTag);

    Recording[] getFutureRecordingList();

    Recording[] getAllDownloads();

    Recording[] getPendingDownloads();

    /**
     * RecordingsManager prints and swallows any failure here, so callers get no sign that the
     * update did not happen.
     */
    void updateRecordingDownloadState(long id, FetchDownloadManager.ItemDownloadState downloadState);

    SeriesLink[] getSeriesLinkList();

    Recording[] getRecordingsByPartialTitle(String partialTitle);

    void requestRecordingListRefresh();

    void requestFutureRecordingListRefresh();

    void requestSeriesLinkListRefresh();

    void requestRecordingDetails(long recordingId);

    Recording getRecordingById(long recordingId);

    Recording getRecordingByProgramId(long programId);

    boolean hasSeriesLinkForRecording(Recording recording);

    boolean hasSeriesLinkForProgram(TvProgram program);

    /**
     * @param recordingId The ID of the recording to start playback from
     * @return Whether the command was sent successfully
     */
    boolean startPlayback(long recordingId);

    void pausePlayback();

    void unpausePlayback();

    void resumeNormalSpeedPlayback();

    void recordProgram(long channelId, long programId, int leadTimeInSeconds, int lagTimeInSeconds);

    void cancelProgramRecording(long programId);

    /**
     * RecordingsManager takes lead and lag times that include the configured offsets and subtracts
     * those offsets before sending.
     */
    void enableSeriesLink(long channelId, long programId, int leadTimeInSeconds, int lagTimeInSeconds, int storageSettings);

    void disableSeriesLink(long programId);

    void disableSeriesLink(String seriesLinkId);

    void reorderSeriesLinkTags(String[] serieslinkReorderList);

    ArrayList<Recording> getDeviceWatchableRecordingList();


    /**
     * RecordingsManager only removes the entry from the local store; it sends no message and
     * notifies no listener.
     */
    void deleteRecording(long recordingId, FetchDownloadManager.ItemDownloadState state);

    SeriesLink getSeriesLinkById(String seriesTagId);
}
