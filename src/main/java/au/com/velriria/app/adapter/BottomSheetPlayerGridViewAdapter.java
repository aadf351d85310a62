/*
 * Fills a bottom-sheet grid of devices that can play the current content. Each cell shows the
 * device name, dimmed with an explanation when the device can't play. A spinner marks the device
 * playback is being started on, and an icon marks a device already playing. The content type and
 * the recording flag passed to the constructor decide which unavailable message the first row
 * gets.
 */
package au.com.velriria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.velriria.app.R;
import au.com.velriria.app.fragment.BottomSheetDialogPlayerFragment;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.type.ContentType;

import java.util.List;

public class BottomSheetPlayerGridViewAdapter extends BaseAdapter {

    private List<BottomSheetDialogPlayerFragment.PlayableDevice> deviceList;
    private Context context;
    /**
     * The device playback is being started on, matched to rows by address; null means no row shows
     * a spinner.
     */
    private SetTopBox tryToPlayingBox;
    private ContentType contentType;
    /**
     * Only read for the first row of Recorded content, where it picks between the two unavailable
     * messages.
     */
    private boolean isFTAInRecording;

    public BottomSheetPlayerGridViewAdapter(Context context, List<BottomSheetDialogPlayerFragment.PlayableDevice> deviceList, SetTopBox tryToPlayingBox, ContentType contentType, boolean isFTAInRecording) {
        this.context = context;
        this.deviceList = deviceList;
        this.tryToPlayingBox = tryToPlayingBox;
        this.contentType = contentType;
        this.isFTAInRecording = isFTAInRecording;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int pos) {
        return deviceList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_grid_cell_player_bottom_sheets, null);
            holder = new ViewHolder();

            holder.deviceName = convertView.findViewById(R.id.textView_deviceName);
            holder.playableIcon = convertView.findViewById(R.id.imageView_playable);
            holder.playingIcon = convertView.findViewById(R.id.imageView_status);
            holder.progressBar = convertView.findViewById(R.id.progressBar_sending);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BottomSheetDialogPlayerFragment.PlayableDevice playableDevice = deviceList.get(position);

        // Playable devices are drawn at full opacity with the plain name; unplayable ones at 0.3
        // with a name that includes the reason.
        if (playableDevice.isPlayable()) {
            holder.playableIcon.setAlpha(1.0f);
            holder.deviceName.setAlpha(1.0f);
            holder.deviceName.setText(playableDevice.getName());
        } else {
            holder.playableIcon.setAlpha(0.3f);
            holder.deviceName.setAlpha(0.3f);
            updateLabelsWithPlaybackEnabled(position, holder, playableDevice);
        }


        // The spinner replaces the playing icon on the row whose address matches tryToPlayingBox;
        // getAddress() must not return null here. For example, with a box at the address of row 2,
        // row 2 shows the spinner and the other rows show the playing icon only if isPlaying().
        if(tryToPlayingBox != null && tryToPlayingBox.getAddress().equals(playableDevice.getAddress())) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.playingIcon.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            if(playableDevice.isPlaying()){
                holder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playingIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Row 0 of Recorded content gets a two-line label, "<name>\n<unavailable>. <try again when
     * finished>" when isFTAInRecording is set and "<name>\n<unavailable>. <not in same network>"
     * otherwise. Every other row gets "<name> - <unavailable>".
     */
    private void updateLabelsWithPlaybackEnabled(int position, ViewHolder holder, BottomSheetDialogPlayerFragment.PlayableDevice playableDevice) {
        if(position == 0 && contentType == ContentType.Recorded){
            if(isFTAInRecording) {
                holder.deviceName.setText(String.format("%s\n%s. %s", playableDevice.getName(), context.getString(R.string.label_unavailable), context.getString(R.string.label_try_again_when_finished)));
            } else {
                holder.deviceName.setText(String.format("%s\n%s. %s", playableDevice.getName(), context.getString(R.string.label_unavailable), context.getString(R.string.label_not_in_same_network)));
            }
        } else {
            holder.deviceName.setText(String.format("%s - %s", playableDevice.getName(), context.getString(R.string.label_unavailable)));
        }
    }

    private void updateLabelsWithPlaybackDisabled(ViewHolder holder, BottomSheetDialogPlayerFragment.PlayableDevice playableDevice) {
            holder.deviceName.setText(String.format("%s - %s", playableDevice.getName(), context.getString(R.string.label_unavailable)));
    }

    /**
     * Holds the four views of a cell so recycled cells skip findViewById.
     */
    public static class ViewHolder {
        TextView deviceName;
        ImageView playableIcon;
        ImageView playingIcon;
        ProgressBar progressBar;
    }
}
