/*
 * Single-method callback that asks an implementer to reload its content.
 */
package au.com.velriria.app.recyclerviewobject;

public interface Refreshable {
    void onRefreshAction();
}
