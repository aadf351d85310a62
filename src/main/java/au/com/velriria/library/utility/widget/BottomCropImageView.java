package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 *  ImageView that scales its image to the view width, anchored at the top-left,
 *  so that any overflow is cropped at the bottom.
 **/

public class BottomCropImageView extends ImageView {

    public BottomCropImageView(Context context) {
        super(context);
        // MATRIX scale type makes the view apply the matrix set in setFrame.
        setScaleType(ScaleType.MATRIX);

    }

    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);

    }

    public BottomCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() != null) {
            Matrix matrix = getImageMatrix();
            // Example: a view 1080 wide and a drawable 540 wide give 2.0. Height scales equally,
            // so the excess falls below the view's bottom.
            float scaleFactor = (r - l) / (float) getDrawable().getIntrinsicWidth();
            matrix.setScale(scaleFactor, scaleFactor, 0, 0);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
