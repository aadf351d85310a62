/*
 * A lazily created single instance that chooses between two font assets. getTypeface takes
 * boldness from a textStyle attribute in the XML set if there is one, otherwise from the current
 * typeface, and loads the regular or black asset. Each call creates a new Typeface from assets.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class ViewManager {
    private ViewManager() {
    }

    private static ViewManager instance;

    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }


    public Typeface getTypeface(Context context, AttributeSet attrs, Typeface tf) {

        // The attribute name is matched without its namespace and ignoring case, so a textStyle
        // from any namespace counts.
        int tid = getIndex("textStyle", attrs);
        boolean isBold = false;
        if (tid != -1) {
            int textStyle = attrs.getAttributeIntValue(tid, 0);
            // Only a value exactly equal to BOLD counts; BOLD_ITALIC (3) gives the regular font.
            if (textStyle == Typeface.BOLD) {
                isBold = true;
            }
        } else {
            if (tf != null) {
                isBold = tf.isBold();
            }
        }


        String fontName = "font_texta_regular.otf";
        if (isBold) {
            fontName = "font_texta_black.otf";
        }
        tf = Typeface.createFromAsset(context.getAssets(), fontName);

        return tf;
    }


    private int getIndex(String name, AttributeSet attrs) {

        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        // -1 means the attribute is absent, so the caller falls back to the current typeface.
        return -1;
    }
}
