/*
 * Callback pair reporting whether an operation succeeded or failed.
 */
package au.com.valvaza.components.managers;

public interface ISuccessListener {

    void success();
    void failure();
}
