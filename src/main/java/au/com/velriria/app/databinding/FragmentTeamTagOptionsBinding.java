/*
 * Inflates the team tag options layout and binds its views, including an included top-view layout
 * that gets its own LayoutEpgTopViewBinding. The child fragment frame and progress bar layout are
 * required. For each of the two teams, a LinearLayout, a RelativeLayout, a name text view and an
 * image view are also required. bind throws a NullPointerException naming the first of these it
 * cannot find. The included top view, main view and gradient image are optional and stay null when
 * absent.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentTeamTagOptionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutTeamTag;

  /**
   * Holds a binding for the included layout rather than a bare view, so that layout's own children
   * are reached through this object. Null when the layout has no epg_top_view.
   */
  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @Nullable
  public final RelativeLayout fragmentTeamTagOptionsMainView;

  @Nullable
  public final ImageView imageViewGradient;

  @NonNull
  public final LinearLayout layoutTeam1;

  @NonNull
  public final LinearLayout layoutTeam2;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final RelativeLayout relativeLayoutTeam1;

  @NonNull
  public final RelativeLayout relativeLayoutTeam2;

  @NonNull
  public final TextViewFetchTv teamtagTeam1Name;

  @NonNull
  public final ImageView teamtagTeam1SertagSet;

  @NonNull
  public final TextViewFetchTv teamtagTeam2Name;

  @NonNull
  public final ImageView teamtagTeam2SertagSet;

  /**
   * Private, so only bind builds instances, after every required view has been found.
   */
  private FragmentTeamTagOptionsBinding(@NonNull View rootView,
      @NonNull FrameLayout childFragmentLayoutTeamTag, @Nullable LayoutEpgTopViewBinding epgTopView,
      @Nullable RelativeLayout fragmentTeamTagOptionsMainView, @Nullable ImageView imageViewGradient,
      @NonNull LinearLayout layoutTeam1, @NonNull LinearLayout layoutTeam2,
      @NonNull RelativeLayout progressBarLayout, @NonNull RelativeLayout relativeLayoutTeam1,
      @NonNull RelativeLayout relativeLayoutTeam2, @NonNull TextViewFetchTv teamtagTeam1Name,
      @NonNull ImageView teamtagTeam1SertagSet, @NonNull TextViewFetchTv teamtagTeam2Name,
      @NonNull ImageView teamtagTeam2SertagSet) {
    this.rootView = rootView;
    this.childFragmentLayoutTeamTag = childFragmentLayoutTeamTag;
    this.epgTopView = epgTopView;
    this.fragmentTeamTagOptionsMainView = fragmentTeamTagOptionsMainView;
    this.imageViewGradient = imageViewGradient;
    this.layoutTeam1 = layoutTeam1;
    this.layoutTeam2 = layoutTeam2;
    this.progressBarLayout = progressBarLayout;
    this.relativeLayoutTeam1 = relativeLayoutTeam1;
    this.relativeLayoutTeam2 = relativeLayoutTeam2;
    this.teamtagTeam1Name = teamtagTeam1Name;
    this.teamtagTeam1SertagSet = teamtagTeam1SertagSet;
    this.teamtagTeam2Name = teamtagTeam2Name;
    this.teamtagTeam2SertagSet = teamtagTeam2SertagSet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamTagOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamTagOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps root as the inflated view. Inflating with attach set
    // would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_team_tag_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamTagOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a break jumps to the error path with id still holding the ID just searched
    // for, while success returns from inside.
    missingId: {
      id = R.id.childFragmentLayoutTeamTag;
      FrameLayout childFragmentLayoutTeamTag = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutTeamTag == null) {
        break missingId;
      }

      id = R.id.epg_top_view;
      // Looked up as a plain View because it is the root of an included layout. It is then wrapped
      // by that layout's own bind, or left null when missing instead of failing this bind.
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      LayoutEpgTopViewBinding epgTopViewBinding = epgTopView != null ? LayoutEpgTopViewBinding.bind(epgTopView) : null;

      id = R.id.fragment_team_tag_options_main_view;
      // The main view and gradient image are optional. No break follows, so a missing one just
      // leaves its field null.
      RelativeLayout fragmentTeamTagOptionsMainView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageView_gradient;
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_team1;
      LinearLayout layoutTeam1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTeam1 == null) {
        break missingId;
      }

      id = R.id.layout_team2;
      LinearLayout layoutTeam2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTeam2 == null) {
        break missingId;
      }

      // From here on every view is required, and the lookup order fixes which ID the error names
      // when several are missing. For example, with both relativeLayout_team_1 and
      // teamtag_team2_name absent, the message names relativeLayout_team_1.
      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayout_team_1;
      RelativeLayout relativeLayoutTeam1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutTeam1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout_team_2;
      RelativeLayout relativeLayoutTeam2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutTeam2 == null) {
        break missingId;
      }

      id = R.id.teamtag_team1_name;
      TextViewFetchTv teamtagTeam1Name = ViewBindings.findChildViewById(rootView, id);
      if (teamtagTeam1Name == null) {
        break missingId;
      }

      id = R.id.teamtag_team1_sertag_set;
      ImageView teamtagTeam1SertagSet = ViewBindings.findChildViewById(rootView, id);
      if (teamtagTeam1SertagSet == null) {
        break missingId;
      }

      id = R.id.teamtag_team2_name;
      TextViewFetchTv teamtagTeam2Name = ViewBindings.findChildViewById(rootView, id);
      if (teamtagTeam2Name == null) {
        break missingId;
      }

      id = R.id.teamtag_team2_sertag_set;
      ImageView teamtagTeam2SertagSet = ViewBindings.findChildViewById(rootView, id);
      if (teamtagTeam2SertagSet == null) {
        break missingId;
      }

      return new FragmentTeamTagOptionsBinding(rootView, childFragmentLayoutTeamTag,
          epgTopViewBinding, fragmentTeamTagOptionsMainView, imageViewGradient, layoutTeam1, layoutTeam2,
          progressBarLayout, relativeLayoutTeam1, relativeLayoutTeam2, teamtagTeam1Name,
          teamtagTeam1SertagSet, teamtagTeam2Name, teamtagTeam2SertagSet);
    }
    // Runs only after a break, and the resource name of the missing ID forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
