/*
 * Receives each parsed library Recording; completion arrives through onParsingComplete.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.Recording;

public interface ILibraryEntryProducer extends IListItemProducer {
    void libraryEntryParsed(Recording recording);
}
