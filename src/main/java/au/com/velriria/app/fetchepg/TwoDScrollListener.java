/*
 * Callbacks for two-axis scrolling, over-scroll deltas, and the start, progress and end of
 * scaling.
 */
package au.com.velriria.app.fetchepg;

public interface TwoDScrollListener {
    void onScrollChanged();
    void onOverScrolled(int deltaX, int deltaY);

    void onScaleChanging(float scale);

    void onScaleBegan(float focusedX, float focusedY);

    void onScaleChangeFinished();
}
