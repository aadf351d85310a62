package au.com.velriria.library.video.entity;

/**
 * This class stores the playable item's details
 */
public class PlayableItem
{
    /**
     * Every field is assigned only in the constructor, and the class has no setters.
     */
    private String contentTitle;
    private String contentSubtitle;
    private String itemId;
    private String hlsURL;
    private String contentType;
    private String contentSubtype;
    private boolean isTrailer;
    private boolean isChannel;
    private long bookmark;
    private int parentalLevel;

    /**
     * An easy initialise constructor for this class
     * @param contentTitle      The content title
     * @param contentSubtitle   The content info
     * @param itemId            The item id
     * @param hlsURL            The hls URL
     * @param contentType       The content type
     * @param contentSubtype    The content subtype
     * @param isTrailer         The trailer flag
     * @param isChannel         The channel flag
     * @param bookmark          The bookmark
     * @param parentalLevel     The parental level
     */
    public PlayableItem(final String contentTitle, final String contentSubtitle, final String itemId, final String hlsURL,
        final String contentType, final String contentSubtype, final boolean isTrailer, final boolean isChannel,
        final long bookmark, final int parentalLevel)
    {
        // isTrailer and isChannel are adjacent booleans, and the title, id, URL, type and subtype
        // parameters are adjacent Strings, so a swap still compiles.
        this.contentTitle = contentTitle;

        this.contentSubtitle = contentSubtitle;

        this.itemId = itemId;

        this.hlsURL = hlsURL;

        this.contentType = contentType;

        this.contentSubtype = contentSubtype;

        this.isTrailer = isTrailer;

        this.isChannel = isChannel;

        this.bookmark = bookmark;

        this.parentalLevel = parentalLevel;
    }
}
