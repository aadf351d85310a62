/*
 * Immutable holder for one onboarding screen: an image, its text, a button label and optional
 * rectangles where blinkers go. Values are set only through the constructors and read back through
 * getters.
 */
package au.com.velriria.library.utility.type;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

public class OnBoardingContent {
    private String text;
    private Drawable image;
    private String buttonName;
    private List<Rect> blinkerLocations;

    /**
     * The button name is stored as given, so passing null here yields a null label rather than the
     * default.
     */
    public OnBoardingContent(Drawable image, String text, String buttonName) {
        this.buttonName = buttonName;
        this.text = text;
        this.image = image;
    }

    /**
     * Uses default "Next" button name
     */
    public OnBoardingContent(Drawable image, String text) {
        this.text = text;
        this.image = image;
        this.buttonName = "Next";
    }

    /**
     * A constructor containing rects where blinkers should be
     */
    public OnBoardingContent(Drawable image, String text, String buttonName, List<Rect> blinkersRect) {
        this.buttonName = buttonName;
        this.text = text;
        this.image = image;
        this.blinkerLocations = blinkersRect;
    }

    public Drawable getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getButtonName() {
        return buttonName;
    }

    /**
     * Null unless the four-argument constructor was used; the list is the caller's own instance,
     * not a copy.
     */
    public List<Rect> getBlinkerLocations() {
        return blinkerLocations;
    }
}
