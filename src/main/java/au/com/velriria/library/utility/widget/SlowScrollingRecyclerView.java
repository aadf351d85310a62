package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/***
 *
 * <h1>The RecyclerView implementation which allow to slow the rate of the fling by specifying the
 *     factor.</h1>
 */

public class SlowScrollingRecyclerView extends RecyclerView {

    /** By default this does not apply any fling transformation, default factor is 1.0 */
    private static final float DEFAULT_FLING_FACTOR = 1f;

    /**
     * Stays at 1.0, leaving flings unchanged, unless setFlingVelocity gets a value strictly
     * between 0 and 1.
     */
    private float mFlingFactor = DEFAULT_FLING_FACTOR;

    public SlowScrollingRecyclerView(Context context) {
        super(context);
    }

    public SlowScrollingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adjusts the normal fling velocity by one of the input factors. Factors must be in the range
     * (0.0, 1.0), otherwise default 1.0 will be applied.
     *
     * @param factorInX factor applied to the fling velocity
     */
    public void setFlingVelocity(float factorInX) {
        // Using single factor for applying as this view can only scroll in one direction.
        mFlingFactor = (factorInX <= 0f || factorInX >= 1f) ? DEFAULT_FLING_FACTOR : factorInX;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the vertical velocity is scaled and the horizontal one passes through unchanged. A
        // factor of 0.5 turns 4000 px/s into 2000, and the cast truncates toward zero.
        return super.fling(velocityX, (int) (velocityY * mFlingFactor));
    }
}
