package au.com.velriria.library.utility.displayingbitmaps;

/**
 * The image sizes the image service is asked for, each by its "WIDTHxHEIGHT" preset.
 */
public enum ImageSize {
    SMALL("213x120"),
    THUMBNAIL("266x150"),
    WTW_THUMBNAIL("416x234"),
    TILE("455x256"),
    DETAIL("910x512"),
    HERO("1280x720");

    private final String sizeString;

    ImageSize(String sizeString) {
        this.sizeString = sizeString;
    }

    public String getSizeString() {
        return sizeString;
    }
}
