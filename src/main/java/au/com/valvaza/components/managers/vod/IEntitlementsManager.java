/*
 * Contract for reading stored video-on-demand entitlements, asking for a refresh and subscribing
 * to refresh notifications.
 */
package au.com.valvaza.components.managers.vod;

import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.VideoOnDemand;

public interface IEntitlementsManager {

    /**
     * Completion is reported through IEntitlementsManagerListener.onReceiveEntitlementsList.
     */
    void requestEntitlementsRefresh();
    Entitlement[] getAllEntitlements();
    boolean hasEntitlementFor(long titleId);
    boolean hasEntitlementFor(VideoOnDemand vod);
    Entitlement getEntitlementByTitleId(long titleId);
    boolean addListener(IEntitlementsManagerListener listenerToAdd);
    boolean removeListener(IEntitlementsManagerListener listenerToRemove);


}
