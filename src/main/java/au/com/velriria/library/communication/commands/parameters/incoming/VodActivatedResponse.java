/*
 * Incoming parameters holding one entitlement passed to the constructor; the field has no setter
 * but is package-private, so same-package code can reassign it.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class VodActivatedResponse extends IncomingCommandParameters {
    Entitlement entitlement;

    public Entitlement getEntitlement() {
        return entitlement;
    }

    public VodActivatedResponse(Entitlement entitlement) {
        this.entitlement = entitlement;
    }
}
