/*
 * Shows series tags in a reorderable RecyclerView and highlights the row whose tag id equals the
 * id given at construction. A press on a row's handle area asks the listener to start a drag. Each
 * move then reaches onItemMove, which reorders the backing list in place and tells the listener
 * the data changed. The view holder's hooks recolour a row while it is dragged and restore the
 * unselected colour afterwards, except on the selected row. getData hands back the list in its
 * current order.
 */
package au.com.velriria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter;
import au.com.velriria.app.recyclerviewobject.helper.ItemTouchHelperAdapter;
import au.com.velriria.app.recyclerviewobject.helper.ItemTouchHelperViewHolder;
import au.com.velriria.library.utility.type.SeriesTag;

import java.util.Collections;
import java.util.List;

public class SeriesTagPriorityAdapter
        extends RecyclerView.Adapter<SeriesTagPriorityAdapter.SeriesTagPriorityVH>
        implements ItemTouchHelperAdapter {

    public class SeriesTagPriorityVH
            extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        /**
         * Set on every bind from whether this row's tag id matches selectedId. onItemClear reads
         * it so that a dragged selected row keeps its highlight.
         */
        private boolean isSelected;

        private TextView textViewName;

        private LinearLayout reorderLayout;

        /**
         * Reads context and mListViewListener from the enclosing adapter, so it can only be
         * created through an adapter instance. The starting colour is deselected_series_tag, which
         * onBindViewHolder replaces with one of its two colours.
         */
        public SeriesTagPriorityVH(View itemView) {
            super(itemView);
            // cast views
            textViewName = itemView.findViewById(R.id.textview_listviewcell_series_tag);
            reorderLayout = itemView.findViewById(R.id.linearLayout_series_tag_image);
            // initial
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.deselected_series_tag));
            // configure gesture on drag
            reorderLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press starts a drag. Returning false leaves the touch unconsumed,
                    // so other handling of the event still runs. This relies on mListViewListener
                    // having been set, by the constructor or by setOnDragListener.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mListViewListener.onStartDrag(SeriesTagPriorityVH.this);
                    }
                    return false;
                }

            });
        }

        @Override
        public void onItemSelected() {
            // A dragged row uses the same colour that onBindViewHolder gives the selected row.
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.epg_program_background));
        }

        @Override
        public void onItemClear() {
            // The selected row already has its highlight, so it is left alone. Other rows return
            // to the colour bind uses for unselected rows, not the initial deselected_series_tag
            // colour.
            if (!isSelected) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_banner_background));
            }
        }

    }

    private Context context;

    private List<SeriesTag> data;

    private ListViewAdapter.ListViewListener mListViewListener;

    /**
     * Compared with each tag's id on bind. Under the equals contract a null id here selects no
     * row.
     */
    private final String selectedId;

    public SeriesTagPriorityAdapter(Context context,
                                    List<SeriesTag> data,
                                    ListViewAdapter.ListViewListener mListViewListener,
                                    String selectedSeriesTagId) {
        // init adapter
        this.context = context;
        // Only the reference is kept, so onItemMove reorders the caller's own list.
        this.data = data;
        this.mListViewListener = mListViewListener;
        this.selectedId = selectedSeriesTagId;
    }

    @Override
    public SeriesTagPriorityVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate by xml view
        Context c = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        View view = inflater.inflate(R.layout.listviewcell_series_tag, parent, false);
        SeriesTagPriorityVH seriesTagPriorityVH = new SeriesTagPriorityVH(view);
        // return
        return seriesTagPriorityVH;
    }

    @Override
    public void onBindViewHolder(SeriesTagPriorityVH holder , int position) {
        // Selection is worked out again on every bind, so a recycled holder never keeps the
        // previous row's state.
        boolean isSelected = data.get(position).id.equals(selectedId);
        holder.textViewName.setText(data.get(position).name);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, isSelected
                ? R.color.epg_program_background : R.color.dark_banner_background));
        holder.isSelected = isSelected;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnDragListener(ListViewAdapter.ListViewListener dragStartListener) {
        mListViewListener = dragStartListener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbours one step at a time shifts the moved item along. Moving 1 to 3 in
        // [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B]. Equal positions run neither loop.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // Reports one item move, which matches the net effect of the swaps.
        notifyItemMoved(fromPosition, toPosition);

        // notify change in data list
        mListViewListener.onListViewDataChanged(null);
    }

    /**
     * Returns the live list, so the order reflects every drag made so far.
     */
    public List<SeriesTag> getData() {
        return data;
    }
}
