// Stand-in for the FFmpeg player library au.com.eldatra.ffmpeglibrary (not served by any registry),
// only the members that the old FetchPlayerActivity calls. It decodes and draws nothing: it reads
// the HLS playlist at the data source for the stream's length, then moves the position on a
// one-second clock while playing, firing the listener's events from a worker thread.
package au.com.eldatra.ffmpeglibrary;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class FFMpegPlayer {

    private FFMpegListener listener;
    private Timer clock;
    private int position;
    private int duration;

    public FFMpegPlayer(FFMpegSurfaceView surface, Activity activity) {
    }

    public void setMpegListener(FFMpegListener listener) {
        this.listener = listener;
    }

    public void setDataSource(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FFMpegError error = null;
                double seconds = 0;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("#EXTINF:")) {
                            seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    error = new FFMpegError(e);
                }
                duration = (int) seconds;
                position = 0;
                FFMpegListener l = listener;
                if (l != null) {
                    l.onFFDataSourceLoaded(error, error == null ? new FFMpegStreamInfo[] {new FFMpegStreamInfo()} : null);
                }
            }
        }).start();
    }

    public synchronized void resume() {
        if (clock == null) {
            clock = new Timer();
            clock.schedule(new TimerTask() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000, 1000);
        }
        if (listener != null) listener.onFFResume(null);
    }

    private void tick() {
        boolean finished;
        synchronized (this) {
            position = Math.min(position + 1, duration);
            finished = position >= duration;
            if (finished) stopClock();
        }
        if (listener != null) listener.onFFUpdateTime(position, duration, finished);
    }

    public synchronized void pause() {
        stopClock();
        if (listener != null) listener.onFFPause(null);
    }

    public synchronized void seek(int seconds) {
        position = Math.max(0, Math.min(seconds, duration));
        if (listener != null) listener.onFFSeeked(null);
    }

    public synchronized void stop() {
        stopClock();
        if (listener != null) listener.onFFStop();
    }

    private void stopClock() {
        if (clock != null) {
            clock.cancel();
            clock = null;
        }
    }
}
