// Stand-in for the FFmpeg player library's listener (see FFMpegPlayer.java).
package au.com.eldatra.ffmpeglibrary;

public interface FFMpegListener {
    void onFFDataSourceLoaded(FFMpegError error, FFMpegStreamInfo[] streams);
    void onFFResume(NotPlayingException result);
    void onFFPause(NotPlayingException result);
    void onFFUpdateTime(int currentTime, int videoDuration, boolean isFinished);
    void onFFStop();
    void onFFSeeked(NotPlayingException result);
}
