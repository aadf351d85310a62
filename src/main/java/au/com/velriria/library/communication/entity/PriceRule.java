/*
 * Price rule for content of a given type and format, covering price, concurrency limit, download
 * duration and viewing duration. It can travel as a Parcel through writeToParcel and CREATOR, and
 * the reading constructor must consume fields in the same order they are written. The millisecond
 * and day getters compute from the stored values on each call.
 */
package au.com.velriria.library.communication.entity;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.velriria.library.communication.type.ContentFormat;
import au.com.velriria.library.communication.type.ContentType;

import java.io.Serializable;

/**
 * Durations are held in seconds and converted on demand; millisecond values are longs.
 */
public class PriceRule implements Parcelable, Serializable {

   private String id;
   private ContentType contentType;
   private ContentFormat contentFormat;
   private double price;
   private int concurrencyLimit;
   private int downloadDuration; // seconds
   private int duration; // seconds

   public PriceRule(String id, ContentType contentType, ContentFormat contentFormat, double price,
      int concurrencyLimit, int downloadDuration, int duration) {
      this.id = id;
      this.contentType = contentType;
      this.contentFormat = contentFormat;
      this.price = price;
      this.concurrencyLimit = concurrencyLimit;
      this.downloadDuration = downloadDuration;
      this.duration = duration;
   }

   public String getId() {
      return id;
   }

   public ContentType getContentType() {
      return contentType;
   }

   public ContentFormat getContentFormat() {
      return contentFormat;
   }

   public double getPrice() {
      return price;
   }

   public int getConcurrencyLimit() {
      return concurrencyLimit;
   }

   public int getDownloadDuration() {
      return downloadDuration;
   }

   /**
    * The long literal widens before multiplying, so large values do not overflow int: 3000000
    * seconds gives 3000000000 ms.
    */
   public long getDownloadDurationInMilliseconds() {
      return downloadDuration * 1000L;
   }

   public int getDuration() {
      return duration;
   }

   public long getDurationInMilliseconds() {
      return duration * 1000L;
   }

   /**
    * Whole days, truncated: 172800 seconds gives 2, and 86399 seconds gives 0.
    */
   public int getDurationInDays() {
      return duration / (60 * 60 * 24);
   }

   // Parcelling part
   protected PriceRule(Parcel in) {
      this.contentType = ContentType.toType(in.readString());
      this.contentFormat = ContentFormat.toType(in.readString());
      this.id = in.readString();
      this.price = in.readDouble();
      this.concurrencyLimit = in.readInt();
      this.downloadDuration = in.readInt();
      this.duration = in.readInt();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Writes the two enums through getValue, so a null contentType or contentFormat throws
    * NullPointerException here.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.contentType.getValue());
      dest.writeString(this.contentFormat.getValue());
      dest.writeString(this.id);
      dest.writeDouble(this.price);
      dest.writeInt(this.concurrencyLimit);
      dest.writeInt(this.downloadDuration);
      dest.writeInt(this.duration);
   }

   /**
    * Android uses this to rebuild instances from a Parcel through the protected constructor, and
    * to size arrays.
    */
   public static final Parcelable.Creator<PriceRule> CREATOR = new Parcelable.Creator<PriceRule>() {
      public PriceRule createFromParcel(Parcel in) {
         return new PriceRule(in);
      }

      public PriceRule[] newArray(int size) {
         return new PriceRule[size];
      }
   };
}
