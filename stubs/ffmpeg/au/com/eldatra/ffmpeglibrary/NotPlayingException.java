// Stand-in for the FFmpeg player library's "not playing" result (see FFMpegPlayer.java).
package au.com.eldatra.ffmpeglibrary;

public class NotPlayingException extends Exception {
}
