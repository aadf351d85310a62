/*
 * Binds the flag image layout, whose root is itself the ImageView, so no child lookup is needed.
 * bind rejects a null root, casts it once for each field, and stores it as both rootView and
 * imageViewFlag, which are therefore the same object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

public final class LayoutFlagImageBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView imageViewFlag;

    private LayoutFlagImageBinding(@NonNull ImageView rootView, @NonNull ImageView imageViewFlag) {
        this.rootView = rootView;
        this.imageViewFlag = imageViewFlag;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFlagImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFlagImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_flag_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFlagImageBinding bind(@NonNull View rootView) {
        // An explicit null check with the message "rootView", since there is no lookup whose
        // failure could report an id.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not an ImageView throws ClassCastException here.
        ImageView imageView = (ImageView) rootView;

        return new LayoutFlagImageBinding((ImageView) rootView, imageView);
    }
}
