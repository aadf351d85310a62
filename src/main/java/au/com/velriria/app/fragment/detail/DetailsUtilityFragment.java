/*
 * Builds the pieces of a title details screen that a parent details fragment asks for. These are
 * the season header (title, genre line and season-switch control), lists of episode or simple rows
 * built straight into a LinearLayout, and a row of flag icons and warning text for format, audio,
 * captions and parental rating. Each method fills views that the caller passes in, and the list
 * and flag builders clear their container first, so calling them again replaces the content rather
 * than appending to it. Every flag is added through addFlagImage or addFlagWarningText, which
 * inflate one small layout per flag and append it, so the order of the checks is the order the
 * flags appear on screen.
 */
package au.com.velriria.app.fragment.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.app.activity.DetailsFragment;
import au.com.velriria.app.activity.SelectSeasonFragment;
import au.com.velriria.app.adapter.CatchupEpisodeListAdapter;
import au.com.velriria.app.adapter.EpisodeListAdapter;
import au.com.velriria.app.adapter.SimpleListAdapter;
import au.com.velriria.app.fragment.control.ControlUtilityFragment;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.type.ParentalLevel;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.type.ContentFormat;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsUtilityFragment extends ControlUtilityFragment {

    private Object DetailsUtilityViewModel;


    /**
     * Fills the header inside fragmentView from detailsData and wires the season-switch control to
     * open a season picker in the parent fragment. The early return matters because getString,
     * getContext and getResources need the fragment to be attached, and getString throws
     * IllegalStateException when it is not.
     */
    public void setDetailFragmentSeasonHeaderData(final DetailsFragment parentFragment, final VisualTitleDetailsData detailsData, final List<VisualTitleDetailsData> seasonList, final String rootParentId, final List<String> purchasableItemList, final Map<String, List<String>> packageAvailabilityMap, View fragmentView, final int downloadBackgroundColor, final String downloadImageUrl) {
        if (!isAdded() || isDetached()) {
            return;
        }

        final TextViewFetchTv tvTitle = fragmentView.findViewById(R.id.textView_title);
        // Season and catch-up season items show a season label instead of the title. For season 2
        // of a list of 3, label_season_of is formatted with (2, 3). When the list is null or holds
        // one entry, label_season gets the season number alone.
        if (detailsData.getSubType() == ContentSubType.Season || detailsData.getSubType() == ContentSubType.CatchUpSeason) {
            if (seasonList == null || seasonList.size() <= 1) {
                tvTitle.setText(String.format(getString(R.string.label_season), detailsData.getSeasonNumber()));
            }
            else {
                tvTitle.setText(String.format(getString(R.string.label_season_of), detailsData.getSeasonNumber(), seasonList.size()));
            }
        }
        else {
            tvTitle.setText(detailsData.getTitle());
        }

        // The genre view is optional in the inflated layout, so a missing view skips the whole
        // genre line.
        final TextViewFetchTv tvGenre = fragmentView.findViewById(R.id.textView_genre);
        if (tvGenre != null) {
            int year = detailsData.getYear();
            String genre = detailsData.getGenre();
            // A year of 1000 or less, such as an unset 0, is left off. For example, genre "Drama"
            // with year 2019 becomes "Drama, 2019", and the ongoing suffix may follow after a
            // space.
            if(year > 1000){
                genre += ", " + year;
            }
            // Whether the title counts as ongoing comes from the parent fragment. It judges the
            // status that detailsData computes from the purchasable items and the package
            // availability map.
            if (parentFragment.isDataOnGoing(detailsData.getTitleStatus(getContext(),purchasableItemList,packageAvailabilityMap))) {
                genre += " " + getString(R.string.label_ongoing);
            }
            tvGenre.setText(genre);
        }

        View changeTextView = fragmentView.findViewById(R.id.textView_change);
        View changeImageView = fragmentView.findViewById(R.id.imageView_change);

        // The switch control is hidden when there are fewer than two seasons or the item is a
        // catch-up set. The image uses INVISIBLE so it keeps its space in the layout, while the
        // text uses GONE and collapses.
        if (seasonList == null || seasonList.size() <= 1 ||  detailsData.getSubType()==ContentSubType.CatchupSet ) {
            changeImageView.setVisibility(View.INVISIBLE);
            changeTextView.setVisibility(View.GONE);
        }
        else {
            changeImageView.setVisibility(View.VISIBLE);
            changeTextView.setVisibility(View.VISIBLE);
            // One listener serves both the text and the image. It opens SelectSeasonFragment full
            // screen in the parent's child layout and hands over the same season list, purchase
            // data and download styling that were used here.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentFragment.loadChildFragment(SelectSeasonFragment.newInstance(parentFragment, rootParentId, seasonList,purchasableItemList, downloadBackgroundColor, downloadImageUrl,packageAvailabilityMap), parentFragment.getChildFragmentLayout(), CoreFragment.FragmentLaunchType.FULL_SCREEN);
                }
            };
            changeTextView.setOnClickListener(onClickListener);
            fragmentView.findViewById(R.id.imageView_change).setOnClickListener(onClickListener);
        }
    }

    /**
     * Returns false for any input; the list passed in is not read.
     */
    private boolean gotAllTheSeasons(List<VisualTitleDetailsData> seasonList) {
        return false;
    }

    /**
     * Builds a fixed, non-scrolling list for a content details screen by calling the adapter's
     * getView once per item and adding each row straight to listLayout. Episode lists get an
     * EpisodeListAdapter wired to a ViewModel, entitlements and bookmarks, and other lists get a
     * SimpleListAdapter. The adapter is returned so the caller can keep a reference to it.
     */
    public BaseAdapter generateListItems(AppCompatActivity activity, ContentDetailsFragment parentFragment, DetailsUtilityFragment utilityFragment, LinearLayout listLayout, int listCellLayout, List<?> list, boolean isEpisode, int directorsNumber, List<String> purchasableItemList,Map<String, List<String>> packageAvailabilityMap, String bookmarkId, String expandedTitleId,boolean seasonIsHls, String seriesTitle, Map<String, Long> bookmarkMap) {

        BaseAdapter adapter = null;
        listLayout.setVisibility(View.VISIBLE);

        if (isEpisode) {
            // The ViewModel is scoped to this fragment, so repeated calls on the same fragment get
            // the same instance. The factory supplies the downloaded-items repository.
            // getActivity() must be non-null here, which holds only while the fragment is
            // attached.
            DetailsUtilityViewModel model = ViewModelProviders.of(this, new DetailsUtilityViewModelFactory(DownloadedRepository.Companion.getInstance(getActivity().getApplication()))).get(DetailsUtilityViewModel.class);
            adapter = new EpisodeListAdapter(activity, parentFragment, utilityFragment, model, (List) list, listCellLayout, purchasableItemList, bookmarkId, expandedTitleId,seasonIsHls, seriesTitle, bookmarkMap, EntitlementManager.getInstance(), new BookmarkRepository(activity.getApplication()));
        }
        else {
            adapter = new SimpleListAdapter(activity, parentFragment, (List) list, listCellLayout, directorsNumber);
        }

        // Clearing first makes a second call replace the rows instead of adding to them.
        listLayout.removeAllViews();
        // The divider thickness is read from a dimension resource and converted to pixels for the
        // current screen density.
        int spaceSize = getResources().getDimensionPixelSize(R.dimen.size_divider);
        listLayout.addView(Functionality.getDividerView(activity, R.color.divider, ViewGroup.LayoutParams.MATCH_PARENT, spaceSize, 0, 0));

        // Each row is created fresh with a null convertView, so no views are recycled. Every row
        // is followed by a divider, which with the leading divider gives 2n+1 children: 3 items
        // produce 7 views.
        for (int i = 0; i < list.size(); i++) {
            listLayout.addView(adapter.getView(i, null, listLayout));
            listLayout.addView(Functionality.getDividerView(activity, R.color.divider, ViewGroup.LayoutParams.MATCH_PARENT, spaceSize, 0, 0));
        }
        return adapter;
    }


    /**
     * Catch-up variant of the list builder for a channel details screen. Episode rows use
     * CatchupEpisodeListAdapter, which gets the catch-up list fragment, the expanded title and the
     * latest episode id, and the layout steps match the method above.
     */
    public BaseAdapter generateListItems(Activity activity, CatchupEpisodeListFragment catchupEpisodeListFragment, ChannelDetailsFragment parentFragment, LinearLayout listLayout, int listCellLayout, List<?> list, boolean isEpisode, int directorsNumber, List<String> purchasableItemList,HashMap<String, List<String>> packageAvailabilityHashMap, String latestEpisodeId, String expandedTitleId, boolean seasonIsHls, Map<String, Long> bookmarkMap) {

        BaseAdapter adapter = null;
        listLayout.setVisibility(View.VISIBLE);

        if (isEpisode) {
            adapter = new CatchupEpisodeListAdapter(activity, catchupEpisodeListFragment, parentFragment, (List) list, listCellLayout, expandedTitleId, bookmarkMap, latestEpisodeId);
        }
        else {
            adapter = new SimpleListAdapter(activity, parentFragment, (List) list, listCellLayout, directorsNumber);
        }

        listLayout.removeAllViews();
        int spaceSize = getResources().getDimensionPixelSize(R.dimen.size_divider);
        listLayout.addView(Functionality.getDividerView(activity, R.color.divider, ViewGroup.LayoutParams.MATCH_PARENT, spaceSize, 0, 0));

        for (int i = 0; i < list.size(); i++) {
            listLayout.addView(adapter.getView(i, null, listLayout));
            listLayout.addView(Functionality.getDividerView(activity, R.color.divider, ViewGroup.LayoutParams.MATCH_PARENT, spaceSize, 0, 0));
        }

        return adapter;
    }

    /**
     * Rebuilds the flag row for a recording. The flags go in this order: mobile/HLS, video format,
     * closed captions, surround, stereo, widescreen, then parental rating.
     */
    public void addFlags(Activity activity, LinearLayout linearLayout, RecordingEntity recordingEntity,boolean useHD) {

        ContentFormat contentFormat = null;
        linearLayout.removeAllViews();

        if(recordingEntity.isHls()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_mobile);
        }

        // The format comes only from the current entitlement for this title id.
        Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(recordingEntity.getTitleId());
        if(entitlement != null){
            contentFormat = entitlement.getContentFormat();
        }

        // With no entitlement or an unrecognised format, the SD flag is still added, so a
        // recording always shows exactly one format flag.
        if (contentFormat!= null && contentFormat == ContentFormat.HighDefinition4K) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_4k);
        }
        else if (contentFormat!= null && contentFormat == ContentFormat.HighDefinition) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_hd);
        }else {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_sd);
        }

        if (recordingEntity.isCloseCaption()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_cc);
        }

        if (recordingEntity.isSurroundSound()){
            addFlagImage(activity, linearLayout, R.drawable.icon_info_sound_surround);
        }

        if (recordingEntity.isStereo()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_sound_stereo);
        }

        if (recordingEntity.isWideScreen()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_widescreen);
        }

        int rating = recordingEntity.getRating();
        // -1 marks "no rating matched". Android resource ids are positive, so the id > 0 check
        // below adds a rating flag only when one of the five levels matched.
        int id = -1;
        switch (ParentalLevel.getType(rating)) {
            case VeryMild:
                id = R.drawable.ic_flag_parental_g;
                break;

            case Mild:
                id = R.drawable.ic_flag_parental_pg;
                break;

            case Moderate:
                id = R.drawable.ic_flag_parental_ms;
                break;

            case Strong:
                id = R.drawable.ic_flag_parental_ma15;
                break;

            case High:
                id = R.drawable.ic_flag_parental_r18;
                break;

            default:
                break;
        }

        if (id > 0) {
            addFlagImage(activity, linearLayout, id);
        }
    }


    /**
     * Flag row for a TV programme item. It has no HLS or format flags, and it ends with at most
     * one warning label.
     */
    public void addFlags(Activity activity, LinearLayout linearLayout, TVProgramItem item) {
        linearLayout.removeAllViews();

        if (item.isCloseCaption()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_cc);
        }

        if (item.isSurroundSound()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_sound_surround);
        }

        if (item.isWideScreen()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_widescreen);
        }

        int rating = item.getRating();
        int id = -1;
        switch (ParentalLevel.getType(rating)) {
            case VeryMild:
                id = R.drawable.ic_flag_parental_g;
                break;

            case Mild:
                id = R.drawable.ic_flag_parental_pg;
                break;

            case Moderate:
                id = R.drawable.ic_flag_parental_ms;
                break;

            case Strong:
                id = R.drawable.ic_flag_parental_ma15;
                break;

            case High:
                id = R.drawable.ic_flag_parental_r18;
                break;

            default:
                break;
        }

        if (id > 0) {
            addFlagImage(activity, linearLayout, id);
        }

        // Free-text warnings take priority over warning codes, and the codes are used only when
        // the warnings string is null or empty.
        String warnings = item.getWarnings();
        String warningCode = item.getWarningCodes();
        if (!ObjectTool.isNullOrEmpty(warnings)) {
            addFlagWarningText(activity, linearLayout, warnings);
        }
        else if (!ObjectTool.isNullOrEmpty(warningCode)) {
            addFlagWarningText(activity, linearLayout, warningCode);
        }
    }


    /**
     * Flag row for an EPG detail, read from the wrapper's public fields. The closed-caption flag
     * depends on the channel as well as on the programme.
     */
    public void addFlags(Activity activity, LinearLayout linearLayout, EPGDetailWrapper epgDetail) {
        linearLayout.removeAllViews();

        if(epgDetail.isCloseCaption) {
            // If the channel id is not known to ChannelsManager, the null entity still lets the
            // caption flag through.
            ChannelsManager channelsManager = ChannelsManager.getInstance();
            ChannelEntity channelEntity = channelsManager.getChannelById(epgDetail.channelId);
            // Trailer virtual channels never show the closed caption flag
            if(channelEntity == null || !VirtualChannelManager.getInstance().isTrailerVirtualProgram(channelEntity)) {
                addFlagImage(activity, linearLayout, R.drawable.icon_info_cc);
            }
        }

        if(epgDetail.isSurroundSound) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_sound_surround);
        }

        if(epgDetail.isWideScreen) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_widescreen);
        }

        int rating = epgDetail.rating;
        int id = -1;
        switch (ParentalLevel.getType(rating)) {
            case VeryMild:
                id = R.drawable.ic_flag_parental_g;
                break;

            case Mild:
                id = R.drawable.ic_flag_parental_pg;
                break;

            case Moderate:
                id = R.drawable.ic_flag_parental_ms;
                break;

            case Strong:
                id = R.drawable.ic_flag_parental_ma15;
                break;

            case High:
                id = R.drawable.ic_flag_parental_r18;
                break;

            default:
                break;
        }

        if (id > 0) {
            addFlagImage(activity, linearLayout, id);
        }

        // Only the warnings field is checked here, so this variant has no fallback to a warning
        // code.
        String warnings = epgDetail.getWarnings;
        if(warnings != null && !warnings.isEmpty()) {
            addFlagWarningText(activity, linearLayout, warnings);
        }
    }

    /**
     * Flag row for a title's details. Unlike the recording variant, the format flag is added only
     * when useHD is true, and no 4K, HD or SD flag appears when it is false.
     */
    public void addFlags(Activity activity, LinearLayout linearLayout, VisualTitleDetailsData visualTitleDetailsData, boolean useHD) {

        ContentFormat contentFormat = null;
        linearLayout.removeAllViews();

        if(visualTitleDetailsData.isHls()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_mobile);
        }

        Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(visualTitleDetailsData.getTitleId());
        if(entitlement != null){
            contentFormat = entitlement.getContentFormat();
        }

        if(useHD) {
            // The title's own 4K or HD marker or the entitlement format can raise the flag. 4K is
            // checked first, so a title marked HD whose entitlement is 4K shows only the 4K flag.
            if (visualTitleDetailsData.is4k() || (contentFormat!= null && contentFormat == ContentFormat.HighDefinition4K)) {
                addFlagImage(activity, linearLayout, R.drawable.icon_info_4k);
            }
            else if (visualTitleDetailsData.isHD() || (contentFormat!= null && contentFormat == ContentFormat.HighDefinition)) {
                addFlagImage(activity, linearLayout, R.drawable.icon_info_hd);
            }
            else {
                addFlagImage(activity, linearLayout, R.drawable.icon_info_sd);
            }
        }

        if (visualTitleDetailsData.isCloseCaption()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_cc);
        }

        if (visualTitleDetailsData.isSurroundSound()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_sound_surround);
        }

        if (visualTitleDetailsData.isWideScreen()) {
            addFlagImage(activity, linearLayout, R.drawable.icon_info_widescreen);
        }

        // The rating comes from the title's parental level and goes through the same five-level
        // mapping as the other variants.
        int rating = visualTitleDetailsData.getParentalLevel();
        int id = -1;
        switch (ParentalLevel.getType(rating)) {
            case VeryMild:
                id = R.drawable.ic_flag_parental_g;
                break;

            case Mild:
                id = R.drawable.ic_flag_parental_pg;
                break;

            case Moderate:
                id = R.drawable.ic_flag_parental_ms;
                break;

            case Strong:
                id = R.drawable.ic_flag_parental_ma15;
                break;

            case High:
                id = R.drawable.ic_flag_parental_r18;
                break;

            default:
                break;
        }

        if (id > 0) {
            addFlagImage(activity, linearLayout, id);
        }

        // Only the warning code is shown for titles, and it is added as the last flag.
        String warningCode = visualTitleDetailsData.getWarningCode();
        if (warningCode != null && !warningCode.isEmpty()) {
            addFlagWarningText(activity, linearLayout, warningCode);
        }
    }


    /**
     * Inflates with attachToRoot false so the flag gets layout params from viewGroup, then appends
     * it at the end. The call order therefore decides the on-screen order.
     */
    public void addFlagImage(Activity activity, ViewGroup viewGroup, int id) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_flag_image, viewGroup, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView_flag);
        imageView.setImageResource(id);

        viewGroup.addView(view);
    }

    /**
     * Adds a flag with a percentage caption underneath; for example, 45 is shown as "45%". The
     * value is printed as given, with no clamping to 0 to 100.
     */
    public void addFlagImageWithText(Activity activity, ViewGroup viewGroup, int id, int progressPercent) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_flag_image_with_text, viewGroup, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView_flag);
        imageView.setImageResource(id);
        TextViewFetchTv progressText=(TextViewFetchTv)view.findViewById(R.id.percentTextView);
        progressText.setText(progressPercent+"%");
        viewGroup.addView(view);
    }

    /**
     * Auto-shrink is turned on before the text is set, so long warning strings can be made smaller
     * to fit the flag layout.
     */
    private void addFlagWarningText(Activity activity, ViewGroup viewGroup, String text) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_flag_text, viewGroup, false);

        TextViewFetchTv textView = (TextViewFetchTv) view.findViewById(R.id.textView_flag_warning);
        textView.enableAutoShrinkTextOnView();
        textView.setText(text);

        viewGroup.addView(view);
    }
}
