// Stand-in for the FFmpeg player library's video view (see FFMpegPlayer.java): a plain SurfaceView.
package au.com.eldatra.ffmpeglibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FFMpegSurfaceView extends SurfaceView {
    public FFMpegSurfaceView(Context context) {
        super(context);
    }

    public FFMpegSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showFpsCounter(boolean show) {
    }
}
