/*
 * Declares one operation, clearing packages, for an EPG manager.
 */
package au.com.valvaza.components.managers;

public interface IEpgManager {

    void clearPackages();
}
