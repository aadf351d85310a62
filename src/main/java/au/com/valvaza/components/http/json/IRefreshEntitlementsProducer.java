/*
 * Receives the expiration time parsed from an entitlements refresh response.
 */
package au.com.valvaza.components.http.json;

public interface IRefreshEntitlementsProducer {
    void refreshEntitlementsParsed(long expirationTime);
}
