/*
 * getItemOffsets reserves room after each child and onDraw paints the divider into that room; both
 * use size(), which is the drawable's intrinsic height for vertical lists and its width otherwise.
 * Any orientation other than VERTICAL is treated as horizontal.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable after each item of a list: below it in a vertical list, to its right
 * in a horizontal one. Without a drawable it uses the theme's list divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        // A null drawable falls back to the theme's listDivider attribute, and the attribute array
        // is recycled once read. If the theme has none, divider stays null, so nothing is reserved
        // or drawn.
        if (divider == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
        }
        this.divider = divider;
    }

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, null);
    }

    private int size() {
        if (divider == null) {
            return 0;
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, so callers
        // clamp this value.
        return orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, Math.max(0, size()));
        } else {
            outRect.set(0, 0, Math.max(0, size()), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The divider is drawn at least 1 px thick even when no room was reserved, so a sizeless
        // drawable still shows as a hairline over the next item.
        int size = Math.max(1, size());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // Following the bottom margin and translation keeps the line with its item during
                // animations: bottom 200, margin 8 and translation 4.4 give a top of 212.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
