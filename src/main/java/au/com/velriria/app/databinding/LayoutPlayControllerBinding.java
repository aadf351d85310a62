/*
 * Binds the player controller layout: inflate inflates R.layout.layout_play_controller, optionally
 * attaches it to a parent, and hands the root to bind. bind looks up thirty child views one after
 * another, casting each to the type its field declares. It then passes them, with the root, to the
 * private constructor in a fixed argument order. The root must be a ConstraintLayout and is kept
 * both as rootView and as playerControllerVod. The first id that is not found stops binding with a
 * NullPointerException naming it, so every public field of a built instance refers to a view that
 * bind found.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

/**
 * Holds only references: the fields are final, but the views they point to stay mutable and remain
 * part of the inflated view tree.
 */
public final class LayoutPlayControllerBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final TextViewFetchTv allEpsView;

@NonNull
public final ImageView backwardView;

@NonNull
public final ImageView castView;

/**
 * ccView and ccViewChannel are separate ids and separate views; both must exist for bind to
 * succeed.
 */
@NonNull
public final TextViewFetchTv ccView;

@NonNull
public final TextViewFetchTv ccViewChannel;

@NonNull
public final LinearLayout channelLayout;

@NonNull
public final ImageView closePlayer;

@NonNull
public final ImageView forwardView;

@NonNull
public final LinearLayout fourthLayout;

@NonNull
public final TextViewFetchTv leftTimeView;

@NonNull
public final LinearLayout linearLayout;

@NonNull
public final LinearLayout linearLayoutTitle;

@NonNull
public final TextViewFetchTv liveView;

@NonNull
public final TextViewFetchTv lockTextView;

@NonNull
public final ImageView lockView;

/**
 * The only field declared as ButtonFetchTv; the view under nextEpButton must be of that class, or
 * the assignment in bind fails with ClassCastException.
 */
@NonNull
public final ButtonFetchTv nextEpButton;

@NonNull
public final TextViewFetchTv nextEpView;

@NonNull
public final ImageView pipView;

@NonNull
public final ImageView playPauseImageView;

@NonNull
public final TextViewFetchTv playedTimeView;

/**
 * Not a child: bind assigns the root view itself here, so this is the same object getRoot()
 * returns.
 */
@NonNull
public final ConstraintLayout playerControllerVod;

/**
 * The lookup checks only presence and SeekBar type; no listener or range is set here, so callers
 * configure the bar after binding.
 */
@NonNull
public final SeekBar playerSeekBar;

/**
 * Typed as a plain TextView, while most text fields use TextViewFetchTv, so any TextView with this
 * id satisfies the lookup.
 */
@NonNull
public final TextView progressText;

@NonNull
public final LinearLayout secondLayout;

@NonNull
public final ImageView startOverButton;

@NonNull
public final LinearLayout tabletChannelChangerLayout;

@NonNull
public final LinearLayout thirdLayout;

@NonNull
public final ImageView thumbnail;

@NonNull
public final LinearLayout thumbnailLayout;

@NonNull
public final TextViewFetchTv titleViewChannel;

@NonNull
public final TextViewFetchTv titleViewVod;

/**
 * Argument order must match the single call in bind exactly; many neighbouring parameters share a
 * type, so swapping two of them would still compile and would bind the wrong views.
 */
