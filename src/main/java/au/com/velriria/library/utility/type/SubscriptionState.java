/*
 * Lists subscription states and turns one into a localized label.
 */
package au.com.velriria.library.utility.type;

import android.content.Context;

import au.com.velriria.library.utility.R;

public enum SubscriptionState {
    None,
    FreeTrial,
    Active;

    public static String getValue(Context context, SubscriptionState subscriptionState) {
        int state = R.string.label_none;

        // Only Active has its own label; None, FreeTrial and null all give the none label.
        if (subscriptionState == Active) {
            state = R.string.label_active;
        }

        return context.getString(state);
    }
}
