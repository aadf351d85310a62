/*
 * Draws a circular progress ring: a full background circle, an arc whose sweep is progress over
 * max times 360 degrees from a start angle, and an optional bitmap centred inside. Styled
 * attributes set the initial values. onMeasure makes the view square, onSizeChanged recomputes the
 * arc bounds, and setProgress picks the bitmap that fits the new progress and asks for a redraw.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import au.com.velriria.library.utility.R;

public class CircularProgressIndicator extends View {
    /**
     * Canvas arc angles are degrees clockwise from three o'clock, so 270 starts the arc at the
     * top.
     */
    private static final int DEFAULT_START_ANGLE = 270;
    /**
     * Used as a pixel size when the thickness attribute is absent.
     */
    private static final int DEFAULT_THICKNESS = 2;
    private static final int DEFAULT_ANIMATION_DURATION = 500;
    private static final int DEFAULT_PROGRESS = 0;
    private static final int DEFAULT_MAX_PROGRESS = 100;
    private static final int DEGREE_FULL_CIRCLE = 360;
    private Paint paint;
    private float currentProgress;
    private float maxProgress;
    private int thickness;
    private RectF bounds;
    private float startAngle;
    /**
     * Resource ids; 0 means the attribute was not set and that drawable is never decoded.
     */
    private int drawableHasProgress;
    private int drawableNoProgress;
    private Bitmap image;
    /**
     * Colour of the progress arc; bgColor colours the full background circle.
     */
    private int color_2;
    private int bgColor;
    /**
     * Side of the square drawing area, written by both onMeasure and onSizeChanged.
     */
    private int size;

    public CircularProgressIndicator(final Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public CircularProgressIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CircularProgressIndicator(final Context context, final AttributeSet attrs,
                                     final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(final AttributeSet attrs, final int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressIndicator, defStyle, 0);

        getResources();

        currentProgress = a.getFloat(R.styleable.CircularProgressIndicator_cpi_progress, DEFAULT_PROGRESS);
        thickness = a.getDimensionPixelSize(R.styleable.CircularProgressIndicator_cpi_thickness, DEFAULT_THICKNESS);
        maxProgress = a.getFloat(R.styleable.CircularProgressIndicator_cpi_maxProgress, DEFAULT_MAX_PROGRESS);
        startAngle = a.getFloat(R.styleable.CircularProgressIndicator_cpi_startAngle, DEFAULT_START_ANGLE);
        drawableHasProgress = a.getResourceId(R.styleable.CircularProgressIndicator_cpi_drawableProgress,0);
        drawableNoProgress = a.getResourceId(R.styleable.CircularProgressIndicator_cpi_drawableNoProgress,0);
        color_2= a.getColor(R.styleable.CircularProgressIndicator_cpi_color, ContextCompat.getColor(getContext(),R.color.blue));
        bgColor= a.getColor(R.styleable.CircularProgressIndicator_cpi_bgColor, ContextCompat.getColor(getContext(),R.color.grey_bg));
        a.recycle();

        // Paint and image must exist before the first onDraw. Bounds stay empty until
        // onSizeChanged fills them.
        updatePaint();
        updateImage();
        bounds = new RectF();
    }

    private void updatePaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    private void updateImage() {
        // Progress above zero uses the progress drawable if one is set, and otherwise the
        // no-progress one. If neither applies, the current image is kept, so a bitmap from
        // setImage stays.
        if(currentProgress > 0 && drawableHasProgress!=0){
            image = BitmapFactory.decodeResource(getResources(), drawableHasProgress);
        } else if(drawableNoProgress!=0){
            image = BitmapFactory.decodeResource(getResources(), drawableNoProgress);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Background sweep angle
        paint.setColor(bgColor);
        // The background ring is one pixel thinner than the progress arc drawn over it.
        paint.setStrokeWidth(thickness-1);
        canvas.drawArc(bounds, 0, DEGREE_FULL_CIRCLE, false, paint);
        paint.setColor(color_2);

        paint.setStrokeWidth(thickness);
        // Example: progress 25 of max 100 gives a 90 degree sweep, which runs from the top at 270
        // to three o'clock.
        float sweepAngle = (currentProgress / maxProgress) * DEGREE_FULL_CIRCLE;
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
        if (image != null) {
            // Centres the bitmap, shifted right by the padding_1dp dimension. The halves use
            // integer division.
            canvas.drawBitmap(image,
                    ((getWidth() / 2) - (image.getWidth() / 2) + getResources().getDimension(R.dimen.padding_1dp)),
                    ((getHeight() / 2) - (image.getHeight() / 2)),
                    paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeftRight = getPaddingLeft() + getPaddingRight();
        int paddingTopBottom = getPaddingTop() + getPaddingBottom();
        // Example: measured 200x150 with padding 10 on each side gives maxW 180 and maxH 130, so
        // size is 130 and the view measures 150x150.
        int maxW = getMeasuredWidth() - paddingLeftRight;
        int maxH = getMeasuredHeight() - paddingTopBottom;
        // Find out what is less. width/height
        int size2 = maxW < maxH ? maxW : maxH;
        size = size2;
        setMeasuredDimension(size2 + paddingLeftRight, size2 + paddingTopBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size here is the smaller whole view side, padding included, and it replaces the value
        // from onMeasure.
        size = w < h ? w : h;
        updateBounds();
    }

    private void updateBounds() {
        final int startLeft = getPaddingLeft();
        final int startTop = getPaddingTop();
        // The right and bottom edges are inset by the left and top padding. Each edge then moves
        // in by the full thickness. Example: size 150, padding 10, thickness 4 gives bounds from
        // 14,14 to 136,136.
        final int endRight = size - getPaddingLeft();
        final int endBottom = size - getPaddingTop();
        bounds.set(startLeft + thickness, startTop + thickness, endRight - thickness, endBottom - thickness);
    }

    /**
     * Decodes a new bitmap only when a matching drawable id is set, then schedules a redraw.
     * Bounds and thickness are left as they are.
     */
    public void setProgress(final float currentProgress) {
        this.currentProgress = currentProgress;
        updateImage();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * No invalidate is called here, so the new maximum appears on the next redraw.
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getThickness() {
        return thickness;
    }

    /**
     * The stroke width changes on the next draw, but bounds keep the old inset until onSizeChanged
     * runs again.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * The next setProgress call replaces this bitmap if a matching drawable resource is set.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }
}
