/*
 * Shows a paged onboarding sequence: one image, one text, one action button and an optional row of
 * page dots, with pulsing rings drawn over chosen areas of each page. The constructors inflate the
 * layout and look up its views; setContents rebuilds the dots and draws the first page. drawPage
 * is the single place that changes the page, reached from setContents, from the button click and
 * from a horizontal fling that the GestureDetector reports from onTouchEvent. Each drawPage call
 * notifies the delegate, records currentPage, which onFling reads, and replaces the previous
 * page's rings. The delegate must be set before setContents, which is the order initialiseWithData
 * uses.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.velriria.library.utility.R;
import au.com.velriria.library.utility.type.OnBoardingContent;

import java.util.ArrayList;
import java.util.List;

public class FetchOnBoardingView extends RelativeLayout implements GestureDetector.OnGestureListener{

    private List<OnBoardingContent>                     contents;
    private FetchOnBoardDelegate                        delegate;

    private ImageView                                   imageView;
    private TextViewFetchTv                             textView;
    private ButtonFetchTv                               buttonBlue;
    private ButtonFetchTv                               buttonGrey;
    private List<ImageView>                             pageIndicators      = new ArrayList<ImageView>();
    LinearLayout                                    pageIndicatorContainer;
    List<RippleRingView>                            rippleViews;

    GestureDetector                                     detector;

    int currentPage                                     = 0;

    public FetchOnBoardingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initWithContext(context);
    }

    public FetchOnBoardingView(Context context)
    {
        super(context);
        initWithContext(context);
    }

    /**
     * Returns 0 before any contents have been set.
     */
    public int getCount(){
        return contents == null ? 0 : contents.size();
    }

    private void initWithContext(Context context)
    {

        // The view is its own gesture listener, and onTouchEvent feeds it every touch event.
        detector = new GestureDetector(context, this);

        LayoutInflater li = LayoutInflater.from(context);
        // Passing true attaches the inflated views as children of this RelativeLayout, which is
        // what lets the findViewById calls below find them.
        li.inflate(R.layout.onboarding_view, this, true);

        imageView = (ImageView) findViewById(R.id.onboardingHelperImage);
        textView = (TextViewFetchTv) findViewById(R.id.onBoardingHelperText);
        buttonBlue = (ButtonFetchTv) findViewById(R.id.onBoardingButton);
        buttonGrey = (ButtonFetchTv) findViewById(R.id.onBoardingButtonGrey);
        pageIndicatorContainer = (LinearLayout) findViewById(R.id.pageIndicatorContainer);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the detector claims the whole gesture, so the later move
        // and up events arrive and onFling can fire.
        return detector.onTouchEvent(event);
    }

    public void initialiseWithData(List<OnBoardingContent> contents, FetchOnBoardDelegate delegate)
    {
        // The delegate must be stored first: setContents ends in drawPage(0), which calls
        // delegate.onPageSelected, and in the other order that call would throw on a null
        // delegate.
        this.onPageRead(delegate);
        this.setContents(contents);
    }

    public void setContents(List<OnBoardingContent> contents)
    {
        this.contents = contents;
        // Dots from an earlier call are detached from their parent, so calling setContents again
        // does not pile up extra dots.
        for(ImageView im : pageIndicators)
        {
            ((ViewGroup) im.getParent()).removeView(im);
        }
        pageIndicators.clear();
        int size = contents.size();
        // A single page gets no dots, so pageIndicators stays empty and the dot loop in drawPage
        // does nothing.
        if(size  > 1)
        {
            // Every dot shares this one LayoutParams, with a 15 pixel left margin between dots.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 15;
            for(int i = 0; i < size; i++)
            {
                ImageView im = new ImageView(this.getContext());
                im.setBackgroundResource(R.drawable.pip_empty_dot_ind);
                im.setLayoutParams(layoutParams);
                pageIndicators.add(im);
                pageIndicatorContainer.addView(im);
            }
        }
        // contents must hold at least one item, because drawPage reads contents.get(0).
        this.drawPage(0);
    }

    public void onPageRead(FetchOnBoardDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void drawPage(final int page)
    {
        final Button shownButton;
        // Only the last page shows the blue button; every other page shows the grey one. With 3
        // pages, page 2 gives size == 2 + 1, so blue is shown.
        if(contents.size() == page+1)
        {
            shownButton = buttonBlue;
            buttonGrey.setVisibility(View.GONE);
            buttonBlue.setVisibility(View.VISIBLE);
        }
        else
        {
            shownButton = buttonGrey;
            buttonGrey.setVisibility(View.VISIBLE);
            buttonBlue.setVisibility(View.GONE);
        }
        for(int i = 0; i < pageIndicators.size(); i++)
        {
            if(i == page)
            {
                pageIndicators.get(i).setBackgroundResource(R.drawable.pip_full_dot_ind);
            }
            else
            {
                pageIndicators.get(i).setBackgroundResource(R.drawable.pip_empty_dot_ind);
            }
        }

        // The delegate is told about the page before currentPage changes and before the page's
        // image and text are set.
        delegate.onPageSelected(this, page);
        currentPage = page;
        OnBoardingContent currentContent = contents.get(page);
        imageView.setImageDrawable(currentContent.getImage());
        textView.setText(currentContent.getText());
        shownButton.setText(currentContent.getButtonName());
        // A new listener replaces the old one on each draw and captures this page. A click on the
        // last page only informs the delegate; on any other page it also draws the next page.
        shownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                delegate.onButtonClicked(FetchOnBoardingView.this, page);

                if(page < contents.size() - 1)
                {
                    drawPage(page + 1);
                }

            }
        });

        if(rippleViews == null)
        {
            rippleViews = new ArrayList<RippleRingView>();
        }

        // The previous page's rings are stopped and removed before the new ones are added, so
        // rings never build up from one page to the next.
        for(RippleRingView r : rippleViews)
        {
            r.cancelAnimations();
            if(r.getParent() != null)
            {
                this.removeView(r);
            }
        }
        rippleViews.clear();

        List<Rect> locations = currentContent.getBlinkerLocations();
        if(locations != null) {
            for(Rect location : locations) {
                final RippleRingView rippleView = new RippleRingView(getContext());
                rippleView.setBackgroundColor(Color.TRANSPARENT);
                // Each Rect becomes a ring of its width and height, placed by left and top margins
                // inside this RelativeLayout.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(location.width(), location.height());
                p.leftMargin = location.left;
                p.topMargin = location.top;
                rippleView.setLayoutParams(p);
                addView(rippleView);
                rippleView.setDrawingCacheEnabled(true);
                rippleViews.add(rippleView);

                // The animation waits for layout because startRippleAnimation takes its radius
                // from getWidth(), which is 0 until then. The listener removes itself, so the
                // animation starts only once per ring.
                rippleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rippleView.buildDrawingCache(true);
                        rippleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        rippleView.startRippleAnimation(1000);
                    }
                });
            }
        }
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling that ends to the right of where it began goes back one page; any other fling,
        // including one with no horizontal movement, goes forward. Velocity is ignored, and the
        // first and last pages are the limits.
        if(e2.getX() - e1.getX() > 0)
        {
            if(currentPage > 0)
            {
                drawPage(currentPage - 1);
            }
        }
        else
        {
            if(currentPage < contents.size() - 1)
            {
                drawPage(currentPage + 1);
            }
        }
        return true;
    }
    /**
     * GestureDetector only keeps following a gesture whose down event was accepted, so returning
     * true here is what lets onFling fire.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}
