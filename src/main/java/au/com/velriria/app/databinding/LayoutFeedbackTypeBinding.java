/*
 * Binds the feedback type layout, whose LinearLayout root holds one ListView found by id. inflate
 * creates the views and calls bind. bind throws a NullPointerException naming
 * listView_feedback_type if that view is absent, and otherwise wraps the view with the root.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class LayoutFeedbackTypeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView listViewFeedbackType;

    private LayoutFeedbackTypeBinding(@NonNull LinearLayout rootView,
            @NonNull ListView listViewFeedbackType) {
        this.rootView = rootView;
        this.listViewFeedbackType = listViewFeedbackType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFeedbackTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root's layout parameters come from no
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFeedbackTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand; attachToParent true needs a non-null parent, or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_feedback_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFeedbackTypeBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // With a single lookup, id can only hold R.id.listView_feedback_type when the break leaves
        // this block.
        missingId: {
            id = R.id.listView_feedback_type;
            ListView listViewFeedbackType = ViewBindings.findChildViewById(rootView, id);
            if (listViewFeedbackType == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout and throws ClassCastException
            // otherwise.
            return new LayoutFeedbackTypeBinding((LinearLayout) rootView, listViewFeedbackType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
