/*
 * Paints a shaded band along the bottom of the view, with a white half-ellipse cut into its top
 * edge, both sized from the screen width. onSizeChanged stores the new height and calls init,
 * which rebuilds the paint and both rectangles. onDraw only paints what init built, so it relies
 * on a size having been set first.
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

public class CurveLineEmptyView extends View{

    /**
     * The curve depth is this fraction of the screen width. A screen 1080 px wide gives (int)(1080
     * × 0.06388889) = 69 px.
     */
    private static final float CURVE_SHADOW_CONSTANT_RATIO = 0.06388889f;

    private Context context;

    private int viewHeight;

    private Paint paint;

    private RectF backRect;

    private RectF arc;

    public CurveLineEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Turns drawing on for this view, so onDraw is called.
        setWillNotDraw(false);
        invalidate();
    }

    private void init() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int curveHeightPx = (int) (screenWidth * CURVE_SHADOW_CONSTANT_RATIO);
        // 15 dp converted to pixels and truncated. At density 3 this is 45 px.
        int arcHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        paint = new Paint();

        float displacement = getResources().getDimension(R.dimen.padding_two_unit);
        // Both shapes span the full screen width, not the view's own width. With h = 300, d = 24,
        // c = 69 and a = 45, the band runs from 162 down to 300.
        backRect = new RectF(0, viewHeight - displacement - curveHeightPx - arcHeightPx,
                getResources().getDisplayMetrics().widthPixels, viewHeight);

        // The oval is twice the curve depth tall. With the same numbers it spans 93 to 231, so its
        // centre line, 162, sits exactly on the band's top edge.
        arc = new RectF(0, viewHeight - displacement - curveHeightPx * 2 - arcHeightPx, getResources().getDisplayMetrics().widthPixels,
                viewHeight - displacement - arcHeightPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shifts the drawing down by the view's top offset within its parent.
        canvas.translate(0, getTop());

        paint.setColor(ContextCompat.getColor(getContext(), R.color.footer_curve_shadow));
        canvas.drawRect(backRect,paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // A sweep from 0 to 180 degrees covers the lower half of the oval. Painted after the band,
        // it bulges the curve's depth down into it.
        canvas.drawArc(arc,0,180,false, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // init reads viewHeight, so the height must be stored before init runs.
        viewHeight = h;
        init();
        invalidate();
    }
}
