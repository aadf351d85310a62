// Stand-in for the FFmpeg player library's stream description (see FFMpegPlayer.java).
package au.com.eldatra.ffmpeglibrary;

public class FFMpegStreamInfo {
}
