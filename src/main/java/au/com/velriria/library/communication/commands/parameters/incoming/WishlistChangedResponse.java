/*
 * An incoming parameters type that adds no members to its base class.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class WishlistChangedResponse extends IncomingCommandParameters {
}
