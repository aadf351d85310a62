/*
 * Callbacks EPGView fires when a horizontal over-pull fills its indicator.
 */
package au.com.velriria.app.fetchepg;

public interface EPGViewOverScrollListener {
    public void loadPreviousDay();
    public void loadNextDay();
}
