/*
 * Receives each parsed VodPackageMapping; completion and errors come through IHandler.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.VodPackageMapping;

public interface IVodPackageMappingProducer extends IHandler {
    void packageMappingParsed(VodPackageMapping packageMapping);
}
