package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters

/**
 *
 * Response object from pong get request.
 *
 * @param address The sub-id to use against the websocket
 *
 */
class PongResponse(val address: String?) : IncomingCommandParameters()
