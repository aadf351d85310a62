/*
 * Draws the phone footer: a shaded band across the full screen width, with a white half-ellipse
 * cut into its top. This version uses a deeper 65 dp arc offset and a four-unit displacement.
 * onSizeChanged records the height and calls init to rebuild the paint and rectangles. onDraw
 * paints them after shifting down by the view's top offset, and depends on init having run.
 */
package au.com.velriria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import au.com.velriria.app.R;

public class CurveLineViewPhone extends View {

    /**
     * On a screen 1080 px wide, the depth is (int)(1080 × 0.036111113) = 39 px.
     */
    private static final float CURVE_SHADOW_CONSTANT_RATIO = 0.036111113f;

    private Context context;

    private int viewHeight;

    private Paint paint;

    private RectF backRect;

    private RectF arc;

    public CurveLineViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
        invalidate();
    }

    private void init() {
        paint = new Paint();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int curveHeightPx = (int) (screenWidth*CURVE_SHADOW_CONSTANT_RATIO);
        // 65 dp truncated to pixels. At density 3 this is 195 px.
        int arcHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics());

        float displacement = getResources().getDimension(R.dimen.padding_four_unit);
        // The band reaches from the arc's centre line to the bottom edge. With h = 400, d = 48, c
        // = 39 and a = 195, that is 118 to 400.
        backRect = new RectF(0, viewHeight - displacement - curveHeightPx - arcHeightPx,
                getResources().getDisplayMetrics().widthPixels, viewHeight );

        // The oval is 2c tall. With the same numbers it spans 79 to 157, centred on the band's top
        // at 118.
        arc = new RectF(0, viewHeight - displacement - curveHeightPx*2 - arcHeightPx, getResources().getDisplayMetrics().widthPixels,
                viewHeight - displacement - arcHeightPx);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0, getTop());

        paint.setColor(ContextCompat.getColor(getContext(), R.color.footer_curve_shadow));
        canvas.drawRect(backRect,paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // Painted after the band, the lower half of the oval covers it, so a white curve 39 px
        // deep hangs into the shaded area.
        canvas.drawArc(arc,0,180,false, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before init, because all the vertical edges are measured up from this height.
        viewHeight = h;
        init();
        invalidate();
    }
}
