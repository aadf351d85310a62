/*
 * Groups a title and sort type with a list of menu tabs, and can pick out the tab titled popular.
 */
package au.com.velriria.library.communication.entity.authenticate;

import java.util.List;

public class LinkedTabItem {
    String title;
    String sortType;
    List<MenuTabItem> tabItemMap;

    public LinkedTabItem(String title, String sortType, List<MenuTabItem> tabItemMap) {
        this.title = title;
        this.sortType = sortType;
        this.tabItemMap = tabItemMap;
    }

    public String getTitle() {
        return title;
    }

    public String getSortType() {
        return sortType;
    }

    public List<MenuTabItem> getAllMenuTabs() {
        return tabItemMap;
    }

    /**
     * Scans the tabs in list order and returns the first whose title equals popular ignoring case,
     * or null when none does; a null list or a null tab title throws NullPointerException.
     */
    public MenuTabItem getPopularMenuTab() {
        for (MenuTabItem menuTabItem : tabItemMap) {
            if (menuTabItem.getTitle().equalsIgnoreCase("popular"))
            {
                return menuTabItem;
            }
        }
        return null;
    }
}
