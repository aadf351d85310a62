/*
 * Binds the flag text layout: a LinearLayout root with one warning text view found by id. inflate
 * creates the views and passes the root to bind. bind either returns a binding holding both, or
 * throws a NullPointerException naming textView_flag_warning.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutFlagTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextViewFetchTv textViewFlagWarning;

    private LayoutFlagTextBinding(@NonNull LinearLayout rootView,
            @NonNull TextViewFetchTv textViewFlagWarning) {
        this.rootView = rootView;
        this.textViewFlagWarning = textViewFlagWarning;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFlagTextBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the layout's root gets no container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFlagTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand; attachToParent true needs a non-null parent, or
        // addView throws.
        View root = inflater.inflate(R.layout.layout_flag_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFlagTextBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // The only lookup, so a break here always leaves id as R.id.textView_flag_warning.
        missingId: {
            id = R.id.textView_flag_warning;
            TextViewFetchTv textViewFlagWarning = ViewBindings.findChildViewById(rootView, id);
            if (textViewFlagWarning == null) {
                break missingId;
            }

            // Requires a LinearLayout root; any other root type throws ClassCastException on this
            // cast.
            return new LayoutFlagTextBinding((LinearLayout) rootView, textViewFlagWarning);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
