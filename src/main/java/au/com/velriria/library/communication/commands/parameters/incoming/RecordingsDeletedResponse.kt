package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters

/**
 * The ids of the recordings the box reports as deleted; never null, though it may be empty.
 */
class RecordingsDeletedResponse(val deletedIds: List<Long>) : IncomingCommandParameters()
