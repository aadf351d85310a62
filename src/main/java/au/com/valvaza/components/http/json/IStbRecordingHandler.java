/*
 * Callbacks for recording responses: success and details deliver a Recording, failure a
 * FailedRecording, and cancel, start and stop only an id.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.Recording;

public interface IStbRecordingHandler {

    void recordingSuccessParsed(Recording recording);

	void recordingFailureParsed(FailedRecording failedRecording);

	void recordingDetailsParsed(Recording newRecording);

	void recordingCancelParsed(long id);

	void recordingStartParsed(long id);

	void recordingStopParsed(long id);
}
