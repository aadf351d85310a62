package au.com.velriria.library.utility.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import au.com.velriria.library.utility.R;

/**
 * Theme-aware overloads: resources resolve against the caller's current theme rather than a
 * default one.
 */
public class ApiHandler {

    public static Drawable getDrawable(Context context, int idDrawable) {
        return context.getResources().getDrawable(idDrawable, context.getTheme());
    }

    /**
     * Mutates and returns the passed instance; start and end must lie within its length, or
     * setSpan throws.
     */
    public static SpannableString setPrimaryColor(Context context, SpannableString spannableString, int start, int end, int flags) {
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().
                getColor(R.color.blue, context.getTheme())), start, end, flags);

        return spannableString;
    }

}
