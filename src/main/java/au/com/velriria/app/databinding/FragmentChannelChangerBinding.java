/*
 * Holds typed references to the views of the fragment_channel_changer layout: a FrameLayout root
 * with two LinearLayouts, a CircularProgressView and a SlowScrollingRecyclerView. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each child by id and
 * either returns a fully populated binding or throws. The fields are final and set once, so a
 * binding never changes which views it points at.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.CircularProgressView;
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;

public final class FragmentChannelChangerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutControlTitle;

  @NonNull
  public final LinearLayout linearLayoutRecyclerParent;

  @NonNull
  public final CircularProgressView progressBarBeforeLoading;

  @NonNull
  public final SlowScrollingRecyclerView recyclerViewChannels;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private FragmentChannelChangerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout linearLayoutControlTitle,
      @NonNull LinearLayout linearLayoutRecyclerParent,
      @NonNull CircularProgressView progressBarBeforeLoading,
      @NonNull SlowScrollingRecyclerView recyclerViewChannels) {
    this.rootView = rootView;
    this.linearLayoutControlTitle = linearLayoutControlTitle;
    this.linearLayoutRecyclerParent = linearLayoutRecyclerParent;
    this.progressBarBeforeLoading = progressBarBeforeLoading;
    this.recyclerViewChannels = recyclerViewChannels;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelChangerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelChangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false even when attaching, so the call returns the new root instead of the
    // parent. The parent is still passed so the root gets matching layout params. If
    // attachToParent is true, parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_channel_changer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelChangerBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup stores its id first, so after a break, id names the view that was not
    // found. The first absent view in this order decides the message.
    missingId: {
      id = R.id.linearLayout_control_title;
      LinearLayout linearLayoutControlTitle = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutControlTitle == null) {
        break missingId;
      }

      id = R.id.linearLayout_recyclerParent;
      LinearLayout linearLayoutRecyclerParent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRecyclerParent == null) {
        break missingId;
      }

      id = R.id.progressBar_beforeLoading;
      CircularProgressView progressBarBeforeLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBeforeLoading == null) {
        break missingId;
      }

      id = R.id.recyclerView_channels;
      SlowScrollingRecyclerView recyclerViewChannels = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChannels == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root type throws ClassCastException
      // here.
      return new FragmentChannelChangerBinding((FrameLayout) rootView, linearLayoutControlTitle,
          linearLayoutRecyclerParent, progressBarBeforeLoading, recyclerViewChannels);
    }
    // getResourceName turns the int id into its readable package:type/entry name, for example one
    // ending in id/recyclerView_channels when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
