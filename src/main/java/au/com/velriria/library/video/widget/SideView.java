/*
 * A LinearLayout that fills itself from the channel_view layout and exposes the list view and
 * circular progress view it finds there. Both constructors call initialise, so once construction
 * ends the getters return whatever findViewById found for those ids.
 */
package au.com.velriria.library.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.velriria.library.utility.widget.CircularProgressView;
import au.com.velriria.library.video.R;

/**
 * Side panel showing a channel list with a loading indicator.
 */
public class SideView extends LinearLayout {

    private ListView listView;

    public CircularProgressView getProgressBar() {
        return progressBar;
    }

    private CircularProgressView progressBar;

    public SideView(Context context) {
        super(context);

        initialise();
    }

    public SideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }

    private void initialise() {

        // Inflating with this view as the root attaches the layout's children to it, and that must
        // happen before the findViewById lookups below can see them.
        inflate(getContext(), R.layout.channel_view, this);

        setListView((ListView) findViewById(R.id.listView_channel));

        progressBar = (CircularProgressView) findViewById(R.id.progressBar_loading);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * This only replaces the stored reference; it does not add the given list to the view
     * hierarchy or remove the inflated one.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
