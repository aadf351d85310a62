/*
 * Wraps the quick-login compose layout, whose root is itself a FragmentContainerView. That one
 * view is exposed both through getRoot and as fragmentContainerViewQuickLogin. There are no child
 * lookups, so bind never reports a missing id: it only rejects a null root and casts it.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

/**
 * @noinspection ALL
 */
public final class FragmentQuickLoginComposeBinding implements ViewBinding {
    @NonNull
    private final FragmentContainerView rootView;

    /**
     * The same object as rootView, because bind passes the root for both arguments.
     */
    @NonNull
    public final FragmentContainerView fragmentContainerViewQuickLogin;

    private FragmentQuickLoginComposeBinding(@NonNull FragmentContainerView rootView,
                                             @NonNull FragmentContainerView fragmentContainerViewQuickLogin) {
        this.rootView = rootView;
        this.fragmentContainerViewQuickLogin = fragmentContainerViewQuickLogin;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQuickLoginComposeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuickLoginComposeBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // The layout is inflated unattached so the returned View is the container itself. If
        // attachToParent is true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_quick_login_compose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuickLoginComposeBinding bind(@NonNull View rootView) {
        // The annotation does not stop a null from arriving at run time, so this check throws with
        // the parameter name as its message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a FragmentContainerView. No id is checked,
        // so a container root with any id is accepted.
        FragmentContainerView fragmentContainerViewQuickLogin = (FragmentContainerView) rootView;

        return new FragmentQuickLoginComposeBinding((FragmentContainerView) rootView,
                fragmentContainerViewQuickLogin);
    }
}
