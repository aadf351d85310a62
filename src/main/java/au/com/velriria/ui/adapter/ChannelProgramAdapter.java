/*
 * Supplies the rows of a TV guide list for one channel, where each row shows a program's start
 * time, title and episode title, plus icons for a reminder, a recording and a series link. Three
 * arrays act as per-position caches for the reminder, recording and series-link lookups. They
 * always have the same length as the program array, start with every entry null, and are filled
 * the first time a row is drawn. setData and the clear methods replace them with fresh arrays, so
 * the lookups run again. A null program, or one with no start time, is drawn as a "content not
 * available" row instead.
 */
package au.com.velriria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.ReminderManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.TvProgram;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChannelProgramAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    private int dataCount = 0;
    /**
     * Each cache array below is indexed by the same position as this array, so the two must keep
     * equal lengths.
     */
    private TvProgram[] dataList;
    /**
     * A null entry means either "not looked up yet" or "no recording found", so a position with no
     * recording is queried again every time it is drawn.
     */
    private Recording[] recordingList;
    /**
     * Boolean objects rather than booleans, so null can mean "not looked up yet" and stay distinct
     * from a cached false.
     */
    private Boolean[] reminderList, seriesLinkList;
    private SimpleDateFormat sdfShowTime;
    /**
     * This field and the three below are scratch values for getView and are overwritten for every
     * row drawn.
     */
    private Recording recordingItem;
    private long currentTime;
    private int resId;
    private boolean reminderSet, seriesLink;
    /**
     * Fetched from the application singleton once, when the adapter is constructed.
     */
    private IRecordingsManager recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();

    public ChannelProgramAdapter(Activity activity, TvProgram[] dataList)
    {
        this.activity = activity;
        this.dataList = dataList;

        dataCount = this.dataList.length;

        initialiseRecordingList(dataCount);
        initialiseReminderList(dataCount);
        initialiseSeriesLinkList(dataCount);

        // The pattern comes from a string resource, and the English locale keeps the am/pm text
        // the same whatever the device language is.
        sdfShowTime = new SimpleDateFormat(this.activity.getString(R.string.date_format_h_mm_a), Locale.ENGLISH);

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps in a new program array and throws away every cached lookup, then asks the list to
     * redraw. A null array throws at the length read.
     */
    public void setData(TvProgram[] dataList)
    {
        this.dataList = dataList;
        dataCount = this.dataList.length;

        initialiseRecordingList(dataCount);
        initialiseReminderList(dataCount);
        initialiseSeriesLinkList(dataCount);

        notifyDataSetChanged();
    }

    public void initialiseRecordingList(int listSize)
    {
        recordingList = new Recording[listSize];
    }

    public void initialiseReminderList(int listSize)
    {
        reminderList = new Boolean[listSize];
    }

    public void initialiseSeriesLinkList(int listSize)
    {
        seriesLinkList = new Boolean[listSize];
    }

    /**
     * Forces the recording lookup to run again for every row, using the current program count for
     * the array size.
     */
    public void clearRecordingList() {
        initialiseRecordingList(dataList.length);
    }

    /**
     * Forces the series-link lookup to run again for every row on its next draw.
     */
    public void clearSeriesLinkList()
    {
        initialiseSeriesLinkList(dataList.length);
    }

    public int getCount()
    {
        return dataList.length;
    }

    public TvProgram getItem(int position)
    {
        return dataList[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        TvProgram itemDetails = getItem(position);
        ViewHolder holder;
        View rowView = view;

        if (rowView == null)
        {
            // With a null parent the attach flag has no effect, so the inflated row is returned
            // unattached.
            rowView = inflater.inflate(R.layout.tv_guide_channel_listitem, null, true);

            holder = new ViewHolder();
            holder.contentNotAvailableLinearLayout = rowView.findViewById(R.id.contentNotAvailableLinearLayout);
            holder.programItemLinearLayout = rowView.findViewById(R.id.programItemLinearLayout);
            holder.startTimeTextView = rowView.findViewById(R.id.startTimeTextView);
            holder.programTitleTextView = rowView.findViewById(R.id.programTitleTextView);
            holder.programDescTextView = rowView.findViewById(R.id.programDescTextView);
            holder.reminderImageView = rowView.findViewById(R.id.reminderImageView);
            holder.recordImageView = rowView.findViewById(R.id.recordImageView);
            holder.seriesImageView = rowView.findViewById(R.id.seriesImageView);

            rowView.setTag(holder);
        } else
            holder = (ViewHolder) rowView.getTag();

        if (itemDetails != null)
        {
            if(itemDetails.startTime != null)
            {
                holder.startTimeTextView.setText(GeneralFunctionality.getInstance().getTimeFormat(itemDetails.startTime, sdfShowTime));
                holder.programTitleTextView.setText(itemDetails.title);
                holder.programDescTextView.setText(itemDetails.episodeTitle);
                holder.contentNotAvailableLinearLayout.setVisibility(View.GONE);
                holder.programItemLinearLayout.setVisibility(View.VISIBLE);

                // Uses the cached reminder flag when there is one; otherwise it asks
                // ReminderManager and stores the answer.
                if(reminderList[position] != null)
                    reminderSet = reminderList[position];
                else
                {
                    reminderSet = ReminderManager.getInstance().getReminder(itemDetails.id) !=  null;
                    reminderList[position] = reminderSet;
                }

                // Icon visibility comes from a fresh ReminderManager lookup on every draw, not
                // from the cached flag.
                if(ReminderManager.getInstance().getReminder(itemDetails.id) != null)
                    holder.reminderImageView.setVisibility(View.VISIBLE);
                else
                    holder.reminderImageView.setVisibility(View.GONE);

                if (recordingList[position] != null)
                    recordingItem = recordingList[position];
                else
                {
                    // A null result is stored as-is, which leaves this position looking uncached.
                    recordingItem = recordingsManager.getRecordingByProgramId(itemDetails.id);
                    recordingList[position] = recordingItem;
                }

                if (recordingItem != null)
                {
                    currentTime = GeneralFunctionality.getInstance().getSyncTimeWithStb();

                    // The red "on" icon shows only while the current time lies strictly inside the
                    // recording window, in milliseconds. For example, with a 20:00–21:00
                    // recording, 20:30 gives ic_recording_on, while exactly 21:00 gives
                    // ic_recording_black.
                    if ((recordingItem.startTime.getTime() < currentTime) && (recordingItem.endTime.getTime() > currentTime))
                        resId = R.drawable.ic_recording_on;
                    else
                        resId = R.drawable.ic_recording_black;

                    holder.recordImageView.setImageResource(resId);
                    holder.recordImageView.setVisibility(View.VISIBLE);
                } else
                    holder.recordImageView.setVisibility(View.GONE);

                if (seriesLinkList[position] != null)
                    seriesLink = seriesLinkList[position];
                else
                {
                    // The series-link answer is cached as true or false, so unlike recordings it
                    // is looked up once per position.
                    seriesLink = recordingsManager.hasSeriesLinkForProgram(itemDetails);
                    seriesLinkList[position] = seriesLink;
                }

                if(seriesLink)
                    holder.seriesImageView.setVisibility(View.VISIBLE);
                else
                    holder.seriesImageView.setVisibility(View.GONE);
            }
            else
            {
                // A program with no start time hides the detail layout and shows the placeholder
                // layout in its place.
                holder.programItemLinearLayout.setVisibility(View.GONE);
                holder.contentNotAvailableLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.programItemLinearLayout.setVisibility(View.GONE);
            holder.contentNotAvailableLinearLayout.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    /**
     * Holds the row's child views, so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder
    {
        public LinearLayout contentNotAvailableLinearLayout, programItemLinearLayout;
        public TextView startTimeTextView, programTitleTextView, programDescTextView;
        public ImageView reminderImageView, recordImageView, seriesImageView;
    }
}
