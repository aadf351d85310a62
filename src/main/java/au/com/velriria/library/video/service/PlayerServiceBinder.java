/*
 * Binder that holds one IMediaPlayerListener; setListener replaces it, and getListener returns the
 * latest one, or null until one is set.
 */
package au.com.velriria.library.video.service;

import android.os.Binder;

import au.com.velriria.library.video.notification.IMediaPlayerListener;

public class PlayerServiceBinder extends Binder {
    private IMediaPlayerListener listener;

    public void setListener(IMediaPlayerListener listener) {
        this.listener = listener;
    }

    public IMediaPlayerListener getListener() {
        return listener;
    }
}
