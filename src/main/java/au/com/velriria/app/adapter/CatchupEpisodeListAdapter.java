/*
 * Backs a list of catch-up episodes in which at most one row at a time is shown expanded with its
 * synopsis, runtime, expiry, flags and a play or resume button. getView binds each recycled row,
 * then expands it if its position matches expandedPosition or if the list holds a single episode,
 * and otherwise resets it to the collapsed look. Row clicks switch expandedPosition between rows,
 * and addExpandedLayout and collapseEpisodeDetail swap the inflated detail view in and out.
 * Scrolling and focusing are delegated to the parent ChannelDetailsFragment, and restricted
 * accounts get no play controls.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.fragment.detail.CatchupEpisodeListFragment;
import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.utility.widget.ProgressButton;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import java.util.List;
import java.util.Map;

/**
 * Also implements AccountStatus so that the play indicators can ask whether the current account is
 * restricted.
 */
public class CatchupEpisodeListAdapter extends BaseAdapter implements AccountStatus {

    private CatchupEpisodeListFragment episodeListFragment;

    private Activity activity;
    private List<VisualTitleDetailsData> dataList;
    private int listViewLayout;
    /**
     * Title id of an episode to open expanded on first display; getView clears it once a row with
     * that id is bound.
     */
    private String expandedTitleId;
    /**
     * Position of the expanded row, or null when every row is collapsed; it is shared by getView
     * and the row click listeners.
     */
    private Integer expandedPosition;
    /**
     * Maps each title id to its stored watch progress, read whenever a play indicator is built for
     * a non-restricted account.
     */
    private Map<String, Long> bookmarkMap;
    private String latestEpisodeId;
    private ChannelDetailsFragment parentFragment;

    /**
     * Caches row views so recycled rows skip findViewById; the expanded fields stay unset until
     * addExpandedLayout inflates the detail view into expandedLayout.
     */
    private class ListViewHolder {
        public TextViewFetchTv boldTextView;
        public TextViewFetchTv titleTextView;
        public View latestIndicator;
        public LinearLayout linearLayoutListItem;
        public View collapsedButtonLayout;
        public View playLinearLayout;
        public CircularProgressIndicator cpiPlay;
        public View collapse;
        public FrameLayout expandedLayout;
        public TextViewFetchTv expandedTitle;
        public TextViewFetchTv expandedDescription;
        public TextViewFetchTv expandedRunTime;
        public TextViewFetchTv expandedExpiry;
        public ProgressButton expandedPlayButton;
        public LinearLayout linearLayoutFlags;
        public LinearLayout expandedLinearLayoutButtons;
        public View dividerView;
    }

    public CatchupEpisodeListAdapter(Activity activity, CatchupEpisodeListFragment episodeListFragment, ChannelDetailsFragment parentFragment,
                                     List<VisualTitleDetailsData> dataList, int listViewLayout,
                                     String expandedTitleId, Map<String, Long> bookmarkMap, String latestEpisodeId) {

        this.activity = activity;
        this.episodeListFragment = episodeListFragment;
        this.parentFragment = parentFragment;
        this.dataList = dataList;
        this.listViewLayout = listViewLayout;
        this.expandedTitleId = expandedTitleId;
        this.bookmarkMap = bookmarkMap;
        this.latestEpisodeId = latestEpisodeId;
        // Nothing is expanded until getView matches expandedTitleId or the user taps a row.
        expandedPosition = null;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are stable only while dataList is not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListViewHolder listViewHolder;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is stored as the tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(listViewLayout, parent, false);

            listViewHolder = new ListViewHolder();

            initialiseViewHolder(convertView, listViewHolder);

            convertView.setTag(listViewHolder);

        } else {
            listViewHolder = (ListViewHolder)convertView.getTag();
        }

        final VisualTitleDetailsData data = dataList.get(position);

        listViewHolder.boldTextView.setText(String.format(activity.getString(R.string.label_ep), dataList.get(position).getEpisodeNumber()));

