/*
 * Backs a RecyclerView with a list of VisualDataEntity items, building and filling each row
 * through the LayoutObject chosen for that entity's view type. load replaces the whole list.
 * onItemMove reorders it in place for drag-and-drop and reports the new order to the
 * ListViewListener. When the last row is bound, the adapter passes the current size to the
 * onDataEndNotifier if that row is a spinner. If it is a retry row, the adapter arms a retry that
 * swaps it for a spinner and then notifies. setOwner should come before rows are created, because
 * its activity, fragment and layout id go to every LayoutObject.
 */
package au.com.velriria.app.recyclerviewobject.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.recyclerviewobject.helper.ItemTouchHelperAdapter;
import au.com.velriria.app.recyclerviewobject.helper.ItemTouchHelperViewHolder;
import au.com.velriria.app.recyclerviewobject.layout.LayoutObject;
import au.com.velriria.app.recyclerviewobject.layout.Retry;
import au.com.velriria.app.recyclerviewobject.layout.SeriesTagView;
import au.com.velriria.library.app.wrapper.entity.RetryEntity;
import au.com.velriria.library.app.wrapper.entity.SpinnerEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Runnables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    public static boolean DEBUG = false;

    public static String LOG_PREFIX = "";

    /**
     * The adapter owns this list. load copies entries into it instead of keeping the caller's
     * list, while onItemMove and the retry callback change it directly.
     */
    private List<VisualDataEntity> mDataSet = new ArrayList<>();
    private onDataEndNotifier mNotifier = null;
    private Activity mOwner;
    private CoreFragment fromFragment;
    private int fragmentLayout;
    private ListViewListener mListViewListener;

    /**
     * Supplies the activity, fragment and fragment layout that onBindViewHolder forwards to
     * LayoutObject.mutate. The activity is also used when creating rows and when resolving the
     * selection colour.
     */
    public void setOwner(Activity owner, CoreFragment from, int fragmentLayout) {
        mOwner = owner;
        fromFragment = from;
        this.fragmentLayout = fragmentLayout;
    }

    /**
     * Setting this enables the drag handle on SeriesTagView rows, and the same listener receives
     * the reordered list.
     */
    public void setOnDragListener(ListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataSet, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataSet, i, i - 1);
            }
        }
        ListViewAdapter.this.notifyItemMoved(fromPosition, toPosition);
        mListViewListener.onListViewDataChanged(mDataSet);
    }

    public interface ListViewListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onListViewDataChanged(List<VisualDataEntity> newList);

    }


    /**
     * Receives the current list size when the last row is bound as a spinner, or after a retry has
     * been triggered.
     */
    public interface onDataEndNotifier {
        void ReachDataListEnd(int size);
    }

    public void setDataEndNotifier(onDataEndNotifier notifier) {
        Preconditions.checkNotNull(notifier);
        this.mNotifier = notifier;
    }

    /**
     * An empty list is ignored and the current rows stay. Otherwise the contents are replaced and
     * every row is rebound. A null list is rejected by the precondition check.
     */
    public synchronized void load(final List<VisualDataEntity> dataEntityList) {
        Preconditions.checkNotNull(dataEntityList);
        if (dataEntityList.isEmpty()) {
            return;
        }
        mDataSet.clear();
        mDataSet.addAll(dataEntityList);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (DEBUG) {
            Logs.i("viewType:" + viewType, LOG_PREFIX);
        }
        // viewType is the value from getItemViewType, which is the entity's unique id.
        LayoutObject layoutObject = LayoutObject.getLayoutObjectByDataEntity(parent.getContext(), mOwner, viewType);
        View view = layoutObject.inflate();
        if (view == null) {
            Logs.e("failed to inflate RecyclerView item", LOG_PREFIX);
            return null;
        }
        return new ItemViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if (DEBUG) {
            Logs.i("Bind view holder at data set position:" + position, LOG_PREFIX);
        }
        VisualDataEntity tabItem = mDataSet.get(position);
        // Clears any tag left on a recycled view before the layout object fills it again.
        if (holder.itemView != null) {
            holder.itemView.setTag(null);
        }

        LayoutObject layoutObject = LayoutObject.getLayoutObjectByDataEntity(holder.itemView.getContext(), mOwner, mDataSet.get(position).getEntityViewType().uniqueId);
        layoutObject.mutate(mOwner, fromFragment, fragmentLayout, holder, tabItem);
        // Only SeriesTagView rows get a drag handle, and only when a drag listener has been set.
        if (mListViewListener != null && layoutObject instanceof SeriesTagView) {
            View dragHandleView = holder.itemView.findViewById(R.id.imageView_reorder);
            dragHandleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mListViewListener.onStartDrag(holder);
                    }
                    // Returning false leaves the touch unconsumed, so the event still reaches
                    // other handlers.
                    return false;
                }
            });
        }
        // Only the final row triggers end-of-data handling, and only when a notifier is set.
        if (position == mDataSet.size() - 1) {
            final VisualDataEntity lastItem = mDataSet.get(mDataSet.size() - 1);
            if(mNotifier == null) {
                return;
            }
            if (lastItem instanceof SpinnerEntity) {
                mNotifier.ReachDataListEnd(mDataSet.size());
            } else if(lastItem instanceof RetryEntity) {
                // The retry replaces the trailing retry row with a spinner that keeps the same
                // spans and refreshes the list. It then posts the end notification, so the
                // notifier receives the same size it would for a spinner row.
                Retry.getInstance(holder.itemView.getContext()).setRetry(new Retry.RETRY() {
                    @Override
                    public void retry() {
                        mDataSet.remove(mDataSet.size()-1);
                        mDataSet.add(new SpinnerEntity(holder.itemView.getContext(),VisualDataEntity.EntityViewType.Spinner, lastItem.getMaxSpan(), lastItem.getSpan()));
                        notifyDataSetChanged();
                        Runnables.postAtFrontOfQueue(1, new Runnable() {
                            @Override
                            public void run() {
                                mNotifier.ReachDataListEnd(mDataSet.size());
                            }
                        });
                    }
                });
            }
        }
    }

    public VisualDataEntity getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Keeps the row's original background so onItemClear can restore it after onItemSelected
     * paints the highlight colour.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final View itemView;
        public final Drawable bgDrawable;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bgDrawable = itemView.getBackground();
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(ContextCompat.getColor(mOwner, R.color.epg_program_background));

        }

        @Override
        public void onItemClear() {
            itemView.setBackground(bgDrawable);

        }
    }


    @Override
    public int getItemCount() {
        if(DEBUG) {
            Logs.i("Item count:" + ((mDataSet == null) ? 0 : mDataSet.size()), LOG_PREFIX);
        }
        return (mDataSet != null) ? mDataSet.size() : 0;
    }

    /**
     * Returns the entity's unique id, which onCreateViewHolder later hands to LayoutObject to pick
     * the layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (DEBUG) {
            Logs.i("get item View Type at Position:" + position, LOG_PREFIX);
        }
        if (mDataSet != null) {
            VisualDataEntity dataEntity = mDataSet.get(position);
            if (DEBUG) {
                Logs.i("Entity Type:" + dataEntity.getEntityViewType().name(), LOG_PREFIX);
                Logs.i("Entity Type id:" + dataEntity.getUniqueId(), LOG_PREFIX);
            }
            return dataEntity.getUniqueId();
        }
        throw new RuntimeException("failed to get item type due to mDataSet is null");
    }

    /**
     * Resolves the layout object for an entity the same way onBindViewHolder does, by the unique
     * id of its view type.
     */
    public LayoutObject getLayoutObject(Context context, VisualDataEntity dataEntity) {
        return LayoutObject.getLayoutObjectByDataEntity(context, mOwner, dataEntity.getEntityViewType().uniqueId);
    }
}
