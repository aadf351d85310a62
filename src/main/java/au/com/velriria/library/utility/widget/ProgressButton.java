/*
 * Draws a circular progress ring and an optional centred icon beside the button text, on top of
 * the normal button drawing, but only while progress is above 0. Attributes are read once at
 * construction. updateBounds places the ring from the measured size, the text width and the
 * paddings, and runs again on every size or text change. onDraw uses those bounds together with
 * the colours, thicknesses and start angle. setProgress is the only setter that requests a redraw.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import au.com.velriria.library.utility.R;

/**
 * Progress Button
 */
public class ProgressButton extends ButtonFetchTv {

    // Constants
    private static final int DEFAULT_MAX_PROGRESS = 100;
    /**
     * With a starting progress of 0 the ring stays hidden until setProgress supplies a positive
     * value.
     */
    private static final int DEFAULT_PROGRESS = 0;
    // Progress arc starts at 270 degrees (top of the circle)
    private static final int DEFAULT_START_ANGLE = 270;
    private static final int DEGREE_FULL_CIRCLE = 360;

    // Properties
    private float maxProgress;
    private float currentProgress;
    private float startAngle;
    /**
     * thickness sets the stroke width of the progress arc and also the inset of bounds in
     * updateBounds.
     */
    private int thickness;
    /**
     * bgthickness only sets the stroke width of the full background ring.
     */
    private int bgthickness;
    /**
     * Holds the smaller of width and height, set in onSizeChanged.
     */
    private int size;
    private int drawable;

    // Colors
    private int color;
    private int bgColor;

    // Used to draw
    private RectF bounds;
    private Paint paint;      // default paint
    private Bitmap image;

    // Constructor
    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    public ProgressButton(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    // Initializes the attributes by resolving the attribute set
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Reads the ProgressButton styleable with defStyle applied; the array is recycled only
        // after every value has been read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ProgressButton, defStyle, 0);

        // Handles default values
        Resources resources = getResources();

        // Retrieves all values from the attrs, falling back to the defaults
        currentProgress = a.getFloat(R.styleable.ProgressButton_pb_progress, DEFAULT_PROGRESS);
        thickness = a.getDimensionPixelSize(R.styleable.ProgressButton_pb_thickness,
                resources.getDimensionPixelSize(R.dimen.progress_button_default_thickness));
        bgthickness = a.getDimensionPixelSize(R.styleable.ProgressButton_pb_bg_thickness,
                resources.getDimensionPixelSize(R.dimen.progress_button_default_bg_thickness));
        maxProgress = a.getFloat(R.styleable.ProgressButton_pb_maxProgress, DEFAULT_MAX_PROGRESS);
        startAngle = a.getFloat(R.styleable.ProgressButton_pb_startAngle, DEFAULT_START_ANGLE);
        // A resource id of 0 means no drawable was given, so image stays null and no icon is
        // drawn.
        drawable = a.getResourceId(R.styleable.ProgressButton_pb_drawable, 0);
        if(drawable != 0) {
            image = BitmapFactory.decodeResource(resources, drawable);
        }

        // Colors
        color = a.getColor(R.styleable.ProgressButton_pb_color, ContextCompat.getColor(getContext(), R.color.white));
        bgColor = a.getColor(R.styleable.ProgressButton_pb_bgColor, ContextCompat.getColor(getContext(), R.color.grey_bg));
        a.recycle();


        // Initializes the Paint
        updatePaint();
    }