private LayoutPlayControllerBinding(@NonNull ConstraintLayout rootView,
    @NonNull TextViewFetchTv allEpsView, @NonNull ImageView backwardView,
    @NonNull ImageView castView, @NonNull TextViewFetchTv ccView,
    @NonNull TextViewFetchTv ccViewChannel, @NonNull LinearLayout channelLayout,
    @NonNull ImageView closePlayer, @NonNull ImageView forwardView,
    @NonNull LinearLayout fourthLayout, @NonNull TextViewFetchTv leftTimeView,
    @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayoutTitle,
    @NonNull TextViewFetchTv liveView, @NonNull TextViewFetchTv lockTextView,
    @NonNull ImageView lockView, @NonNull ButtonFetchTv nextEpButton,
    @NonNull TextViewFetchTv nextEpView, @NonNull ImageView pipView,
    @NonNull ImageView playPauseImageView, @NonNull TextViewFetchTv playedTimeView,
    @NonNull ConstraintLayout playerControllerVod, @NonNull SeekBar playerSeekBar,
    @NonNull TextView progressText, @NonNull LinearLayout secondLayout,
    @NonNull ImageView startOverButton, @NonNull LinearLayout tabletChannelChangerLayout,
    @NonNull LinearLayout thirdLayout, @NonNull ImageView thumbnail,
    @NonNull LinearLayout thumbnailLayout, @NonNull TextViewFetchTv titleViewChannel,
    @NonNull TextViewFetchTv titleViewVod) {
  this.rootView = rootView;
  this.allEpsView = allEpsView;
  this.backwardView = backwardView;
  this.castView = castView;
  this.ccView = ccView;
  this.ccViewChannel = ccViewChannel;
  this.channelLayout = channelLayout;
  this.closePlayer = closePlayer;
  this.forwardView = forwardView;
  this.fourthLayout = fourthLayout;
  this.leftTimeView = leftTimeView;
  this.linearLayout = linearLayout;
  this.linearLayoutTitle = linearLayoutTitle;
  this.liveView = liveView;
  this.lockTextView = lockTextView;
  this.lockView = lockView;
  this.nextEpButton = nextEpButton;
  this.nextEpView = nextEpView;
  this.pipView = pipView;
  this.playPauseImageView = playPauseImageView;
  this.playedTimeView = playedTimeView;
  this.playerControllerVod = playerControllerVod;
  this.playerSeekBar = playerSeekBar;
  this.progressText = progressText;
  this.secondLayout = secondLayout;
  this.startOverButton = startOverButton;
  this.tabletChannelChangerLayout = tabletChannelChangerLayout;
  this.thirdLayout = thirdLayout;
  this.thumbnail = thumbnail;
  this.thumbnailLayout = thumbnailLayout;
  this.titleViewChannel = titleViewChannel;
  this.titleViewVod = titleViewVod;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  // Returns the same ConstraintLayout as playerControllerVod.
  return rootView;
}

