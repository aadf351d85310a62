/*
 * Gives typed access to the views of the fragment_series_tag_priority layout. inflate creates that
 * layout and passes its root to bind. bind finds each child by ID, wraps epg_top_view in a
 * LayoutEpgTopViewBinding, and builds the binding through the private constructor. Only
 * fragmentSeriesTagPriorityDone and listviewSeriesTagsPriority are required; a missing one ends
 * bind with a NullPointerException naming its ID. The six @Nullable members may be null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class FragmentSeriesTagPriorityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final LinearLayout containerSaveButton;

  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final ButtonFetchTv fragmentSeriesTagPriorityDone;

  @Nullable
  public final ImageView imageViewGradient;

  /**
   * This view is required, so code holding a binding can use it without a null check.
   */
  @NonNull
  public final RecyclerView listviewSeriesTagsPriority;

  @Nullable
  public final LinearLayout llListviewHolder;

  @Nullable
  public final LinearLayout rlParent;

  @Nullable
  public final Toolbar toolbar;

  /**
   * Stores the arguments unchecked; only bind calls it, after confirming that the two required
   * views exist.
   */
  private FragmentSeriesTagPriorityBinding(@NonNull View rootView,
      @Nullable LinearLayout containerSaveButton, @Nullable LayoutEpgTopViewBinding epgTopView,
      @NonNull ButtonFetchTv fragmentSeriesTagPriorityDone,
      @Nullable ImageView imageViewGradient, @NonNull RecyclerView listviewSeriesTagsPriority,
      @Nullable LinearLayout llListviewHolder, @Nullable LinearLayout rlParent,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.containerSaveButton = containerSaveButton;
    this.epgTopView = epgTopView;
    this.fragmentSeriesTagPriorityDone = fragmentSeriesTagPriorityDone;
    this.imageViewGradient = imageViewGradient;
    this.listviewSeriesTagsPriority = listviewSeriesTagsPriority;
    this.llListviewHolder = llListviewHolder;
    this.rlParent = rlParent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesTagPriorityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the root is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesTagPriorityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, then attaches by hand when asked, so bind always
    // gets the layout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_series_tag_priority, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesTagPriorityBinding bind(@NonNull View rootView) {
    // A missing required view jumps to the error below; optional views may stay null.
    int id;
    // break missingId leaves this block with id set to the lookup that failed; any lookups after
    // that point never run.
    missingId: {
      id = R.id.container_save_button;
      LinearLayout containerSaveButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.epg_top_view;
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      LayoutEpgTopViewBinding binding_epgTopView;
      // A present epg_top_view is wrapped in its own binding; an absent one leaves the field null
      // without error.
      if (epgTopView != null) {
        binding_epgTopView = LayoutEpgTopViewBinding.bind(epgTopView);
      } else {
        binding_epgTopView = null;
      }

      id = R.id.fragment_series_tag_priority_done;
      ButtonFetchTv fragmentSeriesTagPriorityDone = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSeriesTagPriorityDone == null) {
        break missingId;
      }

      id = R.id.imageView_gradient;
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, id);

      id = R.id.listview_series_tags_priority;
      RecyclerView listviewSeriesTagsPriority = ViewBindings.findChildViewById(rootView, id);
      if (listviewSeriesTagsPriority == null) {
        break missingId;
      }

      id = R.id.ll_listview_holder;
      LinearLayout llListviewHolder = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rlParent;
      LinearLayout rlParent = ViewBindings.findChildViewById(rootView, id);

      // Like the other lookups without a null check, toolbar may be null.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      // Reached only after both required views were found.
      return new FragmentSeriesTagPriorityBinding(rootView, containerSaveButton, binding_epgTopView,
          fragmentSeriesTagPriorityDone, imageViewGradient, listviewSeriesTagsPriority,
          llListviewHolder, rlParent, toolbar);
    }
    // Turns the numeric ID into its resource name so the message is readable. For example, a
    // missing listview_series_tags_priority yields a name ending in
    // id/listview_series_tags_priority.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
