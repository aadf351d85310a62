/*
 * Connects the fragment_control_new layout to typed fields. inflate builds the view tree, attaches
 * it to a parent if asked, and passes the root to bind. bind looks up 25 required child views by
 * id in a fixed order. It builds an instance only when every lookup succeeds, so each public field
 * points at a live view inside the tree that getRoot returns. If a child is missing, bind throws a
 * NullPointerException naming the first missing id rather than returning a partly filled binding.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.app.widget.KeyboardEditText;

public final class FragmentControlNewBinding implements ViewBinding {
  /**
   * The top view of the bound tree. bind casts whatever root it receives to ConstraintLayout, so a
   * layout whose top element is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * No public field can be null once an instance exists, because bind reaches the constructor only
   * after all 25 child lookups have returned non-null views.
   */
  @NonNull
  public final KeyboardEditText fake123;

  @NonNull
  public final KeyboardEditText fakeText;

  /**
   * A FrameLayout found by framelayout_control_addedView. The binding only stores the reference;
   * what goes inside it is left to the code that uses this binding.
   */
  @NonNull
  public final FrameLayout framelayoutControlAddedView;

  /**
   * The twenty ImageView fields each map to one imageView_control_* id. Their declaration order
   * matches the constructor parameters and the order of lookups in bind.
   */
  @NonNull
  public final ImageView imageViewControl123;

  @NonNull
  public final ImageView imageViewControlBack;

  @NonNull
  public final ImageView imageViewControlCc;

  @NonNull
  public final ImageView imageViewControlDown;

  @NonNull
  public final ImageView imageViewControlExit;

  @NonNull
  public final ImageView imageViewControlFastForward;

  @NonNull
  public final ImageView imageViewControlLeft;

  @NonNull
  public final ImageView imageViewControlMenu;

  @NonNull
  public final ImageView imageViewControlPaw;

  @NonNull
  public final ImageView imageViewControlPlay;

  @NonNull
  public final ImageView imageViewControlPower;

  @NonNull
  public final ImageView imageViewControlRecord;

  @NonNull
  public final ImageView imageViewControlRewind;

  @NonNull
  public final ImageView imageViewControlRight;

  @NonNull
  public final ImageView imageViewControlShortcuts;

  @NonNull
  public final ImageView imageViewControlStop;

  @NonNull
  public final ImageView imageViewControlText;

  @NonNull
  public final ImageView imageViewControlUp;

  @NonNull
  public final ImageView imageViewControlVoice;

  @NonNull
  public final ImageView imageViewControlVolume;

  @NonNull
  public final LinearLayout linearLayoutControlBackground;

  /**
   * The last lookup in bind, so it is reported missing only when every earlier view was found.
   */
  @NonNull
  public final FrameLayout voicePopFrameLayout;

  /**
   * Private, so bind is the only way to get an instance. It copies the references without checking
   * them and relies on the null checks bind has already made.
   */
  private FragmentControlNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull KeyboardEditText fake123, @NonNull KeyboardEditText fakeText,
      @NonNull FrameLayout framelayoutControlAddedView, @NonNull ImageView imageViewControl123,
      @NonNull ImageView imageViewControlBack, @NonNull ImageView imageViewControlCc,
      @NonNull ImageView imageViewControlDown, @NonNull ImageView imageViewControlExit,
      @NonNull ImageView imageViewControlFastForward, @NonNull ImageView imageViewControlLeft,
      @NonNull ImageView imageViewControlMenu, @NonNull ImageView imageViewControlPaw,
      @NonNull ImageView imageViewControlPlay, @NonNull ImageView imageViewControlPower,
      @NonNull ImageView imageViewControlRecord, @NonNull ImageView imageViewControlRewind,
      @NonNull ImageView imageViewControlRight, @NonNull ImageView imageViewControlShortcuts,
      @NonNull ImageView imageViewControlStop, @NonNull ImageView imageViewControlText,
      @NonNull ImageView imageViewControlUp, @NonNull ImageView imageViewControlVoice,
      @NonNull ImageView imageViewControlVolume, @NonNull LinearLayout linearLayoutControlBackground,
      @NonNull FrameLayout voicePopFrameLayout) {
    this.rootView = rootView;
    this.fake123 = fake123;
    this.fakeText = fakeText;
    this.framelayoutControlAddedView = framelayoutControlAddedView;
    this.imageViewControl123 = imageViewControl123;
    this.imageViewControlBack = imageViewControlBack;
    this.imageViewControlCc = imageViewControlCc;
    this.imageViewControlDown = imageViewControlDown;
    this.imageViewControlExit = imageViewControlExit;
    this.imageViewControlFastForward = imageViewControlFastForward;
    this.imageViewControlLeft = imageViewControlLeft;
    this.imageViewControlMenu = imageViewControlMenu;
    this.imageViewControlPaw = imageViewControlPaw;
    this.imageViewControlPlay = imageViewControlPlay;
    this.imageViewControlPower = imageViewControlPower;
    this.imageViewControlRecord = imageViewControlRecord;
    this.imageViewControlRewind = imageViewControlRewind;
    this.imageViewControlRight = imageViewControlRight;
    this.imageViewControlShortcuts = imageViewControlShortcuts;
    this.imageViewControlStop = imageViewControlStop;
    this.imageViewControlText = imageViewControlText;
    this.imageViewControlUp = imageViewControlUp;
    this.imageViewControlVoice = imageViewControlVoice;
    this.imageViewControlVolume = imageViewControlVolume;
    this.linearLayoutControlBackground = linearLayoutControlBackground;
    this.voicePopFrameLayout = voicePopFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, already cast to ConstraintLayout. For an instance
    // made by inflate, this is the freshly inflated layout root.
    return rootView;
  }

  @NonNull
  public static FragmentControlNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root, and the
    // root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentControlNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, even when the caller asked for it. Passing parent still
    // lets the inflater create matching layout params, and getting back the layout's own root, not
    // the parent, gives bind the view it must search.
    View root = inflater.inflate(R.layout.fragment_control_new, parent, false);
    // Attachment is done by hand here. parent is nullable in the signature, but attachToParent
    // true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to parent before bind runs, so if bind throws, the view has already been
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentControlNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so after a break the code below the block knows which
    // lookup failed. The block's only normal exit is the return at its end, so reaching the code
    // after it always means a failure.
    missingId: {
      // Lookups run in this fixed order. If both fake_123 and fake_text are missing, only fake_123
      // is reported, because the first null ends the search.
      id = R.id.fake_123;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no view has the id; that null is the only failure checked here.
      KeyboardEditText fake123 = ViewBindings.findChildViewById(rootView, id);
      if (fake123 == null) {
        break missingId;
      }

      id = R.id.fake_text;
      KeyboardEditText fakeText = ViewBindings.findChildViewById(rootView, id);
      if (fakeText == null) {
        break missingId;
      }

      id = R.id.framelayout_control_addedView;
      FrameLayout framelayoutControlAddedView = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutControlAddedView == null) {
        break missingId;
      }

      id = R.id.imageView_control_123;
      ImageView imageViewControl123 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControl123 == null) {
        break missingId;
      }

      id = R.id.imageView_control_back;
      ImageView imageViewControlBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlBack == null) {
        break missingId;
      }

      id = R.id.imageView_control_cc;
      ImageView imageViewControlCc = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlCc == null) {
        break missingId;
      }

      id = R.id.imageView_control_down;
      ImageView imageViewControlDown = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlDown == null) {
        break missingId;
      }

      id = R.id.imageView_control_exit;
      ImageView imageViewControlExit = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlExit == null) {
        break missingId;
      }

      id = R.id.imageView_control_fast_forward;
      ImageView imageViewControlFastForward = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlFastForward == null) {
        break missingId;
      }

      id = R.id.imageView_control_left;
      ImageView imageViewControlLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlLeft == null) {
        break missingId;
      }

      id = R.id.imageView_control_menu;
      ImageView imageViewControlMenu = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlMenu == null) {
        break missingId;
      }

      id = R.id.imageView_control_paw;
      ImageView imageViewControlPaw = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlPaw == null) {
        break missingId;
      }

      id = R.id.imageView_control_play;
      ImageView imageViewControlPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlPlay == null) {
        break missingId;
      }

      id = R.id.imageView_control_power;
      ImageView imageViewControlPower = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlPower == null) {
        break missingId;
      }

      id = R.id.imageView_control_record;
      ImageView imageViewControlRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlRecord == null) {
        break missingId;
      }

      id = R.id.imageView_control_rewind;
      ImageView imageViewControlRewind = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlRewind == null) {
        break missingId;
      }

      id = R.id.imageView_control_right;
      ImageView imageViewControlRight = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlRight == null) {
        break missingId;
      }

      id = R.id.imageView_control_shortcuts;
      ImageView imageViewControlShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlShortcuts == null) {
        break missingId;
      }

      id = R.id.imageView_control_stop;
      ImageView imageViewControlStop = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlStop == null) {
        break missingId;
      }

      id = R.id.imageView_control_text;
      ImageView imageViewControlText = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlText == null) {
        break missingId;
      }

      id = R.id.imageView_control_up;
      ImageView imageViewControlUp = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlUp == null) {
        break missingId;
      }

      id = R.id.imageView_control_voice;
      ImageView imageViewControlVoice = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlVoice == null) {
        break missingId;
      }

      id = R.id.imageView_control_volume;
      ImageView imageViewControlVolume = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlVolume == null) {
        break missingId;
      }

      id = R.id.linearLayout_control_background;
      LinearLayout linearLayoutControlBackground = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutControlBackground == null) {
        break missingId;
      }

      id = R.id.voice_pop_frame_layout;
      FrameLayout voicePopFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (voicePopFrameLayout == null) {
        break missingId;
      }

      // The root cast happens only after all lookups pass. A root of the wrong type therefore
      // fails with ClassCastException here, not with the missing-view message.
      return new FragmentControlNewBinding((ConstraintLayout) rootView, fake123, fakeText,
          framelayoutControlAddedView, imageViewControl123, imageViewControlBack, imageViewControlCc,
          imageViewControlDown, imageViewControlExit, imageViewControlFastForward,
          imageViewControlLeft, imageViewControlMenu, imageViewControlPaw, imageViewControlPlay,
          imageViewControlPower, imageViewControlRecord, imageViewControlRewind,
          imageViewControlRight, imageViewControlShortcuts, imageViewControlStop,
          imageViewControlText, imageViewControlUp, imageViewControlVoice, imageViewControlVolume,
          linearLayoutControlBackground, voicePopFrameLayout);
    }
    // Turns the numeric id into its package-qualified resource name. For example, a missing
    // imageView_control_back produces a message ending in that name in
    // package:id/imageView_control_back form, which points straight at the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null because the result is declared NonNull and every field of
    // the binding is promised non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
