/*
 * Binds the quick-login fragment layout. It gives typed access to its app bar and toolbar, three
 * text views, four pin image views with four matching pin layouts, an EditText, a ScrollView and
 * several containers. inflate builds the tree from R.layout.fragment_quick_login, then bind looks
 * up twenty ids in the same order the fields are declared and passes them to the private
 * constructor. If any id is missing, bind throws NullPointerException naming the first one not
 * found. If the root is not a RelativeLayout, the cast throws ClassCastException. All fields are
 * final and set once.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

/**
 * @noinspection ALL
 */
public final class FragmentQuickLoginBinding implements ViewBinding {
    /**
     * The layout root, returned by getRoot with its RelativeLayout type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextViewFetchTv activationVisible;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final FrameLayout childFragmentLayoutQuickLogin;

    @NonNull
    public final TextViewFetchTv defaultActivation;

    @NonNull
    public final TextViewFetchTv differentId;

    @NonNull
    public final LinearLayout dotLayout;

    /**
     * pin1 to pin4 have separate ids and are looked up in numeric order. If pin2 and pin3 are both
     * absent, the error names pin2.
     */
    @NonNull
    public final ImageView pin1;

    @NonNull
    public final ImageView pin2;

    @NonNull
    public final ImageView pin3;

    @NonNull
    public final ImageView pin4;

    /**
     * Looked up after the four pin images, so a missing pin image is reported before a missing
     * pinInput.
     */
    @NonNull
    public final LinearLayout pinInput;

    @NonNull
    public final EditText pinInputEditText;

    /**
     * pinLayout1 to pinLayout4 are searched after pinInputEditText. A missing pin layout is
     * therefore reported only when every earlier view was found.
     */
    @NonNull
    public final LinearLayout pinLayout1;

    @NonNull
    public final LinearLayout pinLayout2;

    @NonNull
    public final LinearLayout pinLayout3;

    @NonNull
    public final LinearLayout pinLayout4;

