/*
 * Wraps a catalogue response and exposes its title items as detail wrappers, capped at a count the
 * caller gives. It also passes through the response's purchasable-title list and
 * package-availability map, which callers hand to title status lookups.
 */
package au.com.velriria.library.app.wrapper.entity;

import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisualCatalogueData {

    private CatalogueResponse catalogueResponse;

    public VisualCatalogueData(CatalogueResponse catalogueResponse) {
        this.catalogueResponse = catalogueResponse;
    }

    /**
     * Returns null, not an empty list, when the response has no title items. Otherwise it wraps
     * items in their original order and stops at itemLimits, so a limit of 3 over 10 items yields
     * 3 wrappers, and a limit of 0 or less yields an empty list.
     */
    public List<VisualCatalogueDetailData> getMoreLikeThisDataList(int itemLimits) {
        List<VisualCatalogueDetailData> visualCatalogueDetailDataList = null;
        List<TitleItem> titleItemList = catalogueResponse.getTitleItemList();
        if (titleItemList != null && !titleItemList.isEmpty()) {
            visualCatalogueDetailDataList = new ArrayList<>();
            for (int i = 0; i < titleItemList.size() && i < itemLimits; i++) {
                TitleItem titleItem = titleItemList.get(i);
                VisualCatalogueDetailData visualCatalogueDetailData = new VisualCatalogueDetailData(titleItem);
                visualCatalogueDetailDataList.add(visualCatalogueDetailData);
            }
        }
        return visualCatalogueDetailDataList;
    }

    public List<String> getPurchasableItemList() {
        return catalogueResponse.getPurchasableTitleList();
    }

    public Map<String, List<String>> getPackageAvailabilityMap() {
        return catalogueResponse.getPackageAvailabilityMap();
    }
}
