// Stand-in for the Toasty toast library (es.dmoss.toasty, not served by Maven Central): only the
// member PlayerActivity calls, handing on to a plain android.widget.Toast.
package es.dmoss.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
