/*
 * Empty final class declaring no fields, methods or constructors.
 */
package au.com.velriria.app;

public final class Main_ComponentTreeDeps {
}
