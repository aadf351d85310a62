/*
 * Binds the recyclerview_fragment layout, whose root is a SwipeRefreshLayout, exposing two frame
 * containers, a SlowScrollingRecyclerView and a title text view as final fields. Both inflate
 * overloads end in bind, which resolves the four child ids in declaration order. It constructs the
 * binding only when every one is found; otherwise it throws naming the first absent id. Fields are
 * set once in the private constructor, so a binding stays tied to the view tree it was built from.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class RecyclerviewFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutRecyclerView;

  @NonNull
  public final FrameLayout recyclerViewFragmentContainer;

  @NonNull
  public final SlowScrollingRecyclerView recyclerViewFragmentRecyclerView;

  @NonNull
  public final TextViewFetchTv searchFullTitle;

  private RecyclerviewFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull FrameLayout childFragmentLayoutRecyclerView,
      @NonNull FrameLayout recyclerViewFragmentContainer,
      @NonNull SlowScrollingRecyclerView recyclerViewFragmentRecyclerView,
      @NonNull TextViewFetchTv searchFullTitle) {
    this.rootView = rootView;
    this.childFragmentLayoutRecyclerView = childFragmentLayoutRecyclerView;
    this.recyclerViewFragmentContainer = recyclerViewFragmentContainer;
    this.recyclerViewFragmentRecyclerView = recyclerViewFragmentRecyclerView;
    this.searchFullTitle = searchFullTitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching. The optional addView below does that
    // instead and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recyclerview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.childFragmentLayoutRecyclerView;
      FrameLayout childFragmentLayoutRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutRecyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView_fragment_container;
      FrameLayout recyclerViewFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFragmentContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView_fragment_recyclerView;
      SlowScrollingRecyclerView recyclerViewFragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_full_title;
      TextViewFetchTv searchFullTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchFullTitle == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a SwipeRefreshLayout; any other root type fails with
      // ClassCastException after all four lookups have succeeded.
      return new RecyclerviewFragmentBinding((SwipeRefreshLayout) rootView,
          childFragmentLayoutRecyclerView, recyclerViewFragmentContainer,
          recyclerViewFragmentRecyclerView, searchFullTitle);
    }
    // If only search_full_title is missing, the three earlier lookups pass and id names
    // search_full_title when the exception is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
