/*
 * Bundles the result of a cast-and-crew search: a map of items by id, the credits, and price,
 * purchase and package data that are held and returned unchanged. getItemsByName finds a credit by
 * case-insensitive name, looks up each of its title ids in the item map, and returns the hits
 * sorted by ascending popularity.
 */
package au.com.velriria.library.communication.entity.search;

import au.com.velriria.library.communication.entity.PriceRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchCastAndCrewItems {

    private final Map<String, SearchItem> allItems;
    private final List<Credit> credits;
    private final Map<String, List<String>> titlePriceVariantList;
    private final Map<String, PriceRule> priceRuleMap;
    private final List<String> purchasableTitleList;
    private final Map<String, List<String>> packageAvailabilityMap;

    public SearchCastAndCrewItems(Map<String, SearchItem> allItems, List<Credit> credits,
            Map<String, PriceRule> priceRuleMap, List<String> purchasableTitleList,
            Map<String, List<String>> titlePriceVariantList, Map<String, List<String>> packageAvailabilityMap) {
        super();
        this.allItems = allItems;
        this.credits = credits;
        this.titlePriceVariantList = titlePriceVariantList;
        this.priceRuleMap = priceRuleMap;
        this.purchasableTitleList = purchasableTitleList;
        this.packageAvailabilityMap = packageAvailabilityMap;
    }

    public List<SearchItem> getItemsByName(String name) {
        List<SearchItem> items = new ArrayList<SearchItem>();
        List<String> itemsIds = null;
        // Every credit is checked and the loop never breaks, so if several credits share a name,
        // the title ids of the last one win. A null name matches none, because equalsIgnoreCase
        // returns false for null.
        for (Credit credit : credits) {
            if (credit.getName().equalsIgnoreCase(name)) {
                itemsIds = credit.getTitleIds();
            }
        }
        // With no matching credit, or a match whose title ids are null, an empty list is returned.
        if (itemsIds != null) {
            for (String id : itemsIds) {
                // An id missing from allItems is skipped.
                SearchItem item = this.allItems.get(id);
                if (item != null) {
                    items.add(item);
                }
            }
            // Sorting uses SearchItem.compareTo, so the least popular item comes first. For
            // example, popularities 5, 2, 9 come out as 2, 5, 9.
            Collections.sort(items);
        }
        return items;
    }
    
    public Map<String, List<String>> getTitlePriceVariantList() {
        return titlePriceVariantList;
    }
    
    public Map<String, PriceRule> getPriceRuleMap() {
        return priceRuleMap;
    }
    
    public Map<String, List<String>> getPackageAvailabilityMap() {
        return packageAvailabilityMap;
    }
    
    public List<String> getPurchasableTitleList() {
        return purchasableTitleList;
    }
}
