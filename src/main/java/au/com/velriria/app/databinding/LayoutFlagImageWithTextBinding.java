/*
 * Binds a LinearLayout that holds a flag image and a percent text view. inflate creates the views
 * and calls bind, which finds the two children by id and reuses the root as rotternTomatoLayout.
 * Lookups run image first, then text, and the first missing one ends binding with a
 * NullPointerException naming its id.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutFlagImageWithTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewFlag;

    @NonNull
    public final TextViewFetchTv percentTextView;

    /**
     * The same object as the root and as getRoot's result; bind fills it by casting, not by a
     * lookup.
     */
    @NonNull
    public final LinearLayout rotternTomatoLayout;

    private LayoutFlagImageWithTextBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageViewFlag, @NonNull TextViewFetchTv percentTextView,
            @NonNull LinearLayout rotternTomatoLayout) {
        this.rootView = rootView;
        this.imageViewFlag = imageViewFlag;
        this.percentTextView = percentTextView;
        this.rotternTomatoLayout = rotternTomatoLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFlagImageWithTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFlagImageWithTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then attaches by hand if asked; a null parent with attachToParent
        // true throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_flag_image_with_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFlagImageWithTextBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // A break leaves this block with id set to whichever of the two lookups failed.
        missingId: {
            id = R.id.imageView_flag;
            ImageView imageViewFlag = ViewBindings.findChildViewById(rootView, id);
            if (imageViewFlag == null) {
                break missingId;
            }

            id = R.id.percentTextView;
            TextViewFetchTv percentTextView = ViewBindings.findChildViewById(rootView, id);
            if (percentTextView == null) {
                break missingId;
            }

            // The cast runs only after both lookups succeed; a root that is not a LinearLayout
            // throws ClassCastException.
            LinearLayout rotternTomatoLayout = (LinearLayout) rootView;

            return new LayoutFlagImageWithTextBinding((LinearLayout) rootView, imageViewFlag,
                    percentTextView, rotternTomatoLayout);
        }
        // For example, if imageView_flag is found but percentTextView is not, id holds
        // R.id.percentTextView and the message ends with a name ending in id/percentTextView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
