/*
 * Toggles a given view between filling the display and a small box in its bottom-right corner. The
 * constructor reads the display metrics once and fixes both sizes and the corner position.
 * changeViewSize then compares the view's current height with the full height, so a later rotation
 * is not reflected.
 */
package au.com.velriria.library.utility.widget;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class PlayerScaleView
{
    /**
     * These width-to-height factors are reciprocals to four places: landscape scales the small
     * height, portrait scales the small width.
     */
    private final float landscapeRatio = 1.7778f;
    private final float portraitRatio = 0.5625f;
    private final int sizeRatio = 3;
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;
    private int posX;
    private int posY;

    private View view;

    public PlayerScaleView(Activity activity, View view, int margin)
    {
        this.view = view;
        initialise(activity, margin);
    }

    private void initialise(Activity activity, int margin)
    {
        initialiseSize(activity, margin);
    }

    private void initialiseSize(Activity activity, int margin)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initialiseSizeLimit(metrics, margin);
    }

    private void initialiseSizeLimit(DisplayMetrics metrics, int margin)
    {
        // The small box takes a third of the shorter side. For example, 1080x1920 portrait gives
        // width 360 and height (int)(360*0.5625)=202. A square display takes the else branch.
        if (metrics.heightPixels > metrics.widthPixels)
        {
            minWidth = metrics.widthPixels / sizeRatio;
            minHeight = (int) ((float)minWidth * portraitRatio);
        }
        else
        {
            minHeight = metrics.heightPixels / sizeRatio;
            minWidth = (int) ((float)minHeight * landscapeRatio);
        }

        // Keeps the box margin pixels from the right and bottom edges; with margin 20 the example
        // gives posX 700 and posY 1698.
        posX = metrics.widthPixels - minWidth - margin;
        posY = metrics.heightPixels - minHeight - margin;

        maxWidth = metrics.widthPixels;
        maxHeight = metrics.heightPixels;
    }

    private void setViewSize(int height, int width)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    private void setViewPosition(int x, int y)
    {
        view.setX(x);
        view.setY(y);
    }

    // Toggles between full-screen and the small corner view
    public void changeViewSize()
    {
        int width;
        int height;
        int x;
        int y;

        // Only an exact match with maxHeight shrinks the view. Any other height, including 0
        // before layout, expands it to full screen.
        if(view.getHeight() == maxHeight)
        {
            width = minWidth;
            height = minHeight;
            x = posX;
            y = posY;
        }
        else
        {
            width = maxWidth;
            height = maxHeight;
            x = 0;
            y = 0;
        }

        setViewPosition(x, y);
        setViewSize(height, width);
    }
}
