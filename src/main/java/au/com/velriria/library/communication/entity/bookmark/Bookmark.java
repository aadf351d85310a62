/*
 * Holds one bookmark (title id, label, time added and position) and converts it to a single
 * tab-separated line and back.
 */
package au.com.velriria.library.communication.entity.bookmark;

public class Bookmark {
    public static final String SEPARATOR = "\t";

    private final String titleId;
    private final long dateAdded;
    private final long position;
    private final String label;

    public Bookmark(String titleId, String label, long dateAdded, long position) {
        this.titleId = titleId;
        this.dateAdded = dateAdded;
        this.position = position;
        this.label = label;
    }

    public String getTitleId() {
        return titleId;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Writes the fields in the order title id, date added, position, label; for example "t1", 100,
     * 42, "x" becomes "t1\t100\t42\tx". A null label is written as the text "null".
     */
    public String serialize() {
        return
                titleId + SEPARATOR +
                dateAdded + SEPARATOR +
                position + SEPARATOR +
                label;
    }

    /**
     * Expects at least three tokens and numeric second and third tokens, otherwise it throws. An
     * empty label leaves no fourth token because split drops trailing empty strings, so it comes
     * back as "". A label that contains a tab is cut at that tab.
     */
    public static Bookmark deserialize(String serialized) {
        String[] tokens = serialized.split(SEPARATOR);
        String titleId = tokens[0];
        long dateAdded = Long.parseLong(tokens[1]);
        long position = Long.parseLong(tokens[2]);
        String label = tokens.length > 3 ? tokens[3] : "";

        return new Bookmark(titleId, label, dateAdded, position);
    }
}
