/*
 * Limits a dialog layout's height to the display: after a normal measure, too-tall content shrinks
 * its scroll view, otherwise the height comes from the measured size.
 */
package au.com.velriria.library.utility.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import au.com.velriria.library.utility.R;
import au.com.velriria.library.utility.common.DeviceManager;

public class DialogView extends LinearLayout {

    Context context;

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ScrollView scrollView = findViewById(R.id.notication_scroll_view);
        float scale = 0.7f;
        int height = heightMeasureSpec;

        int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Content at least screen-tall gives the scroll view 70% of the measured height, e.g. 2000
        // px measured yields 1400 px.
        if(getMeasuredHeight() >= deviceHeight) {
            scrollView.getLayoutParams().height = (int)(getMeasuredHeight() * scale);
        } else if (DeviceManager.isSmallDevice(getContext())) {
            height = getMeasuredHeight();
        } else {
            // Takes the smaller of parent limit and content height, e.g. 900 offered, 600 measured
            // gives 600.
            height = Math.min(MeasureSpec.getSize(heightMeasureSpec), getMeasuredHeight());
        }

        setMeasuredDimension(widthMeasureSpec, height);
    }
}
