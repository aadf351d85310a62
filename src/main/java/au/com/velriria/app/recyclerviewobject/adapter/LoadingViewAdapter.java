package au.com.velriria.app.recyclerviewobject.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.library.utility.widget.CircularProgressView;

/**
 * Single-row adapter showing the loading spinner in the middle of the list area.
 */
public final class LoadingViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout view = new FrameLayout(parent.getContext());
        // As tall as the list, so that the spinner sits in its middle; 0 before the list is
        // measured.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, parent.getMeasuredHeight()));
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        view.addView(new CircularProgressView(parent.getContext()), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
