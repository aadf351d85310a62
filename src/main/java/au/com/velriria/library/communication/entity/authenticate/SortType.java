/*
 * Pairs a display title with a sort id; CatalogueItem holds lists of these in a map keyed by
 * string.
 */
package au.com.velriria.library.communication.entity.authenticate;

public class SortType {
    private String title;
    private String sortId;

    public SortType(String title, String sortId) {
        this.title = title;
        this.sortId = sortId;
    }

    public String getTitle() {
        return title;
    }

    public String getSortId() {
        return sortId;
    }
}
