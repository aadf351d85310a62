/*
 * Bundles whether the viewport is enabled with its boundary and viewport paddings, and checks that
 * they fit together.
 */
package au.com.valvaza.components.tvguide;

public class ViewportSettings {

    public boolean isEnabled;
    public int boundaryWidth;
    public int boundaryHeight;
    public int viewportWidth;
    public int viewportHeight;

    public ViewportSettings() {}
    public ViewportSettings(boolean isEnabled, int boundaryWidth, int boundaryHeight, int viewportWidth, int viewportHeight){
        this.isEnabled = isEnabled;
        this.boundaryWidth = boundaryWidth;
        this.boundaryHeight = boundaryHeight;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    /**
     * A disabled setting is always valid; an enabled one needs non-negative boundaries and a
     * viewport at least as large as the boundary, the same size rule that ViewportProxy's
     * constructor enforces.
     */
    public boolean isValid() {
        return !isEnabled || ( boundaryWidth >= 0 && 
                                      boundaryHeight >= 0 && 
                                      viewportWidth >= boundaryWidth && 
                                      viewportHeight >= boundaryHeight);
    }
}
