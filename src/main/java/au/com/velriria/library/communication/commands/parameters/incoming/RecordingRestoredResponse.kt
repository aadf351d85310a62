/*
 * Incoming command parameters like the pending-deleted response, except the Long-to-Long map may
 * be null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters

class RecordingRestoredResponse(val recordingsIDMap: Map<Long, Long>?) : IncomingCommandParameters()
