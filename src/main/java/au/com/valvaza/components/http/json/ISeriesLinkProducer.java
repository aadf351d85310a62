/*
 * Receives each parsed SeriesLink; completion arrives through onParsingComplete.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.SeriesLink;

public interface ISeriesLinkProducer extends IListItemProducer {
    void seriesLinkParsed(SeriesLink seriesLink);
}
