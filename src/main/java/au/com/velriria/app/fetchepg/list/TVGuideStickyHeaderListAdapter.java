/*
 * Binds one channel's programme list to a list with sticky day headers and a section index. The
 * constructor first finds the positions where the weekday value changes, trimming the list to at
 * most seven such days. It then derives one letter per section from those positions, so the two
 * arrays stay aligned. Rows show programme details and a selection border, and tapping a row
 * reports the item and channel to the listener. getPositionOfItemClosestToTime finds the row
 * nearest a given time.
 */
package au.com.velriria.app.fetchepg.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.widget.stickyheader.StickyListHeadersAdapter;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TVGuideStickyHeaderListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Index of the row drawn with the blue border; -1 means no row is selected.
     */
    private int selectedIndex = -1;
    private CoreActivity activity;
    private List<TVProgramItem> dataList;
    private AdapterItemClickedListener adapterItemClickedListener;
    /**
     * Start position of each day section, in ascending order. It stays null when the list is null
     * or empty, as does mSectionLetters.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    private ChannelEntity channelEntity;

    public interface AdapterItemClickedListener {
        void adapterItemClicked(TVProgramItem tvProgramItem, ChannelEntity channelEntity);
    }

    public TVGuideStickyHeaderListAdapter(CoreActivity activity, List<TVProgramItem> dataList, ChannelEntity channelEntity, AdapterItemClickedListener adapterItemClickedListener) {
        this.activity = activity;
        this.dataList = dataList;
        this.adapterItemClickedListener = adapterItemClickedListener;
        if (dataList != null && !dataList.isEmpty()) {
            // getSectionIndices must run first: it may shorten dataList, and it produces the
            // positions that getSectionLetters reads.
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }
        this.channelEntity = channelEntity;
    }

    /**
     * Replaces only the list: the section arrays still describe the previous list, and the view is
     * not notified.
     */
    public void setDataList(List<TVProgramItem> dataList) {
        this.dataList = dataList;

    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;
        // New rows are inflated and their child views cached in a ViewHolder stored as the tag.
        // Recycled rows reuse the cached holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.layout_tv_guide_list_cell, parent, false);
            viewHolder = new ViewHolder();
            initialiseViewHolder(rowView, viewHolder);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The background is cleared for unselected rows because a recycled row may still carry the
        // border from another position.
        if (position == selectedIndex) {
            rowView.setBackground(ContextCompat.getDrawable(activity, R.drawable.border_blue));
        } else {
            rowView.setBackground(null);
        }

        TVProgramItem item = dataList.get(position);

        if (VirtualChannelManager.getInstance().hasProgramsForChannel(item.getChannelId())) {
            viewHolder.imageViewPlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewPlay.setVisibility(View.GONE);
        }

        viewHolder.textViewTitle.setText(item.getCurrentProgramName());

        // Both branches set line count and visibility explicitly, so a recycled row doesn't keep
        // the layout of the other kind of programme. Virtual programmes load the title image and
        // others the programme image; both fall back to the channel image.
        if (item.isVirtualProgram()) {
            viewHolder.textViewTitle.setMaxLines(2);
            // Hide episode title if it is a virtual program
            viewHolder.textViewEpisodeTitle.setVisibility(View.GONE);
            viewHolder.textViewStartTime.setVisibility(View.GONE);
            ImageHelper.loadImageUrlWithBackup(viewHolder.image, ImageHelper.getTitleImageUrl(activity, item.getProgramId(), ImageSize.THUMBNAIL), ImageHelper.getChannelImage(activity, channelEntity, ImageSize.THUMBNAIL));
        } else {
            viewHolder.textViewTitle.setMaxLines(1);
            viewHolder.textViewEpisodeTitle.setVisibility(View.VISIBLE);
            viewHolder.textViewStartTime.setVisibility(View.VISIBLE);
            viewHolder.textViewEpisodeTitle.setText(activity.getResources().getString(R.string.label_next_on_tv_episode_name, item.getEpisodeName(), item.getProgramDurationString()));
            viewHolder.textViewStartTime.setText(item.getProgramStartTime());
            ImageHelper.loadImageUrlWithBackup(viewHolder.image, ImageHelper.getProgramImageUrl(activity, item.getProgramId(), ImageSize.THUMBNAIL), ImageHelper.getChannelImage(activity, channelEntity, ImageSize.THUMBNAIL));
        }

        EPGUtils.setEPGListItemIcon(activity, viewHolder.imageViewStatusIcon, item.getEpgProgramId(),
                item.getProgramStartTimeInMilliseconds(), item.getProgramEndTimeInMilliseconds(), item.isMatch(), item.getTeamOneId(), item.getTeamTwoId(), item.getSeriesLinkId(), item.getChannelId(), item.getProgramId());

        // The listener is attached only when there is more than one item. The handler uses the
        // position captured for this row and does nothing while no item listener is set.
        if (dataList.size() > 1) {
            viewHolder.relativeLayoutListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterItemClickedListener != null) {
                        // Selecting first redraws the list, so the border moves to the tapped row
                        // before the listener runs.
                        selectItemAtIndex(position);
                        adapterItemClickedListener.adapterItemClicked(dataList.get(position), channelEntity);
                    }
                }
            });
        }

        return rowView;
    }

    class ViewHolder {
        public RelativeLayout relativeLayoutListItem;
        public TextViewFetchTv textViewTitle;
        public SimpleDraweeView image;
        public ImageView imageViewStatusIcon;
        public TextView textViewEpisodeTitle;
        public TextView textViewStartTime;
        public ImageView imageViewPlay;
    }

    private void initialiseViewHolder(View rowView, ViewHolder viewHolder) {
        viewHolder.relativeLayoutListItem = (RelativeLayout) rowView.findViewById(R.id.relative_layout_list_item);
        viewHolder.textViewTitle = (TextViewFetchTv) rowView.findViewById(R.id.textView_tv_title);
        viewHolder.image = (SimpleDraweeView) rowView.findViewById(R.id.image_tv_program);
        viewHolder.imageViewStatusIcon = (ImageView) rowView.findViewById(R.id.imageView_status_icon);
        viewHolder.textViewEpisodeTitle = (TextView) rowView.findViewById(R.id.textView_tv_episode_name);
        viewHolder.textViewStartTime = (TextViewFetchTv) rowView.findViewById(R.id.textView_tv_time);
        viewHolder.imageViewPlay = (ImageView) rowView.findViewById(R.id.imageView_catchup_play);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sticky_header, parent, false);
            holder.textViewWeekday = (TextView) convertView.findViewById(R.id.text_day);
            holder.textViewDate = (TextView) convertView.findViewById(R.id.text_date);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header shows the weekday name and the date
        int week = dataList.get(position).getProgramWeek();
        // getWeekdays is indexed by Calendar day constants, 1 for Sunday to 7 for Saturday, so
        // getProgramWeek is expected in that range.
        holder.textViewWeekday.setText(getDayOfWeekString(week));

        int day = dataList.get(position).getProgramDayOfMonth();
        int month = dataList.get(position).getProgramMonth();

        // getShortMonths is indexed from 0 for January, so the month value is used as a zero-based
        // index.
        holder.textViewDate.setText(String.format(activity.getResources().getString(R.string.label_tv_guide_date_text), new DateFormatSymbols().getShortMonths()[month], String.valueOf(day)));
        return convertView;
    }

    /**
     * Headers group rows by day of month, while sections group them by weekday value; rows
     * returning the same id share one header.
     */
    @Override
    public long getHeaderId(int i) {
        return dataList.get(i).getProgramDayOfMonth();
    }

    class HeaderViewHolder {
        TextView textViewWeekday;
        TextView textViewDate;
    }

    private String getDayOfWeekString(int day) {
        return new DateFormatSymbols().getWeekdays()[day] + "";
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Clamps the section into range. With section starts [0, 2, 5], section 9 returns 5 and
     * section -1 returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    public TVProgramItem getItemForPosition(int position) {
        return dataList.get(position);
    }

    /**
     * Picks the item whose start time is nearest in either direction. Ties keep the earlier item,
     * because only a strictly smaller difference replaces it. Example: starts at 1000, 2000 and
     * 3000 ms and a query of 2400 give differences 1400, 400 and 600, so position 1. An empty list
     * returns 0.
     */
    public int getPositionOfItemClosestToTime(long milliseconds) {
        int position = 0;
        // -1 marks that no item has been compared yet.
        long nextShortDifference = -1;
        for (int i = 0; i < dataList.size(); i++) {
            long difference = Math.abs(milliseconds - dataList.get(i).getProgramStartTimeInMilliseconds());
            if (nextShortDifference == -1) {
                position = i;
                nextShortDifference = difference;
            } else {
                if (difference < nextShortDifference) {
                    position = i;
                    nextShortDifference = difference;
                }
            }
        }
        return position;
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void selectItemAtIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * A new section starts whenever getProgramWeek differs from the previous item's value.
     * Example: values 2, 2, 3, 3, 3, 4 give starts [0, 2, 5]. A weekday that appears again later
     * opens another section, so items are expected to be grouped by day.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        int lastDay = dataList.get(0).getProgramWeek();
        sectionIndices.add(0);
        for (int i = 1; i < dataList.size(); i++) {
            int day = dataList.get(i).getProgramWeek();
            if (day != lastDay) {
                lastDay = day;
                sectionIndices.add(i);
            }
        }
        int sectionIndexSize = sectionIndices.size();
        int[] sections = new int[sectionIndexSize];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }

        // Keep at most seven day sections and drop the items beyond them
        if (sectionIndexSize > 7) {
            // With eight or more sections, the list becomes a subList view ending just before the
            // eighth section, and only the first seven starts are returned.
            dataList = dataList.subList(0, sections[7]);
            return Arrays.copyOf(sections, 7);
        }

        return sections;
    }

    /**
     * Takes the first character of each section's weekday name, e.g. 'M' for a section starting on
     * Monday in an English locale.
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = getDayOfWeekString(dataList.get(mSectionIndices[i]).getProgramWeek()).charAt(0);
        }
        return letters;
    }
}
