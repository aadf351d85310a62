/*
 * Holds the catalogue metadata for one title (ids, text, content type, availability times, episode
 * numbers, playback markers, asset and image maps, id lists and nested child titles) and moves it
 * between components as an Android Parcelable. The public constructor fills every field except
 * plans and the two image maps, which are set afterwards through their setters. writeToParcel and
 * the Parcel constructor must stay in lockstep, because a Parcel is read purely by position. The
 * image maps are not written to the parcel, so a copy rebuilt from a Parcel has them null until
 * they are set again. setPlans pushes one plan list down the whole child tree.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.velriria.library.communication.type.Asset;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.ItemImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TitleDetails implements Parcelable {
  private String id;
  private String baseItemId;
  private String title;
  private String synopsis;
  /**
   * These Undefined defaults only survive the Parcel path if written that way; the public
   * constructor overwrites both with whatever is passed, including null.
   */
  private ContentType type = ContentType.Undefined;
  private ContentSubType subType = ContentSubType.Undefined;
  private String packageId;
  private String providerId;
  private String warningCodes;
  private String director;
  private String cast;
  private long availableFrom;
  private long availableTo;
  private long rentalAvailableFrom;
  private String seasonNumber;
  private String episodeNumber;
  private int episodeCount;
  /**
   * getDurationInMilliseconds multiplies this by 1000, so it is held in units of a thousandth of
   * the millisecond value.
   */
  private int duration;
  private int offlineRetentionPeriod;
  /**
   * Exposed only through getParentalLevel; there is no getRating.
   */
  private int rating;
  private int yearProduction;
  private int flags;
  private String sourceProgramId;
  private String sourceChannelId;
  /**
   * getAssetItemHlsPath and getThumbnailURL both look up the entry stored under the Asset.HlsMain
   * key.
   */
  private Map<String, AssetItem> assetItemMap;
  private Map<String, ItemImage> itemImageMap;
  private Map<String, String> itemImageIdMap;
  private List<String> genreIdList;
  private List<String> languageIdList;
  private List<String> availableFormatList;
  /**
   * Children are full TitleDetails instances, so they are parcelled recursively and setPlans walks
   * into them.
   */
  private List<TitleDetails> childrenList;
  /**
   * Not a constructor argument; stays null until setPlans is called.
   */
  private List<String> plans;
  private ExternalData externalData;
  private int introEnd;
  private int recapEnd;
  private int closingCreditsStart;
  private int openingCreditsEnd;

  /**
   * Stores each reference exactly as passed, so later changes the caller makes to the maps or
   * lists show through this object.
   */
  public TitleDetails(String id, String baseItemId, String title, String synopsis, ContentType type, ContentSubType subType, String packageId,
                      String providerId, String warningCodes, String director, String cast, Map<String, AssetItem> assetItemMap,
                      List<String> genreIdList, List<String> languageIdList, List<String> availableFormatList, List<TitleDetails> childrenList,
                      ExternalData externalData, long availableFrom, long availableTo, long rentalAvailableFrom, int duration, int offlineRetentionPeriod,
                      int rating, String seasonNumber, String episodeNumber, int episodeCount, int yearProduction, int flags,
                      String sourceProgramId, String sourceChannelId, int introEnd, int recapEnd, int closingCreditsStart, int openingCreditsEnd) {
    this.id = id;
    this.baseItemId = baseItemId;
    this.title = title;
    this.synopsis = synopsis;
    this.type = type;
    this.subType = subType;
    this.packageId = packageId;
    this.providerId = providerId;
    this.warningCodes = warningCodes;
    this.director = director;
    this.cast = cast;
    this.genreIdList = genreIdList;
    this.assetItemMap = assetItemMap;
    this.languageIdList = languageIdList;
    this.availableFormatList = availableFormatList;
    this.childrenList = childrenList;
    this.externalData = externalData;
    this.availableFrom = availableFrom;
    this.availableTo = availableTo;
    this.rentalAvailableFrom = rentalAvailableFrom;
    this.seasonNumber = seasonNumber;
    this.episodeNumber = episodeNumber;
    this.episodeCount = episodeCount;
    this.duration = duration;
    this.offlineRetentionPeriod = offlineRetentionPeriod;
    this.rating = rating;
    this.yearProduction = yearProduction;
    this.flags = flags;
    this.sourceProgramId = sourceProgramId;
    this.sourceChannelId = sourceChannelId;
    this.introEnd = introEnd;
    this.recapEnd = recapEnd;
    this.closingCreditsStart = closingCreditsStart;
    this.openingCreditsEnd = openingCreditsEnd;
  }

  public void setItemImageMap(Map<String, ItemImage> itemImageMap) {
    this.itemImageMap = itemImageMap;
  }

  public void setItemImageIdMap(Map<String, String> itemImageIdMap) {
    this.itemImageIdMap = itemImageIdMap;
  }

  public Map<String, ItemImage> getItemImageMap() {
    return itemImageMap;
  }

  public Map<String, String> getItemImageIdMap() {
    return itemImageIdMap;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing a read
   * without the matching write shifts every later value.
   */
  protected TitleDetails(Parcel in) {
    assetItemMap = (Map<String, AssetItem>) in.readSerializable();
    // A presence byte precedes each list: 0x01 means a list follows, anything else means null. An
    // empty list therefore writes 0x01 plus zero elements and comes back as an empty ArrayList,
    // not null.
    if (in.readByte() == 0x01) {
      genreIdList = new ArrayList<String>();
      in.readList(genreIdList, String.class.getClassLoader());
    } else {
      genreIdList = null;
    }
    if (in.readByte() == 0x01) {
      languageIdList = new ArrayList<String>();
      in.readList(languageIdList, String.class.getClassLoader());
    } else {
      languageIdList = null;
    }
    if (in.readByte() == 0x01) {
      availableFormatList = new ArrayList<String>();
      in.readList(availableFormatList, String.class.getClassLoader());
    } else {
      availableFormatList = null;
    }
    if (in.readByte() == 0x01) {
      childrenList = new ArrayList<TitleDetails>();
      // writeList stores each child through writeValue as a Parcelable, so each child is rebuilt
      // through CREATOR, which calls this constructor again for the next level down.
      in.readList(childrenList, TitleDetails.class.getClassLoader());
    } else {
      childrenList = null;
    }
    if (in.readByte() == 0x01) {
      plans = new ArrayList<String>();
      in.readList(plans, TitleDetails.class.getClassLoader());
    } else {
      plans = null;
    }
    // readValue pairs with writeValue, which tags each value with its kind, so a null
    // externalData, type or subType comes back as null.
    externalData = (ExternalData) in.readValue(ExternalData.class.getClassLoader());
    type = (ContentType) in.readValue(ContentType.class.getClassLoader());
    subType = (ContentSubType) in.readValue(ContentSubType.class.getClassLoader());
    id = in.readString();
    baseItemId = in.readString();
    title = in.readString();
    synopsis = in.readString();
    packageId = in.readString();
    providerId = in.readString();
    warningCodes = in.readString();
    director = in.readString();
    cast = in.readString();
    availableFrom = in.readLong();
    availableTo = in.readLong();
    seasonNumber = in.readString();
    episodeNumber = in.readString();
    episodeCount = in.readInt();
    duration = in.readInt();
    offlineRetentionPeriod = in.readInt();
    rating = in.readInt();
    yearProduction = in.readInt();
    flags = in.readInt();
    sourceProgramId = in.readString();
    sourceChannelId = in.readString();
    // Read here rather than beside availableTo because writeToParcel writes it after
    // sourceChannelId; both positions must move together.
    rentalAvailableFrom = in.readLong();
    // The four playback markers are the last entries, so a new field is most easily appended after
    // openingCreditsEnd in both methods.
    introEnd = in.readInt();
    recapEnd = in.readInt();
    closingCreditsStart = in.readInt();
    openingCreditsEnd = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The cast throws ClassCastException if the map object passed to the constructor does not
    // implement Serializable.
    dest.writeSerializable((Serializable) assetItemMap);
    if (genreIdList == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(genreIdList);
    }
    if (languageIdList == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(languageIdList);
    }
    if (availableFormatList == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(availableFormatList);
    }
    if (childrenList == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(childrenList);
    }
    if (plans == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(plans);
    }
    dest.writeValue(externalData);
    dest.writeValue(type);
    dest.writeValue(subType);
    dest.writeString(id);
    dest.writeString(baseItemId);
    dest.writeString(title);
    dest.writeString(synopsis);
    dest.writeString(packageId);
    dest.writeString(providerId);
    dest.writeString(warningCodes);
    dest.writeString(director);
    dest.writeString(cast);
    dest.writeLong(availableFrom);
    dest.writeLong(availableTo);
    dest.writeString(seasonNumber);
    dest.writeString(episodeNumber);
    dest.writeInt(episodeCount);
    dest.writeInt(duration);
    dest.writeInt(offlineRetentionPeriod);
    dest.writeInt(rating);
    dest.writeInt(yearProduction);
    // The parameter flags shadows the field, so this.flags is needed to write the title's own
    // flags rather than the Parcelable write flags.
    dest.writeInt(this.flags);
    dest.writeString(sourceProgramId);
    dest.writeString(sourceChannelId);
    dest.writeLong(rentalAvailableFrom);
    dest.writeInt(introEnd);
    dest.writeInt(recapEnd);
    dest.writeInt(closingCreditsStart);
    dest.writeInt(openingCreditsEnd);
  }

  @Override
  public int describeContents() {
    // Zero tells Android that the parcel holds no file descriptors.
    return 0;
  }

  /**
   * Android finds this static field by name when unparcelling a TitleDetails, including each child
   * read at the childrenList step.
   */
  public static final Parcelable.Creator<TitleDetails> CREATOR = new Parcelable.Creator<TitleDetails>() {
    @Override
    public TitleDetails createFromParcel(Parcel in) {
      return new TitleDetails(in);
    }

    @Override
    public TitleDetails[] newArray(int size) {
      return new TitleDetails[size];
    }
  };

  public Map<String, AssetItem> getAssetItemMap() {
    return assetItemMap;
  }

  /**
   * Returns "" when the map is null or has no HlsMain entry; if the entry exists, its path is
   * returned as is, which may itself be null.
   */
  public String getAssetItemHlsPath() {
    String videoPath = "";
    if (assetItemMap != null) {
      AssetItem assetItem = assetItemMap.get(Asset.HlsMain.getValue());
      if (assetItem != null) {
        videoPath = assetItem.getPath();
      }
    }
    return videoPath;
  }

  /**
   * Only a thumbnail URL containing ".vtt" is returned: for example "a/thumbs.vtt" is returned as
   * is, while "a/thumb.jpg" or a null URL yields "".
   */
  public String getThumbnailURL() {
    String thumbnailUrl = "";
    if (assetItemMap != null) {
      AssetItem assetItem = assetItemMap.get(Asset.HlsMain.getValue());
      if (assetItem != null && assetItem.getThumbnailURL() != null && assetItem.getThumbnailURL().contains(".vtt")) {
        thumbnailUrl = assetItem.getThumbnailURL();
      }
    }
    return thumbnailUrl;
  }

  public List<String> getGenreIdList() {
    return genreIdList;
  }

  public List<String> getLanguageIdList() {
    return languageIdList;
  }

  public List<String> getAvailableFormatList() {
    return availableFormatList;
  }

  public List<TitleDetails> getChildrenList() {
    return childrenList;
  }

  public ExternalData getExternalData() {
    return externalData;
  }

  public ContentType getType() {
    return type;
  }

  public ContentSubType getSubType() {
    return subType;
  }

  public String getId() {
    return id;
  }

  public String getBaseItemId() {
    return baseItemId;
  }

  public String getTitle() {
    return title;
  }

  public String getSynopsis() {
    return synopsis;
  }

  public String getPackageId() {
    return packageId;
  }

  public String getProviderId() {
    return providerId;
  }

  public String getWarningCodes() {
    return warningCodes;
  }

  public String getDirector() {
    return director;
  }

  public String getCast() {
    return cast;
  }

  public long getAvailableFrom() {
    return availableFrom;
  }

  public long getAvailableTo() {
    return availableTo;
  }

  public long getRentalAvailableFrom() { return rentalAvailableFrom; }

  public String getSeasonNumber() {
    return seasonNumber;
  }

  public String getEpisodeNumber() {
    return episodeNumber;
  }

  public int getEpisodeCount() {
    return episodeCount;
  }

  public int getDuration() {
    return duration;
  }

  /**
   * The multiplication is in int arithmetic, so the result stays in range only for durations up to
   * 2,147,483; larger values wrap.
   */
  public int getDurationInMilliseconds() {
    return duration * 1000;
  }

  public int getOfflineRetentionPeriod() {
    return offlineRetentionPeriod;
  }

  public int getParentalLevel() {
    return rating;
  }

  public int getYearProduction() {
    return yearProduction;
  }

  public int getFlags() {
    return flags;
  }

  public List<String> getPlans() {
    return plans;
  }

  /**
   * Assigns the same list instance to this title and, by recursion, to every descendant, so
   * changing that list later changes the plans seen by the whole tree.
   */
  public void setPlans(List<String> plans) {
    this.plans = plans;
    if (childrenList != null) {
      for (TitleDetails child : childrenList) {
        child.setPlans(plans);
      }
    }
  }

  public String getSourceProgramId() {
    return sourceProgramId;
  }

  public String getSourceChannelId() {
    return sourceChannelId;
  }

  public int getIntroEnd() {
    return introEnd;
  }

  public int getRecapEnd() {
    return recapEnd;
  }

  public int getClosingCreditsStart() {
    return closingCreditsStart;
  }

  public int getOpeningCreditsEnd() {
    return openingCreditsEnd;
  }
}
