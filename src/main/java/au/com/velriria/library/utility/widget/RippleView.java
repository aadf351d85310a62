package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ring that ripples out from the centre, as RippleRingView draws it.
 */
public class RippleView extends RippleRingView {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context) {
        super(context);
    }
}
