/*
 * Holds one titles answer as it arrived. The constructor passes the meta part to BaseResponse and
 * stores each section by reference, the getters hand those same references back, and hasData tells
 * whether any title came back at all.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.titles.Genre;
import au.com.velriria.library.communication.entity.titles.Provider;
import au.com.velriria.library.communication.entity.titles.TitleDetails;

import java.util.List;
import java.util.Map;

/**
 * The titles answer: title details by id with the price rules, genres, languages and providers
 * they refer to. Any map or list is null when its section was absent.
 */
public class TitlesResponse extends BaseResponse {

   private Map<String, TitleDetails> titleDetailsMap;
   private Map<String, PriceRule> priceRuleMap;
   private Map<String, Genre> genreMap;
   private Map<String, String> languageMap;
   private Map<String, Provider> providerMap;
   private List<String> purchasableTitleList;
   private Map<String, List<String>> titlePriceVariantList;
   private Map<String, List<String>> packageAvailabilityMap;

   public TitlesResponse(MetaResponse metaResponse, Map<String, TitleDetails> titleDetailsMap,
                         Map<String, PriceRule> priceRuleMap, Map<String, Genre> genreMap,
                         Map<String, String> languageMap, Map<String, Provider> providerMap,
                         List<String> purchasableTitleList, Map<String, List<String>> titlePriceVariantList,
                         Map<String, List<String>> packageAvailabilityMap) {
      // The maps and lists are not copied, so later changes the caller makes to them show up in
      // this answer too.
      super(metaResponse);
      this.titleDetailsMap = titleDetailsMap;
      this.priceRuleMap = priceRuleMap;
      this.genreMap = genreMap;
      this.languageMap = languageMap;
      this.providerMap = providerMap;
      this.purchasableTitleList = purchasableTitleList;
      this.titlePriceVariantList = titlePriceVariantList;
      this.packageAvailabilityMap = packageAvailabilityMap;
   }

   /**
    * This returns the stored map itself, not a copy, so a caller that edits it changes the answer
    * for every other holder.
    */
   public Map<String, TitleDetails> getTitleDetailsMap() {
      return titleDetailsMap;
   }

   public Map<String, PriceRule> getPriceRuleMap() {
      return priceRuleMap;
   }

   public Map<String, Genre> getGenreMap() {
      return genreMap;
   }

   public Map<String, Provider> getProviderMap() {
      return providerMap;
   }

   public List<String> getPurchasableTitleList() {
      return purchasableTitleList;
   }

   public Map<String, List<String>> getTitlePriceVariantList() {
      return titlePriceVariantList;
   }

   public Map<String, List<String>> getPackageAvailabilityMap() {
      return packageAvailabilityMap;
   }

   /**
    * False for both a null map of titles and an empty one.
    */
   public boolean hasData() {
      // The null check must come first: with && it short-circuits, so an absent section gives
      // false instead of throwing. An empty map also gives false, and a map with one entry gives
      // true.
      return (titleDetailsMap != null) && !titleDetailsMap.isEmpty();
   }
}
