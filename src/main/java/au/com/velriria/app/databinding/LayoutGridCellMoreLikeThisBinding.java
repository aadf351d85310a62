/*
 * Binds a grid cell layout made of a SimpleDraweeView image and a text view under a LinearLayout
 * root. inflate creates the views and calls bind. bind looks up the image before the text and
 * stops at the first id not found, throwing an exception that names it. Otherwise both views and
 * the root go to the private constructor.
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

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutGridCellMoreLikeThisBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SimpleDraweeView imageViewImage;

    @NonNull
    public final TextViewFetchTv textViewText;

    private LayoutGridCellMoreLikeThisBinding(@NonNull LinearLayout rootView,
            @NonNull SimpleDraweeView imageViewImage, @NonNull TextViewFetchTv textViewText) {
        this.rootView = rootView;
        this.imageViewImage = imageViewImage;
        this.textViewText = textViewText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGridCellMoreLikeThisBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the layout's root gets no container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGridCellMoreLikeThisBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand; attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_grid_cell_more_like_this, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGridCellMoreLikeThisBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // Each failed lookup breaks here with id naming the view it was looking for.
        missingId: {
            id = R.id.imageView_image;
            SimpleDraweeView imageViewImage = ViewBindings.findChildViewById(rootView, id);
            if (imageViewImage == null) {
                break missingId;
            }

            id = R.id.textView_text;
            TextViewFetchTv textViewText = ViewBindings.findChildViewById(rootView, id);
            if (textViewText == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed; a non-LinearLayout root throws
            // ClassCastException.
            return new LayoutGridCellMoreLikeThisBinding((LinearLayout) rootView, imageViewImage,
                    textViewText);
        }
        // For example, with imageView_image missing, the first lookup breaks at once, so the
        // message names id/imageView_image even if textView_text is missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
