/*
 * An empty event with no fields: only its class carries meaning.
 */
package au.com.velriria.library.app.events;

public class HouseholdEntitlementsChangedRefreshEvent {
    public HouseholdEntitlementsChangedRefreshEvent() { }
}
