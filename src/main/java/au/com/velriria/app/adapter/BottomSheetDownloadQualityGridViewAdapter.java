/*
 * Fills a grid of download quality choices in a bottom sheet, one cell per SingleChoiceItemEntity,
 * showing its label, with the cell's progress bar hidden.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.velriria.app.R;
import au.com.velriria.library.video.entity.SingleChoiceItemEntity;

import java.util.List;

public class BottomSheetDownloadQualityGridViewAdapter extends BaseAdapter {

    private List<SingleChoiceItemEntity> qualityList;
    private Activity activity;

    public BottomSheetDownloadQualityGridViewAdapter(Activity activity, List<SingleChoiceItemEntity> qualityList) {
        this.activity = activity;
        this.qualityList = qualityList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size decides how many cells the grid asks for.
        return qualityList.size();
    }

    @Override
    public Object getItem(int pos) {
        return qualityList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Positions are used as ids, so ids are only stable while the list is unchanged.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New cells get a ViewHolder stored as the view tag, and recycled cells reuse it to skip
        // findViewById.
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_grid_cell_quality_bottom_sheets, null);
            holder = new ViewHolder();

            holder.quality = convertView.findViewById(R.id.textView_quality);
            holder.progressBar = convertView.findViewById(R.id.progressBar_sending);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SingleChoiceItemEntity singleChoiceItemEntity = qualityList.get(position);
        holder.quality.setText(singleChoiceItemEntity.getLabel());

        // Set on every bind, so a recycled cell never keeps a visible spinner.
        holder.progressBar.setVisibility(View.GONE);

        return convertView;
    }



    public static class ViewHolder {
        TextView quality;
        ProgressBar progressBar;
    }
}
