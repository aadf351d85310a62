/*
 * Shows a sequence of onboarding pages, each with an image, text and a button, above a row of dot
 * indicators. initialiseWithData stores the delegate first and then the content list. setContents
 * rebuilds the indicators and draws the first page. drawPage is the only place the visible page
 * changes. It is reached from the button click, which advances a page, and from horizontal flings
 * that a GestureDetector fed by onTouchEvent picks up. These paths share currentPage and contents,
 * and the delegate hears about every page shown.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.velriria.library.utility.R;
import au.com.velriria.library.utility.type.OnBoardingContent;

import java.util.ArrayList;
import java.util.List;

public class PlayerOnBoardingView extends RelativeLayout implements
        GestureDetector.OnGestureListener {

    /**
     * Indicator dots added by setContents. They are kept so the next setContents can remove them
     * from their parent.
     */
    private List<ImageView> pageIndicators = new ArrayList<ImageView>();
    LinearLayout pageIndicatorContainer;

    /**
     * Index into contents of the page drawn last; onFling moves relative to it.
     */
    int currentPage = 0;

    private ImageView imageView;
    private TextViewFetchTv textView;
    private ButtonFetchTv buttonBlue;
    private ButtonFetchTv buttonGrey;

    private List<OnBoardingContent> contents;
    private PlayerOnBoardDelegate delegate;
    GestureDetector detector;

    public PlayerOnBoardingView(Context context) {
        super(context);
        initWithContext(context);
    }

    public PlayerOnBoardingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The view is its own gesture listener, so detected flings arrive at onFling.
        detector = new GestureDetector(context, this);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.onboarding_view, this, true);
        imageView = (ImageView) findViewById(R.id.onboardingHelperImage);
        textView = (TextViewFetchTv) findViewById(R.id.onBoardingHelperText);
        buttonBlue = (ButtonFetchTv) findViewById(R.id.onBoardingButton);
        buttonGrey = (ButtonFetchTv) findViewById(R.id.onBoardingButtonGrey);

        pageIndicatorContainer = (LinearLayout) findViewById(R.id.pageIndicatorContainer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the down event is consumed and the rest of the gesture,
        // including a fling, reaches the detector.
        return this.detector.onTouchEvent(event);
    }

    public void initialiseWithData(List<OnBoardingContent> data, PlayerOnBoardDelegate delegate){
        // The delegate must be set first, because setContents draws page 0 and drawPage calls the
        // delegate.
        onPageRead(delegate);
        setContents(data);
    }

    /**
     * contents must hold at least one item, because drawing page 0 reads contents.get(0).
     */
    public void setContents(List<OnBoardingContent> contents) {
        this.contents = contents;

        // remove existing indicators
        for (ImageView i : pageIndicators) {
            ((ViewGroup) i.getParent()).removeView(i);
        }
        pageIndicators.clear();

        int count = contents.size();

        // if there is more than one screen, add indicators
        if (count > 1) {
            // One LayoutParams object is shared by all indicators, giving each a 5 px left margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 5;

            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(getContext());
                img.setBackgroundResource(R.drawable.pip_empty_dot_ind);
                img.setLayoutParams(lp);
                pageIndicators.add(img);
                pageIndicatorContainer.addView(img);
            }
        }

        // Always restarts at the first page, replacing any page shown before.
        drawPage(0);
    }

    public void onPageRead(PlayerOnBoardDelegate delegate) {
        this.delegate = delegate;
    }

    public void drawPage(final int buttonOfPage) {
        // Grey is the default button; the blue one replaces it only on the last page.
        ButtonFetchTv activeButton = buttonGrey;

        // show the correct buttons/switch between them
        if(contents.size() == buttonOfPage + 1) {
            // With 3 pages, page 2 gives size 3 == 2 + 1, so the blue button shows; pages 0 and 1
            // keep the grey one.
            buttonGrey.setVisibility(View.GONE);
            buttonBlue.setVisibility(View.VISIBLE);
            activeButton = buttonBlue;
        } else {
            buttonGrey.setVisibility(View.VISIBLE);
            buttonBlue.setVisibility(View.GONE);
        }

        // select the current page indicator
        for (int i = 0; i < pageIndicators.size(); i++) {
            if (i == buttonOfPage) {
                pageIndicators.get(i).setBackgroundResource(
                        R.drawable.pip_full_dot_ind);
            } else {
                pageIndicators.get(i).setBackgroundResource(
                        R.drawable.pip_empty_dot_ind);
            }
        }

        // The delegate is told before currentPage and the displayed content change.
        delegate.onPageSelected(this, buttonOfPage);

        currentPage = buttonOfPage;

        OnBoardingContent content = contents.get(buttonOfPage);

        imageView.setImageDrawable(content.getImage());
        textView.setText(content.getText());

        activeButton.setText(content.getButtonName());
        // buttonOfPage is captured, so each click refers to the page it was drawn for. Every draw
        // replaces the previous listener.
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onButtonClicked(PlayerOnBoardingView.this, buttonOfPage);

                // If we aren't on the last page
                if(buttonOfPage < contents.size() - 1) {
                    // Clicking on the last page only notifies the delegate; on earlier pages a
                    // click also advances by one.
                    drawPage(buttonOfPage + 1);
                }
            }
        });
    }

    //Gesture Detector

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the down event; without that, the detector would not receive the
        // later fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2, float velocityX,
                           float velocityY) {

            // A rightward fling (e2 to the right of e1) goes back a page and any other fling goes
            // forward. Both stop at the ends, so page 0 never moves back and the last page never
            // moves forward.
            if ((e2.getX() - e1.getX()) > 0) {
                //right
                if (currentPage > 0) {
                    drawPage(currentPage - 1);
                }
            } else {
                //left
                if (currentPage < contents.size() - 1) {
                    drawPage(currentPage + 1);
                }
            }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // Scrolls are consumed without moving pages; only flings change the page.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
