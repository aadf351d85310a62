/*
 * Callback contract for being told when a host resumes or pauses.
 */
package au.com.velriria.library.video.notification;

public interface LifecycleListener {
    void onResumeCalled();
    void onPauseCalled();
}
