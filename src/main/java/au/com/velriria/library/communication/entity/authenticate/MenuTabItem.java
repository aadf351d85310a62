/*
 * Describes one menu tab by its title, path, layout, sort type and full count, all fixed in the
 * constructor. LinkedTabItem matches its title case-insensitively against popular, and MenuData
 * holds lists of these tabs.
 */
package au.com.velriria.library.communication.entity.authenticate;

import au.com.velriria.library.communication.type.LayoutView;

public class MenuTabItem {
    private String title;
    private String path;
    private LayoutView layoutView;
    private String sortType;
    private int fullCount;

    /**
     * fullCount is stored exactly as given; nothing here checks it against zero or negative
     * values.
     */
    public MenuTabItem(String title, String path, LayoutView layoutView, String sortType, int fullCount) {
        this.title = title;
        this.path = path;
        this.layoutView = layoutView;
        this.sortType = sortType;
        this.fullCount = fullCount;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public LayoutView getLayoutView() {
        return layoutView;
    }

    public String getSortType() {
        return sortType;
    }

    public int getFullCount() {
        return fullCount;
    }
}
