/*
 * Lists the teams of a match program, marks which have a team tag and opens series-tag options for
 * a tapped team. Each onCreateView hides the main view, shows loading and starts TeamInfoTask for
 * the wrapper's two team ids. On success TeamTaskCallback stores the teams, builds the rows
 * through setupUserInterface and swaps loading for the main view; on error it shows an alert. Tag
 * state is read from RecordingsManager into mTeamTag1Set and mTeamTag2Set, and updateUI maps it to
 * the status icons. resultTargetFragment and requestCode are static, so they are shared by every
 * instance.
 */
package au.com.velriria.app.fragment.epg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.RecordingsManager;
import au.com.velriria.library.app.notification.ITeamDetailsCallback;
import au.com.velriria.library.app.task.server.TeamInfoTask;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.epg.Team;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TeamTagOptions extends EpgOptionsParentFragment {
	private CoreActivity activity;
	private View fragmentView = null;
	/**
	 * Shared by all instances; nothing in this class assigns it.
	 */
	protected static int requestCode = 0;
	boolean mTeamTag1Set = false;
	boolean mTeamTag2Set = false;
	ImageView teamTag1Status;
	ImageView teamTag2Status;
	LinearLayout mainActivityLayout = null;
	/**
	 * Static, so each newInstance call replaces the value for every instance.
	 */
	private static Class<?> resultTargetFragment;
	private List<Team> mTeamsG = null;
	private EPGDetailWrapper epgDetailWrapper;
	private boolean showBackgroundOnPreviousFragment;
	RelativeLayout relativeLayoutTeam1;
	RelativeLayout relativeLayoutTeam2;


	public TeamTagOptions() {
	}


	public static CoreFragment newInstance( final Class<?> resultTargetFragment, EPGDetailWrapper data, boolean showBackground ) {
		TeamTagOptions instance = new TeamTagOptions();
		TeamTagOptions.resultTargetFragment = resultTargetFragment;
		instance.epgDetailWrapper = data;
		instance.showBackgroundOnPreviousFragment = showBackground;
		return instance;
	}


	private void retrieveTeamTag(Team team1, Team team2) {
		// A team counts as tagged when RecordingsManager holds a team tag for its id; a null team
		// counts as untagged.
		this.mTeamTag1Set = team1 != null && (RecordingsManager.getInstance().getTeamTagByTeamId(team1.getTeamId()) != null);
		this.mTeamTag2Set = team2 != null && RecordingsManager.getInstance().getTeamTagByTeamId(team2.getTeamId()) != null;
	}


	@Override
	@Nullable
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Only inflation is guarded; everything below runs on every call, so the view is hidden
		// again and the teams are fetched again each time.
		if ( fragmentView == null ) {
			this.activity = this.getCoreActivity();
			this.fragmentView = inflater.inflate( R.layout.fragment_team_tag_options, container, false );
		}

		if (isSmallDevice()) {
			setScrollingBehaviourFor1ft(fragmentView, epgDetailWrapper.currentProgramName);
		}
		resetTopImageSize(fragmentView, (SimpleDraweeView)fragmentView.findViewById(R.id.image_tv_program));

		setMainView(fragmentView.findViewById(R.id.fragment_team_tag_options_main_view));
		setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));
		hideMainView();
		setViewCloseButtonToBackIcon(fragmentView);
		showLoading();
		// The outcome arrives in TeamTaskCallback; the main view stays hidden until a successful
		// result.
		getTeams();
		return fragmentView;
	}


	@Override
	public void onResult( int requestCode, int resultCode, Intent data ) {
		// Only the team-tag error request is handled, and only a MAIN_BUTTON_REQUEST result
		// retries the fetch.
		if ( requestCode == DataItemKey.ERROR_TEAM_TAGS ) {
			if ( resultCode == DataItemKey.MAIN_BUTTON_REQUEST ) {
				getTeams();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Icons not yet bound by setupUserInterface are null and skipped, so this does nothing
		// until the teams have loaded.
		updateUI();
	}


	@Override
	protected boolean onBackPressed() {
		getCoreActivity().removeQuaternaryFragment(showBackgroundOnPreviousFragment);
		return true;
	}


	private void updateUI() {
		if ( teamTag1Status != null ) {
			if ( mTeamTag1Set == true ) {
				teamTag1Status.setVisibility( View.VISIBLE );
			}
			else {
				// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
				// shift.
				teamTag1Status.setVisibility( View.INVISIBLE );
			}
		}

		if ( teamTag2Status != null ) {
			if ( mTeamTag2Set == true ) {
				teamTag2Status.setVisibility( View.VISIBLE );
			}
			else {
				teamTag2Status.setVisibility( View.INVISIBLE );
			}
		}
	}


	private void setupUserInterface() {
		setProgramTopLayout(fragmentView, epgDetailWrapper);
		setProgramDetails(fragmentView, epgDetailWrapper);
		if (isSmallDevice()) {
			setScrollingBehaviourFor1ft(fragmentView, epgDetailWrapper.currentProgramName);
		}

		LinearLayout layoutTeam1 = (LinearLayout)this.fragmentView.findViewById(R.id.layout_team1);
		LinearLayout layoutTeam2 = (LinearLayout)this.fragmentView.findViewById(R.id.layout_team2);
		TextViewFetchTv tv_team1Name = (TextViewFetchTv)this.fragmentView.findViewById(R.id.teamtag_team1_name);
		TextViewFetchTv tv_team2Name = (TextViewFetchTv)this.fragmentView.findViewById(R.id.teamtag_team2_name);
		relativeLayoutTeam1 = (RelativeLayout) this.fragmentView.findViewById(R.id.relativeLayout_team_1);
		relativeLayoutTeam2 = (RelativeLayout)this.fragmentView.findViewById(R.id.relativeLayout_team_2);
		teamTag1Status = (ImageView)this.fragmentView.findViewById(R.id.teamtag_team1_sertag_set);
		teamTag2Status = (ImageView)this.fragmentView.findViewById(R.id.teamtag_team2_sertag_set);

		Team mTeam1 = null;
		Team mTeam2 = null;

		// With a list, the first team always fills row 1 and the second fills row 2 only if the
		// list has two or more; a one-team list leaves row 2 hidden.
		if ( this.mTeamsG != null ) {

			mTeam1 = this.mTeamsG.get( 0 );
			tv_team1Name.setText( mTeam1.getName() );

			if ( this.mTeamsG.size() > 1 ) {
				mTeam2 = this.mTeamsG.get( 1 );
				tv_team2Name.setText( mTeam2.getName() );
			}
			retrieveTeamTag( mTeam1, mTeam2 );
		}

		if ( mTeam1 != null ) {
			relativeLayoutTeam1.setVisibility( View.VISIBLE );
			// Final copies let the click listeners capture the team.
			final Team finalMTeam1 = mTeam1;
			layoutTeam1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens series-tag options for this team with a wrapper combining the program
					// and the team; this class is the result target.
					getCoreActivity().loadQuaternaryFragment(SeriesTagOptions.newInstance(TeamTagOptions.class, EPGDetailWrapper.newInstance(epgDetailWrapper, finalMTeam1)), true);
				}
			});
		} else {
			relativeLayoutTeam1.setVisibility( View.GONE );
		}

		if ( mTeam2 != null ) {
			relativeLayoutTeam2.setVisibility( View.VISIBLE );
			final Team finalMTeam2 = mTeam2;
			layoutTeam2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getCoreActivity().loadQuaternaryFragment(SeriesTagOptions.newInstance(TeamTagOptions.class, EPGDetailWrapper.newInstance(epgDetailWrapper, finalMTeam2)), true);
				}
			});
		} else {
			relativeLayoutTeam2.setVisibility( View.GONE );
		}

		this.updateUI();
	}


	private void getTeams() {
		List<String> teamIds = new ArrayList<>();
		// Both ids go into one task, team 1 first.
		teamIds.add(epgDetailWrapper.team1Id);
		teamIds.add(epgDetailWrapper.team2Id);

		TeamInfoTask serverTask = new TeamInfoTask(activity, teamIds, new TeamTaskCallback());
		serverTask.execute();
	}


	private class TeamTaskCallback implements ITeamDetailsCallback {
		@Override
		public void onEvent( final TaskCallback callBack, final String message, final String tag, final List<Team> data ) {
			// Success stores the teams, builds the rows and shows the main view; on error the
			// loading view stays and an alert appears; other callback values are ignored.
			if ( callBack == TaskCallback.Successful ) {
				mTeamsG = data;
				setupUserInterface();
				hideLoading();
				showMainView();
			} else if ( callBack == TaskCallback.Error ) {
				Notification.getInstance().showAlertDialog( getActivity(),
						getResources().getString( R.string.label_error_epg_team_tag_title ),
						getResources().getString( R.string.label_error_epg_message ),
						Notification.NotificationDialogSize.SIZE_SMALL );
			}
		}
	}

}
