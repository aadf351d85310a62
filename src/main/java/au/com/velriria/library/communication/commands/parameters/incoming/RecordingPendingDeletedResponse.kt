/*
 * Incoming command parameters holding a required map of Long keys to Long values.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters

class RecordingPendingDeletedResponse(val recordingsIDMap: Map<Long, Long>) : IncomingCommandParameters()
