/*
 * Resolves the price rules attached to a title from two maps supplied by the caller: one from
 * title id to rule ids and one from rule id to rule. It returns the matched rules as a list or
 * array, picks the cheapest one, and checks purchasability. No state is kept beyond the singleton.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.communication.entity.PriceRule;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriceRuleManager {

    private static PriceRuleManager instance;

    private PriceRuleManager(){
    }

    public static PriceRuleManager getInstance(){
        if (instance == null){
            instance = new PriceRuleManager();
        }
        return instance;
    }

    /**
     * Returns null when no rule resolves, because the list method returns null instead of an empty
     * list.
     */
    public PriceRule[] getPriceRules(Map<String, PriceRule> priceRuleMap, Map<String, List<String>> priceRuleMapKeys, String titleId){
        List<PriceRule> priceRuleList = getPriceRuleList(priceRuleMap, priceRuleMapKeys, titleId);
        return priceRuleList != null ? priceRuleList.toArray(new PriceRule[priceRuleList.size()]) : null;
    }

    /**
     * Keeps the order of the id list, skips ids with no rule and keeps duplicates; null maps, an
     * empty title id or no match all give null.
     */
    public List<PriceRule> getPriceRuleList(Map<String, PriceRule> priceRuleMap, Map<String, List<String>> priceRuleMapKeys, String titleId){
        List<PriceRule> priceRuleList = new ArrayList<>();
        if (priceRuleMap != null && priceRuleMapKeys != null && ObjectTool.isNullOrEmpty(titleId) == false) {

            List<String> ruleIds = priceRuleMapKeys.get(titleId);

            if (ruleIds != null) {
                PriceRule rule;
                for (int i = 0; i < ruleIds.size(); i++) {
                    rule = priceRuleMap.get(ruleIds.get(i));
                    if (rule != null) {
                        priceRuleList.add(rule);
                    }
                }
            }
        }
        return priceRuleList.isEmpty() ? null : priceRuleList;
    }

    public boolean isPurchasable(List<String> purchasableList, String titleId){
        return ObjectTool.hasItem(purchasableList, titleId);
    }

    /**
     * Returns the cheapest rule that resolves, or null; the strict comparison keeps the first of
     * equal prices. Example: prices 5, 3, 3 give the first rule priced 3.
     */
    public PriceRule getFromPriceRule(Map<String, PriceRule> priceRuleMap, Map<String, List<String>> priceRuleMapKeys, String titleId){
        PriceRule lowestPriceRule = null;

        if (priceRuleMap != null && priceRuleMapKeys != null && ObjectTool.isNullOrEmpty(titleId) == false) {

            List<String> ruleIds = priceRuleMapKeys.get(titleId);
            if (ruleIds != null) {

                PriceRule rule;

                for (int i = 0; i < ruleIds.size(); i++) {
                    rule = priceRuleMap.get(ruleIds.get(i));

                    if (rule != null && (lowestPriceRule == null || lowestPriceRule.getPrice() > rule.getPrice())){
                        lowestPriceRule = rule;
                    }
                }
            }
        }

        return lowestPriceRule;
    }

}
