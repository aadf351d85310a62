/*
 * Mutable settings snapshot with public fields and no methods. The list fields start null, and the
 * standby and idle flags start false.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.epg.Channel;

import java.util.List;

public class BoxSettings {

   public int parentLevel;
   public int volume;
   public List<String> blockedChannels, hiddenChannels;
   public List<Channel> ftaChannels;
   public int recordLeadTime;
   public int recordLagTime;
   public int seriesLinkStorageSettings;
   public boolean isStandBy = false;
   public boolean isIdle = false;
   public String ipAddress;
}