    /**
     * Despite its name, this field is a RelativeLayout. The view found under progressBarLoading
     * must be a RelativeLayout or a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout progressBarLoading;

    @NonNull
    public final LinearLayout quickLoginLinearLayout;

    /**
     * Must be a ScrollView in the layout, for the same reason.
     */
    @NonNull
    public final ScrollView quickLoginMainView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so bind is the only caller. The argument order must match the order used in bind.
     * Several parameters share a type, such as pin1 to pin4 as ImageView and pinLayout1 to
     * pinLayout4 as LinearLayout, so a swap would compile and silently attach the wrong views.
     */
    private FragmentQuickLoginBinding(@NonNull RelativeLayout rootView,
                                      @NonNull TextViewFetchTv activationVisible, @NonNull AppBarLayout appbar,
                                      @NonNull FrameLayout childFragmentLayoutQuickLogin,
                                      @NonNull TextViewFetchTv defaultActivation,
                                      @NonNull TextViewFetchTv differentId, @NonNull LinearLayout dotLayout,
                                      @NonNull ImageView pin1, @NonNull ImageView pin2, @NonNull ImageView pin3,
                                      @NonNull ImageView pin4, @NonNull LinearLayout pinInput,
                                      @NonNull EditText pinInputEditText, @NonNull LinearLayout pinLayout1,
                                      @NonNull LinearLayout pinLayout2, @NonNull LinearLayout pinLayout3,
                                      @NonNull LinearLayout pinLayout4,
                                      @NonNull RelativeLayout progressBarLoading,
                                      @NonNull LinearLayout quickLoginLinearLayout,
                                      @NonNull ScrollView quickLoginMainView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.activationVisible = activationVisible;
        this.appbar = appbar;
        this.childFragmentLayoutQuickLogin = childFragmentLayoutQuickLogin;
        this.defaultActivation = defaultActivation;
        this.differentId = differentId;
        this.dotLayout = dotLayout;
        this.pin1 = pin1;
        this.pin2 = pin2;
        this.pin3 = pin3;
        this.pin4 = pin4;
        this.pinInput = pinInput;
        this.pinInputEditText = pinInputEditText;
        this.pinLayout1 = pinLayout1;
        this.pinLayout2 = pinLayout2;
        this.pinLayout3 = pinLayout3;
        this.pinLayout4 = pinLayout4;
        this.progressBarLoading = progressBarLoading;
        this.quickLoginLinearLayout = quickLoginLinearLayout;
        this.quickLoginMainView = quickLoginMainView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQuickLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root gets no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so the returned View is the layout root that bind
        // expects, not the parent.
        View root = inflater.inflate(R.layout.fragment_quick_login, parent, false);
        // If attachToParent is true, parent must be non-null; otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view that has already been inflated, and builds the binding only after every
     * required child id is found.
     */
    @NonNull
    public static FragmentQuickLoginBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so breaking out of this block leaves id equal to
        // the first missing id.
        missingId:
        {
            id = R.id.activationVisible;
            // findChildViewById searches only the root's descendants and returns null when the id
            // is not present.
            TextViewFetchTv activationVisible = ViewBindings.findChildViewById(rootView, id);
            if (activationVisible == null) {
                break missingId;
            }

            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.childFragmentLayoutQuickLogin;
            FrameLayout childFragmentLayoutQuickLogin = ViewBindings.findChildViewById(rootView, id);
            if (childFragmentLayoutQuickLogin == null) {
                break missingId;
            }

            id = R.id.defaultActivation;
            TextViewFetchTv defaultActivation = ViewBindings.findChildViewById(rootView, id);
            if (defaultActivation == null) {
                break missingId;
            }

            id = R.id.differentId;
            TextViewFetchTv differentId = ViewBindings.findChildViewById(rootView, id);
            if (differentId == null) {
                break missingId;
            }

            id = R.id.dotLayout;
            LinearLayout dotLayout = ViewBindings.findChildViewById(rootView, id);
            if (dotLayout == null) {
                break missingId;
            }

            id = R.id.pin1;
            ImageView pin1 = ViewBindings.findChildViewById(rootView, id);
            if (pin1 == null) {
                break missingId;
            }

            id = R.id.pin2;
            ImageView pin2 = ViewBindings.findChildViewById(rootView, id);
            if (pin2 == null) {
                break missingId;
            }

            id = R.id.pin3;
            ImageView pin3 = ViewBindings.findChildViewById(rootView, id);
            if (pin3 == null) {
                break missingId;
            }

            id = R.id.pin4;
            ImageView pin4 = ViewBindings.findChildViewById(rootView, id);
            if (pin4 == null) {
                break missingId;
            }

            id = R.id.pinInput;
            LinearLayout pinInput = ViewBindings.findChildViewById(rootView, id);
            if (pinInput == null) {
                break missingId;
            }

            id = R.id.pinInputEditText;
            // Must be an EditText; findChildViewById casts to the declared type without a check,
            // so a view of another type fails on assignment.
            EditText pinInputEditText = ViewBindings.findChildViewById(rootView, id);
            if (pinInputEditText == null) {
                break missingId;
            }

            id = R.id.pinLayout1;
            LinearLayout pinLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (pinLayout1 == null) {
                break missingId;
            }

            id = R.id.pinLayout2;
            LinearLayout pinLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (pinLayout2 == null) {
                break missingId;
            }

            id = R.id.pinLayout3;
            LinearLayout pinLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (pinLayout3 == null) {
                break missingId;
            }

            id = R.id.pinLayout4;
            LinearLayout pinLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (pinLayout4 == null) {
                break missingId;
            }

            id = R.id.progressBarLoading;
            RelativeLayout progressBarLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressBarLoading == null) {
                break missingId;
            }

            id = R.id.quickLoginLinearLayout;
            LinearLayout quickLoginLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (quickLoginLinearLayout == null) {
                break missingId;
            }

            id = R.id.quickLoginMainView;
            ScrollView quickLoginMainView = ViewBindings.findChildViewById(rootView, id);
            if (quickLoginMainView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only after all twenty lookups succeed. The RelativeLayout cast is the last
            // check.
            return new FragmentQuickLoginBinding((RelativeLayout) rootView, activationVisible, appbar,
                    childFragmentLayoutQuickLogin, defaultActivation, differentId, dotLayout, pin1,
                    pin2, pin3, pin4, pinInput, pinInputEditText, pinLayout1, pinLayout2, pinLayout3,
                    pinLayout4, progressBarLoading, quickLoginLinearLayout, quickLoginMainView, toolbar);
        }
        // Example: if every view up to pinInput exists but pinInputEditText does not, id is
        // R.id.pinInputEditText and the message ends in id/pinInputEditText. The pin layouts and
        // later views are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked exception raised at bind time, so a missing view never becomes a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
