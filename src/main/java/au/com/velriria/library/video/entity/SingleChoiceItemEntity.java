package au.com.velriria.library.video.entity;

/**
 * This class defines a single choice item entity
 */
public class SingleChoiceItemEntity
{
    /** The index id */
    private int index;

    /** The label for the item */
    private String label;

    /** The enabled flag */
    private boolean isEnabled = true;

    /** The hls asset object */
    private HlsAsset hlsAsset;

    /**
     * A constructor for this class
     * @param index - the index
     * @param label - the label
     */
    public SingleChoiceItemEntity(final int index, final String label)
    {
        this.index = index;
        this.label = label;
    }

    /**
     * A constructor for this class
     * @param hlsAsset - the hls asset
     * @param label - the give label
     * @param index - the index
     */
    public SingleChoiceItemEntity(final HlsAsset hlsAsset, final String label, final int index)
    {
        // The argument order differs from the other constructors: asset first, index last.
        this.hlsAsset = hlsAsset;
        this.label = label;
        this.index = index;
    }

    /**
     * A constructor for this class
     * @param index the index of the item
     * @param label the label of the item
     * @param isEnabled the enabled flag for the item
     */
    public SingleChoiceItemEntity(final int index, final String label, final boolean isEnabled)
    {
        this.index = index;
        this.label = label;
        // Only this constructor can disable the item; the others leave isEnabled at its default of
        // true.
        this.isEnabled = isEnabled;
    }

    /**
     * Obtain the index
     * @return The index
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Obtain the enabled flag
     * @return The enabled flag
     */
    public boolean getIsEnabled()
    {
        return isEnabled;
    }

    /**
     * Obtain the label
     * @return The label
     */
    public String getLabel()
    {
        return label;
    }


    public void setLabel(String newLabel)
    {
        this.label = newLabel;
    }
    /**
     * Obtain the hlsAsset
     * @return The hls asset
     */
    public HlsAsset getHlsAsset() {
        return  this.hlsAsset;
    }


    // Strips anything after the last "@" from the label and marks disabled items as downloaded
    public String getHumanReadableLabel() {
        // Cuts at the last "@" only when it is past the first character, so "720p@3000" gives
        // "720p" and "@x" stays "@x". A null label throws NullPointerException.
        int idx = this.label.lastIndexOf("@");
        String s = this.label;
        if (idx > 0) {
            s = s.substring(0, idx);
        }
        // The suffix is added after cutting, so disabled labels lose their "@" part too.
        if (!this.isEnabled) {
            s += " (Items Downloaded)";
        }

        return s;
    }
}
