/*
 * Two-value on/off state for purchasing, with no attached data.
 */
package au.com.velriria.library.app.type;

public enum PurchaseState {
    Enabled,
    Disabled
}
