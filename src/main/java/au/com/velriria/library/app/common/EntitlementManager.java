/*
 * Keeps the user's entitlements as a process-wide tree and a flat id lookup, and answers whether a
 * title, season or series is still watchable. Whole entitlement maps and single activated
 * entitlements arrive through event bus handlers. Those handlers rebuild or extend the lookup by
 * walking the tree, then notify weakly held listeners and publish a refresh event. getEntitlement
 * resolves an id through the lookup and drops it once past its expiry time, while the season and
 * series checks walk the tree directly. Most state is static; the singleton exists to receive bus
 * events and hold the listeners.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.commands.parameters.incoming.CreditUsedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.IncomingEntitlementsChangedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.VodActivatedResponse;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.type.EntitlementState;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntitlementManager implements PurchaseCheck {
    private static EntitlementManager instance;
    /**
     * Remaining free episode credits, overwritten by onCreditsUsedResponse only when the response
     * carries a non-negative value.
     */
    private static int freeEpisodeCount;
    /**
     * Remaining free movie credits, updated the same way from the movie credit value of a credits
     * response.
     */
    private static int freeVodCount;

    /**
     * Top-level entitlements keyed by id; values may carry a children map (series to seasons to
     * episodes) that the season and series checks walk.
     */
    private static Map<String, Entitlement> entitlementTree;
    /**
     * Flat index from any title id to the shallowest entitlement covering it; null until the first
     * map or single entitlement arrives, and again after a null map is set.
     */
    private static Map<String, EntitlementLookupItem> entitlementsLookupMap;

    /**
     * Weak references, so registering here does not keep a listener alive; cleared references stay
     * in the list and are skipped when notifying.
     */
    private ArrayList<WeakReference<IEntitlementsChangedListener>> listeners = new ArrayList<>();

    public interface IEntitlementsChangedListener {
        void entitlementsChanged();
    }

    private EntitlementManager() {}

    public static EntitlementManager getInstance() {
        if (instance == null) {
            instance = new EntitlementManager();
            EventBus.getInstance().registerOnNewThread(instance);
        }
        return instance;
    }

    /**
     * A null map only drops the lookup, so getEntitlement then returns null for every id while the
     * tree keeps its old contents. Otherwise the first map becomes the tree object itself, and
     * later maps replace its contents in place. The lookup is then rebuilt from level 0 for each
     * top-level key. Listeners are notified in both cases.
     */
    public static void setEntitlementMap(Map<String, Entitlement> entitlementMap) {
        if (entitlementMap == null) {
            entitlementsLookupMap = null;
        } else {
            if (entitlementTree == null) {
                entitlementTree = entitlementMap;
            } else {
                entitlementTree.clear();
                entitlementTree.putAll(entitlementMap);
            }

            // A fresh map, so ids from an earlier set of entitlements do not linger in the lookup.
            entitlementsLookupMap = new HashMap<>();
            Set<String> parentKeySet = entitlementMap.keySet();
            for (String parentKey : parentKeySet) {
                Entitlement entitlement = entitlementMap.get(parentKey);
                int entitlementLevel = 0;

                addLookupForEntitlement(entitlement, parentKey, entitlementLevel);
            }
        }
        getInstance().notifyListeners();
    }

    private static boolean replaceEntitlement(Entitlement entitlement) {
        if (entitlementTree == null) {
            entitlementTree = new HashMap<>();
        }

        boolean replacedEntitlement = false;

        return replacedEntitlement;
    }

    /**
     * Indexes one entitlement under its title id, merging into the existing lookup rather than
     * rebuilding it; when the title id itself is indexed it replaces an existing level-0 entry,
     * because equal levels overwrite.
     */
    public static void addEntitlement(Entitlement entitlement) {
        if (entitlementsLookupMap == null){
            entitlementsLookupMap = new HashMap<>();
        }
        if (entitlementTree == null) {
            entitlementTree = new HashMap<>();
        }

        int entitlementLevel = 0;
        addLookupForEntitlement(entitlement, entitlement.getTitleId(), entitlementLevel);
        getInstance().notifyListeners();
    }

    public static int getFreeVodCount() {
        return freeVodCount;
    }

    public static void setFreeVodCount(int freeVodCount) {
        EntitlementManager.freeVodCount = freeVodCount;
    }

    public static int getFreeEpisodeCount() {
        return freeEpisodeCount;
    }

    public static void setFreeEpisodeCount(int freeEpisodeCount) {
        EntitlementManager.freeEpisodeCount = freeEpisodeCount;
    }

    /**
     * Chooses how a node is indexed. A node with an including list is indexed along with all its
     * descendants. A node with only children is not indexed itself; its children are handled one
     * level deeper. A leaf is indexed under its own id. Example: a series S whose seasons S1 and
     * S2 are leaves yields lookup entries S1 and S2 at level 1 and none for S.
     */
    private static void addLookupForEntitlement(Entitlement entitlement, String entitlementId, int level){
        if (entitlement.getIncludingList() != null) {
            //handle including...
            addEntitlementAndChildrenToLookup(entitlement, entitlementId, level);
        } else if (entitlement.getChildrenMap() != null) {
            Set<String> childKeySet = entitlement.getChildrenMap().keySet();
            Iterator<String> it = childKeySet.iterator();
            level = level + 1;
            while (it.hasNext()) {
                String key = it.next();
                Entitlement child = entitlement.getChildrenMap().get(key);
                addLookupForEntitlement(child, key, level);
            }
        } else { //nothing at this level so flag it
            addEntitlementToLookup(entitlementId, entitlement, level);
        }
    }

    /**
     * Indexes the node under its own id and under every id in its including list, all pointing to
     * this same entitlement. It then recurses into every child at the next level, whether or not
     * that child has an including list.
     */
    private static void addEntitlementAndChildrenToLookup(Entitlement entitlement, String entitlementId, int level){
        addEntitlementToLookup(entitlementId, entitlement, level);
        if (entitlement.getIncludingList() != null) {
            List<String> includingItems = entitlement.getIncludingList();
            Iterator<String> it = includingItems.iterator();
            String titleId;
            while (it.hasNext()) {
                titleId = it.next();
                addEntitlementToLookup(titleId, entitlement, level);
            }
        }

        if (entitlement.getChildrenMap() != null) {
            Set<String> childKeySet = entitlement.getChildrenMap().keySet();
            Iterator<String> it = childKeySet.iterator();
            level = level + 1;
            while (it.hasNext()) {
                String key = it.next();
                Entitlement child = entitlement.getChildrenMap().get(key);
                addEntitlementAndChildrenToLookup(child, key, level);
            }
        }
    }

    /**
     * Keeps the shallowest entitlement for an id: a new entry wins only if the id is unmapped or
     * already mapped at the same or a deeper level. Example: series S at level 0 includes E1 and
     * also has a child E1 at level 1; E1 keeps pointing to S because 1 is deeper than 0.
     */
    private static void addEntitlementToLookup(String entitlementId, Entitlement entitlement, int level){
        if (entitlementsLookupMap.get(entitlementId) == null || entitlementsLookupMap.get(entitlementId).level >= level) {
            entitlementsLookupMap.put(entitlementId, new EntitlementLookupItem(entitlement, level));
        }
    }

    /**
     * Returns null when there is no lookup, no entry for the id, or the entry's expiry time is
     * already before now; isEntitled adds the state-based hasExpired check on top of this.
     */
    @Override
    public Entitlement getEntitlement(String id) {
        Entitlement titleEntitlement = null;

        if (entitlementsLookupMap != null) {
            EntitlementLookupItem entitlementLookupItem = entitlementsLookupMap.get(id);
            titleEntitlement = entitlementLookupItem == null ? null : entitlementLookupItem.entitlement;
        }

        if (titleEntitlement != null && getExpiryDate(titleEntitlement) < System.currentTimeMillis()) {
            titleEntitlement = null;
        }

        return titleEntitlement;
    }

    /**
     * True if the title itself or any direct child in the details data is entitled, checked
     * through isEntitled so both lookup and expiry apply.
     */
    public boolean isSeasonHasOneEntitlement(VisualTitleDetailsData visualTitleDetailsData) {
        if (isEntitled(visualTitleDetailsData.getTitleId())) {
            return true;
        } else {
            List<VisualTitleDetailsData> dataList = visualTitleDetailsData.getChildren();
            for (VisualTitleDetailsData data : dataList) {
                if (isEntitled(data.getTitleId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Answers from the tree rather than the lookup. A top-level id counts if it is unexpired, or
     * if any of its children is unexpired. An id that is not top-level counts as soon as it
     * appears as a key in any top-level children map, with no expiry check on that child.
     */
    public boolean isSeasonHasOneEntitlement(String id){
        boolean hasOneEntitlement = false;

        if (entitlementTree != null){

            Entitlement entitlement = entitlementTree.get(id);
            if (entitlement == null) {   // may be a child of a top level entitlement.
                for (Map.Entry<String,Entitlement> entry: entitlementTree.entrySet()) {

                    Entitlement defaultSeriesEntitlement = entry.getValue();
                    if (defaultSeriesEntitlement.getChildrenMap() != null) {

                        if (defaultSeriesEntitlement.getChildrenMap().containsKey(id)) {

                            hasOneEntitlement = true;
                            break;

                        }
                    }
                }
            } else if (!hasExpired(entitlement)) {   //season is not expired.

                hasOneEntitlement = true;

            } else {

                // check children one by one if season is expired.
                for (Map.Entry<String,Entitlement> entry: entitlement.getChildrenMap().entrySet()) {

                    if (!hasExpired(entry.getValue())) {

                        hasOneEntitlement = true;

                        break;

                    }

                }
            }
        }

        return hasOneEntitlement;
    }

    /**
     * True if the series entry is unexpired, else if any season is unexpired, else if any episode
     * of an expired season is unexpired; an id missing from the top level gives false. Example: an
     * expired series whose expired season A still has one live episode gives true at that episode.
     */
    public boolean isSeriesHasOneEntitlement(String id){
        boolean hasOneEntitlement = false;
        if (entitlementTree != null){

            Entitlement entitlement = entitlementTree.get(id);

            // series is not expired.
            if (entitlement != null && !hasExpired(entitlement)) {

                hasOneEntitlement = true;

            } else if (entitlement != null) {

                // check season one by one if series is expired.
                for (Map.Entry<String,Entitlement> entry: entitlement.getChildrenMap().entrySet()) {

                    Entitlement season = entry.getValue();

                    if (!hasExpired(season)) {

                        hasOneEntitlement = true;

                        break;

                    } else {

                        // Only expired seasons have their episodes scanned; the inner break leaves
                        // this loop and the check below then leaves the season loop.
                        for (Map.Entry<String, Entitlement> seasonEntry : season.getChildrenMap().entrySet()) {

                            Entitlement episode = seasonEntry.getValue();
                            if (!hasExpired(episode)) {

                                hasOneEntitlement = true;

                                break;

                            }

                        }
                    }

                    if (hasOneEntitlement) {

                        break;

                    }

                }
            }
        }

        return hasOneEntitlement;
    }

    @Override
    public boolean isEntitled(String id){
        Entitlement entitlement = getEntitlement(id);
        return entitlement != null ? !hasExpired(entitlement) : false;
    }

    /**
     * A negative duration never expires. Purchased runs from creation for the download duration,
     * Activated runs from activation for the play duration, and any other state counts as expired.
     * Example: created at 1000 with a 500 ms download duration is expired from 1500 on, since the
     * comparison is <=.
     */
    public boolean hasExpired(Entitlement entitlement) {
        if (entitlement.getDuration() < 0) {//Entitlements with a duration less than zero are forever entitlements
            return false;
        } else if (entitlement.getEntitlementState() == EntitlementState.Purchased) {
            long creationEntitlementExpiry = entitlement.getCreated() + entitlement.getDownloadDurationInMilliseconds();
            return creationEntitlementExpiry <= Calendar.getInstance().getTimeInMillis();
        } else if (entitlement.getEntitlementState() == EntitlementState.Activated) {
            long activationEntitlementExpiry = entitlement.getActivated() + entitlement.getDurationInMilliseconds();
            return activationEntitlementExpiry <= Calendar.getInstance().getTimeInMillis();
        } else {
            return true;
        }
    }

    /**
     * Adds without checking for duplicates, so registering the same listener twice gives two
     * notifications per change.
     */
    public synchronized void addEntitlementsChangeListener(IEntitlementsChangedListener entitlementsChangedListener) {
        listeners.add(new WeakReference<>(entitlementsChangedListener));
    }

    /**
     * Matches by identity and gathers matches first, removing them after the loop so the list is
     * not modified while iterated; every copy of the listener is removed.
     */
    public synchronized void removeEntitlementsChangeListener(IEntitlementsChangedListener entitlementsChangedListener) {
        ArrayList<WeakReference<IEntitlementsChangedListener>> itemsToRemove = new ArrayList<>();
        for (WeakReference<IEntitlementsChangedListener> item : listeners) {
            if (item.get() != null && item.get() == entitlementsChangedListener) {
                itemsToRemove.add(item);
            }
        }
        for (WeakReference<IEntitlementsChangedListener> item : itemsToRemove) {
            listeners.remove(item);
        }
    }

    /**
     * Runs on the thread that changed the entitlements and calls each live listener in
     * registration order while holding this object's lock.
     */
    public synchronized void notifyListeners() {
        for (WeakReference<IEntitlementsChangedListener> weakRef : listeners) {
            if (weakRef.get() != null) {
                weakRef.get().entitlementsChanged();
            }
        }
    }

    /**
     * Returns 0 when the id has no lookup entry or its entry is already past its expiry time,
     * because getEntitlement returns null then.
     */
    public long getExpiryDate(String id) {
        return getExpiryDate(getEntitlement(id));
    }

    /**
     * Null gives 0 and a negative duration gives Long.MAX_VALUE. Otherwise the result is
     * activation time plus play duration when activation is set, else creation time plus download
     * duration. Example: activated at 2000 with a 3000 ms duration gives 5000.
     */
    public long getExpiryDate(Entitlement entitlement) {
        long entitlementExpiry = 0;

        if (entitlement != null) {
            if (entitlement.getDurationInMilliseconds() < 0) {
                return Long.MAX_VALUE;
            } else if (entitlement.getActivated() > 0) {
                entitlementExpiry = entitlement.getActivated() + entitlement.getDurationInMilliseconds();
            } else {
                entitlementExpiry = entitlement.getCreated() + entitlement.getDownloadDurationInMilliseconds();
            }
        }

        return entitlementExpiry;
    }

    @Subscribe
    public void onIncomingEntitlementsChangedResponse(IncomingEntitlementsChangedResponse entitlementsChangedResponse) {
        setEntitlementMap(entitlementsChangedResponse.entitlements);
        RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.ENTITLEMENT.INSTANCE);
    }

    @Subscribe
    public void onVodActivatedResponse(VodActivatedResponse response){
        Entitlement entitlement = response.getEntitlement();
        if (entitlement != null) {
            addEntitlement(entitlement);
            replaceEntitlement(entitlement);
            RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.ENTITLEMENT.INSTANCE);
        }
    }

    @Subscribe
    public void onCreditsUsedResponse(CreditUsedResponse creditsUsedResponse) {
        if (creditsUsedResponse.getAvailableEpisodeCredits() >= 0) {
            setFreeEpisodeCount(creditsUsedResponse.getAvailableEpisodeCredits());
        }
        if (creditsUsedResponse.getAvailableMovieCredits() >= 0) {
            setFreeVodCount(creditsUsedResponse.getAvailableMovieCredits());
        }
    }

    /**
     * Delegates to the shared default implementation of PurchaseCheck, passing this manager as the
     * check.
     */
    @Override
    public boolean allChildrenPurchased(VisualTitleDetailsData visualTitleDetailsData) {
        return PurchaseCheck.DefaultImpls.allChildrenPurchased(this, visualTitleDetailsData);
    }

    /**
     * Lookup entry pairing an entitlement with the tree depth where it was indexed; lower levels
     * take precedence in addEntitlementToLookup.
     */
    private static class EntitlementLookupItem {
        private final Entitlement entitlement;
        private final int level;

        public EntitlementLookupItem(Entitlement entitlement, int level) {
            this.entitlement = entitlement;
            this.level = level;
        }
    }
}
