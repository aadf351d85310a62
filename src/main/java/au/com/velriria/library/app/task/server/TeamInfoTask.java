/*
 * Runs a team-information request for the given team ids off the UI thread and hands the outcome
 * to an ITeamDetailsCallback on the UI thread. doInBackground builds a TeamInformation request
 * whose listener writes the result status, the teams or the error text into this task's fields,
 * and then returns whatever status those fields hold once execute() returns. onPostExecute reads
 * the same fields and passes them on, but only while the activity is still running.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;

import au.com.velriria.library.app.notification.ITeamDetailsCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.TeamInfoResponse;
import au.com.velriria.library.communication.entity.epg.Team;
import au.com.velriria.library.communication.notification.ITeamInfoCallback;
import au.com.velriria.library.communication.request.core.TeamInformation;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;

import java.util.List;

public class TeamInfoTask extends AsyncTask<Void, Void, TaskCallback>
{
    private BaseActivity mBaseActivity;
    // force initial taskcallback to be Error
    private TaskCallback taskCallback = TaskCallback.Error;
    /**
     * Receives the final status, error text and teams from onPostExecute.
     */
    ITeamDetailsCallback callback;
    List<String> teamIds;

    /**
     * Filled only on a failed request whose response carries a meta response; otherwise stays
     * null.
     */
    private String title;
    private String message;

    /**
     * Set only on success, so the callback gets null teams on any failure.
     */
    List<Team> teams;

    /**
     * Constructor
     *
     * @param baseActivity currentActivity
     * @param teamIds Team Ids
     * @param callback receives the result
     */
    public TeamInfoTask(BaseActivity baseActivity, List<String> teamIds, ITeamDetailsCallback callback)
    {
        this.teamIds = teamIds;
        mBaseActivity = baseActivity;
        this.callback = callback;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // The listener writes taskCallback, teams, title and message, the shared state
        // onPostExecute later reads.
        new TeamInformation(true, teamIds, new ITeamInfoCallback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState state, TeamInfoResponse teamInfoResponse) {
                // Success needs both the Completed event and the Successful state; any other pair
                // leaves the status at Error.
                if (taskEvent == TaskEvent.Completed && state == RequestState.Successful) {
                    taskCallback = TaskCallback.Successful;
                    teams = teamInfoResponse.getTeams();
                } else if(teamInfoResponse != null && teamInfoResponse.getMetaResponse() != null) {
                    // The meta response's error becomes the title and its message becomes the
                    // message.
                    title = teamInfoResponse.getMetaResponse().getError();
                    message = teamInfoResponse.getMetaResponse().getMessage();
                }
            }
        }).execute();

        // Stays Error unless the listener set Successful before execute() returned.
        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback result) {

        // If the activity is no longer running, the callback is never called.
        if (mBaseActivity.isRunning()) {
            mBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure, title, message and teams may all be null.
                    callback.onEvent(result, title, message, teams);
                }
            });
        }
    }
}
