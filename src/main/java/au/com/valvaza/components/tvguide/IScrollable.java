package au.com.valvaza.components.tvguide;

/**
 * Implement to receive scrolling callbacks.
 */
public interface IScrollable
{
    /**
     * Takes the scroll position only, with no start or stop events.
     */
    void onScroll( int x, int y );
}
