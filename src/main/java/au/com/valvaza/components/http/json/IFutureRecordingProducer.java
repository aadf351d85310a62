/*
 * Receives each parsed future Recording; completion arrives through onParsingComplete.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.Recording;

public interface IFutureRecordingProducer extends IListItemProducer {
    void futureRecordingParsed(Recording recording);
}
