/*
 * Binds one downloaded season row, with the season's downloaded episodes listed inside the same
 * row. Each mutate call stores the holder, activity and entity and gets the season view model from
 * a bookmark repository. initSeasonView then fills in the thumbnail, the season title and the
 * episode count, sets edit or normal mode, wires the row tap and rebuilds the episode list through
 * DownloadedEpisodeListAdapter. Selecting the season spreads the new state to every episode, and
 * checkSeasonRadioButton works the other way, marking the season selected only when all of its
 * episodes are.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.DownloadsLandingPage;
import au.com.velriria.app.adapter.DownloadedEpisodeListAdapter;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.service.DownloadsSeasonViewModel;
import au.com.velriria.app.service.DownloadsSeasonViewModelFactory;
import au.com.velriria.library.app.wrapper.entity.DownloadsEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import com.facebook.drawee.view.SimpleDraweeView;

public final class DownloadsSeasonView extends DownloadsParentView {

    public static boolean DEBUG;
    public static String LOG_PREFIX = "";
    /**
     * Shared instance reused for every season row bound with the same context.
     */
    private static DownloadsSeasonView instance = null;
    /**
     * These fields are overwritten on each bind. enterEditMode and enterNormalMode read
     * radioGroup, radioButton and seasonArrow, so initSeasonView must look those views up before
     * calling either method.
     */
    private RecyclerView.ViewHolder viewHolder;
    private BaseActivity activity;
    private DownloadsEntity entity;
    private DownloadsLandingPage parentFragment;
    private AppCompatRadioButton radioButton;
    private View backgroundLayout;
    private RadioGroup radioGroup;
    private ImageView seasonArrow;
    private DownloadsSeasonViewModel viewModel;
    private DownloadedEpisodeListAdapter adpater;

    /**
     * A new instance is made when the context changes; each call replaces the fragment that later binds read.
     */
    public static DownloadsSeasonView getInstance(Context context, DownloadsLandingPage parentFragment) {
        // The identity comparison means any different Context object yields a new instance, even
        // if it is equivalent.
        if (instance == null || instance.getContext() != context) {
            instance = new DownloadsSeasonView(context);
        }
        instance.parentFragment = parentFragment;
        return instance;
    }


    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_downloads_season,null, false);
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity visualDataEntity) {
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(visualDataEntity);
        // Only TitleEntity is checked, so the cast below throws ClassCastException for any other
        // entity type.
        Preconditions.checkArgument(visualDataEntity instanceof TitleEntity);

        this.viewHolder = viewHolder;
        this.activity = activity;
        this.entity = (DownloadsEntity) visualDataEntity;
        // The view model is scoped to the activity, so after the first bind this factory is not
        // used again for the same activity.
        DownloadsSeasonViewModelFactory factory = new DownloadsSeasonViewModelFactory( new BookmarkRepository(activity.getApplication()));
        viewModel = ViewModelProviders.of(activity, factory).get(DownloadsSeasonViewModel.class);


        // Runs last because initSeasonView reads the activity, entity and view model fields set
        // just above.
        initSeasonView(viewHolder, visualDataEntity);
    }

    private DownloadsSeasonView(Context context){
        super(context);
    }

    private void initSeasonView(final RecyclerView.ViewHolder clickedViewHolder, final VisualDataEntity clickedEntity){

        final SimpleDraweeView imageView = clickedViewHolder.itemView.findViewById(R.id.simpleDraweeView_image);
        // A null thumbnail URL becomes an empty string, because Uri.parse would throw on null.
        imageView.setImageURI(Uri.parse(Strings.nullToEmpty(ImageHelper.getThumbnailImageUrl(getContext(), clickedEntity.getTitleItem(), ImageSize.TILE))));

        TextView titleView = clickedViewHolder.itemView.findViewById(R.id.textview_downloads_title);
        // The label template is filled with the series name first and the season number second.
        String title = String.format((activity.getString(R.string.label_show_season)), clickedEntity.getTitleItem().getSeriesName(), clickedEntity.getTitleItem().getSeasonNumber() );
        titleView.setText(title);

        TextView downloadedEpisodesView = clickedViewHolder.itemView.findViewById(R.id.textview_downloads_subTitle);
        // A count above 1 uses the plural string, while 0 or 1 uses the singular one, so a count
        // of 0 also reads in the singular form.
        int episodeCount = this.parentFragment.getDownloadedEpisodeNumber( String.valueOf( clickedEntity.getTitleItem().getId() ));

        if( episodeCount > 1) {
            downloadedEpisodesView.setText( String.format( activity.getString(R.string.episodes_downloaded), episodeCount ));
        }
        else {
            downloadedEpisodesView.setText( String.format( activity.getString(R.string.episode_downloaded), episodeCount ));
        }

        // These views are stored in fields because the mode methods below read them rather than
        // their parameters.
        radioGroup = clickedViewHolder.itemView.findViewById( R.id.radiogroup_season );
        radioButton = clickedViewHolder.itemView.findViewById( R.id.radioButton_season );
        backgroundLayout = clickedViewHolder.itemView.findViewById( R.id.linearLayout_background );
        seasonArrow = clickedViewHolder.itemView.findViewById( R.id.imageView_arrow );

        parentFragment.updateBackgroundColor(backgroundLayout, clickedEntity.isSelected());

        // Final copies let the listeners keep this row's views and entity after the next bind
        // replaces the fields.
        final RadioGroup currentRadioGroup = radioGroup;
        final AppCompatRadioButton currentRadioButton = radioButton;
        final DownloadsEntity clickedData = entity;
        final View background = backgroundLayout;
        if(clickedData.isEditMode()) {
            enterEditMode( currentRadioGroup, currentRadioButton, clickedData, background, clickedViewHolder );
        }
        else {
            enterNormalMode();
        }

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(clickedData.isEditMode()) {
                    radioButtonClickImpl( currentRadioGroup, currentRadioButton, clickedData, background, clickedViewHolder );
                }
                else {
                    // Without a network, a tap in normal mode does nothing for a season row. The
                    // details request uses the title item's root parent ID.
                    if (DeviceManager.getInstance().isNetworkAvailable(mContext)) {

                        IntentManager.getInstance().intentContentDetailsActivityWithResult(
                                parentFragment,
                                parentFragment.getChildFragmentLayout(),
                                DataItemKey.CONTENT_DETAIL_SEASON_SELECTION,
                                clickedData.getTitleItem().getRootParentId(),
                                clickedData.getID(),
                                clickedData.getTitle(),
                                ContentType.Shows,
                                clickedData.getSubContentType(),
                                0,
                                null
                        );
                    }
                }

            }
        });

        // The episode list is rebuilt on every bind, and each episode view gets its own long-click
        // listener inside generateEpisodesList.
        generateEpisodesList(clickedViewHolder, entity);
        parentFragment.setItemLongClickListener(parentFragment, backgroundLayout, entity);

    }

    /**
     * The body uses the radioGroup, radioButton and entity fields, which at this point refer to
     * the same objects passed in. The listener, however, captures the parameters.
     */
    private void enterEditMode( final RadioGroup currentRadioGroup, final RadioButton currentRadioButton, final DownloadsEntity clickedEntity, final View background, final RecyclerView.ViewHolder clickedViewHolder ) {

        seasonArrow.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);

        radioGroup.clearCheck();
        radioButton.setChecked( entity.isSelected() );
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                radioButtonClickImpl( currentRadioGroup, currentRadioButton, clickedEntity, background, clickedViewHolder );
            }
        });

    }

    /**
     * Toggles the season and gives every episode the season's new state. Each episode's radio
     * button, selection and background follow it, so deselecting the season deselects all three
     * episodes of a three-episode season, even ones selected one by one. The episode container
     * must hold at least as many views as the entity has children, because getChildAt is indexed
     * by that count.
     */
    public void radioButtonClickImpl(final RadioGroup currentRadioGroup, final RadioButton currentRadioButton, final DownloadsEntity clickedEntity, final View background, final RecyclerView.ViewHolder clickedViewHolder) {
        currentRadioGroup.clearCheck();

        boolean isChecked = clickedEntity.isSelected();
        currentRadioButton.setChecked( !isChecked );
        clickedEntity.setSelected( !isChecked );

        LinearLayout episodeListLayout = getViewFromViewHolderByIDAndClassType(clickedViewHolder, R.id.linearLayout_episodeList, LinearLayout.class);
        for( int i=0; i<clickedEntity.getChildren().size(); i++) {
            RadioGroup radioGroupEpisode = episodeListLayout.getChildAt(i).findViewById( R.id.radiogroup );
            radioGroupEpisode.clearCheck();
            RadioButton radioButtonEpisode = episodeListLayout.getChildAt(i).findViewById( R.id.radioButton_episode );
            radioButtonEpisode.setChecked(!isChecked);
            clickedEntity.getChildren().get(i).setSelected( !isChecked );
            parentFragment.updateBackgroundColor(episodeListLayout.getChildAt(i).findViewById(R.id.linearLayout_listItem), clickedEntity.getChildren().get(i).isSelected() );
        }

        parentFragment.checkSelectAllTextView();
        parentFragment.updateBackgroundColor(background, clickedEntity.isSelected());
    }

    /**
     * Normal mode hides the selection controls and shows the arrow in their place.
     */
    private void enterNormalMode() {
        radioGroup.setVisibility(View.GONE);
        seasonArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Clears and refills the episode container with one freshly built view per episode. The
     * adapter receives the bookmarks for all child IDs up front. The loop counts the title item's
     * children but indexes the entity's children for the long-click listener, so the two lists are
     * expected to have the same length.
     */
    private void generateEpisodesList(final RecyclerView.ViewHolder viewHolder, final DownloadsEntity clickedEntity) {
        LinearLayout episodeListLayout = getViewFromViewHolderByIDAndClassType(viewHolder, R.id.linearLayout_episodeList, LinearLayout.class);

        adpater = new DownloadedEpisodeListAdapter(
                activity,
                viewHolder,
                clickedEntity,
                parentFragment,
                this,
                entity.isEditMode(),
                viewModel.getBookmarksMap(viewModel.getIDListFromDownloadDataList(clickedEntity.getChildren())),
                DownloadedRepository.Companion.getInstance(activity.getApplication())
        );

        episodeListLayout.removeAllViews();
        for( int i=0; i<clickedEntity.getTitleItem().getChildren().size(); i++) {
            View view = adpater.getView(i, null, episodeListLayout);
            parentFragment.setItemLongClickListener(parentFragment, view, (DownloadsEntity) clickedEntity.getChildren().get(i));
            episodeListLayout.addView( view );
        }
    }

    /**
     * Sets the season's selection from its episodes: it is selected only if every episode is, so
     * two of three selected gives false, and an empty episode list counts as all selected. When
     * the radio button already matches the result, only the fragment's delete-text status is
     * refreshed. Otherwise the button, the select-all text and the background are updated.
     */
    public void checkSeasonRadioButton(DownloadsEntity selectedSeasonData, RecyclerView.ViewHolder expandedViewHolder) {

        boolean isAllEpisodesSelected = true;

        for( VisualDataEntity episode : selectedSeasonData.getChildren() ) {
            if( !episode.isSelected() ) {
                isAllEpisodesSelected = false;
                break;
            }
        }

        AppCompatRadioButton radioButton = expandedViewHolder.itemView.findViewById(R.id.radioButton_season);
        // The entity is updated whatever the radio button shows, so the data stays correct even
        // when the view needs no change.
        selectedSeasonData.setSelected( isAllEpisodesSelected );

        if( radioButton.isChecked() != isAllEpisodesSelected ) {
            RadioGroup radioGroupSeason = expandedViewHolder.itemView.findViewById(R.id.radiogroup_season);
            radioGroupSeason.clearCheck();

            radioButton.setChecked(isAllEpisodesSelected);
            parentFragment.checkSelectAllTextView();
            parentFragment.updateBackgroundColor(expandedViewHolder.itemView.findViewById(R.id.linearLayout_background), selectedSeasonData.isSelected() );
        }
        else
        {
            parentFragment.setDeleteTextViewStatus();
        }
    }

}
