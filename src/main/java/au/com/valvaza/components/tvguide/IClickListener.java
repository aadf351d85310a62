package au.com.valvaza.components.tvguide;

/**
 * Listen for clicks on the TV Epg View.
 */
public interface IClickListener
{
    /**
     * Takes only the click position, so the listener must work out what lies there.
     */
    void onClick( int x, int y );
}
