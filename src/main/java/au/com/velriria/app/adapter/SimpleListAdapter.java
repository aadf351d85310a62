/*
 * Lists names for a program in a ListView; the first directorsNumber rows carry a bold director
 * label and the rest show the name alone. Every row shows the forward image. Tapping a row checks
 * the network at that moment. If it is up, the row's name opens a cast-and-crew search inside the
 * fragment's child layout; if not, a no-connection alert appears.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.dialog.Notification;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter {

    private class ListViewHolder {

        public LinearLayout linearLayoutListItem;

        public TextView boldTextView;

        public TextView name;

        public LinearLayout imageLayout;

    }

    private Activity activity;

    /**
     * Directors must come first in this list, because the label is chosen by position alone.
     */
    private final List<String> textList;

    private int listViewLayout;

    private CoreFragment fromFragment;

    /**
     * The number of leading entries labelled as directors. With 2, positions 0 and 1 get the
     * label. Zero or less labels none; a count above the list size labels all.
     */
    private int directorsNumber;

    public SimpleListAdapter(Activity c,
                             CoreFragment fromFragment,
                             List<String> textList,
                             int listViewLayout,
                             int directorsNumber) {
        this.activity = c;
        this.fromFragment = fromFragment;
        this.textList = textList;
        this.listViewLayout = listViewLayout;
        this.directorsNumber = directorsNumber;
    }

    @Override
    public int getCount() {
        return textList.size();
    }

    @Override
    public Object getItem(int position) {
        return textList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(listViewLayout, parent, false);

            holder = new ListViewHolder();
            holder.linearLayoutListItem = (LinearLayout) convertView.findViewById(R.id.linearLayout_listItem);
            holder.boldTextView = (TextView) convertView.findViewById(R.id.textView_bold_text);
            holder.name = (TextView) convertView.findViewById(R.id.textView_text);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_forward);

            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        /**
         * for Directors
         * only the first items needs a title with their names: "Director"
         * the rest items are not part of director's names
         */
        if (position < directorsNumber) {
            // For example, with directorsNumber 1, only row 0 reads as a director.
            holder.boldTextView.setVisibility(View.VISIBLE);
            holder.boldTextView.setText(activity.getString(R.string.label_director));
        } else {
            // Hidden explicitly because a recycled row may have shown the label.
            holder.boldTextView.setVisibility(View.GONE);
        }

        /**
         * for Cast
         * no title description is needed
         */
        holder.imageLayout.setVisibility(View.VISIBLE);

        // A fresh listener replaces the old one on each bind. It captures this call's position, so
        // a recycled row searches the name it now shows.
        holder.linearLayoutListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked at tap time, not at bind time.
                if (DeviceManager.getInstance().isNetworkAvailable()) {
                    String castName = textList.get(position);
                    IntentManager.getInstance().intentLaunchSearchCastAndCrew(fromFragment, fromFragment.getChildFragmentLayout(),
                            castName);
                } else {
                    Notification.getInstance().showAlertDialog(activity,
                            activity.getString(R.string.label_no_connection),
                            activity.getString(R.string.label_please_check_the_internet_connection_first),
                            Notification.NotificationDialogSize.SIZE_MEDIUM);
                }
            }
        });

        // The name text is refreshed on every bind, so recycled rows always match their position.
        holder.name.setText(textList.get(position));

        return convertView;
    }

}
