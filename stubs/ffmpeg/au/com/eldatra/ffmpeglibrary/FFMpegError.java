// Stand-in for the FFmpeg player library's error (see FFMpegPlayer.java): the stream could not be opened.
package au.com.eldatra.ffmpeglibrary;

public class FFMpegError extends Exception {
    public FFMpegError(Throwable cause) {
        super(cause);
    }

    public int getErrorMessageResId() {
        return android.R.string.VideoView_error_text_unknown;
    }
}
