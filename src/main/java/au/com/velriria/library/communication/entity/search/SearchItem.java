/*
 * Represents one search result, built from ids, display text, popularity, flags, and a type and
 * sub type kept as raw strings and converted to ContentType and ContentSubType on every read.
 * Items order by popularity. Two items are equal when their converted main types and ids are both
 * non-null and equal, and hashCode uses the same two values. Flags for a playable stream, a
 * subscription and free children start false and are set later through setters. A protected EPG
 * flag lets the EPG subclass mark itself.
 */
package au.com.velriria.library.communication.entity.search;

import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;

public class SearchItem implements Comparable<SearchItem> {

    protected boolean searchItemTypeEpg = false;
    private int episodeNumber;

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    /**
     * These three flags are not constructor arguments. They stay false until their setters are
     * called.
     */
    private boolean hasPlayableStream = false;
    private boolean isSubscribed = false;
    private boolean hasFreeChildren = false;

    private String id;
    private String epgId;
    private String baseId;
    private String baseItemId;
    private int childrenCount;
    private String rootParentId;
    private String packageId;
    private int popularity;
    private String bio;
    private String title;
    private String name;
    private String text;
    private String type;
    private String subType;
    private int searchCount;
    private String epgProgramId;
    private String seasonNumber;
    private int flags;
    private int backgroundColor;
    private String imageUrl;

    /**
     * Leaves every field at its default: null strings, zero numbers and false flags.
     */
    public SearchItem() {
    }

    public SearchItem(String id, String baseId, String epgProgramId, int childrenCount, String baseItemId, String rootParentId,
            String packageId, String epgId, int popularity, String bio, String name, String title, String text, String type,
            String subType, String seasonNumber, int searchCount, int flags, String imageUrl, int backgroundColor) {
        super();
        this.id = id;
        this.baseId = baseId;
        this.epgProgramId = epgProgramId;
        this.childrenCount = childrenCount;
        this.baseItemId = baseItemId;
        this.rootParentId = rootParentId;
        this.packageId = packageId;
        this.epgId = epgId;
        this.popularity = popularity;
        this.bio = bio;
        this.name = name;
        this.title = title;
        this.text = text;
        this.type = type;
        this.subType = subType;
        this.searchCount = searchCount;
        this.seasonNumber = seasonNumber;
        this.flags = flags;
        this.imageUrl = imageUrl;
        this.backgroundColor = backgroundColor;
    }

    public String getId() {
        return id;
    }

    public String getEpgId() {
        return epgId;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getBaseItemId() {
        return baseItemId;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getPopularity() {
        return popularity;
    }

    public String getBio() {
        return bio;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Converts the stored type string on each call. What an unknown or null string yields depends
     * on ContentType.toType.
     */
    public ContentType getMainType() {
        return ContentType.toType(type);
    }

    public ContentSubType getSubType() {
        return ContentSubType.toType(subType);
    }

    public String getEpgProgramId() {
        return epgProgramId;
    }

    @Override
    public String toString() {
        // Yields, for example, "Search Itemid:42" followed by a newline and "title:News", with no
        // separator after the prefix.
        String result = "id:" + id;
        result += "\n";
        result += "title:" + title;
        return "Search Item" + result;
    }

    @Override
    public int compareTo(SearchItem anotherItem) {
        // Orders by ascending popularity. Integer.compare cannot overflow as subtracting two ints
        // could. For example, 3 against 7 gives a negative result, so 3 sorts first.
        return Integer.compare(popularity, anotherItem.getPopularity());
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o instanceof SearchItem) {
                SearchItem newItem = (SearchItem) o;
                // The main type and id must both be non-null on this item and equal to the
                // other's. Because instanceof is used, a subclass instance can equal a plain
                // SearchItem with the same type and id.
                if (getMainType() != null && getMainType().equals(newItem.getMainType()) && getId() != null
                        && getId().equals(newItem.getId())) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Nulls are mapped to "0" so the key can always be built. Only the main type and id are
        // used, matching equals; for example, a null id gives a key ending in "-0".
        String key = (getMainType() == null ? "0" : getMainType().toString()) + "-"
                + (id == null ? "0" : id);
        return key.hashCode();
    }



    /**
     * SearchItemEPGDetails sets the underlying field to true directly in its constructor.
     */
    public void setSearchItemTypeEpg(boolean searchItemTypeEpg) {
        this.searchItemTypeEpg = searchItemTypeEpg;
    }

    public boolean getSearchItemTypeEpg() {
        return searchItemTypeEpg;
    }

    public boolean hasPlayableStream() {
        return hasPlayableStream;
    }

    public void setHasPlayableStream(boolean hasPlayableStream) {
        this.hasPlayableStream = hasPlayableStream;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public boolean hasFreeChildren() {
        return hasFreeChildren;
    }

    public void setHasFreeChildren(boolean hasFreeChildren) {
        this.hasFreeChildren = hasFreeChildren;
    }

}
