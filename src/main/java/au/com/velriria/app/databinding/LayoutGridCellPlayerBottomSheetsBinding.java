/*
 * Binds a grid cell layout with two image views, a progress bar and a device-name text view under
 * a LinearLayout root. inflate creates the views and hands the root to bind. bind looks the four
 * children up in a fixed order: playable image, status image, progress bar, then text. It throws
 * at the first one that is missing, naming its id, and only when all four are found does it cast
 * the root and build the binding.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutGridCellPlayerBottomSheetsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewPlayable;

    @NonNull
    public final ImageView imageViewStatus;

    @NonNull
    public final ProgressBar progressBarSending;

    @NonNull
    public final TextViewFetchTv textViewDeviceName;

    /**
     * Private; only bind creates instances, after each of the four views has passed its null
     * check.
     */
    private LayoutGridCellPlayerBottomSheetsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageViewPlayable, @NonNull ImageView imageViewStatus,
            @NonNull ProgressBar progressBarSending,
            @NonNull TextViewFetchTv textViewDeviceName) {
        this.rootView = rootView;
        this.imageViewPlayable = imageViewPlayable;
        this.imageViewStatus = imageViewStatus;
        this.progressBarSending = progressBarSending;
        this.textViewDeviceName = textViewDeviceName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGridCellPlayerBottomSheetsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the layout's root gets no container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGridCellPlayerBottomSheetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the layout's own root comes back, then attaches by hand;
        // attachToParent true needs a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_grid_cell_player_bottom_sheets, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGridCellPlayerBottomSheetsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // A failed lookup breaks out of this block with id still set to the id searched for; the
        // return inside is reached only when all four lookups succeed.
        missingId: {
            id = R.id.imageView_playable;
            ImageView imageViewPlayable = ViewBindings.findChildViewById(rootView, id);
            if (imageViewPlayable == null) {
                break missingId;
            }

            id = R.id.imageView_status;
            ImageView imageViewStatus = ViewBindings.findChildViewById(rootView, id);
            if (imageViewStatus == null) {
                break missingId;
            }

            id = R.id.progressBar_sending;
            ProgressBar progressBarSending = ViewBindings.findChildViewById(rootView, id);
            if (progressBarSending == null) {
                break missingId;
            }

            id = R.id.textView_deviceName;
            TextViewFetchTv textViewDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (textViewDeviceName == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after every lookup
            // has passed.
            return new LayoutGridCellPlayerBottomSheetsBinding((LinearLayout) rootView,
                    imageViewPlayable, imageViewStatus, progressBarSending, textViewDeviceName);
        }
        // For example, if imageView_playable is found but imageView_status is not, id holds
        // R.id.imageView_status when the break happens. The message ends with a name ending in
        // id/imageView_status. progressBar_sending and textView_deviceName are never checked, so a
        // second missing view does not show up in the same message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
