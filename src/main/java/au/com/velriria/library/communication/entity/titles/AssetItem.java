/*
 * Holds one asset reference for a title: an id, an Asset type, a path, a thumbnail address and an
 * HLS flag. The constructor sets them once and getters expose them read-only; the class is
 * Serializable and can also be built from an Android Parcel.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;

import au.com.velriria.library.communication.type.Asset;

import java.io.Serializable;

public class AssetItem implements Serializable{

    private Asset type;
    private String id;
    private String path;
    private String thumbnailURL;
    private boolean hls;

    public AssetItem(String id, Asset type, String path, boolean hls, String thumbnailURL) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.hls = hls;
        this.thumbnailURL = thumbnailURL;
    }

    public Asset getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public boolean isHls() {
        return hls;
    }


    /**
     * Reads in a fixed order (type, id, path, HLS byte, thumbnail), so the Parcel must have been
     * written in that same order. Any non-zero byte gives true.
     */
    protected AssetItem(Parcel in) {
        type = (Asset) in.readValue(Asset.class.getClassLoader());
        id = in.readString();
        path = in.readString();
        hls = in.readByte() != 0;
        thumbnailURL = in.readString();
    }

}
