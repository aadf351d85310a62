/*
 * Draws one stroked circle centred in the view, in the colour read from the blue resource. An
 * endlessly repeating Animation grows its radius from 0 to half the view width and fades it late
 * in each cycle. The inner animation writes circleRadius and alpha, and onDraw reads them.
 * startRippleAnimation must run after layout, and cancelAnimations stops the cycle.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.content.ContextCompat;

import au.com.velriria.library.utility.R;

public class RippleRingView extends View {

    private Paint paint;
    private float circleRadius;
    private int alpha = 0xFF;
    private float maxRadius;
    private int color;
    private long duration;

    public RippleRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleRingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        color = ContextCompat.getColor(getContext(), R.color.blue);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setColor(color);
    }

    public void startRippleAnimation( long duration) {
        CircleRadiusAnimation animation = new CircleRadiusAnimation();
        this.duration = duration;
        // getWidth() is 0 before layout, which would keep the radius at 0. The division is
        // integer, so a 101 pixel width gives 50.
        this.maxRadius = getWidth() / 2;
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    public void cancelAnimations()
    {
        if(getAnimation() !=null)
        {
            getAnimation().cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paint);
    }


    private class CircleRadiusAnimation extends Animation {

        public CircleRadiusAnimation() {
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Each repeat restores radius 0 and full alpha, so every ripple starts small
                    // and opaque.
                    reset();
                }
            });
        }

        @Override
        public void reset() {
            circleRadius = 0;
            alpha = 255;
            paint.setAlpha(alpha);
            requestLayout();
            invalidate();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            circleRadius = maxRadius * interpolatedTime;

            // Alpha stays full for the first 35% of each cycle and then jumps to 255 * (1 - t). At
            // t = 0.36 it is 163, and at t = 0.5 it is 127, so the fade begins with a step.
            if(interpolatedTime > 0.35)
            {
                alpha = (int) (255 * (1-interpolatedTime));
                paint.setAlpha(alpha);
            }

            requestLayout();
            invalidate();
        }
    }
}
