/*
 * Lists discovered set-top boxes in a ListView; each row shows type and name text, a radio group
 * and a progress bar. The checked row depends on selectedIndex and retrying, which
 * setSelectedIndex and setRetryingIndex keep mutually exclusive, and on the target box read from
 * SetTopBoxManager each time a row is drawn. An unchecked row shows the progress bar instead of
 * the radio group when its name is the connecting label or its position is the retrying index.
 * Binding the last position asks the parent fragment to refresh its OK button. updateData replaces
 * the list and redraws.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.SetTopBoxDiscoveredFragment;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.utility.common.Functionality;

import java.util.List;

public class SetTopBoxListAdapter extends BaseAdapter {

    /**
     * Cached on each inflated row through setTag, so recycled rows skip the findViewById lookups.
     */
    private class ListViewHolder {

        public LinearLayout itemBackground;

        public TextView type;

        public TextView name;

        public AppCompatRadioButton radioButton;

        public RadioGroup radioGroup;

        public View progress;

    }

    private int radioButtonDrawable;

    private Activity activity;

    /**
     * Holds the constructor's box at first; getView overwrites it with the manager's current
     * target every time a row is drawn.
     */
    private SetTopBox targetSetTopBox;

    private List<SetTopBox> dataList;

    /**
     * the layout to be populated
     *
     */
    private int layoutToPopulate;

    /**
     * This and the next two colour fields are resource ids, resolved through
     * ContextCompat.getColor at bind time.
     */
    private int selectBackgroundColor;

    private int defaultBackgroundColor;

    private int textColor;

    private SetTopBoxDiscoveredFragment parentFragment;

    public SetTopBoxListAdapter(Activity activity,
                                List<SetTopBox> values,
                                int layoutId,
                                SetTopBox selectedSetTopBox,
                                int selectBackgroundColor,
                                int defaultBackgroundColor,
                                int textColor,
                                int unReachedTextColor,
                                int radioButtonDrawable,
                                SetTopBoxDiscoveredFragment setTopBoxDiscoveredFragment) {
        this.dataList = values;
        this.activity = activity;
        this.layoutToPopulate = layoutId;
        this.targetSetTopBox = selectedSetTopBox;
        this.selectBackgroundColor = selectBackgroundColor;
        this.defaultBackgroundColor = defaultBackgroundColor;
        this.textColor = textColor;
        this.radioButtonDrawable = radioButtonDrawable;
        this.parentFragment = setTopBoxDiscoveredFragment;
    }

    /**
     * Keeps the new reference. A null list is allowed and shows no rows, because getCount returns
     * 0.
     */
    public void updateData(List<SetTopBox> values) {
        this.dataList = values;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // last index to retry
    private int retrying = -1;

    // last index to select
    private int selectedIndex = -1;

    /**
     * make method to retry
     *
     */
    public void setRetryingIndex(int index) {
        // Clearing selectedIndex keeps the two states exclusive. With selectedIndex back at -1,
        // case 1 checks the manager's target row again.
        selectedIndex = -1;
        retrying = index;
    }

    /**
     * make set-top-box be selected
     *
     */
    public void setSelectedIndex(int num) {
        // Clearing retrying stops any row from showing the retry progress bar.
        retrying = -1;
        selectedIndex = num;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutToPopulate, parent, false);

            holder = new ListViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.textView_stb_type);
            holder.name = (TextView) convertView.findViewById(R.id.textView_stb_location);
            holder.radioGroup = (RadioGroup)convertView.findViewById(R.id.radiogroup);
            holder.radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.radioButton_radio);
            holder.itemBackground = (LinearLayout) convertView.findViewById(R.id.linearLayout_stb_background);
            holder.progress = convertView.findViewById(R.id.progressBar);

            // Runs only when a row is inflated, so recycled rows keep the height set then.
            Functionality.adjustViewHeightAccordingToFontSize(activity, holder.itemBackground, false);

            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        final SetTopBox setTopBox = dataList.get(position);
        holder.type.setText(setTopBox.getType());
        holder.name.setText(setTopBox.getName());

        // preparing to check radio button
        targetSetTopBox = SetTopBoxManager.getInstance(activity).getTargetSetTopBox();
        // case 1: nothing selected yet, so the target STB is checked by default
        if ((selectedIndex == -1 && targetSetTopBox != null && setTopBox.equals(targetSetTopBox)) ||
                // case 2: the STB selected by the user is checked if it is connectable
                (selectedIndex == position && setTopBox.isConnectable())) {
            // With selectedIndex -1, only the row equal to the target is checked. After
            // setSelectedIndex(2), case 1 is off, so only row 2 is checked, and only if it is
            // connectable; otherwise no row is checked.
            holder.itemBackground.setBackgroundColor(ContextCompat.getColor(activity, selectBackgroundColor));
            holder.radioGroup.check(R.id.radioButton_radio);
            holder.radioGroup.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
        } else {
            // Unchecks explicitly because a recycled row may still be checked from another
            // position.
            holder.radioGroup.clearCheck();
            holder.itemBackground.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
            // if STB is initialising then display progress bar
            if (setTopBox.getName().equals(activity.getString(R.string.label_connecting))) {
                // A name equal to the localized connecting label marks a box still starting up.
                // This check runs before the retry check.
                holder.radioGroup.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
            } else if (retrying == position) {
                // if STB is retrying(connecting again when fail) then display progress bar
                holder.radioGroup.setVisibility(View.GONE);
                // The retry spinner shows only on an unchecked row at the retrying index.
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                holder.radioGroup.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
            }
        }

        // check if parent fragment is null or not
        if (parentFragment != null && (position == dataList.size() - 1)) {
            // Runs whenever the last position is drawn, which can be several times or not at all,
            // depending on which rows the list draws.
            parentFragment.updateOkButtonStatus();
        }

        // set colour
        holder.type.setTextColor(ContextCompat.getColor(activity, textColor));
        holder.name.setTextColor(ContextCompat.getColor(activity, textColor));

        return convertView;
    }

}
