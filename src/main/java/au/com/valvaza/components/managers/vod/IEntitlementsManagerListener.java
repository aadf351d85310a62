/*
 * Callback fired after a newly fetched entitlement list has been stored.
 */
package au.com.valvaza.components.managers.vod;

public interface IEntitlementsManagerListener {
    void onReceiveEntitlementsList();
}
