/*
 * Binds the episode rows of one downloaded season into a list view, each row showing the episode
 * number, title, download state and a now-playing marker. getView recycles rows through a
 * ListViewHolder kept in the row's tag. Outside edit mode, the parent DownloadsLandingPage shows
 * play or download status for each row. In edit mode a radio button appears instead; toggling it
 * flips the entity's selected flag, recolours the row and asks the DownloadsSeasonView to refresh
 * the season-level radio button. Tapping a fully downloaded episode outside edit mode launches the
 * local player at its bookmarked position.
 */
package au.com.velriria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.DownloadsLandingPage;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.layout.DownloadsSeasonView;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.wrapper.entity.DownloadsEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.download.helper.DownloadUtils;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DownloadedEpisodeListAdapter extends BaseAdapter {
    private BaseActivity activity;
    private RecyclerView.ViewHolder parentVh;
    private DownloadsSeasonView parentView;
    private DownloadsLandingPage parentFragment;
    private boolean isEditMode;
    private List<VisualDataEntity> dataList;
    private DownloadsEntity seasonData;
    /**
     * Bookmarked start positions keyed by title item id, read when a downloaded episode is
     * launched.
     */
    private Map<String, Long> bookmarkMap;
    /**
     * Holds the holder of the row most recently bound by getView; enterEditMode reads this field,
     * so it must run only after getView has assigned it for the current row.
     */
    private ListViewHolder holder;
    private DownloadedRepository repository;

    public DownloadedEpisodeListAdapter(BaseActivity activity, RecyclerView.ViewHolder parentVh, DownloadsEntity seasonData, DownloadsLandingPage parentFragment, DownloadsSeasonView parentView,
                                        boolean isEditMode, Map<String, Long> bookmarkMap, DownloadedRepository repository) {
        this.activity = activity;
        this.parentVh = parentVh;
        this.parentFragment = parentFragment;
        this.parentView = parentView;
        this.seasonData = seasonData;
        // The adapter works directly on the season's child list, so its size is the row count and
        // each child is cast to DownloadsEntity in getView.
        this.dataList = seasonData.getChildren();
        this.isEditMode = isEditMode;
        this.bookmarkMap = bookmarkMap;
        this.repository = repository;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its child views cached only when no recycled row is offered;
        // otherwise the cached holder is taken back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_downloaded_episode_list_cell, parent, false);
            holder = new ListViewHolder();
            initialiseViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        final DownloadsEntity data = (DownloadsEntity) dataList.get(position);
        holder.boldTextView.setText(String.format(activity.getString(R.string.label_ep), data.getTitleItem().getEpisodeNumber()));
        holder.titleTextView.setText(data.getTitle());

        Status downloadStatus = DownloadUtils.getDownloadState(DownloadedRepository.Companion.getInstance(activity.getApplication()), data.getTitleItem().getId());
        // Episodes whose ids are in the parent's backup deleted list are marked selected again
        // each time the row is bound.
        if(parentFragment.getBackupDeletedIdList().contains(data.getTitleItem().getId())) {
            data.setSelected(true);
        }
        parentFragment.updateBackgroundColor(holder.background, data.isSelected());

        if (isEditMode) {
            enterEditMode(data, downloadStatus);
        } else {
            holder.radioGroup.setVisibility(View.GONE);
            // Only a completed download gets full opacity and the play button. Any other state
            // dims both texts to 0.3 and hands status display to the parent, which receives a
            // state looked up by the entity's own id rather than the title item id.
            if (downloadStatus.equals(Status.DOWNLOADED)) {
                holder.boldTextView.setAlpha(1);
                holder.titleTextView.setAlpha(1);
                parentFragment.setPlayButtonStatus(activity, data.getTitleItem(), holder.playLinearLayout, holder.playIndicator,
                        holder.downloadImage, holder.downloadProgress, holder.boldTextView, holder.titleTextView);
            } else {
                holder.boldTextView.setAlpha(0.3f);
                holder.titleTextView.setAlpha(0.3f);
                parentFragment.setDownloadStatusImpl(activity, data.getTitleItem(), holder.playLinearLayout, holder.playIndicator,
                        holder.downloadImage, holder.downloadProgress, holder.boldTextView, holder.titleTextView,
                        DownloadUtils.getDownloadState(DownloadedRepository.Companion.getInstance(activity.getApplication()), data.getID()));
            }
        }

        final ListViewHolder clickedHolder = holder;
        // The listener captures this row's data and holder and reads the download state again on
        // each tap, so the choice follows the state at tap time rather than at bind time.
        clickedHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Status downloadStatus = DownloadUtils.getDownloadState(DownloadedRepository.Companion.getInstance(activity.getApplication()), data.getTitleItem().getId());
                if (downloadStatus.equals(Status.DOWNLOADED) && !isEditMode) {
                    TitleItem titleItem = data.getTitleItem();
                    // The Long from the map is unboxed here, so an entry must exist for every
                    // downloaded episode id that can be tapped.
                    long localStartTime = bookmarkMap.get(titleItem.getId());
                    String episodeTitle = String.format(activity.getString(R.string.label_s_and_e), titleItem.getSeasonNumber(), titleItem.getEpisodeNumber()) + " " + titleItem.getTitle();
                    PlayContent playContentObj = new PlayContent(titleItem.getId(), null, episodeTitle, getLocalUrl(titleItem.getId()), localStartTime,
                            ContentType.Download, titleItem.getContentSubType(), false, 0, Collections.emptyList());
                    IntentManager.getInstance().intentLaunchLocalPlayer((CoreActivity) activity, playContentObj, StateManager.getInstance());
                } else {
                    // In edit mode every tap toggles selection; outside edit mode this call
                    // changes nothing, so tapping an episode that is not fully downloaded has no
                    // effect.
                    onRadioButtonSelectedImpl(clickedHolder, data);
                }
            }
        });

        // The progress bar is shown only while the status read at bind time is DOWNLOADING.
        if (downloadStatus == Status.DOWNLOADING) {
            holder.downloadProgress.setVisibility(View.VISIBLE);
        } else {
            holder.downloadProgress.setVisibility(View.GONE);
        }

        // The marker appears only on the row whose id equals the parent's last bookmark id; a null
        // id hides it on every row.
        if (parentFragment.getLastBookmarkId() != null && parentFragment.getLastBookmarkId().equals(data.getID())) {
            holder.isPlaying.setVisibility(View.VISIBLE);
        } else {
            holder.isPlaying.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getLocalUrl(String id) {
        // Waits on the calling thread for the repository lookup and uses the first match, so at
        // least one stored item must exist for the id.
        return repository.getDownloadedItem(id).blockingGet().get(0).getLocalURL();
    }

    private void enterEditMode(final DownloadsEntity clickedData, Status downloadStatus) {
        holder.radioGroup.setVisibility(View.VISIBLE);
        holder.playLinearLayout.setVisibility(View.GONE);
        holder.downloadImage.setVisibility(View.GONE);
        // The group is cleared before the button is set from the entity, so a recycled row keeps
        // no check state from the episode it showed before.
        holder.radioGroup.clearCheck();
        holder.radioButton.setChecked(clickedData.isSelected());
        // Refreshes the season-level radio button from the season data after this episode's state
        // is shown.
        parentView.checkSeasonRadioButton(seasonData, parentVh);

        final ListViewHolder clickedHolder = holder;
        clickedHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioButtonSelectedImpl(clickedHolder, clickedData);
            }
        });
    }

    private void onRadioButtonSelectedImpl(ListViewHolder clickedHolder, DownloadsEntity clickedData) {
        // Toggles both the entity flag and the button. For example, an unselected episode becomes
        // selected and checked, and then the season button and the row background are updated to
        // match.
        if (isEditMode) {
            clickedHolder.radioGroup.clearCheck();
            boolean isSelected = clickedData.isSelected();
            clickedData.setSelected(!isSelected);
            clickedHolder.radioButton.setChecked(!isSelected);

            parentView.checkSeasonRadioButton(seasonData, parentVh);
            parentFragment.updateBackgroundColor(clickedHolder.background, clickedData.isSelected());
        }
    }

    /**
     * Caches a row's child views so the lookups run once per inflated row instead of on every
     * bind.
     */
    private class ListViewHolder {
        public View background;
        public TextViewFetchTv boldTextView;
        public TextViewFetchTv titleTextView;
        public View playLinearLayout;
        public CircularProgressIndicator playIndicator;
        public ImageView downloadImage;
        public RadioGroup radioGroup;
        public RadioButton radioButton;
        public View isPlaying;
        public ProgressBar downloadProgress;
    }

    /**
     * Looks up every child view of a freshly inflated row; each id must exist in the inflated
     * layout for the casts and later calls in getView to work.
     */
    private void initialiseViewHolder(View convertView, ListViewHolder holder) {
        holder.boldTextView = (TextViewFetchTv) convertView.findViewById(R.id.textView_bold_text);
        holder.titleTextView = (TextViewFetchTv) convertView.findViewById(R.id.textView_text);
        holder.playLinearLayout = convertView.findViewById(R.id.linearLayout_play);
        holder.playIndicator = (CircularProgressIndicator) convertView.findViewById(R.id.imageView_play);
        holder.downloadImage = (ImageView) convertView.findViewById(R.id.imageView_download);
        holder.radioGroup = convertView.findViewById(R.id.radiogroup);
        holder.radioButton = convertView.findViewById(R.id.radioButton_episode);
        holder.isPlaying = convertView.findViewById(R.id.view_isPlaying);
        holder.downloadProgress = convertView.findViewById(R.id.progressBar_download);
        holder.background = convertView.findViewById(R.id.linearLayout_listItem);
    }
}
