/*
 * Draws a 270-degree arc inside the padding. While the view is shown, each onDraw advances the
 * start angle and requests the next animation frame, so the arc turns 12 degrees per frame and
 * stops turning once hidden.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import au.com.velriria.library.utility.R;

/**
 * The loading spinner: an arc that turns round while the view is shown.
 */
public class CircularProgressView extends View {

    private static final int SWEEP_ANGLE = 270;
    private static final int DEGREES_PER_FRAME = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int startAngle = 0;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 4 dp stroke converted to pixels, which is 12 px on a density-3 screen.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the arc's path, so insetting by half its width keeps the whole
        // line inside the view; a 12 px stroke insets 6 px per side.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, startAngle, SWEEP_ANGLE, false, paint);
        if (isShown()) {
            // The modulo keeps the angle within 0 to 359, so 354 plus 12 gives 6.
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
