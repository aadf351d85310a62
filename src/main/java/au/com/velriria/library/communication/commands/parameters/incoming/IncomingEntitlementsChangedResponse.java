/*
 * Incoming parameters holding entitlements keyed by string, kept in a public field with no
 * accessors.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.util.Map;

/**
 * Incoming entitlement changed command.
 */
public class IncomingEntitlementsChangedResponse extends IncomingCommandParameters {

    /**
     * Null until assigned directly, since there is no setter.
     */
    public Map<String,Entitlement> entitlements;
}
