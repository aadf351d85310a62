/*
 * Wraps a single mutable sender address string as command parameters.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

class UpdateEPGSettings (
    var senderAddress: String
)
