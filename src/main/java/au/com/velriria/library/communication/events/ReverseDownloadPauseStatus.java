/*
 * Carries one boolean pause flag, fixed at construction and read through getDownloadPauseStatus.
 */
package au.com.velriria.library.communication.events;

public class ReverseDownloadPauseStatus {

  private boolean downloadPaused;
  public ReverseDownloadPauseStatus(boolean downloadPaused) {
    this.downloadPaused = downloadPaused;
  }

  public boolean getDownloadPauseStatus() {
    return downloadPaused;
  }
}
