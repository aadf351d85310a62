/*
 * Holds a list of search items with the price, purchase and package data that came with them,
 * stored as passed in and returned unchanged. dropCatchUpItems removes catch-up entries from the
 * stored list in place, so later getItems and filter calls no longer see them. filter builds a new
 * list and leaves the stored one as is.
 */
package au.com.velriria.library.communication.entity.search;

import au.com.velriria.library.communication.entity.PriceRule;
import au.com.velriria.library.communication.type.ContentSubType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchItems {
    private final List<SearchItem> items;
    private final Map<String, List<String>> titlePriceVariantList;
    private final Map<String, PriceRule> priceRuleMap;
    private final List<String> purchasableTitleList;
    private final Map<String, List<String>> packageAvailabilityMap;

    public SearchItems(List<SearchItem> items, Map<String, PriceRule> priceRuleMap, List<String> purchasableTitleList,
                       Map<String, List<String>> titlePriceVariantList, Map<String, List<String>> packageAvailabilityMap) {
        super();
        this.items = items;
        this.titlePriceVariantList = titlePriceVariantList;
        this.priceRuleMap = priceRuleMap;
        this.purchasableTitleList = purchasableTitleList;
        this.packageAvailabilityMap = packageAvailabilityMap;
    }

    public void dropCatchUpItems() {
        // Removing through the iterator avoids the ConcurrentModificationException that removal
        // inside a for-each loop would raise. The list given to the constructor must support
        // removal, or Iterator.remove throws UnsupportedOperationException.
        Iterator<SearchItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            SearchItem item = iterator.next();
            ContentSubType type = item.getSubType();
            // Only the three catch-up sub types are dropped. Items whose sub type converts to any
            // other result stay.
            if (type == ContentSubType.CatchUpProgram || type == ContentSubType.CatchUpSeason || type == ContentSubType.CatchUpSeries) {
                iterator.remove();
            }
        }
    }

    public List<SearchItem> getItems() {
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

    /**
     * Keeps, in stored order, each item the filter accepts, for example with a filter that tests
     * getSubType against one value.
     */
    public List<SearchItem> filter(FILTER filter) {
        List<SearchItem> result = new ArrayList<SearchItem>();

        for (SearchItem item : items) {
            if (filter.apply(item)) {
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SearchItems:");
        // A null collection is printed with a count of 0 instead of throwing.
        builder.append("Items:" + (items == null ? 0 : items.size()));
        builder.append("\n");
        builder.append("titlePriceVariantList:" + (titlePriceVariantList == null ? 0 : titlePriceVariantList.size()));
        builder.append("\n");
        builder.append("priceRuleList:" + (priceRuleMap == null ? 0 : priceRuleMap.size()));
        builder.append("\n");
        builder.append("purchasableTitleList:" + (purchasableTitleList == null ? 0 : purchasableTitleList.size()));
        builder.append("\n");
        builder.append("----------------------------");
        builder.append("\n");
        if (items != null) {
            for (SearchItem item : items) {
                builder.append(item.toString());
                builder.append("\n");
                builder.append("----------------------------");
                builder.append("\n");
            }
        }

        return builder.toString();
    }

    /**
     * Predicate used by filter. An implementation returns true to keep an item.
     */
    public interface FILTER {
        public boolean apply(SearchItem item);
    }
}
