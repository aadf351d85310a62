/*
 * Incoming command parameters holding a single nullable changed bookmark, which is set once in the
 * secondary constructor and is read-only afterwards.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters

class BookmarksChangedResponse : IncomingCommandParameters {
    val changedBookmark: ChangedBookmark?

    constructor(changedBookmark: ChangedBookmark?) {
        this.changedBookmark = changedBookmark
    }
}
