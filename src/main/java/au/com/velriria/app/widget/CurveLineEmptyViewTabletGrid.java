/*
 * Draws the tablet-grid version of the shaded footer band with a white half-ellipse cut into its
 * top edge. Its width is a third of the screen plus a one-unit gap rather than the full screen.
 * onSizeChanged stores the height and rebuilds the paint and both rectangles through init. onDraw
 * just paints them, shifted by the view's top offset.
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

public class CurveLineEmptyViewTabletGrid extends View{

    /**
     * On a screen 1920 px wide, the depth is (int)(1920 × 0.06388889 / 3.0) = 40 px.
     */
    private static final float CURVE_SHADOW_CONSTANT_RATIO = 0.06388889f;

    private Context context;

    private int viewHeight;

    private Paint paint;

    private RectF backRect;

    private RectF arc;

    public CurveLineEmptyViewTabletGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
        invalidate();
    }

    private void init() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The grid shows three columns, so the curve spans a third of the screen
        int curveHeightPx = (int) (screenWidth * CURVE_SHADOW_CONSTANT_RATIO / 3.0f);
        // 15 dp truncated to pixels. At density 2 this is 30 px.
        int arcHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        paint = new Paint();

        float displacement = getResources().getDimension(R.dimen.padding_two_unit);
        float gapOnRightSideOfGrid = getResources().getDimension(R.dimen.padding_one_unit);
        // widthPixels / 3 is integer division, so 1921 px gives 640 before the gap is added. The
        // float gap then widens both shapes past the third.
        float totalWidth = getResources().getDisplayMetrics().widthPixels/3 + gapOnRightSideOfGrid;
        // With h = 300, d = 16, c = 40 and a = 30, the band runs from 214 down to 300.
        backRect = new RectF(0, viewHeight - displacement - curveHeightPx - arcHeightPx,
                totalWidth, viewHeight);

        // With those numbers the oval spans 174 to 254, so its centre line meets the band's top at
        // 214.
        arc = new RectF(0, viewHeight - displacement - curveHeightPx * 2 - arcHeightPx,
                totalWidth,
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
        // The lower half of the oval is filled white over the band, making a downward curve that
        // is c px deep.
        canvas.drawArc(arc,0,180,false, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewHeight has to be stored before init, because every vertical edge is measured up from
        // it.
        viewHeight = h;
        init();
        invalidate();
    }
}
