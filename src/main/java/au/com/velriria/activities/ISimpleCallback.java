/*
 * Declares callbacks for cancelling, pausing playback and starting playback, optionally
 * auto-started.
 */
package au.com.velriria.activities;

public interface ISimpleCallback {

	void cancel();
	
	void pausePlayback();
	
	void startPlayback(boolean autoStart);
}
