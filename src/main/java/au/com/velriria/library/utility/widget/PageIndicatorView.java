/*
 * Row of dot images showing how many pages exist and which one is selected. The dots are built by
 * initWithPages, either from the pageCount and selectedPage XML attributes or later through
 * setPageCount. setSelectedPage then swaps drawables so that the selected page's dot shows the
 * selected image. The view hides itself when there are fewer than two pages.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import au.com.velriria.library.utility.R;

public class PageIndicatorView extends LinearLayout{

    /**
     * One ImageView per page, indexed by page number. The one-argument constructor leaves it null
     * until setPageCount is called.
     */
    private ImageView[] dots;
    int pageCount=0;
    int selectedPage=0;
    Context context;

    public PageIndicatorView(Context context) {
        super(context);
        this.context = context;
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	
    	// Both attributes default to 0, which builds no dots and leaves the view invisible. The
    	// TypedArray is recycled in the finally block even if setup throws.
    	TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.PageIndicatorView,0, 0);
    	this.context = context;
    	
        try {
            pageCount = a.getInteger(R.styleable.PageIndicatorView_pageCount, 0);
            selectedPage = a.getInteger(R.styleable.PageIndicatorView_selectedPage, 0);
            initWithPages(context, pageCount);

            setSelectedPage(selectedPage);
        } finally {
            a.recycle();
        }
    }

    private void initWithPages(Context context, int num){
        pageCount = num;
        dots = new ImageView[num];
    	// INVISIBLE rather than GONE, so with zero or one page the view still keeps its layout
    	// space.
    	if ( num < 2 ){
        	setVisibility(View.INVISIBLE);
        }
        else{
        	setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < num; i++) {
            dots[i] = new ImageView(context);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot, context.getTheme()));
            } else {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nonselecteditem_dot));
            }

            LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);

            addView(dots[i], params);
        }
    }

    /**
     * Rebuilds every dot from scratch, so all dots show the unselected image until setSelectedPage
     * is called again.
     */
    public void setPageCount(int pages){
        dots = null;
        removeAllViews();
        initWithPages(context, pages);
    }

    public void setSelectedPage(int page){
        for (int i = 0; i < pageCount; i++) {
            // With pageCount 3 and page 1, dot 1 gets the selected image and dots 0 and 2 the
            // unselected one. A page outside 0 to pageCount-1 leaves every dot unselected.
            if (page == i ) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selecteditem_dot));
            } else {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nonselecteditem_dot));
            }
        }

    }

}
