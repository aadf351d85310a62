/*
 * Wraps a list of item ids. The getter returns the same list object the constructor received, not
 * a copy.
 */
package au.com.velriria.library.utility.events;

import java.util.List;

public class RecordingsListDeleteEvent {
    List<String> itemIdList;

    public RecordingsListDeleteEvent(List<String> itemIdList) {
        this.itemIdList = itemIdList;
    }

    public List<String> getItemList() {
        return itemIdList;
    }
}
