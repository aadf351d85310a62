/*
 * Shows the one or two teams of an EPG program and lets the user tap a team to open series tag
 * options for it in a child fragment. onCreateView inflates the layout once, builds the view model
 * and shows the loading view, then getTeams asks the view model for both team ids held by the
 * wrapper. On success the response's teams are stored, setupUserInterface binds names, row
 * visibility and click listeners, and the loading view gives way to the main view. Each row's tick
 * icon is shown when RecordingManager already holds a team tag for that team id, and onResult
 * re-runs the request when control comes back.
 */
package au.com.velriria.app.fragment.epg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.recyclerviewobject.viewmodel.TeamTagOptionsFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.TeamTagOptionsFragmentViewModelFactory;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.communication.entity.epg.Team;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link TeamTagOptionsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeamTagOptionsFragment extends EpgOptionsParentFragment {
    protected static int requestCode;
    /**
     * Static, so every newInstance call overwrites it for all instances of this fragment.
     */
    private static Class<?> resultTargetFragment;
    private View fragmentView = null;
    /**
     * Set only by newInstance; supplies the two team ids, the program name and the program details
     * shown at the top.
     */
    private EPGDetailWrapper epgDetailWrapper;
    private AppCompatActivity activity;
    RelativeLayout relativeLayoutTeam1;
    RelativeLayout relativeLayoutTeam2;
    ImageView teamTag1Status;
    ImageView teamTag2Status;
    /**
     * Visibility flags for the two tick icons, recomputed by retrieveTeamTag and applied by
     * updateUI.
     */
    boolean mTeamTag1Set = false;
    boolean mTeamTag2Set = false;
    /**
     * Teams from the last successful response; the first fills row 1 and the second fills row 2.
     */
    private List<Team> mTeamsG = null;
    private TeamTagOptionsFragmentViewModel viewModel;

    /**
     * Create a new instance of the team tag options fragment using the provided parameters
     *
     * @param resultTargetFrag to be returned to
     * @param epgDetailWrapper  containing epg details
     * @return a new instance of fragment Teams.
     */

    public static TeamTagOptionsFragment newInstance(Class<?> resultTargetFrag, EPGDetailWrapper epgDetailWrapper) {
        final TeamTagOptionsFragment fragment = new TeamTagOptionsFragment();
        resultTargetFragment = resultTargetFrag;
        fragment.epgDetailWrapper = epgDetailWrapper;
        return fragment;
    }

    private void retrieveTeamTag(Team team1, Team team2) {
        // A flag is true only when the team exists and RecordingManager returns a tag for its id,
        // so a null team always clears its flag.
        mTeamTag1Set = team1 != null && RecordingManager.getInstance().getTeamTagByTeamId(team1.getTeamId()) != null;
        mTeamTag2Set = team2 != null && RecordingManager.getInstance().getTeamTagByTeamId(team2.getTeamId()) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and activity are captured once and reused when the fragment's view is created
        // again, so the layout is not inflated a second time.
        if (fragmentView == null) {
            activity = (AppCompatActivity) getActivity();
            fragmentView = inflater.inflate(R.layout.fragment_team_tag_options, container, false);
        }
        APIParameterImpl apiParameter = new APIParameterImpl(activity);
        TeamTagOptionsFragmentViewModelFactory teamTagOptionsFragmentViewModelFactory = new TeamTagOptionsFragmentViewModelFactory(apiParameter);
        // The provider keeps one view model per fragment scope, so the factory is used only when
        // no instance exists yet.
        viewModel = ViewModelProviders.of(this, teamTagOptionsFragmentViewModelFactory).get(TeamTagOptionsFragmentViewModel.class);

        if (isSmallDevice()) {
            setScrollingBehaviourFor1ft(this, fragmentView, epgDetailWrapper.currentProgramName, false);
        }

        resetRecordingTopImageSize(fragmentView, fragmentView.findViewById(R.id.image_tv_program));

        setMainView(fragmentView.findViewById(R.id.fragment_team_tag_options_main_view));
        setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));
        // The main view stays hidden behind the loading view until the team request answers
        // successfully.
        hideMainView();

        setCloseButtonToBackIconAndListener(this, fragmentView, false);
        showLoading();
        getTeams();
        return fragmentView;
    }

    @Override
    public void onResult(int pRequestCode, int resultCode, Intent data) {
        if (pRequestCode == DataItemKey.ERROR_TEAM_TAGS) {
            if (resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
                //When return from series tag, refresh teamTag status
                getTeams();
                updateUI();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    protected boolean onBackPressed() {
        destroyMe(this);
        // Returning true stops the back press from being handled elsewhere after this fragment
        // removes itself.
        return true;//Consume the event
    }

    private void updateUI() {
        // The status icons are looked up only in setupUserInterface, so they are null when
        // onResume runs before the first response; the null checks skip them then.
        if (teamTag1Status != null) {
            if (mTeamTag1Set) {
                teamTag1Status.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when a tag is added.
                teamTag1Status.setVisibility(View.INVISIBLE);
            }
        }

        if (teamTag2Status != null) {
            if (mTeamTag2Set) {
                teamTag2Status.setVisibility(View.VISIBLE);
            } else {
                teamTag2Status.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupUserInterface() {
        setProgramTopLayout(this, fragmentView, epgDetailWrapper, false);
        setProgramDetails(fragmentView, epgDetailWrapper);

        if (isSmallDevice()) {
            setScrollingBehaviourFor1ft(this, fragmentView, epgDetailWrapper.currentProgramName, false);
        }

        LinearLayout layoutTeam1;
        LinearLayout layoutTeam2;
        TextViewFetchTv teamName1;
        TextViewFetchTv teamName2;

        layoutTeam1 = fragmentView.findViewById(R.id.layout_team1);
        layoutTeam2 = fragmentView.findViewById(R.id.layout_team2);
        teamName1 = fragmentView.findViewById(R.id.teamtag_team1_name);
        teamName2 = fragmentView.findViewById(R.id.teamtag_team2_name);

        relativeLayoutTeam1 = fragmentView.findViewById(R.id.relativeLayout_team_1);
        relativeLayoutTeam2 = fragmentView.findViewById(R.id.relativeLayout_team_2);

        teamTag1Status = fragmentView.findViewById(R.id.teamtag_team1_sertag_set);
        teamTag2Status = fragmentView.findViewById(R.id.teamtag_team2_sertag_set);

        //Depending on how many teams we have, populate directly
        Team mTeam1;
        Team mTeam2;

        mTeam1 = null;
        mTeam2 = null;

        // With one team, row 1 is filled and row 2 is hidden. With a null or empty list, both rows
        // are hidden and the flags keep their earlier values because retrieveTeamTag is not
        // called.
        if (mTeamsG != null && mTeamsG.size() > 0) {
            mTeam1 = mTeamsG.get(0);
            teamName1.setText(mTeam1.getName());
            if (mTeamsG.size() > 1) {
                mTeam2 = mTeamsG.get(1);
                teamName2.setText(mTeam2.getName());
            }
            //Need to check against User's Record and see if teams already have programs set
            retrieveTeamTag(mTeam1, mTeam2);
        }

        if (mTeam1 != null) {
            relativeLayoutTeam1.setVisibility(View.VISIBLE);
            // A final copy is needed so the anonymous listener can capture the team.
            final Team selectedTeam1 = mTeam1;
            layoutTeam1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child gets a wrapper built from the current program plus the tapped
                    // team, and this class is passed to it as the target for its result.
                    SeriesTagOptionsFragment nextFragment = SeriesTagOptionsFragment.newInstance(TeamTagOptionsFragment.class, EPGDetailWrapper.newInstance(epgDetailWrapper, selectedTeam1));
                    loadChildFragment(nextFragment, R.id.childFragmentLayoutTeamTag, CoreFragment.FragmentLaunchType.DEFAULT);
                }
            });
        } else {
            relativeLayoutTeam1.setVisibility(View.GONE);
        }

        if (mTeam2 != null) {
            relativeLayoutTeam2.setVisibility(View.VISIBLE);
            final Team selectedTeam2 = mTeam2;
            layoutTeam2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SeriesTagOptionsFragment nextFragment = SeriesTagOptionsFragment.
                            newInstance(TeamTagOptionsFragment.class, EPGDetailWrapper.newInstance(epgDetailWrapper, selectedTeam2));
                    loadChildFragment(nextFragment, R.id.childFragmentLayoutTeamTag, CoreFragment.FragmentLaunchType.DEFAULT);
                }
            });
        } else {
            relativeLayoutTeam2.setVisibility(View.GONE);
        }
        updateUI();
    }

    private void getTeams() {
        // Both ids are always sent, team1 first, even when the wrapper holds only one team.
        List<String> teamIds = new ArrayList();
        teamIds.add(epgDetailWrapper.team1Id);
        teamIds.add(epgDetailWrapper.team2Id);

        viewModel.requestTeamInformation(teamIds).observe(this, teamResponse -> {
            // Success needs both a response and no error in its meta. Otherwise an alert is shown
            // and the loading view stays up with the main view hidden.
            if (teamResponse != null  && teamResponse.getMeta().getError() == null) {
                // The view model turns the response's teams into the list that setupUserInterface
                // reads.
                mTeamsG = viewModel.getTeams(teamResponse.getTeams());
                setupUserInterface();
                hideLoading();
                showMainView();
            }else{
                Notification.getInstance().showAlertDialog(getActivity(), getResources().getString(R.string.label_error_epg_team_tag_title),
                        getResources().getString(R.string.label_error_epg_message), Notification.NotificationDialogSize.SIZE_SMALL);
            }
        });
    }
}
