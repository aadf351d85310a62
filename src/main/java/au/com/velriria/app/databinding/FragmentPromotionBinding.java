/*
 * Binds the promotion fragment layout, exposing its app bar, toolbar and web view as typed fields.
 * inflate builds the tree from R.layout.fragment_promotion and passes its root to bind. bind looks
 * up three child ids and uses the root LinearLayout itself for coordinatorLayout, so getRoot and
 * coordinatorLayout return the same object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.google.android.material.appbar.AppBarLayout;

/**
 * @noinspection ALL
 */
public final class FragmentPromotionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    /**
     * The same object as rootView, so changing its properties also changes the view that getRoot
     * returns.
     */
    @NonNull
    public final LinearLayout coordinatorLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final WebView webView;

    private FragmentPromotionBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
                                     @NonNull LinearLayout coordinatorLayout, @NonNull Toolbar toolbar,
                                     @NonNull WebView webView) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.coordinatorLayout = coordinatorLayout;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPromotionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPromotionBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so that the layout root, not the parent, is bound. If
        // attachToParent is true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_promotion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPromotionBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still set to the missing id. For example, if appbar
        // and toolbar are present but webView is not, id is R.id.webView when the error is built.
        missingId:
        {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            // The root view itself is the coordinator layout
            LinearLayout coordinatorLayout = (LinearLayout) rootView;

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root was already cast once, after the appbar lookup. A root that is not a
            // LinearLayout therefore fails with ClassCastException before toolbar is searched,
            // unless appbar was missing first.
            return new FragmentPromotionBinding((LinearLayout) rootView, appbar, coordinatorLayout, toolbar,
                    webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked exception whose message ends with the resource name of the first id that was
        // not found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
