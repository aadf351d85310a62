/*
 * Lists the subscription states and maps each to a display label; only Active gets the active
 * label, while FreeTrial and None both get the none label.
 */
package au.com.velriria.library.app.type;

import android.content.Context;

import au.com.velriria.library.app.R;

public enum SubscriptionState {
    None,
    FreeTrial,
    Active;

    public static String getValue(Context context, SubscriptionState state) {
        return context.getString(state == Active ? R.string.label_active : R.string.label_none);
    }
}
