/*
 * A single-method listener that receives an outcome, title and message text, and a list of Team
 * entries.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.epg.Team;

import java.util.List;

public interface ITeamDetailsCallback {
    void onEvent(TaskCallback taskCallback, String title, String message, List<Team> teamList);
}
