/*
 * Base callback for list parsers, signalling that list parsing has finished.
 */
package au.com.valvaza.components.http.json;

public interface IListItemProducer {

    void onParsingComplete();
}
