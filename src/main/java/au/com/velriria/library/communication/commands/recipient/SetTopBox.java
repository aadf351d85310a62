/*
 * Holds one set-top box's identity, network endpoints, reachability status and current playback as
 * a mutable record. Identity rests on the address alone: equals, hashCode and toString all use it,
 * while same also compares name, type and status. setStatus ties status to pongReceivedTime,
 * stamping the current time on Alive and clearing it otherwise, and withinMinAliveDuration reads
 * both to decide whether an Alive status is still recent. The ping and are-you-alive flags and the
 * Timer are only stored here; callers set and act on them.
 */
package au.com.velriria.library.communication.commands.recipient;

import android.util.Log;

import au.com.velriria.library.communication.type.PlaybackType;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.Timer;

public class SetTopBox extends RecipientDetails {

   /**
    * The DLNA URL, DLNA port and IP address default to empty strings rather than null when the
    * five-argument constructor is used.
    */
   private String dlnaURL = "";
   private String dlnaPort = "";
   private String ipAddress = "";

   /**
    * Milliseconds since the epoch of the last pong, or 0 when the box is not Alive. It is written
    * by setStatus and setPongReceivedTime.
    */
   private long pongReceivedTime = 0;
   /**
    * Stored for callers only; this class neither schedules nor cancels the timer.
    */
   private Timer timer;
   private final String address;
   private String name;
   /**
    * Keeps the constructor name even after setName changes the current name.
    */
   private String initialName;
   private final String type;
   private boolean isPVR;
   private String linkedDeviceId;
   private BoxStatus boxStatus;
   /**
    * Flags that callers set and read; nothing in this class acts on them.
    */
   private boolean sendingAreYouAlive;
   private boolean sendingPing;
   private String currentlyPlayingContentId;
   private PlaybackType currentlyPlayingType;

   private String suiVersion = "2.6"; // default value

   public void setSuiVersion(String version) {
      suiVersion = version;
   }

   public String getSuiVersion() {
      return suiVersion;
   }

   public String getAddress() {
      return address;
   }

   public String getName() {
      return name;
   }

   /**
    * Returns an empty string instead of null when no name was given at construction. Both branches
    * log at error level.
    */
   public String getInitialName() {
      if (this.initialName != null) {
         Log.e("SetTopBox", "initialName is not null");
         return this.initialName;
      } else {
         Log.e("SetTopBox", "initialName is null");
         return "";
      }
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getType() {
      return type;
   }

   public boolean isPVR() {
      return isPVR;
   }

   public void setLinkedDeviceId(String linkedDeviceId) {
      this.linkedDeviceId = linkedDeviceId;
   }

   public String getLinkedDeviceId() {
      return linkedDeviceId;
   }

   public void setIPAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }

   public String getDlnaURL() {
      return dlnaURL;
   }

   public void setDlnaURL(String dlnaURL) {
      this.dlnaURL = dlnaURL;
   }

   public String getDlnaPort() {
      return dlnaPort;
   }

