/*
 * Bundles a catalogue id, its menu items and a map from string keys to lists of sort options; the
 * constructor stores the passed list and map references, and the getters return those same
 * objects.
 */
package au.com.velriria.library.communication.entity.authenticate;

import java.util.List;
import java.util.Map;

public class CatalogueItem {
    private String id;
    private List<MenuItem> menuItemList;
    private Map<String, List<SortType>> sortTypeMap;

    public CatalogueItem(String id, List<MenuItem> menuItemList, Map<String, List<SortType>> sortTypeMap) {
        this.id = id;
        this.menuItemList = menuItemList;
        this.sortTypeMap = sortTypeMap;
    }

    public String getId() {
        return id;
    }

    public List<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    public Map<String, List<SortType>> getSortTypeMap() {
        return sortTypeMap;
    }
}
