/*
 * Describes one catalogue tab by a title, layout, list of item ids, a count and a limit. Only the
 * title can change after construction, through setTitle.
 */
package au.com.velriria.library.communication.entity.catalogue;

import au.com.velriria.library.communication.type.LayoutView;

import java.util.List;

public class TabItem {
    private String title;
    private LayoutView layoutView;
    private List<String> itemIdList;
    private int count;
    private int limit;

    /**
     * count and limit are stored independently of itemIdList, so neither is checked against the
     * list's size.
     */
    public TabItem(String title, LayoutView layoutView, List<String> itemIdList, int count, int limit) {
        this.title = title;
        this.layoutView = layoutView;
        this.itemIdList = itemIdList;
        this.count = count;
        this.limit = limit;
    }

    public List<String> getItemIdList() {
        return itemIdList;
    }

    public LayoutView getLayoutView() {
        return layoutView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }
}
