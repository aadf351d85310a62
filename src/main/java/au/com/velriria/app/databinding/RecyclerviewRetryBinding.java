/*
 * Binds the recyclerview_retry layout: a LinearLayout root holding one required ButtonFetchTv. The
 * inflate overloads create the root and hand it to bind, which either returns a binding with
 * buttonMain set or throws naming the missing id.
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
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class RecyclerviewRetryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonFetchTv buttonMain;

    private RecyclerviewRetryBinding(@NonNull LinearLayout rootView,
            @NonNull ButtonFetchTv buttonMain) {
        this.rootView = rootView;
        this.buttonMain = buttonMain;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerviewRetryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerviewRetryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind gets the layout's own root; attachToParent true with a
        // null parent fails at addView with NullPointerException.
        View root = inflater.inflate(R.layout.recyclerview_retry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerviewRetryBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.button_main;
            // A view with this id that is not a ButtonFetchTv throws ClassCastException here
            // rather than reaching the missing-id path.
            ButtonFetchTv buttonMain = ViewBindings.findChildViewById(rootView, id);
            if (buttonMain == null) {
                break missingId;
            }

            // The root cast requires the layout's top element to be a LinearLayout.
            return new RecyclerviewRetryBinding((LinearLayout) rootView, buttonMain);
        }
        // Runs only when button_main is absent, so the message always ends with id/button_main.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
