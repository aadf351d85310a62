/*
 * Draws the tablet footer: a shaded band across the full screen width, with a white half-ellipse
 * cut into its top edge. It keeps the phone's curve ratio but uses a 75 dp arc offset.
 * onSizeChanged saves the height and calls init, which rebuilds the paint and both rectangles.
 * onDraw then paints the band and the arc, translated down by the view's top offset.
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

public class CurveLineViewTablet extends View {

    /**
     * On a screen 1600 px wide, the depth is (int)(1600 × 0.036111113) = 57 px.
     */
    private static final float CURVE_SHADOW_CONSTANT_RATIO = 0.036111113f;

    private Context context;

    private int viewHeight;

    private Paint paint;

    private RectF backRect;

    private RectF arc;

    public CurveLineViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
        invalidate();
    }

    private void init() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int curveHeightPx = (int) (screenWidth*CURVE_SHADOW_CONSTANT_RATIO);
        // 75 dp truncated to pixels. At density 2 this is 150 px.
        int arcHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics());
        paint = new Paint();

        float displacement = getResources().getDimension(R.dimen.padding_four_unit);
        // With h = 400, d = 32, c = 57 and a = 150, the band covers 161 to 400 across the whole
        // screen width.
        backRect = new RectF(0, viewHeight - displacement - curveHeightPx - arcHeightPx,
                    getResources().getDisplayMetrics().widthPixels, viewHeight);

        // With those numbers the oval spans 104 to 218, so its centre line falls on the band's top
        // at 161.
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
        // The filled lower half of the oval overlaps the band, giving a white curve 57 px deep.
        canvas.drawArc(arc,0,180,false, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Must be set before init, since every vertical edge is computed from it.
        viewHeight = h;
        init();
        invalidate();
    }
}