        listViewHolder.titleTextView.setText(data.getTitle());

        // The marker keeps its space while hidden (INVISIBLE), so rows line up whether or not they
        // are the latest episode; a null latestEpisodeId hides it on every row.
        listViewHolder.latestIndicator.setVisibility(data.getTitleId().equals(latestEpisodeId) ? View.VISIBLE : View.INVISIBLE);

        // The requested title is consumed once: the first matching row becomes expanded, and
        // clearing the id stops a later rebind from moving the expansion back to that row after
        // the user has chosen another.
        if (expandedTitleId != null && data.getTitleId().equals(expandedTitleId)) {
            if (expandedPosition == null) {
                expandedPosition = position;
            }
            expandedTitleId = null;
        }

        // Integer is unboxed for the comparison, which is safe here because the null check runs
        // first.
        if (expandedPosition != null && expandedPosition == position) {

            // A row layout without the expand frame cannot show details, so such a row is never
            // expanded or scrolled to.
            if (listViewHolder.expandedLayout != null) {
                addExpandedLayout(listViewHolder, data, position);

                if (dataList.size() > 1) {
                    // After the next layout pass of the expanded row, the parent is scrolled so the
                    // row's top sits just under the padding. Only lists of more than one episode
                    // scroll, because a single episode is always shown expanded.
                    convertView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            view.removeOnLayoutChangeListener(this);

                            int position = top - (parentFragment.isSmallDevice(activity) ?
                                    activity.getResources().getDimensionPixelOffset(R.dimen.padding_four_unit) - activity.getResources().getDimensionPixelOffset(R.dimen.padding_seven_unit) :
                                    activity.getResources().getDimensionPixelOffset(R.dimen.padding_four_unit));

                            parentFragment.scrollToPosition(0, position, true, 0.0f);
                        }
                    });
                }
            }

        } else {
            // A one-episode list is always expanded, with no way to collapse it; with several
            // episodes, a recycled row may still hold a previous detail view, so it is cleared and
            // the normal background is put back.
            if (dataList.size() == 1) {
                addExpandedLayout(listViewHolder, data, position);

            } else {
                expandCollapseButtonLayout(listViewHolder, false, data.getTitle());
                if (listViewHolder.expandedLayout != null) {
                    listViewHolder.expandedLayout.removeAllViews();
                }
                listViewHolder.linearLayoutListItem.setBackground(ApiHandler.getDrawable(activity, R.drawable.selector_linearlayout));

            }
        }

        // With several episodes, every row gets the collapsed play indicator and a toggle
        // listener; the single-episode row instead gets the expanded play button, which
        // addExpandedLayout has just inflated above.
        if (dataList.size() > 1) {

            setPlayIndicatorStatus(listViewHolder, position, false);

            final ListViewHolder selectedHolder = listViewHolder;

            // Three cases on a tap: nothing open expands this row; tapping the open row collapses
            // it; tapping another row first asks the parent fragment to collapse the open detail
            // and then expands this one.
            listViewHolder.linearLayoutListItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (expandedPosition == null) {
                        addExpandedLayout(selectedHolder, dataList.get(position), position);
                        expandedPosition = position;
                    } else if (expandedPosition == position) {
                        collapseEpisodeDetail(selectedHolder, dataList.get(position), position, selectedHolder.expandedLayout);
                        expandedPosition = null;
                    } else {
                        parentFragment.collapseEpisodeDetail();
                        addExpandedLayout(selectedHolder, dataList.get(position), position);
                        expandedPosition = position;
                    }
                }
            });

        } else {
            setExpandedPlayIndicatorStatus(listViewHolder, data);
            listViewHolder.collapse.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void setCollapsedPlayIndicatorStatus(final ListViewHolder listViewHolder, final VisualTitleDetailsData data) {

        // Restricted accounts see no play control in the collapsed row.
        if (isRestrictedAccount()) {
            listViewHolder.playLinearLayout.setVisibility(View.GONE);

        } else {
            listViewHolder.playLinearLayout.setVisibility(View.VISIBLE);

            // The bookmark value is unboxed into a long, so bookmarkMap needs an entry for every
            // title shown to a non-restricted account.
            final long watched = bookmarkMap.get(data.getTitleId());

            listViewHolder.cpiPlay.setMaxProgress(data.getDurationInMilliseconds());
            // The ring is drawn against the duration in milliseconds as maximum, and negative
            // bookmarks are drawn as empty; for example -1 draws 0.
            listViewHolder.cpiPlay.setProgress(watched >= 0 ? watched : 0);

            listViewHolder.playLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parentFragment.playContent(data, watched);
                }
            });
        }
    }

    /**
     * Builds the button in the expanded detail, which exists only after addExpandedLayout has run
     * for this holder.
     */
    private void setExpandedPlayIndicatorStatus(final ListViewHolder listViewHolder, final VisualTitleDetailsData data) {

        if (isRestrictedAccount()) {
            listViewHolder.expandedPlayButton.setVisibility(View.GONE);
            listViewHolder.dividerView.setVisibility(View.GONE);

        } else {
            listViewHolder.expandedPlayButton.setVisibility(View.VISIBLE);
            listViewHolder.expandedPlayButton.setMaxProgress(data.getDurationInMilliseconds());

            long watched = bookmarkMap.get(data.getTitleId());

            // Negative bookmarks count as unwatched, so -1 becomes 0 before the label and start
            // point are chosen.
            watched = watched >= 0 ? watched : 0;

            final long finalProgress;

            // Progress of 0 or 1 reads as not started: the label is Play and playback starts at 0,
            // while any larger value shows Resume and starts there; for example 1 gives Play from
            // 0 and 5000 gives Resume from 5000.
            if (watched <= 1) {
                listViewHolder.expandedPlayButton.setText(activity.getString(R.string.label_play));
            } else {
                listViewHolder.expandedPlayButton.setText(activity.getString(R.string.label_resume));
            }

            listViewHolder.expandedPlayButton.setProgress(watched);

            if (watched <= 1) {
                finalProgress = 0;

            } else {
                finalProgress = watched;
            }

            listViewHolder.expandedPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parentFragment.playContent(data, finalProgress);
                }
            });
        }
    }

    /**
     * Picks the collapsed ring or the expanded button for the row at position; expandedLayout is
     * true only when the detail view has been inflated.
     */
    private void setPlayIndicatorStatus(ListViewHolder listViewHolder, int position, boolean expandedLayout) {

        VisualTitleDetailsData data = dataList.get(position);

        if (expandedLayout) {
            setExpandedPlayIndicatorStatus(listViewHolder, data);

        } else {
            setCollapsedPlayIndicatorStatus(listViewHolder, data);
        }
    }

    /*
     * Initialise references to all the views in item
     */
    private void initialiseViewHolder(View convertView, ListViewHolder listViewHolder) {

        // Only the collapsed-row views are looked up here, since the expanded ones live in a
        // layout inflated later into frameLayout_list_cell_episode_expand.
        listViewHolder.linearLayoutListItem = (LinearLayout)convertView.findViewById(R.id.linearLayout_listItem);
        listViewHolder.boldTextView = (TextViewFetchTv)convertView.findViewById(R.id.textView_bold_text);
        listViewHolder.titleTextView = (TextViewFetchTv)convertView.findViewById(R.id.textView_text);
        listViewHolder.latestIndicator = convertView.findViewById(R.id.view_detail_indicator);
        listViewHolder.collapsedButtonLayout = convertView.findViewById(R.id.linearLayout_collapsedButton);
        listViewHolder.playLinearLayout = convertView.findViewById(R.id.linearLayout_play);
        listViewHolder.cpiPlay = (CircularProgressIndicator)convertView.findViewById(R.id.cpi_play);
        listViewHolder.collapse = convertView.findViewById(R.id.linearLayout_collapse);
        listViewHolder.expandedLayout = (FrameLayout)convertView.findViewById(R.id.frameLayout_list_cell_episode_expand);
    }

    /*
     * Add the expanded layout below the selected item, sets flags and buttons for the specified data
     */
    private void addExpandedLayout(final ListViewHolder listViewHolder, final VisualTitleDetailsData data, final int position) {

        // For several episodes the parent scrolls the tapped row into view; the offset is the
        // episode list's top minus padding_four_unit, moved by padding_half_unit down on small
        // devices and up otherwise.
        if (dataList.size() > 1) {
            int offset;

            if (parentFragment.isSmallDevice(activity)) {
                offset = (int)(parentFragment.getView().findViewById(R.id.linearLayout_episodeList).getTop() - activity.getResources().getDimension(R.dimen.padding_four_unit) +
                        activity.getResources().getDimension(R.dimen.padding_half_unit));

            } else {
                offset = (int)(parentFragment.getView().findViewById(R.id.linearLayout_episodeList).getTop() - activity.getResources().getDimension(R.dimen.padding_four_unit) -
                        activity.getResources().getDimension(R.dimen.padding_half_unit));
            }

            // getHeight returns 0 if the row has not been laid out yet, for example on the first
            // bind.
            int cellHeight = (listViewHolder.linearLayoutListItem).getHeight();

            parentFragment.focusOnView(R.id.linearLayout_detail_fragments_holder, position, cellHeight, offset);
        }

        FrameLayout parentFrameLayout = listViewHolder.expandedLayout;

        // Clearing the frame first keeps a recycled or re-expanded row from stacking two detail
        // views.
        parentFrameLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_catchup_episode_list_cell_detail, parentFrameLayout, false);

        parentFrameLayout.addView(view);

        listViewHolder.expandedTitle = (TextViewFetchTv)view.findViewById(R.id.textView_expanded_title);
        listViewHolder.expandedDescription = (TextViewFetchTv)view.findViewById(R.id.textView_description);
        listViewHolder.expandedRunTime = (TextViewFetchTv)view.findViewById(R.id.textView_runTime);
        listViewHolder.expandedExpiry = (TextViewFetchTv)view.findViewById(R.id.textView_expiry);
        listViewHolder.expandedPlayButton = (ProgressButton)view.findViewById(R.id.button_play);
        listViewHolder.linearLayoutFlags = (LinearLayout)view.findViewById(R.id.linearLayout_flags);
        listViewHolder.expandedLinearLayoutButtons = (LinearLayout)view.findViewById(R.id.linearLayout_buttons);
        listViewHolder.dividerView = view.findViewById(R.id.expanded_line);

        //generate expanded title from main title
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                generateSecondExpandedTitle(listViewHolder, data.getTitle());
                listViewHolder.titleTextView.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        };

        listViewHolder.titleTextView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        listViewHolder.expandedDescription.setText(data.getSynopsis());

        // The runtime label is the label string, a space and the duration formatted by
        // Functionality.formatProgramDuration.
        listViewHolder.expandedRunTime.setText(activity.getString(R.string.label_runtime) + " " +
                Functionality.formatProgramDuration(activity, Long.valueOf(data.getDuration()), false));

        listViewHolder.expandedExpiry.setText((activity.getString(R.string.label_expires) + " " +
                Functionality.formatExpiry(activity, data.getExpireAt())));

        //background color
        listViewHolder.linearLayoutListItem.setBackgroundResource(R.color.epg_program_background);

        // The fragment adds the episode's flags into the detail view's flag container.
        episodeListFragment.addFlags(activity, listViewHolder.linearLayoutFlags, data, true);

        expandCollapseButtonLayout(listViewHolder, true, data.getTitle());

        // Only multi-episode lists get a collapse control, because a single episode always stays
        // expanded.
        if (dataList.size() > 1) {
            //add play indicator
            setPlayIndicatorStatus(listViewHolder, position, true);

            //set collapse listener (only for multi records)
            listViewHolder.collapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing here resets the row's views only; expandedPosition is not changed
                    // by this listener.
                    collapseEpisodeDetail(listViewHolder, data, position, parentFrameLayout);
                }
            });
        } else {
            listViewHolder.collapse.setVisibility(View.GONE);
        }

    }

    private void generateSecondExpandedTitle(ListViewHolder listViewHolder, String title) {

        //gets layout data from main title
        Layout layout = listViewHolder.titleTextView.getLayout();

        // A null layout means the title has not been measured yet, and the second title is then
        // left as it is.
        if (layout != null) {

            int lineCount = layout.getLineCount();

            int lastLine = lineCount > 0 ? lineCount- 1 : 0;

            // Only the last line can hold the ellipsis, so a count above zero there means the
            // title was truncated; for example a title cut to one line ending in an ellipsis shows
            // the full title again in the detail view.
            if (lineCount > 0 && layout.getEllipsisCount((lastLine)) > 0) {
                //main title has ellipsis so show second title

                listViewHolder.expandedTitle.setVisibility(View.VISIBLE);
                listViewHolder.expandedTitle.setText(title);
            } else {
                //main title has no ellipsis so don't show second title

                listViewHolder.expandedTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collapses a row found by view ids rather than through its holder, so it works on any row
     * view; it does not change expandedPosition.
     */
    public void collapseEpisodeDetail(View view, int position) {
        view.findViewById(R.id.linearLayout_collapsedButton).setVisibility(View.VISIBLE);
        view.findViewById(R.id.linearLayout_collapse).setVisibility(View.GONE);

        ((LinearLayout) view.findViewById(R.id.linearLayout_listItem))
                .setBackground(ApiHandler.getDrawable(activity, R.drawable.selector_linearlayout));

        // Removing the inflated detail view is what visually collapses the row.
        ViewGroup parentFrameLayout = (ViewGroup) view.findViewById(R.id.frameLayout_list_cell_episode_expand);
        parentFrameLayout.removeAllViews();
    }

    /*
     * Removes the expanded layout from the specified view
     */
    private void collapseEpisodeDetail(ListViewHolder listViewHolder, VisualTitleDetailsData data, int position, FrameLayout parentFrameLayout) {

        //expand collapse button
        expandCollapseButtonLayout(listViewHolder, false, data.getTitle());

        //set play indicator
        setPlayIndicatorStatus(listViewHolder, position, false);

        //remove expanded background color
        listViewHolder.linearLayoutListItem.setBackground(ApiHandler.getDrawable(activity, R.drawable.selector_linearlayout));

        //remove expanded layout
        parentFrameLayout.removeAllViews();
    }

    /**
     * Exactly one of the top button layout and the bottom collapse control is visible at a time:
     * the top one while collapsed and the bottom one while expanded.
     */
    private void expandCollapseButtonLayout(ListViewHolder listViewHolder, boolean isExpand, String title) {

        if (isExpand) {
            //remove layout at top of cell
            listViewHolder.collapsedButtonLayout.setVisibility(View.GONE);

            //add layout at bottom of cell
            listViewHolder.collapse.setVisibility(View.VISIBLE);
        } else {
            //add expand button at top of cell
            listViewHolder.collapsedButtonLayout.setVisibility(View.VISIBLE);

            //remove layout at bottom of cell
            listViewHolder.collapse.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Both account checks delegate to the AccountStatus default implementations, passing this
        // adapter as the receiver.
        return AccountStatus.DefaultImpls.isLoggedIn(this);
    }

    @Override
    public boolean isRestrictedAccount() {
        // When this returns true, both the collapsed ring and the expanded play button and its
        // divider are hidden.
        return AccountStatus.DefaultImpls.isRestrictedAccount(this);
    }

}