@NonNull
public static LayoutPlayControllerBinding inflate(@NonNull LayoutInflater inflater) {
  // Inflates without a parent, so the layout parameters declared on the layout file's root are
  // dropped and the root is left unattached.
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutPlayControllerBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attach stays false so the call returns the inflated root, not the parent; the parent only
  // supplies layout parameters here, and it must be non-null when attachToParent is true because
  // addView is then called on it.
  View root = inflater.inflate(R.layout.layout_play_controller, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutPlayControllerBinding bind(@NonNull View rootView) {
  // Each lookup records its id so a missing view can be reported by name.
  int id;
  missingId: {
    // Lookups run in a fixed order and stop at the first miss, so if several ids are absent only
    // the earliest in this sequence is reported.
    id = R.id.allEpsView;
    // findChildViewById is generic, so its result is cast to the local's declared type; a view
    // with this id but of another class gives ClassCastException rather than the missing-view
    // error.
    TextViewFetchTv allEpsView = ViewBindings.findChildViewById(rootView, id);
    if (allEpsView == null) {
      break missingId;
    }

    id = R.id.backwardView;
    ImageView backwardView = ViewBindings.findChildViewById(rootView, id);
    if (backwardView == null) {
      break missingId;
    }

    id = R.id.castView;
    ImageView castView = ViewBindings.findChildViewById(rootView, id);
    if (castView == null) {
      break missingId;
    }

    id = R.id.ccView;
    TextViewFetchTv ccView = ViewBindings.findChildViewById(rootView, id);
    if (ccView == null) {
      break missingId;
    }

    id = R.id.ccViewChannel;
    TextViewFetchTv ccViewChannel = ViewBindings.findChildViewById(rootView, id);
    if (ccViewChannel == null) {
      break missingId;
    }

    id = R.id.channelLayout;
    LinearLayout channelLayout = ViewBindings.findChildViewById(rootView, id);
    if (channelLayout == null) {
      break missingId;
    }

    id = R.id.closePlayer;
    ImageView closePlayer = ViewBindings.findChildViewById(rootView, id);
    if (closePlayer == null) {
      break missingId;
    }

    id = R.id.forwardView;
    ImageView forwardView = ViewBindings.findChildViewById(rootView, id);
    if (forwardView == null) {
      break missingId;
    }

    id = R.id.fourthLayout;
    LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
    if (fourthLayout == null) {
      break missingId;
    }

    id = R.id.leftTimeView;
    TextViewFetchTv leftTimeView = ViewBindings.findChildViewById(rootView, id);
    if (leftTimeView == null) {
      break missingId;
    }

    id = R.id.linearLayout;
    LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
    if (linearLayout == null) {
      break missingId;
    }

    // The id is linearLayout_title while the field is linearLayoutTitle, so a search by the field
    // name will not find this id in the layout file.
    id = R.id.linearLayout_title;
    LinearLayout linearLayoutTitle = ViewBindings.findChildViewById(rootView, id);
    if (linearLayoutTitle == null) {
      break missingId;
    }

    id = R.id.liveView;
    TextViewFetchTv liveView = ViewBindings.findChildViewById(rootView, id);
    if (liveView == null) {
      break missingId;
    }

    id = R.id.lockTextView;
    TextViewFetchTv lockTextView = ViewBindings.findChildViewById(rootView, id);
    if (lockTextView == null) {
      break missingId;
    }

    id = R.id.lockView;
    ImageView lockView = ViewBindings.findChildViewById(rootView, id);
    if (lockView == null) {
      break missingId;
    }

    id = R.id.nextEpButton;
    ButtonFetchTv nextEpButton = ViewBindings.findChildViewById(rootView, id);
    if (nextEpButton == null) {
      break missingId;
    }

    id = R.id.nextEpView;
    TextViewFetchTv nextEpView = ViewBindings.findChildViewById(rootView, id);
    if (nextEpView == null) {
      break missingId;
    }

    id = R.id.pipView;
    ImageView pipView = ViewBindings.findChildViewById(rootView, id);
    if (pipView == null) {
      break missingId;
    }

    id = R.id.playPauseImageView;
    ImageView playPauseImageView = ViewBindings.findChildViewById(rootView, id);
    if (playPauseImageView == null) {
      break missingId;
    }

    id = R.id.playedTimeView;
    TextViewFetchTv playedTimeView = ViewBindings.findChildViewById(rootView, id);
    if (playedTimeView == null) {
      break missingId;
    }

    // No lookup and no id update here: the root is cast directly, and a root that is not a
    // ConstraintLayout fails with ClassCastException before the remaining ten lookups run.
    ConstraintLayout playerControllerVod = (ConstraintLayout) rootView;

    id = R.id.playerSeekBar;
    SeekBar playerSeekBar = ViewBindings.findChildViewById(rootView, id);
    if (playerSeekBar == null) {
      break missingId;
    }

    id = R.id.progressText;
    TextView progressText = ViewBindings.findChildViewById(rootView, id);
    if (progressText == null) {
      break missingId;
    }

    id = R.id.secondLayout;
    LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
    if (secondLayout == null) {
      break missingId;
    }

    id = R.id.startOverButton;
    ImageView startOverButton = ViewBindings.findChildViewById(rootView, id);
    if (startOverButton == null) {
      break missingId;
    }

    id = R.id.tabletChannelChangerLayout;
    LinearLayout tabletChannelChangerLayout = ViewBindings.findChildViewById(rootView, id);
    if (tabletChannelChangerLayout == null) {
      break missingId;
    }

    id = R.id.thirdLayout;
    LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
    if (thirdLayout == null) {
      break missingId;
    }

    id = R.id.thumbnail;
    ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
    if (thumbnail == null) {
      break missingId;
    }

    id = R.id.thumbnailLayout;
    LinearLayout thumbnailLayout = ViewBindings.findChildViewById(rootView, id);
    if (thumbnailLayout == null) {
      break missingId;
    }

    id = R.id.titleViewChannel;
    TextViewFetchTv titleViewChannel = ViewBindings.findChildViewById(rootView, id);
    if (titleViewChannel == null) {
      break missingId;
    }

    id = R.id.titleViewVod;
    TextViewFetchTv titleViewVod = ViewBindings.findChildViewById(rootView, id);
    if (titleViewVod == null) {
      break missingId;
    }

    // The root is cast a second time here, but it has already passed the same cast for
    // playerControllerVod, so this cast cannot fail at this point.
    return new LayoutPlayControllerBinding((ConstraintLayout) rootView, allEpsView, backwardView,
        castView, ccView, ccViewChannel, channelLayout, closePlayer, forwardView, fourthLayout,
        leftTimeView, linearLayout, linearLayoutTitle, liveView, lockTextView, lockView,
        nextEpButton, nextEpView, pipView, playPauseImageView, playedTimeView, playerControllerVod,
        playerSeekBar, progressText, secondLayout, startOverButton, tabletChannelChangerLayout,
        thirdLayout, thumbnail, thumbnailLayout, titleViewChannel, titleViewVod);
  }
  // Reached only through a break, with id holding the failed lookup; for example, a missing
  // thumbnail gives a message that ends in the resource name for the thumbnail id, in
  // package:id/thumbnail form.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
