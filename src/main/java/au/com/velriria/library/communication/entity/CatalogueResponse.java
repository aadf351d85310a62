/*
 * Catalogue response holding tabs keyed by hash key, a title list, price rules, purchasable
 * titles, price variants, package availability and an optional next-on series list. The two
 * constructors differ only in the series list, which the shorter one leaves null. After
 * construction, callers grow the data in place. addTitleItemList merges a further page and skips
 * titles whose id is already present. addTitleItem and addTabItem create their collection on first
 * use, and hasData reports whether any title exists.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Series;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogueResponse extends BaseResponse {

   private Map<String, TabItem> tabItemMap;
   private List<TitleItem> titleItemList;

   private Map<String, PriceRule> priceRuleMap;
   private List<String> purchasableTitleList;
   private Map<String, List<String>> titlePriceVariantList;
   private Map<String, List<String>> packageAvailabilityMap;

   private List<Series> nextOnSeriesList;

   public CatalogueResponse(MetaResponse metaResponse, Map<String, TabItem> tabItemMap,
      List<TitleItem> titleItemList,
      Map<String, PriceRule> priceRuleMap, List<String> purchasableTitleList,
      Map<String, List<String>> titlePriceVariantList,
      Map<String, List<String>> packageAvailabilityMap) {
      super(metaResponse);
      this.tabItemMap = tabItemMap;
      this.titleItemList = titleItemList;
      this.priceRuleMap = priceRuleMap;
      this.purchasableTitleList = purchasableTitleList;
      this.titlePriceVariantList = titlePriceVariantList;
      this.packageAvailabilityMap = packageAvailabilityMap;
   }

   public CatalogueResponse(MetaResponse metaResponse, Map<String, TabItem> tabItemMap,
      List<TitleItem> titleItemList,
      Map<String, PriceRule> priceRuleMap, List<String> purchasableTitleList,
      Map<String, List<String>> titlePriceVariantList,
      Map<String, List<String>> packageAvailabilityMap,
      List<Series> nextOnSeriesList) {
      super(metaResponse);
      this.tabItemMap = tabItemMap;
      this.titleItemList = titleItemList;
      this.priceRuleMap = priceRuleMap;
      this.purchasableTitleList = purchasableTitleList;
      this.titlePriceVariantList = titlePriceVariantList;
      this.packageAvailabilityMap = packageAvailabilityMap;
      this.nextOnSeriesList = nextOnSeriesList;
   }

   public Map<String, TabItem> getTabItemMap() {
      return tabItemMap;
   }

   public Map<String, PriceRule> getPriceRuleMap() {
      return priceRuleMap;
   }

   public Map<String, List<String>> getTitlePriceVariantList() {
      return titlePriceVariantList;
   }

   public Map<String, List<String>> getPackageAvailabilityMap() {
      return packageAvailabilityMap;
   }

   public List<TitleItem> getTitleItemList() {
      return titleItemList;
   }

   public List<String> getPurchasableTitleList() {
      return purchasableTitleList;
   }

   /**
    * When no list exists, the incoming list is adopted by reference, so later additions change it
    * and its own duplicates are kept. Otherwise each incoming title is appended only if notInList
    * finds no matching id. Example: existing ids A and B plus incoming A and C leave A, B and C. A
    * null incoming list is ignored.
    */
   public void addTitleItemList(List<TitleItem> addOnTitleItemList) {
      if (titleItemList == null) {
         titleItemList = addOnTitleItemList;
      } else {
         if (addOnTitleItemList != null) {
            for (int i = 0; i < addOnTitleItemList.size(); i++) {
               TitleItem titleItem = addOnTitleItemList.get(i);
               if (notInList(titleItem)) {
                  titleItemList.add(titleItem);
               }
            }
         }
      }
   }

   /**
    * Unlike addTitleItemList, this appends without checking ids, so duplicates can enter. Null
    * items are dropped.
    */
   public void addTitleItem(TitleItem titleItem) {
      if (titleItem != null) {
         if (titleItemList == null) {
            titleItemList = new ArrayList<>();
         }
         titleItemList.add(titleItem);
      }
   }

   /**
    * Creates a HashMap on first use, and put replaces the value stored under an existing key.
    */
   public void addTabItem(String hashKey, TabItem tabItem) {
      if (tabItemMap == null) {
         tabItemMap = new HashMap<>();
      }
      tabItemMap.put(hashKey, tabItem);
   }

   /**
    * False for a null or empty title list; tabs and price data are not considered.
    */
   public boolean hasData() {
      return titleItemList != null && !titleItemList.isEmpty();
   }

   /**
    * Linear scan by id, so merging n titles into m existing ones costs about n times m
    * comparisons. A title with a null id throws NullPointerException.
    */
   private boolean notInList(TitleItem titleItem) {
      String id = titleItem.getId();
      boolean didNotFindId = true;
      for (int i = 0; i < titleItemList.size(); i++) {
         if (id.equals(titleItemList.get(i).getId())) {
            didNotFindId = false;
            break;
         }
      }
      return didNotFindId;
   }

   public List<Series> getNextOnSeriesList() {
      return nextOnSeriesList;
   }
}
