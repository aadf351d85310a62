/*
 * Binds the restricted-account purchase fragment layout to typed fields: an app bar, a toolbar,
 * two buttons, a header text view and a child FrameLayout. The inflate overloads build the tree
 * from R.layout.fragment_purchase_restricted_account and pass its root to bind. bind looks up six
 * ids in a fixed order and builds the object only when all of them are present. The fields are
 * final, so each binding keeps the views it was created with.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

/**
 * @noinspection ALL
 */
public final class FragmentPurchaseRestrictedAccountBinding implements ViewBinding {
    /**
     * Typed as FrameLayout. bind casts the inflated root to this type only after all six lookups
     * succeed.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    /**
     * A view found under this id must be a ButtonFetchTv; a view of another type throws
     * ClassCastException when bind assigns it.
     */
    @NonNull
    public final ButtonFetchTv buttonPurchaseRestrictedAccountSignout;

    @NonNull
    public final ButtonFetchTv buttonRestrictedAccountActivate;

    /**
     * A container found by id among the root's descendants. It is a different object from
     * rootView, even though both are FrameLayouts.
     */
    @NonNull
    public final FrameLayout childFragmentLayoutPurchaseRestrict;

    @NonNull
    public final TextViewFetchTv textViewRestrictedAccountHeaderMessage;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so every instance comes from bind with views already checked for null. The two
     * ButtonFetchTv parameters share a type, so swapping them in the call would still compile.
     */
    private FragmentPurchaseRestrictedAccountBinding(@NonNull FrameLayout rootView,
                                                     @NonNull AppBarLayout appbar,
                                                     @NonNull ButtonFetchTv buttonPurchaseRestrictedAccountSignout,
                                                     @NonNull ButtonFetchTv buttonRestrictedAccountActivate,
                                                     @NonNull FrameLayout childFragmentLayoutPurchaseRestrict,
                                                     @NonNull TextViewFetchTv textViewRestrictedAccountHeaderMessage,
                                                     @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.buttonPurchaseRestrictedAccountSignout = buttonPurchaseRestrictedAccountSignout;
        this.buttonRestrictedAccountActivate = buttonRestrictedAccountActivate;
        this.childFragmentLayoutPurchaseRestrict = childFragmentLayoutPurchaseRestrict;
        this.textViewRestrictedAccountHeaderMessage = textViewRestrictedAccountHeaderMessage;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): there is no parent for layout params and nothing is
     * attached.
     */
    @NonNull
    public static FragmentPurchaseRestrictedAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPurchaseRestrictedAccountBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent,
                                                                   boolean attachToParent) {
        // The layout is always inflated with attach set to false, so the returned View is the
        // layout root. Attaching, if requested, happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_purchase_restricted_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPurchaseRestrictedAccountBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup jumps straight to the error code below this labelled block, with id
        // still set to the id being searched.
        missingId:
        {
            id = R.id.appbar;
            // findChildViewById checks descendants of rootView only and returns null when the id
            // is absent.
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.button_purchase_restricted_account_signout;
            ButtonFetchTv buttonPurchaseRestrictedAccountSignout = ViewBindings.findChildViewById(rootView, id);
            if (buttonPurchaseRestrictedAccountSignout == null) {
                break missingId;
            }

            id = R.id.button_restricted_account_activate;
            ButtonFetchTv buttonRestrictedAccountActivate = ViewBindings.findChildViewById(rootView, id);
            if (buttonRestrictedAccountActivate == null) {
                break missingId;
            }

            id = R.id.childFragmentLayoutPurchaseRestrict;
            FrameLayout childFragmentLayoutPurchaseRestrict = ViewBindings.findChildViewById(rootView, id);
            if (childFragmentLayoutPurchaseRestrict == null) {
                break missingId;
            }

            id = R.id.textView_restricted_account_header_message;
            TextViewFetchTv textViewRestrictedAccountHeaderMessage = ViewBindings.findChildViewById(rootView, id);
            if (textViewRestrictedAccountHeaderMessage == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only if all six lookups succeed. If the root is not a FrameLayout, the cast
            // throws ClassCastException instead of the missing-view error.
            return new FragmentPurchaseRestrictedAccountBinding((FrameLayout) rootView, appbar,
                    buttonPurchaseRestrictedAccountSignout, buttonRestrictedAccountActivate,
                    childFragmentLayoutPurchaseRestrict, textViewRestrictedAccountHeaderMessage, toolbar);
        }
        // Example: if appbar and the sign-out button are found but
        // button_restricted_account_activate is not, id holds that id and the message ends in
        // id/button_restricted_account_activate. The remaining three ids are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked exception, so a layout without a required id fails at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