   public void setDlnaPort(String dlnaPort) {
      this.dlnaPort = dlnaPort;
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   /**
    * True for Alive or Standby; UnReachable or a null status gives false.
    */
   public boolean isConnectable() {
      return boxStatus == BoxStatus.Alive || boxStatus == BoxStatus.Standby;
   }

   public boolean isAlive() {
      return boxStatus == BoxStatus.Alive;
   }

   public boolean isStandby() {
      return boxStatus == BoxStatus.Standby;
   }

   public BoxStatus getStatus() {
      return boxStatus;
   }

   /**
    * Also resets pongReceivedTime: Alive stamps the current time, and any other status sets it to
    * 0, so withinMinAliveDuration then returns false. A null status throws NullPointerException at
    * status.name() after boxStatus has already been assigned.
    */
   public void setStatus(BoxStatus status) {
      this.boxStatus = status;
      Log.d("SetTopBoxManager", "setStatus = " + status.name());

      if (status == BoxStatus.Alive) {
         this.pongReceivedTime = System.currentTimeMillis();
      } else {
         this.pongReceivedTime = 0;
      }
   }

   public boolean isSendingAreYouAlive() {
      return sendingAreYouAlive;
   }

   public void setSendingAreYouAlive(boolean sendingAreYouAlive) {
      this.sendingAreYouAlive = sendingAreYouAlive;
   }

   public boolean isSendingPing() {
      return sendingPing;
   }

   /**
    * Example: a pong stamped 299000 ms ago returns true, while one stamped 300000 ms ago returns
    * false, because the comparison is strict.
    */
   public boolean withinMinAliveDuration() {
      // alive and last pong received less than five minutes ago
      return isAlive() && (System.currentTimeMillis() - pongReceivedTime < 300000L);
   }

   /**
    * Replaces the stamp without touching status, so it can restart an Alive box's five-minute
    * window.
    */
   public void setPongReceivedTime(long ts) {
      this.pongReceivedTime = ts;
   }

   public void setSendingPing(boolean sendingPing) {
      this.sendingPing = sendingPing;
   }

   public Timer getTimer() {
      return timer;
   }

   public void setTimer(Timer timer) {
      this.timer = timer;
   }

   /**
    * Starts UnReachable with a pong time of 0 and both sending flags off.
    */
   public SetTopBox(String type, String name, String address, boolean isPVR, String linkedDeviceId) {
      this.type = type;
      this.name = name;
      this.initialName = name;
      this.address = address;
      this.isPVR = isPVR;
      this.linkedDeviceId = linkedDeviceId;
      this.boxStatus = BoxStatus.UnReachable;
      this.sendingAreYouAlive = false;
      this.sendingPing = false;
      this.pongReceivedTime = 0;
   }

   /**
    * Status goes through setStatus, so passing Alive stamps the current time as the pong time, and
    * passing null throws.
    */
   public SetTopBox(String type, String name, String address, boolean isPVR, String linkedDeviceId, SetTopBox.BoxStatus status, String dlnaURL, String dlnaPort, String ipAddress) {
      this.type = type;
      this.name = name;
      this.initialName = name;
      this.address = address;
      this.isPVR = isPVR;
      this.linkedDeviceId = linkedDeviceId;
      this.setStatus(status);
      this.sendingAreYouAlive = false;
      this.sendingPing = false;
      this.dlnaURL = dlnaURL;
      this.dlnaPort = dlnaPort;
      this.ipAddress = ipAddress;
   }

   /**
    * Equal only when the other object is a SetTopBox with the same address and this box's address
    * is non-null. Two boxes with null addresses compare unequal.
    */
   @Override
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      }
      if (!(o instanceof SetTopBox)) {
         return false;
      }
      if (this.address != null && this.address.equals(((SetTopBox) o).address)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Matches equals: hashes the address, or returns 0 when it is null.
    */
   @Override
   public int hashCode() {
      return address != null ? address.hashCode() : 0;
   }

   /**
    * Stricter than equals, since it also requires matching name, type and status. It throws
    * NullPointerException if this box's address, name or type is null.
    */
   public boolean same(SetTopBox setTopBox) {
      if (setTopBox == null) {
         return false;
      }
      return this.address.equals(setTopBox.getAddress())
         && this.name.equals(setTopBox.getName())
         && this.type.equals(setTopBox.getType())
         && this.boxStatus == setTopBox.getStatus()
         ;
   }

   /**
    * Returns the address, which may be null.
    */
   @Override
   public String toString() {
      return address;
   }

   public static enum BoxStatus {
      Alive(0), Standby(1), UnReachable(2);

      private int value;

      BoxStatus(int value) {
         this.value = value;
      }

      public int getValue() {
         return value;
      }

      /**
       * Maps 0 to Alive and 1 to Standby; any other value, such as 2 or -1, falls back to
       * UnReachable.
       */
      public static BoxStatus intToType(int value) {
         if (value == Alive.getValue()) {
            return Alive;
         } else if (value == Standby.getValue()) {
            return Standby;
         } else {
            return UnReachable;
         }
      }
   }

   /**
    * Playing whenever ObjectTool.isNullOrEmpty rejects the content id; the playback type is not
    * consulted.
    */
   public boolean isPlaying() {
      return !ObjectTool.isNullOrEmpty(currentlyPlayingContentId);
   }

   /**
    * Replaces both values together and logs them at error level.
    */
   public void setCurrentlyPlaying(String contentId, PlaybackType playbackType) {
      currentlyPlayingContentId = contentId;
      currentlyPlayingType = playbackType;
      Log.e("SetTopBox", "Currently Playing " + currentlyPlayingType + " " + currentlyPlayingContentId);
   }

   public String getCurrentlyPlayingContentId() {
      return currentlyPlayingContentId;
   }

   public PlaybackType getCurrentlyPlayingType() {
      return currentlyPlayingType;
   }
}
