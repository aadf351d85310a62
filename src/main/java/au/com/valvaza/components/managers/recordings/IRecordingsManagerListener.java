/*
 * Callbacks that RecordingsManager sends to each registered listener after it stores a received
 * list or handles a single recording event.
 */
package au.com.valvaza.components.managers.recordings;

import au.com.valvaza.model.Recording;

public interface IRecordingsManagerListener {

    void onLibraryListReceived();

    void onFutureRecordingListReceived();

    void onSeriesLinkListReceived();

    void onRecordingDetailsArrived(Recording recording);

    void onRecordingStarted(long programId);

    void onRecordingStopped(long programId);

    void onRecordingSucceed(Recording recording);

    /**
     * hasConflict is true when the failure text contains "conflict" in any letter case.
     */
    void onRecordingFailed(long programId, boolean hasConflict);

    void onRecordingCancelled(Recording recording);
}
