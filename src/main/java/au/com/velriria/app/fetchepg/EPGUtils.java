/*
 * Helpers for EPG screens that show or hide the multiroom banner, test program times against the
 * clock, build control buttons and pick a status icon for a program. All shared state is read from
 * the SetTopBoxManager, StateManager and RecordingManager singletons. Each status-icon method
 * first looks up a linked recording, then checks an active recording, team or series tags, a
 * future recording and finally a reminder. The first branch that matches decides the icon. When no
 * programme id is given, no icon is chosen.
 */
package au.com.velriria.app.fetchepg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import au.com.velriria.app.R;
import au.com.velriria.app.widget.NotificationHelper;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.widget.ControlButton;
import au.com.velriria.library.video.util.StringUtil;

import java.util.Date;

public class EPGUtils
{
    /**
     * Uses recordDescription as a String.format pattern and fills in the target PVR's name. The
     * banner is shown only when the box setup is multiroom and a target PVR exists. In every other
     * case it is set to GONE.
     */
    public static void setMultiroomLocationTextAndIcon(Activity activity, View mainView,String recordDescription, int recordingDrawable)
    {
        final TextView textView = (TextView) mainView.findViewById(R.id.textView_multiroom_location);
        final LinearLayout multiRoomLayout = (LinearLayout) mainView.findViewById(R.id.linearLayout_multiroom_banner);
        if(SetTopBoxManager.getInstance(activity).isMultiroom())
        {
            if(SetTopBoxManager.getInstance(activity).getTargetPVR() != null)
            {
                textView.setText(String.format(recordDescription, SetTopBoxManager.getInstance(activity).getTargetPVR().getName()));
                multiRoomLayout.setVisibility(View.VISIBLE);
                // A zero or negative resource id leaves whatever compound drawable the TextView
                // already has, rather than clearing it.
                if(recordingDrawable > 0)
                {
                    textView.setCompoundDrawablesWithIntrinsicBounds(recordingDrawable, 0, 0, 0);
                }
            }
            else
            {
                multiRoomLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            multiRoomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the set-top box whose address equals tag and falls back to the target set-top box. The
     * banner text uses that box's initial name, not its full name. The label pattern depends on
     * contentType, and the banner is hidden when the setup is not multiroom or no box is found.
     */
    public static void setMultiroomLocationTextAndIcon(Activity activity, View mainView, ContentType contentType, int recordingDrawable, String tag)
    {
        final TextView textView = (TextView) mainView.findViewById(R.id.textView_multiroom_location);
        final LinearLayout multiRoomLayout = (LinearLayout) mainView.findViewById(R.id.linearLayout_multiroom_banner);
        if(SetTopBoxManager.getInstance(activity).isMultiroom())
        {
            SetTopBox targetSTB = null;
            // The loop does not break on a match, so if several boxes share the address, the last
            // one in the list wins.
            for(SetTopBox setTopBox : SetTopBoxManager.getInstance(activity).getSetTopBoxList())
            {
                // A null tag matches no box. A box whose address is null would throw a
                // NullPointerException here.
                if(setTopBox.getAddress().equals(tag))
                {
                    targetSTB = setTopBox;
                }
            }

            if(targetSTB == null)
            {
                targetSTB = SetTopBoxManager.getInstance(activity).getTargetSetTopBox();
            }

            String recordingDescription;
            // Recorded and RecentlyDeleted share one label and ScheduledRecordings has its own.
            // Every other value, including a null contentType, gets the series-tag label.
            if (contentType == ContentType.Recorded || contentType == ContentType.RecentlyDeleted) {
                recordingDescription = activity.getString(R.string.label_multi_room_recordings);
            } else if (contentType == ContentType.ScheduledRecordings) {
                recordingDescription = activity.getString(R.string.label_multi_room_recordings_set);
            } else {
                recordingDescription = activity.getString(R.string.label_multi_room_series_tag);
            }

            if(targetSTB != null)
            {
                textView.setText(String.format(recordingDescription, targetSTB.getInitialName()));
                multiRoomLayout.setVisibility(View.VISIBLE);
                if(recordingDrawable > 0)
                {
                    textView.setCompoundDrawablesWithIntrinsicBounds(recordingDrawable, 0, 0, 0);
                }
            }
            else
            {
                multiRoomLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            multiRoomLayout.setVisibility(View.GONE);
        }
    }

    public static boolean showEPGButton(Activity activity)
    {
        // && binds tighter than ||, so this is true when logged out, or on a restricted account,
        // or when a target box exists and is a PVR. For example, a logged-in, unrestricted user
        // with no target box gets false.
        return StateManager.getInstance().isLoggedOut() || StateManager.getInstance().isRestrictedAccount() || SetTopBoxManager.getInstance(activity).getTargetSetTopBox() != null && SetTopBoxManager.getInstance(activity).getTargetSetTopBox().isPVR();
    }

    public static boolean isPastProgram(long programEndtimeInMilliseconds)
    {
        // Compares against the server-adjusted clock. An end time exactly equal to now does not
        // count as past.
        return programEndtimeInMilliseconds < Functionality.currentTimeAccordingToServer();
    }

    public static boolean isCurrentOrPastProgram(long programStartTimeInMilliseconds)
    {
        // Only the start time is checked, so this is true for a program that is airing and for one
        // that has ended.
        return programStartTimeInMilliseconds < Functionality.currentTimeAccordingToServer();
    }

    public static boolean isCurrentlyPlayingVirtualProgram(long programStartTime, long programEndTime){
        // Unlike the method below, this uses the device clock instead of server time. Both bounds
        // are strict, so a program starting at exactly this millisecond is not playing.
        return programStartTime < System.currentTimeMillis() && programEndTime > System.currentTimeMillis();
    }

    public static boolean isCurrentlyPlayingProgram(long programStartTimeInMilliseconds, long programEndtimeInMilliseconds)
    {
        // The server clock is read twice, so the two comparisons may use slightly different
        // instants.
        return programStartTimeInMilliseconds < Functionality.currentTimeAccordingToServer() && programEndtimeInMilliseconds > Functionality.currentTimeAccordingToServer();
    }

    public static boolean checkExistingSeriesTag(String seriesTagId)
    {
        // A null lookup result means no series tag exists for the id.
        return RecordingManager.getInstance().getSeriesTagById(seriesTagId) != null;
    }

    public static boolean checkExistingTeamTag(String team1ID, String team2ID)
    {
        // True when either team has its own tag. Both teams are not required.
        return RecordingManager.getInstance().getTeamTagByTeamId(team1ID) != null ||  RecordingManager.getInstance().getTeamTagByTeamId(team2ID) != null;
    }

    public static ControlButton generateControlButton(Activity activity, String title, int drawable, LinearLayout.LayoutParams layoutParams, Drawable background, LinearLayout parentView, View.OnClickListener onClickListener)
    {
        // Only a positive drawable id sets an icon. Without an icon, the button is centred by
        // writing gravity into the caller's layoutParams object. Any other view sharing that same
        // object is changed too.
        ControlButton controlButton = new ControlButton(activity);
        controlButton.setButtonTitle(title);
        if(drawable > 0)
        {
            controlButton.setButtonIcon(drawable);
        }
        else
        {
            layoutParams.gravity = Gravity.CENTER;
        }
        controlButton.setLayoutParams(layoutParams);
        if(background != null)
        {
            controlButton.setBackground(background);
        }
        // Background, parent and listener are each optional, and the button is returned whether or
        // not it was added to a parent.
        if(parentView != null)
        {
            parentView.addView(controlButton);
        }
        if(onClickListener != null)
        {
            controlButton.setOnClickListener(onClickListener);
        }
        return controlButton;
    }

    public static void setEPGListItemIcon(Activity activity, ImageView imageStatusView, String programID, long startTime, long endTime, boolean isSportProgram, String teamOneID, String teamTwoID, String seriesTagID, String channelID, String reminderProgramID)
    {
        // With a null or empty id the ImageView is left untouched and keeps its previous image.
        // Long.parseLong throws NumberFormatException for an id that is not numeric.
        if (!StringUtil.isNullOrEmpty(programID))
        {
            long programId = Long.parseLong(programID);
            // The first lookup takes priority. The second lookup is used only when the first finds
            // nothing.
            Recording recordedStatus = RecordingManager.getInstance().getLinkedRecordingDetailsForProgramId(programId);
            if (recordedStatus == null)
            {
                recordedStatus = RecordingManager.getInstance().getLinkedRecordedDetailsForProgramId(programId);
            }
            Date dateNow = new Date();
            // This device-clock time drives the future-recording and reminder checks, while the
            // tag in-progress check below uses server time.
            long currentLocalTime = dateNow.getTime();
            // The recording icon is shown only when no team tag applies and no series tag exists.
            // For example, an active recording whose series is tagged skips this branch and shows
            // the series-tag icon instead.
            if (recordedStatus != null && recordedStatus.isCurrentlyRecording() && (!isSportProgram || !checkExistingTeamTag(teamOneID, teamTwoID)) && !checkExistingSeriesTag(seriesTagID))
            {
                imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_record_status_list, null));
            }
            else if (isSportProgram && checkExistingTeamTag(teamOneID, teamTwoID) || checkExistingSeriesTag(seriesTagID))
            {
                // The branch above is entered when (sport and team tag) or series tag holds, so a
                // series tag applies to non-sport programs too. The in-progress variant is used
                // only while server time is strictly between start and end.
                if(Functionality.currentTimeAccordingToServer() > startTime && Functionality.currentTimeAccordingToServer() < endTime)
                {
                    imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_series_tag_inprogress_list, null));
                }
                else
                {
                    imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_series_tag_list, null));
                }
            }
            else if (recordedStatus != null && currentLocalTime < recordedStatus.getStartDateInMilliseconds())
            {
                // A recording whose start is still ahead gets the circle icon. One that has
                // already started but is not flagged as recording falls through to the reminder
                // check.
                imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_record_circle_list, null));
            }
            else
            {
                // The start time is passed as its decimal text to the reminder lookup, so 90000
                // becomes "90000".
                if (currentLocalTime < startTime && NotificationHelper.checkExistingReminder(activity, channelID, reminderProgramID, String.format("%s", startTime)))
                {
                    //Just Upcoming. Show the reminder Status.
                    imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_reminder_list, null));
                }
                else
                {
                    //Just a Normal Program
                    imageStatusView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * This variant uses the non-list icons and takes its start time as text. Here an active
     * recording always wins. It shows the in-progress tag icon only for a series tag, since team
     * tags are not considered in that branch. Team and series tags give the same icon, with no
     * check of air time.
     */
    public static void setItemIcon(Activity activity, ImageView imageStatusView, String programID, String startTime, boolean isSportProgram, String teamOneID, String teamTwoID, String seriesTagID, String channelID, String reminderProgramID)
    {
        if (!StringUtil.isNullOrEmpty(programID))
        {
            long programId = Long.parseLong(programID);
            Recording recordedStatus = RecordingManager.getInstance().getLinkedRecordingDetailsForProgramId(programId);
            if (recordedStatus == null)
            {
                recordedStatus = RecordingManager.getInstance().getLinkedRecordedDetailsForProgramId(programId);
            }
            Date dateNow = new Date();
            long currentLocalTime = dateNow.getTime();
            if (recordedStatus != null && recordedStatus.isCurrentlyRecording())
            {
                if(checkExistingSeriesTag(seriesTagID))
                {
                    imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_series_tag_inprogress, null));
                }
                else
                {
                    imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_recording, null));
                }
            }
            else if (isSportProgram && checkExistingTeamTag(teamOneID, teamTwoID))
            {
                imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_series_tag, null));
            }
            else if (checkExistingSeriesTag(seriesTagID))
            {
                imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_series_tag, null));
            }
            else if (recordedStatus != null && currentLocalTime < recordedStatus.getStartDateInMilliseconds())
            {
                imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_record, null));
            }
            else
            {
                // Long.valueOf throws NumberFormatException for a null or non-numeric startTime,
                // but only when this final branch is reached. The text is passed unchanged as the
                // reminder key.
                if (currentLocalTime < Long.valueOf(startTime) && NotificationHelper.checkExistingReminder(activity, channelID, reminderProgramID, startTime))
                {
                    imageStatusView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_status_reminder, null));
                }
                else
                {
                    //Just a Normal Program
                    imageStatusView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Returns the icon instead of setting it, and null means no icon. Despite its name,
     * currentLocalTime holds server time here. Branch order matches setEPGListItemIcon.
     */
    public static Drawable getDrawableForTVProgram(Context context,TVProgramItem program)
    {
        if (!StringUtil.isNullOrEmpty(program.getEpgProgramId()))
        {
            long programId = Long.parseLong(program.getEpgProgramId());
            long currentLocalTime = Functionality.currentTimeAccordingToServer();
            // The recording is looked up by the EPG program id, whereas the reminder check below
            // uses getProgramId.
            Recording recordedStatus = RecordingManager.getInstance().getLinkedRecordingDetailsForProgramId(programId);
            if (recordedStatus == null)
            {
                recordedStatus = RecordingManager.getInstance().getLinkedRecordedDetailsForProgramId(programId);
            }
            if (recordedStatus != null && recordedStatus.isCurrentlyRecording() && (!program.isMatch() || !checkExistingTeamTag(program.getTeamOneId(),program.getTeamTwoId())) && !checkExistingSeriesTag(program.getSeriesLinkId()))
            {
                return ContextCompat.getDrawable(context, R.drawable.icon_status_recording);
            }
            else if (program.isMatch() && checkExistingTeamTag(program.getTeamOneId(),program.getTeamTwoId()) || checkExistingSeriesTag(program.getSeriesLinkId()))
            {
                if(Functionality.currentTimeAccordingToServer() > program.getProgramStartTimeInMilliseconds() && Functionality.currentTimeAccordingToServer() < program.getProgramEndTimeInMilliseconds())
                {
                    return ContextCompat.getDrawable(context, R.drawable.icon_status_series_tag_inprogress);
                }
                return ContextCompat.getDrawable(context, R.drawable.icon_status_series_tag);
            }
            else if (recordedStatus != null && !recordedStatus.isPast(currentLocalTime))
            {
                return ContextCompat.getDrawable(context, R.drawable.icon_status_record);
            }
            else
            {
                // The reminder key is the start time in milliseconds as decimal text, and it is
                // checked only for programs not yet started by server time.
                if (currentLocalTime < program.getProgramStartTimeInMilliseconds() && NotificationHelper.checkExistingReminder(context, program.getChannelId(), program.getProgramId(), String.valueOf(program.getProgramStartTimeInMilliseconds())))
                {
                    //Just Upcoming. Show the reminder Status.
                    return ContextCompat.getDrawable(context, R.drawable.icon_status_reminder);
                }
                else
                {
                    //Just a Normal Program
                    return null;
                }
            }
        }
        // Reached when the EPG program id is null or empty.
        return null;
    }
}
