/*
 * Binds one downloaded movie row in the downloads list, using one shared instance of this layout
 * object for every row. Each mutate call stores the row's holder, activity and entity in fields,
 * gets the view model from the downloaded and bookmark repositories, and then fills in the
 * thumbnail, the title and the selection background. It then shows either the edit-mode selection
 * controls or the normal-mode play and download-status controls, and the view model's download
 * state decides whether the progress bar shows. A tap toggles selection in edit mode; otherwise it
 * opens the details screen when a network is available, or plays the downloaded copy locally when
 * it is not.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.DownloadsLandingPage;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.DownloadsMovieViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.DownloadsMovieViewModleFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.wrapper.entity.DownloadsEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;

public final class DownloadsMovieView extends DownloadsParentView {

    public static boolean DEBUG;
    public static String LOG_PREFIX = "";
    /**
     * Shared instance handed out by getInstance; it is created once and then reused for every
     * context and fragment passed in.
     */
    private static DownloadsMovieView instance = null;
    /**
     * These fields hold the values of the most recent bind, and every mutate call overwrites them,
     * so they describe only the last row bound.
     */
    private DownloadsMovieViewModel viewModel;
    private BaseActivity activity;
    private DownloadsEntity entity;
    private RecyclerView.ViewHolder viewHolder;
    private ProgressBar downloadProgress;
    private DownloadsLandingPage parentFragment;
    private LinearLayout backgroundLayout;
    /**
     * Resource IDs for the thumbnail and title views, resolved through
     * getViewFromViewHolderByIDAndClassType rather than a plain findViewById.
     */
    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_DOWNLOADS_TITLE = R.id.textview_downloads_title;

    /**
     * The first context creates the instance. Later calls swap in the given context and
     * fragment, which every bind then reads.
     */
    public static DownloadsMovieView getInstance(Context context, DownloadsLandingPage parentFragment) {
        if (instance == null) {
            instance = new DownloadsMovieView(context, parentFragment);
        }
        // mContext is the inherited context that the row click handler later passes to the network
        // check.
        instance.mContext = context;
        instance.parentFragment = parentFragment;
        return instance;
    }

    private DownloadsMovieView(Context context, DownloadsLandingPage parentFragment){
        super(context);
        // Registration happens once, because this private constructor runs only when getInstance
        // finds no instance yet.
        EventBus.getInstance().registerOnNewThread(this);
    }

    @Override
    public View inflate() {
        // Inflated with no parent, so the row is not attached here and the RecyclerView attaches
        // it later.
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_downloads_movie,null, false);
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity visualDataEntity) {
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(visualDataEntity);
        // Only the TitleEntity type is checked, so the cast below still throws ClassCastException
        // for any entity that is not a DownloadsEntity.
        Preconditions.checkArgument(visualDataEntity instanceof TitleEntity);

        // The fields must be set before initMovieView, because that method reads activity for the
        // view model and entity for the title, selection and state.
        this.viewHolder = viewHolder;
        this.activity = activity;
        this.entity = (DownloadsEntity) visualDataEntity;

        initMovieView(viewHolder, visualDataEntity);
    }

    private void initMovieView(final RecyclerView.ViewHolder viewHolder, final VisualDataEntity clickedEntity) {

        // A factory is built on every bind, but ViewModelProviders returns the view model already
        // scoped to the activity, so the factory only matters the first time.
        DownloadsMovieViewModleFactory factory = new DownloadsMovieViewModleFactory(
                DownloadedRepository.Companion.getInstance(activity.getApplication()),
                new BookmarkRepository(activity.getApplication())
        );
        viewModel = ViewModelProviders.of(activity, factory).get(DownloadsMovieViewModel.class);

        final SimpleDraweeView imageView = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
        Preconditions.checkNotNull(imageView);
        // A null thumbnail URL becomes an empty string, because Uri.parse would throw on null.
        imageView.setImageURI(Uri.parse(Strings.nullToEmpty(ImageHelper.getThumbnailImageUrl(getContext(), clickedEntity.getTitleItem(), ImageSize.TILE))));

        final TextView titleView = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_DOWNLOADS_TITLE, TextView.class);

        final String title = entity.getTitle();
        // A null or empty title hides the view entirely instead of leaving a blank line.
        if (Strings.isNullOrEmpty(title)){
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        final LinearLayout playLayout = viewHolder.itemView.findViewById(R.id.linearLayout_play);
        final CircularProgressIndicator playButton = viewHolder.itemView.findViewById(R.id.imageView_play);
        final ImageView downloadImage = viewHolder.itemView.findViewById(R.id.imageView_download);
        final RadioGroup radioGroup = viewHolder.itemView.findViewById(R.id.radiogroup);
        final RadioButton radioButton = viewHolder.itemView.findViewById(R.id.radioButton_radio);
        downloadProgress = viewHolder.itemView.findViewById(R.id.progressBar_download);
        backgroundLayout = viewHolder.itemView.findViewById(R.id.linearLayout_background);
        // Rows whose ID is in the fragment's backup deleted-ID list are marked selected again, so
        // a selection survives rebinding; other rows keep their entity's current state.
        if (parentFragment.getBackupDeletedIdList().contains(entity.getID())) {
            entity.setSelected(true);
        }

        parentFragment.updateBackgroundColor(backgroundLayout, entity.isSelected());

        if( entity.isEditMode() ) {

            enterEditMode(parentFragment, entity.getID(), playLayout, downloadImage, radioGroup, radioButton);

        }
        else {

            enterNormalMode(activity, entity, playLayout, playButton, downloadImage, radioGroup, titleView);

        }

        // This runs after the mode branch and overrides any progress visibility chosen there: the
        // bar shows only while the state is DOWNLOADING.
        if( viewModel.getDownloadState(entity.getID()).equals(Status.DOWNLOADING) ) {
            downloadProgress.setVisibility(View.VISIBLE);
        }
        else {
            downloadProgress.setVisibility(View.GONE);
        }

        parentFragment.setItemLongClickListener(parentFragment, backgroundLayout, entity);

        // The view is shared, so the listener keeps this row's own entity and background
        final View backgroundView = backgroundLayout;
        final DownloadsEntity clickedData = entity;
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is read from the entity at tap time rather than at bind time, so the
                // same listener serves both modes.
                if(clickedData.isEditMode()) {
                    radioButtonClickImpl( radioGroup, radioButton, clickedData, backgroundView);
                }
                else {

                    // With a network, the details screen opens for a result, keyed by the root
                    // parent ID and this movie's ID. Without one, the downloaded copy plays
                    // locally.
                    if (DeviceManager.getInstance().isNetworkAvailable(mContext)) {
                        IntentManager.getInstance().intentContentDetailsActivityWithResult(
                                parentFragment,
                                parentFragment.getChildFragmentLayout(),
                                DataItemKey.CONTENT_DETAIL_SEASON_SELECTION,
                                clickedData.getRootParentID(),
                                clickedData.getID(),
                                clickedData.getTitle(),
                                ContentType.Movies,
                                clickedData.getSubContentType(),
                                0,
                                null
                        );
                    }
                    else {
                        // clickedEntity is the same object as clickedData, since entity was cast
                        // from the same argument.
                        TitleItem data = clickedEntity.getTitleItem();
                        PlayContent playContent = new PlayContent(
                                data.getId(),
                                null,
                                data.getTitle(),
                                viewModel.getLocalUrl(data.getId()),
                                viewModel.getBookmark(data.getId()),
                                ContentType.Download,
                                data.getContentSubType(),
                                false,
                                0,
                                Collections.emptyList()
                        );

                        // The cast requires the bound activity to be a CoreActivity; any other
                        // BaseActivity throws ClassCastException when the row is tapped.
                        IntentManager.getInstance().intentLaunchLocalPlayer((CoreActivity) activity, playContent, StateManager.getInstance() );
                    }
                }
            }
        });

    }

    /**
     * Hides the selection controls. A DOWNLOADED row shows the play control at full opacity, while
     * any other state dims the title to 0.3 and hands the controls and the current state to the
     * fragment's setDownloadStatusImpl. This relies on downloadProgress already being looked up
     * for this row, which initMovieView does first.
     */
    private void enterNormalMode( BaseActivity activity, DownloadsEntity entity, View playLayout, CircularProgressIndicator playButton, ImageView downloadImage, RadioGroup radioGroup, TextView titleView) {
        radioGroup.setVisibility(View.GONE);
        if( viewModel.getDownloadState(entity.getID()).equals(Status.DOWNLOADED) ) {
            playLayout.setVisibility(View.VISIBLE);
            downloadImage.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            titleView.setAlpha(1.0f);
            setPlayButtonState(playButton, entity.getTitleItem(), playLayout, viewModel.hasContentExpired(entity.getID()));
        }
        else {
            titleView.setAlpha(0.3f);
            parentFragment.setDownloadStatusImpl( activity, entity.getTitleItem(), playLayout, playButton, downloadImage, downloadProgress, null, titleView, viewModel.getDownloadState(entity.getID()));
        }
    }

    private void setPlayButtonState( CircularProgressIndicator playButton, TitleItem data, View playLayout, Boolean hasExpired) {
        // Expired content hides the play control entirely, so it cannot be started from this row.
        if( hasExpired) {
            playLayout.setVisibility( View.GONE );
        } else {
            long bookMark = viewModel.getBookmark(data.getId());
            // A negative bookmark is shown as 0. The maximum is the duration in whole seconds by
            // integer division: 5,400,500 ms gives a maximum of 5400.
            playButton.setProgress(bookMark < 0 ? 0 : bookMark);
            playButton.setMaxProgress(data.getDurationInMilliseconds()/1000);
            playLayout.setVisibility(View.VISIBLE);
            playLayout.setOnClickListener(
                    view -> {
                        // The local URL and bookmark are read when the control is tapped, not at
                        // bind time, so playback starts from the latest saved position.
                        PlayContent playContent = new PlayContent(
                                data.getId(),
                                null,
                                data.getTitle(),
                                viewModel.getLocalUrl(data.getId()),
                                viewModel.getBookmark(data.getId()),
                                ContentType.Download,
                                data.getContentSubType(),
                                false,
                                0,
                                Collections.emptyList()
                        );
                        IntentManager.getInstance().intentLaunchLocalPlayer((CoreActivity)activity, playContent, StateManager.getInstance());
                    }
            );
        }
    }

    /**
     * Hides the play and download controls and shows the radio group instead. Clearing the group
     * first drops any check left from a row previously bound to this recycled holder; the button
     * then mirrors the entity's selection.
     */
    private void enterEditMode(final DownloadsLandingPage parentFragment, final String id, View playLayout, View downloadLayout, final RadioGroup radioGroup, final RadioButton radioButton) {
        playLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
        // The entity and background are copied into locals so the radio listener keeps this row's
        // values after the next bind replaces the fields.
        final DownloadsEntity clickedEntity = entity;
        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.clearCheck();
        radioButton.setChecked(entity.isSelected());

        final View background = backgroundLayout;
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioButtonClickImpl( radioGroup, radioButton, clickedEntity, background);
            }
        });
    }

    /**
     * Flips the entity's selection and the radio button together, so with selected false both
     * become true. The fragment then refreshes its select-all text and this row's background
     * colour.
     */
    private void radioButtonClickImpl(RadioGroup radioGroup, RadioButton radioButton, final DownloadsEntity clickedEntity, final View background) {
        radioGroup.clearCheck();
        boolean isChecked = clickedEntity.isSelected();
        clickedEntity.setSelected(!isChecked);
        radioButton.setChecked(!isChecked);
        parentFragment.checkSelectAllTextView();
        parentFragment.updateBackgroundColor(background, clickedEntity.isSelected());
    }

}
