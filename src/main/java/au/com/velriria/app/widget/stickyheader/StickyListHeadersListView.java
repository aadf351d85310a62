/*
 * Shows grouped rows in an inner ListView, plus one pinned header view layered over that list.
 * setAdapter wraps the caller's adapter in SectionAdapter, which places each section's header
 * inside the cell of that section's first row. On every scroll, updateStickyHeader then fetches,
 * swaps, shows or shifts the pinned header for the section at the top. The scroll listener on the
 * inner list runs that update and then forwards to any listener the caller set. setAdapter clears
 * the pinned header and its id, so the next scroll builds them again from the new adapter.
 */
package au.com.velriria.app.widget.stickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped in sections by the adapter's header id. Each section's header
 * shows above its first row, and the header of the section at the top of the list stays pinned
 * over it while its rows scroll by, until the next section's header pushes it up.
 */
public class StickyListHeadersListView extends FrameLayout {

    /**
     * Created in the constructor and added as the first child, so a header added later draws above
     * it.
     */
    private final ListView listView;
    private StickyListHeadersAdapter adapter;
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * Second child of this layout, drawn over the list. Null until the first scroll with rows, and
     * again after setAdapter.
     */
    private View stickyHeader;
    /**
     * Boxed so that null can mean that no section is pinned yet.
     */
    private Long stickyHeaderId;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The inner list's own listener slot is taken here, so callers register theirs through
        // setOnScrollListener instead.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs before the caller's callback, so that callback sees the header already
                // placed for this frame.
                updateStickyHeader(firstVisibleItem);
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        // The old pinned header came from the old adapter and is removed. A null adapter leaves
        // the list empty.
        if (stickyHeader != null) {
            removeView(stickyHeader);
            stickyHeader = null;
            stickyHeaderId = null;
        }
        listView.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
    }

    public StickyListHeadersAdapter getAdapter() {
        return adapter;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    /**
     * Position 0 always starts a section; any other row does when its header id differs from the
     * row above. With ids [5, 5, 7], positions 0 and 2 start sections. Needs a non-null adapter
     * and a position below its count.
     */
    private boolean isSectionStart(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /**
     * Pins the header of the top row's section; when the next row starts a section, its header
     * pushes the pinned one up as it reaches it.
     */
    private void updateStickyHeader(int firstVisibleItem) {
        // An empty list reports firstVisibleItem 0 with a count of 0, so it lands here. The header
        // is hidden but kept for reuse.
        if (adapter == null || firstVisibleItem < 0 || firstVisibleItem >= adapter.getCount()) {
            if (stickyHeader != null) {
                stickyHeader.setVisibility(GONE);
            }
            return;
        }
        long headerId = adapter.getHeaderId(firstVisibleItem);
        // A header view is fetched only when the top section changes. The current view is passed
        // in so the adapter can rebind it instead of inflating a new one.
        if (stickyHeader == null || stickyHeaderId == null || stickyHeaderId != headerId) {
            View header = adapter.getHeaderView(firstVisibleItem, stickyHeader, this);
            // If the adapter returned the same view, it is already a child here; otherwise the old
            // view is swapped for the new one.
            if (header != stickyHeader) {
                if (stickyHeader != null) {
                    removeView(stickyHeader);
                }
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                stickyHeader = header;
            }
            stickyHeaderId = headerId;
        }
        // Shown again in case an earlier early return hid it.
        stickyHeader.setVisibility(VISIBLE);
        if (stickyHeader.getHeight() == 0) {
            // Measured now so that the push below and the first frame use its real height.
            stickyHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Child 0 is the top visible row, so child 1 is the row below it. Its cell includes its
        // own header when it starts a section. With a header 40 px tall: a next-row top of 30
        // gives min(0, -10) = -10, so the header moves up 10 px; a top of 60 gives 20, clamped to
        // 0, so the header stays put.
        int offset = 0;
        View nextRow = listView.getChildAt(1);
        // The count check keeps isSectionStart from reading past the last row.
        if (nextRow != null && firstVisibleItem + 1 < adapter.getCount() && isSectionStart(firstVisibleItem + 1)) {
            offset = Math.min(0, nextRow.getTop() - stickyHeader.getMeasuredHeight());
        }
        // Set every time, so the offset returns to 0 once the next section has taken over the top.
        stickyHeader.setTranslationY(offset);
    }

    /**
     * Wraps each row of the given adapter in a column that holds the section's header above the
     * section's first row.
     */
    private class SectionAdapter extends BaseAdapter {
        /**
         * The caller's adapter. Counts, ids, enabled states and observers all pass straight
         * through to it.
         */
        private final StickyListHeadersAdapter rows;

        SectionAdapter(StickyListHeadersAdapter rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.getCount();
        }

        @Override
        public Object getItem(int position) {
            return rows.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return rows.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return rows.hasStableIds();
        }

        /**
         * View types are passed through unchanged, so a recycled cell given to getView held a row
         * of the same type, and oldRow suits rows.getView.
         */
        @Override
        public int getItemViewType(int position) {
            return rows.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return rows.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return rows.areAllItemsEnabled();
        }

        /**
         * Observers go to the wrapped adapter, so its data-change notices reach the ListView
         * directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            rows.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            rows.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = (LinearLayout) convertView;
            View oldHeader = null;
            View oldRow = null;
            if (cell == null) {
                cell = new LinearLayout(parent.getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
            } else {
                // The tag holds the header view that this cell last carried, and the row is always
                // the cell's last child. Both are handed back to the adapter for reuse.
                oldHeader = (View) cell.getTag();
                oldRow = cell.getChildAt(cell.getChildCount() - 1);
            }
            // Cleared every time, because whether a cell needs a header depends on its new
            // position, not its old one.
            cell.removeAllViews();
            if (isSectionStart(position)) {
                View header = rows.getHeaderView(position, oldHeader, cell);
                cell.addView(header);
                cell.setTag(header);
            }
            // Added last so that the row is always the final child, which is where the reuse step
            // above looks for it.
            cell.addView(rows.getView(position, oldRow, cell));
            return cell;
        }
    }
}
