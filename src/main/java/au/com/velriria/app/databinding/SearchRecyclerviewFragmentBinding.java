/*
 * Wraps one inflated search layout: a RelativeLayout root holding a recycler list and an error
 * panel made of an icon, a text and a button. Callers get an instance in one of two ways: inflate
 * builds the view tree and hands it to bind, or they call bind on a tree they already hold. bind
 * looks up every child by its id and builds the object only when all five are present. The fields
 * then keep direct references, so no further lookups are needed.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class SearchRecyclerviewFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonFetchTv errorButton;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final TextViewFetchTv errorText;

  @NonNull
  public final SlowScrollingRecyclerView recyclerView;

  private SearchRecyclerviewFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonFetchTv errorButton, @NonNull ImageView errorIcon,
      @NonNull RelativeLayout errorLayout, @NonNull TextViewFetchTv errorText,
      @NonNull SlowScrollingRecyclerView recyclerView) {
    this.rootView = rootView;
    this.errorButton = errorButton;
    this.errorIcon = errorIcon;
    this.errorLayout = errorLayout;
    this.errorText = errorText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchRecyclerviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchRecyclerviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build layout params that suit it without
    // attaching. Attaching is done below, so bind always receives the layout's own root and not
    // the parent.
    View root = inflater.inflate(R.layout.search_recyclerview_fragment, parent, false);
    // A true attachToParent requires a non-null parent, since parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRecyclerviewFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view that failed.
    // For example, if errorText is absent, the first three views are found, id is R.id.errorText,
    // and recyclerView is never searched.
    missingId: {
      id = R.id.errorButton;
      ButtonFetchTv errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      RelativeLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextViewFetchTv errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      SlowScrollingRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast only after every child is found, and a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new SearchRecyclerviewFragmentBinding((RelativeLayout) rootView, errorButton,
          errorIcon, errorLayout, errorText, recyclerView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
