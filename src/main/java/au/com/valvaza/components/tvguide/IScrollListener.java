package au.com.valvaza.components.tvguide;

/**
 * Implement if classes need to be notified of scrolling.
 */
public interface IScrollListener
{
    void scrollingStarted();

    void scrollingStopped();

    /**
     * Gives the position being scrolled to; the start and stop callbacks carry none.
     */
    void scrollingTo( int x, int y );
}
