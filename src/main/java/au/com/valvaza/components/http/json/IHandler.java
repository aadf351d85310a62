/*
 * Base callback pair: signals completion, or reports a failure message.
 */
package au.com.valvaza.components.http.json;

public interface IHandler {

    void onComplete();

    void error(String message);
}
