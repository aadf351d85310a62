/*
 * Describes a playing item: an id, a title and three playback type strings, all fixed at
 * construction. isStartOver is true only when baseType equals START_OVER exactly, including case;
 * null gives false.
 */
package au.com.velriria.library.communication.entity;

public class PlayingContent {

   /**
    * Fields are package-private with no setters, so only code in this package can change them
    * after construction.
    */
   String titleName;
   String playbackType, playbackSubType, baseType;
   String itemId;

   public PlayingContent(String itemId, String titleName, String playbackType, String playbackSubType, String baseType) {
      this.itemId = itemId;
      this.titleName = titleName;
      this.playbackType = playbackType;
      this.playbackSubType = playbackSubType;
      this.baseType = baseType;
   }

   public String getTitleName() {
      return titleName;
   }

   public String getItemId() {
      return itemId;
   }

   public String getPlaybackType() {
      return playbackType;
   }

   public String getPlaybackSubType() {
      return playbackSubType;
   }

   public String getBaseType() {
      return baseType;
   }

   public boolean isStartOver() {
      return (baseType != null) && baseType.equals("START_OVER");
   }
}
