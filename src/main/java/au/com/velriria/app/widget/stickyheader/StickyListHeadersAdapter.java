/*
 * Adapter that supplies, for each list position, a header view and a header id.
 */
package au.com.velriria.app.widget.stickyheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
