/*
 * Inflates the search-suggestion layout and gathers its app bar, toolbar, search field, back and
 * clear icons, title and list into one object. The inflate overloads hand the new root to bind,
 * which looks up each required child below the root and builds the binding only when every one is
 * found. The first missing one aborts with a NullPointerException naming its resource. The root
 * itself, a CoordinatorLayout, doubles as the coordinatorLayout field.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.EditTextFetchTv;
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentSearchSuggestionBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Refers to the root view itself, not to a child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditTextFetchTv edittextSearchWords;

  @NonNull
  public final ImageView imageViewGoback;

  @NonNull
  public final ImageView imageViewSearchClear;

  @NonNull
  public final SlowScrollingRecyclerView recyclerViewSearch;

  @NonNull
  public final TextViewFetchTv searchTitle;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSearchSuggestionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull EditTextFetchTv edittextSearchWords, @NonNull ImageView imageViewGoback,
      @NonNull ImageView imageViewSearchClear, @NonNull SlowScrollingRecyclerView recyclerViewSearch,
      @NonNull TextViewFetchTv searchTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.coordinatorLayout = coordinatorLayout;
    this.edittextSearchWords = edittextSearchWords;
    this.imageViewGoback = imageViewGoback;
    this.imageViewSearchClear = imageViewSearchClear;
    this.recyclerViewSearch = recyclerViewSearch;
    this.searchTitle = searchTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while adding is deferred to the addView below; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_search_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchSuggestionBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Each break skips the return and falls through to the exception below, so the constructor
    // runs only when all seven lookups succeed.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Cast rather than looked up, because this view is the root; a root of another type throws
      // ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Lookup order decides which id is reported: if appbar is found but this field is not, id is
      // still R.id.edittext_search_words when the block exits.
      id = R.id.edittext_search_words;
      EditTextFetchTv edittextSearchWords = ViewBindings.findChildViewById(rootView, id);
      if (edittextSearchWords == null) {
        break missingId;
      }

      id = R.id.imageView_goback;
      ImageView imageViewGoback = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGoback == null) {
        break missingId;
      }

      id = R.id.imageView_search_clear;
      ImageView imageViewSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSearchClear == null) {
        break missingId;
      }

      id = R.id.recyclerView_search;
      SlowScrollingRecyclerView recyclerViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSearch == null) {
        break missingId;
      }

      id = R.id.search_title;
      TextViewFetchTv searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so root and coordinatorLayout hold the same
      // instance.
      return new FragmentSearchSuggestionBinding((CoordinatorLayout) rootView, appbar,
          coordinatorLayout, edittextSearchWords, imageViewGoback, imageViewSearchClear,
          recyclerViewSearch, searchTitle, toolbar);
    }
    // getResourceName returns the full package:type/entry form, so a missing search field gives a
    // message ending in id/edittext_search_words.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
