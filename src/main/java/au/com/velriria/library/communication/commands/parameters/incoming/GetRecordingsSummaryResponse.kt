/*
 * Incoming command parameters that carry an optional recordings Data payload.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters

class GetRecordingsSummaryResponse(
    val recordingsData: Data?
): IncomingCommandParameters()
