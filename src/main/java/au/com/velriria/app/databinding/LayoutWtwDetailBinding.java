/*
 * Holds typed references to the fourteen named child views of the layout_wtw_detail layout, plus
 * its RelativeLayout root, so callers read fields instead of looking views up by ID. Both inflate
 * overloads turn the layout resource into a view tree and pass it to bind. bind resolves each
 * child by ID and builds the instance through the private constructor. bind can also wrap a tree
 * that was inflated elsewhere. A missing child, or a root that is not a RelativeLayout, stops
 * construction, so every returned instance has all of its fields set.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutWtwDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as the RelativeLayout
   * the layout's root must be.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomView;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final LinearLayout flagLayout;

  @NonNull
  public final TextViewFetchTv genreTextView;

  @NonNull
  public final ImageView goBackImageView;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final TextViewFetchTv noResultTextView;

  @NonNull
  public final TextViewFetchTv synopsisTextView;

  @NonNull
  public final SimpleDraweeView thumbnailImage;

  @NonNull
  public final TextViewFetchTv titleTextView;

  @NonNull
  public final LinearLayout wayToWatchListView;

  @NonNull
  public final TextViewFetchTv wayToWatchTextView;

  @NonNull
  public final ScrollView wtwParentLayout;

  @NonNull
  public final LinearLayout wtwTitleDetailLayout;

  private LayoutWtwDetailBinding(@NonNull RelativeLayout rootView, @NonNull View bottomView,
      @NonNull View dividerLine, @NonNull LinearLayout flagLayout,
      @NonNull TextViewFetchTv genreTextView, @NonNull ImageView goBackImageView,
      @NonNull LinearLayout loadingView, @NonNull TextViewFetchTv noResultTextView,
      @NonNull TextViewFetchTv synopsisTextView, @NonNull SimpleDraweeView thumbnailImage,
      @NonNull TextViewFetchTv titleTextView, @NonNull LinearLayout wayToWatchListView,
      @NonNull TextViewFetchTv wayToWatchTextView, @NonNull ScrollView wtwParentLayout,
      @NonNull LinearLayout wtwTitleDetailLayout) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.dividerLine = dividerLine;
    this.flagLayout = flagLayout;
    this.genreTextView = genreTextView;
    this.goBackImageView = goBackImageView;
    this.loadingView = loadingView;
    this.noResultTextView = noResultTextView;
    this.synopsisTextView = synopsisTextView;
    this.thumbnailImage = thumbnailImage;
    this.titleTextView = titleTextView;
    this.wayToWatchListView = wayToWatchListView;
    this.wayToWatchTextView = wayToWatchTextView;
    this.wtwParentLayout = wtwParentLayout;
    this.wtwTitleDetailLayout = wtwTitleDetailLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWtwDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached, so
    // the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWtwDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout parameters
    // from parent while still returning the layout's own root; passing true would return parent
    // instead.
    View root = inflater.inflate(R.layout.layout_wtw_detail, parent, false);
    // Precondition: if attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWtwDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id is reassigned just before each lookup, so when a break leaves the block it still holds
    // the ID that failed; lookups after the first failure never run, so only the first missing
    // view is reported.
    missingId: {
      id = R.id.bottomView;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing carries this ID.
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.flagLayout;
      // The typed assignment casts the found view, so a view with this ID but of another class
      // fails here with ClassCastException rather than with the missing-ID message.
      LinearLayout flagLayout = ViewBindings.findChildViewById(rootView, id);
      if (flagLayout == null) {
        break missingId;
      }

      id = R.id.genreTextView;
      TextViewFetchTv genreTextView = ViewBindings.findChildViewById(rootView, id);
      if (genreTextView == null) {
        break missingId;
      }

      id = R.id.goBackImageView;
      ImageView goBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (goBackImageView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.noResultTextView;
      TextViewFetchTv noResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (noResultTextView == null) {
        break missingId;
      }

      id = R.id.synopsisTextView;
      TextViewFetchTv synopsisTextView = ViewBindings.findChildViewById(rootView, id);
      if (synopsisTextView == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      SimpleDraweeView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextViewFetchTv titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.wayToWatchListView;
      LinearLayout wayToWatchListView = ViewBindings.findChildViewById(rootView, id);
      if (wayToWatchListView == null) {
        break missingId;
      }

      id = R.id.wayToWatchTextView;
      TextViewFetchTv wayToWatchTextView = ViewBindings.findChildViewById(rootView, id);
      if (wayToWatchTextView == null) {
        break missingId;
      }

      id = R.id.wtw_parent_layout;
      ScrollView wtwParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (wtwParentLayout == null) {
        break missingId;
      }

      id = R.id.wtwTitleDetailLayout;
      LinearLayout wtwTitleDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (wtwTitleDetailLayout == null) {
        break missingId;
      }

      // The cast runs only after all fourteen lookups succeed; a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new LayoutWtwDetailBinding((RelativeLayout) rootView, bottomView, dividerLine,
          flagLayout, genreTextView, goBackImageView, loadingView, noResultTextView,
          synopsisTextView, thumbnailImage, titleTextView, wayToWatchListView, wayToWatchTextView,
          wtwParentLayout, wtwTitleDetailLayout);
    }
    // Example: if the tree has bottomView but no divider_line, id is R.id.divider_line at the
    // break, and getResourceName yields a name of the form package:id/divider_line for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
