/*
 * Links a BaseMenu to its list of MenuData entries, forming the level above MenuData in the menu
 * tree that CatalogueItem holds as its menu item list.
 */
package au.com.velriria.library.communication.entity.authenticate;

import au.com.velriria.library.communication.type.BaseMenu;

import java.util.List;

public class MenuItem {
    private BaseMenu baseMenu;
    private List<MenuData> menuDataList;

    public MenuItem(BaseMenu baseMenu, List<MenuData> menuDataList) {
        this.baseMenu = baseMenu;
        this.menuDataList = menuDataList;
    }

    public BaseMenu getBaseMenu() {
        return baseMenu;
    }

    public List<MenuData> getMenuDataList() {
        return menuDataList;
    }
}