    /**
     * Stroke style with butt caps draws the ring as an outline whose arc ends are cut square. The
     * same Paint is reused for both rings and the icon.
     */
    private void updatePaint() {
        // Initiates the paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Regresa el super para dibujar el texto, color y demas
        super.onDraw(canvas);


        // With progress at 0 or below, neither ring, the icon nor the reserved text space is
        // drawn.
        if (currentProgress > 0) {
            // Draw Bg Circle
            paint.setColor(bgColor);
            paint.setStrokeWidth(bgthickness); // background ring width
            canvas.drawArc(bounds, 0, DEGREE_FULL_CIRCLE, false, paint);

            // Draw Circle Progress
            paint.setColor(color);
            paint.setStrokeWidth(thickness); // progress ring width
            // Sweep is the fraction of maxProgress times 360. With progress 25 and max 100 the
            // sweep is 90 degrees, drawn clockwise from 270 (the top) to 0 (the right).
            float angle = ((currentProgress / maxProgress) * DEGREE_FULL_CIRCLE);
            canvas.drawArc(bounds, startAngle, angle, false, paint);


            // Draw Icon
            if (image != null) {
                // Centres the bitmap in bounds: half the bitmap width is taken from the centre x,
                // and half its height from the centre y.
                canvas.drawBitmap(image,
                        bounds.left + (bounds.width() / 2) - (image.getWidth() / 2), // left
                        bounds.top + (bounds.height() / 2) - (image.getHeight() / 2), // top
                        paint);
            }

            // Al dibujar el texto se sale del espacio del px del circulo
            // Lo ponemos a buscar todo el ancho
            if (getCompoundDrawables()[0] == null) {
                // This runs once, on the first draw that has no left drawable. A blank square as
                // tall as the view becomes the left compound drawable, so the text moves right of
                // the ring. With height 48 and left padding 16, the drawable is 48 pixels wide and
                // the drawable padding is 40.
                final Bitmap bitmap = Bitmap.createBitmap(getHeight(), getHeight(), Bitmap.Config.ARGB_8888);
                setCompoundDrawables(new BitmapDrawable(getResources(), bitmap), null, null, null);
                setCompoundDrawablePadding(getHeight()/2 + getPaddingLeft());
            }

        } else {
            //draw transparent
            Paint erase = new Paint();
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(0, 0, 0, 0, erase);
        }
    }

    // Calculates the bounds which will hold the progress bar
    // It adds the padding
    private void updateBounds() {
        // Places the ring left of the text. Example with measured width 300, height 60, text width
        // 100, thickness 4, left padding 20 and top padding 16: r = 150 - 50 - 30 = 70, halved
        // paddings are 10 and 8, and bounds = (84, 12, 116, 48). Measured sizes are only valid
        // after measure.
        bounds = new RectF();
        // Get Text width
        Paint textPaint = this.getPaint();

        float textWidth = textPaint.measureText(this.getText().toString() + this.getHeight());

        int paddingLeft = getPaddingLeft();
        paddingLeft /=2;
        int r = (int)( (getMeasuredWidth() / 2 ) - (textWidth / 2.0f)) - ( getMeasuredHeight() / 2);
        int paddingTop =getPaddingTop();
        paddingTop /= 2;
        bounds.set(r + thickness +paddingLeft, thickness + paddingTop,
                r + getMeasuredHeight() - thickness - paddingLeft, getMeasuredHeight() - paddingTop - thickness);
    }


    // View lifecycle methods
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The text width moves the ring, so bounds are recomputed and a redraw is requested.
        updateBounds();
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Send changes to super
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom() ;
        setMeasuredDimension(getMeasuredWidth() - paddingHorizontal + paddingHorizontal, getMeasuredHeight() - paddingVertical + paddingVertical);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the smaller side, then rebuilds bounds from the new measured size.
        size = (w < h) ? w : h;
        updateBounds();
    }


    /***********************
     * Getters and Setters
     ***********************/

    public void setProgress(final float progress) {
        // The value is not clamped; 0 or a negative value hides the ring on the redraw this
        // triggers.
        this.currentProgress = progress;

        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        // No redraw is requested; the new maximum applies on the next draw.
        this.maxProgress = maxProgress;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        // The new stroke width applies on the next draw, but the bounds inset changes only when
        // updateBounds runs again after a size or text change.
        this.thickness = thickness;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }


    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        // No redraw is requested; the image shows on the next draw that has positive progress.
        this.image = image;
    }


}
