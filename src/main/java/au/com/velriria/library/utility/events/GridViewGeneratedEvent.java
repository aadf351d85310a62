package au.com.velriria.library.utility.events;

/**
 * A grid cell was laid out; carries the height of its generated part (text and margin), in
 * pixels, from which the grid's full height is worked out.
 */
public class GridViewGeneratedEvent {

    private final int viewGeneratedHeight;

    public GridViewGeneratedEvent(int viewGeneratedHeight) {
        this.viewGeneratedHeight = viewGeneratedHeight;
    }

    public int getViewGeneratedHeight() {
        return viewGeneratedHeight;
    }
}
