/*
 * Pairs a Menu with the list of tab items shown under it; both are stored by reference at
 * construction and returned unchanged, with no setters.
 */
package au.com.velriria.library.communication.entity.authenticate;

import au.com.velriria.library.communication.type.Menu;

import java.util.List;

public class MenuData {
    private Menu menu;
    private List<MenuTabItem> menuTabItemList;

    public MenuData(Menu menu, List<MenuTabItem> menuTabItemList) {
        this.menu = menu;
        this.menuTabItemList = menuTabItemList;
    }

    public Menu getMenu() {
        return menu;
    }

    public List<MenuTabItem> getMenuTabItemList() {
        return menuTabItemList;
    }
}
