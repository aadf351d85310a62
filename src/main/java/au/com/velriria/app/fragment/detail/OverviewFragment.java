/*
 * Shows a detail overview panel for one of four data sources: a title, genre and year line, a
 * synopsis with a see-more toggle, a row of flags, and an optional wishlist button. The static
 * factories store the source and the display switches in fields. onCreateView inflates the layout
 * once and caches it, and onResume or any updateData call then runs setData, which renders the
 * first non-null source in a fixed order. Each synopsis path registers a one-shot pre-draw
 * listener, so the line count is measured only after layout. The wishlist toggle keeps a local
 * flag in step with WishListManager, both after its own request and when a wishlist change event
 * arrives.
 */
package au.com.velriria.app.fragment.detail;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.SeriesDetailsFragment;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.widget.CustomTypefaceSpan;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.WishListManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.server.WishListItem;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.commands.parameters.incoming.WishlistChangedResponse;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class OverviewFragment extends DetailsUtilityFragment {

    /**
     * Inflated layout kept across view recreation. It is null until the first onCreateView, and
     * while it is null setData skips the visual-title branch.
     */
    private View fragmentView = null;
    private VisualTitleDetailsData visualTitleDetailsData;
    private String titleString;
    /**
     * Display switches read by setData. Only the factories that take explicit flags change them,
     * so every other instance shows genre, overview and flags.
     */
    private boolean showGenre = true, showOverview = true, addFlags = true;
    private AppCompatActivity activity;
    /**
     * Local wishlist state for the current title. A click requests its negation, and it changes
     * only on a successful reply or when it is reloaded from WishListManager.
     */
    private boolean isWishListed;
    /**
     * When true, onCreateView shows and wires the wishlist button and wishlistChanged refreshes
     * it; when false, the wishlist view keeps the state the layout gives it.
     */
    private boolean fromSeriesDetailsFragment = false;
    private SeriesDetailsFragment parentFragment;
    private TVProgramItem tvProgramItem;
    private RecordingEntity recordingItem;
    /**
     * Line count above which the synopsis collapses. It is DEFAULT_LINE_COUNT, or one more when a
     * runtime line is appended and on the program, recording and EPG paths.
     */
    private int maxLineCount;
    /**
     * Number of lines the synopsis shows while collapsed.
     */
    private static final int DEFAULT_LINE_COUNT = 2;
    private EPGDetailWrapper epgDetailWrapper;

    /**
     * Builds an instance for a visual title with the default display switches and no wishlist
     * button.
     */
    public static OverviewFragment newInstance(VisualTitleDetailsData visualTitleDetailsData, String titleString) {
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.visualTitleDetailsData = visualTitleDetailsData;
        overviewFragment.titleString = titleString;
        return overviewFragment;
    }

    /**
     * Same as the two-argument factory but also sets the three display switches. They are unboxed
     * into primitives, so a null Boolean throws NullPointerException.
     */
    public static OverviewFragment newInstance(VisualTitleDetailsData visualTitleDetailsData, String titleString, Boolean showGenre,
                                               Boolean showOverview, Boolean addFlags) {
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.visualTitleDetailsData = visualTitleDetailsData;
        overviewFragment.titleString = titleString;
        overviewFragment.showGenre = showGenre;
        overviewFragment.showOverview = showOverview;
        overviewFragment.addFlags = addFlags;
        return overviewFragment;
    }


    /**
     * Builds an instance hosted in a series details screen. The parent is kept so the sign-in
     * dialog can navigate inside its child container.
     */
    public static OverviewFragment newInstance(VisualTitleDetailsData visualTitleDetailsData, String titleString, SeriesDetailsFragment parentFragment, Boolean fromSeriesDetailsFragment) {
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.parentFragment = parentFragment;
        overviewFragment.fromSeriesDetailsFragment = fromSeriesDetailsFragment;
        overviewFragment.visualTitleDetailsData = visualTitleDetailsData;
        overviewFragment.titleString = titleString;
        return overviewFragment;
    }

    /**
     * Combines the display switches with the series-parent wiring. Every Boolean argument must be
     * non-null for the same unboxing reason.
     */
    public static OverviewFragment newInstance(VisualTitleDetailsData visualTitleDetailsData, String titleString, Boolean showGenre,
                                               Boolean showOverview, Boolean addFlags, SeriesDetailsFragment parentFragment, Boolean fromSeriesDetailsFragment) {
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.parentFragment = parentFragment;
        overviewFragment.fromSeriesDetailsFragment = fromSeriesDetailsFragment;
        overviewFragment.visualTitleDetailsData = visualTitleDetailsData;
        overviewFragment.titleString = titleString;
        overviewFragment.showGenre = showGenre;
        overviewFragment.showOverview = showOverview;
        overviewFragment.addFlags = addFlags;
        return overviewFragment;
    }


    /**
     * The next three factories each set a single alternative source, so setData takes the matching
     * branch only while no visual title is set.
     */
    public static OverviewFragment newInstance(TVProgramItem tvProgramItem) {
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.tvProgramItem = tvProgramItem;
        return overviewFragment;
    }

    public static OverviewFragment newInstance(EPGDetailWrapper epgDetailWrapper) {
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.epgDetailWrapper = epgDetailWrapper;
        return overviewFragment;
    }

    public static OverviewFragment newInstance(RecordingEntity recordingItem) {
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.recordingItem = recordingItem;
        return overviewFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates and wires the view only on the first call; later calls hand back the cached
        // tree, so the wishlist listener and its initial state are set once per instance.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_detail_overview, container, false);

            if (fromSeriesDetailsFragment) {
                View wishListView = fragmentView.findViewById(R.id.linearLayout_wishlist);
                wishListView.setVisibility(View.VISIBLE);

                // The initial wishlist state is looked up by title id, so visualTitleDetailsData
                // must be non-null when the instance is built for a series parent.
                isWishListed = WishListManager.getInstance().isWishListed(visualTitleDetailsData.getTitleId());
                updateWishListButtonStatus(isWishListed);

                fragmentView.findViewById(R.id.linearLayout_wishlist).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wishListButtonOnClickListenerImpl(visualTitleDetailsData);
                    }
                });
            }
        } else {
            // Detach the cached view from its previous parent before reusing it
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null)
                parent.removeView(fragmentView);
        }

        // Reassigned on every call. setData and the wishlist code use it for resources, font
        // assets, dialogs and toasts.
        activity = (AppCompatActivity) getActivity();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders on every resume, so the synopsis is measured again and its collapse state
        // resets each time the fragment returns.
        setData();
    }

    /**
     * Replaces the title data and heading, then redraws. A null argument is ignored, and the
     * current data and heading stay.
     */
    public void updateData(VisualTitleDetailsData visualTitleDetailsData, String titleString) {
        if (visualTitleDetailsData != null) {
            this.visualTitleDetailsData = visualTitleDetailsData;
            this.titleString = titleString;
            setData();
        }
    }

    /**
     * Because setData checks the visual title first, a program passed here is shown only when no
     * visual title is set; the same holds for the recording and EPG overloads.
     */
    public void updateData(TVProgramItem tvProgramItem) {
        if (tvProgramItem != null) {
            this.tvProgramItem = tvProgramItem;
            setData();
        }
    }

    public void updateData(RecordingEntity recordingItem) {
        if (recordingItem != null) {
            this.recordingItem = recordingItem;
            setData();
        }
    }

    public void updateData(EPGDetailWrapper epgDetailWrapper) {
        if (epgDetailWrapper != null) {
            this.epgDetailWrapper = epgDetailWrapper;
            setData();
        }
    }


    /**
     * Renders the visual title when both it and the view exist. Otherwise it delegates to the
     * first non-null of program, recording or EPG wrapper, in that order.
     */
    private void setData() {
        if (visualTitleDetailsData != null && fragmentView != null) {
            TextViewFetchTv titleTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_title));
            TextViewFetchTv genreTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_genre));

            titleTextView.setText(titleString);

            ContentSubType contentSubType = visualTitleDetailsData.getSubType();
            // A heading equal to the overview label gets the x font size. Any other heading gets
            // the xx size on devices that are not small and for non-Series items; otherwise the
            // layout's size stays. setTextSize(float) takes scaled pixels.
            if (activity.getString(R.string.label_overview).equals(titleString)) {
                TypedValue typedValue = new TypedValue();
                activity.getResources().getValue(R.dimen.float_font_size_x, typedValue, true);
                float fontSize = typedValue.getFloat();

                titleTextView.setTextSize(fontSize);
            } else if (!isSmallDevice() && !activity.getString(R.string.label_overview).equals(titleString)
                    && contentSubType != ContentSubType.Series) {
                TypedValue typedValue = new TypedValue();
                activity.getResources().getValue(R.dimen.float_font_size_xx, typedValue, true);
                float fontSize = typedValue.getFloat();

                titleTextView.setTextSize(fontSize);
            }

            // A negative extra spacing of 5 pixels pulls wrapped heading lines closer together.
            titleTextView.setLineSpacing(-5f, 1.0f);

            if (showGenre && contentSubType != ContentSubType.Season) {
                genreTextView.setVisibility(View.VISIBLE);
                int year = visualTitleDetailsData.getYear();
                String genre = visualTitleDetailsData.getGenre();

                // Years of 1000 or less count as unset. Genre "Drama" with year 2019 gives "Drama,
                // 2019"; with year 0 it gives just "Drama".
                genreTextView.setText(year > 1000 ? (genre + ", " + year) : genre);
            } else {
                TextViewFetchTv genreView = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_genre);
                genreView.setVisibility(View.GONE);
            }

            if (showOverview) {
                final TextView descriptionTextView = (TextView) fragmentView.findViewById(R.id.textView_description);

                // Clears any earlier collapse so the TextView lays out every line. Without this, a
                // repeated setData would measure at most two lines and would not offer see more
                // again.
                descriptionTextView.setEllipsize(null);
                descriptionTextView.setMaxLines(Integer.MAX_VALUE);

                final String synopsis = visualTitleDetailsData.getSynopsis();
                // Movies with a positive duration get a runtime line after the synopsis. A null
                // synopsis becomes empty, so the text then starts with the newline.
                if (visualTitleDetailsData.getSubType() == ContentSubType.Movie && visualTitleDetailsData.getDuration() > 0) {
                    String pattern = (synopsis == null ? "" : synopsis) + "\n" + activity.getString(R.string.label_runtime) + " " + Functionality.formatDuration(activity, visualTitleDetailsData.getDuration(), false, true);
                    // Offset where the synopsis ends and the runtime part begins. With an
                    // 8-character synopsis, index 8 is the newline, and the second span runs from
                    // there to the end in the black face. Math.max keeps the first span's end from
                    // going negative when the synopsis is null.
                    final int patternLength = synopsis == null ? 0 : synopsis.length();

                    Typeface font1 = Typeface.createFromAsset(activity.getAssets(), "font_texta_regular.otf");
                    Typeface bodyFont = Typeface.createFromAsset(activity.getAssets(), "font_texta_black.otf");

                    SpannableStringBuilder spanTxt = new SpannableStringBuilder(pattern);
                    spanTxt.setSpan(new CustomTypefaceSpan("", font1), 0, Math.max(0, patternLength - 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanTxt.setSpan(new CustomTypefaceSpan("", bodyFont), patternLength, pattern.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    descriptionTextView.setText(spanTxt);
                    // The runtime line raises the limit by one. A 3-line movie text (two synopsis
                    // lines plus the runtime) is shown in full, while a 4-line one collapses.
                    maxLineCount = DEFAULT_LINE_COUNT + 1;
                } else {
                    maxLineCount = DEFAULT_LINE_COUNT;
                    descriptionTextView.setText(synopsis);
                }

                // Fires once, just before the next draw when line breaks are known, then removes
                // itself. Returning true lets that frame draw.
                ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        setDescriptionStatus(descriptionTextView);
                        descriptionTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                };
                descriptionTextView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            } else {
                // With the overview off, the see-more row is hidden along with any toggle from
                // earlier data.
                fragmentView.findViewById(R.id.linearLayout_overview_readMore).setVisibility(View.GONE);
            }

            // Flags are added only when addFlags is on and the item is not a Series; otherwise the
            // flag row is hidden.
            if (addFlags && visualTitleDetailsData.getSubType() != ContentSubType.Series) {
                addFlags(activity, (LinearLayout) fragmentView.findViewById(R.id.linearLayout_flags), visualTitleDetailsData, true);
            } else
                ((LinearLayout) fragmentView.findViewById(R.id.linearLayout_flags)).setVisibility(View.GONE);
        } else if (tvProgramItem != null) {
            setDataForTvProgram();
        } else if (recordingItem != null) {
            setDataForRecordingItem();
        } else if (epgDetailWrapper != null) {
            setDataForEpgDetails();
        }
    }

    /**
     * Shows only the synopsis and flags of an EPG entry and hides the heading and genre. A null or
     * empty synopsis is replaced by a fixed placeholder, so the text is not empty and
     * patternLength is at least 1.
     */
    private void setDataForEpgDetails() {
        TextViewFetchTv titleTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_title));
        TextViewFetchTv genreTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_genre));
        titleTextView.setVisibility(View.GONE);
        genreTextView.setVisibility(View.GONE);

        final TextView descriptionTextView = (TextView) fragmentView.findViewById(R.id.textView_description);

        descriptionTextView.setEllipsize(null);
        descriptionTextView.setMaxLines(Integer.MAX_VALUE);

        final String synopsis = (ObjectTool.isNullOrEmpty(epgDetailWrapper.synopsis) ? "Synopsis not available." : epgDetailWrapper.synopsis);
        final int patternLength = synopsis.length();

        Typeface font1 = Typeface.createFromAsset(activity.getAssets(), "font_texta_regular.otf");
        Typeface bodyFont = Typeface.createFromAsset(activity.getAssets(), "font_texta_black.otf");

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(synopsis);
        spanTxt.setSpan(new CustomTypefaceSpan("", font1), 0, patternLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanTxt.setSpan(new CustomTypefaceSpan("", bodyFont), patternLength, synopsis.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        descriptionTextView.setText(spanTxt);
        // Uses the raised limit, so up to three lines show in full and collapsing starts at four.
        maxLineCount = DEFAULT_LINE_COUNT + 1;

        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setDescriptionStatus(descriptionTextView);
                descriptionTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        descriptionTextView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

        addFlags(activity, (LinearLayout) fragmentView.findViewById(R.id.linearLayout_flags),
                epgDetailWrapper);
    }

    /**
     * Same steps as the EPG path, with the synopsis and flags taken from the program item.
     */
    private void setDataForTvProgram() {
        TextViewFetchTv titleTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_title));
        TextViewFetchTv genreTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_genre));
        titleTextView.setVisibility(View.GONE);
        genreTextView.setVisibility(View.GONE);

        final TextView descriptionTextView = (TextView) fragmentView.findViewById(R.id.textView_description);

        descriptionTextView.setEllipsize(null);
        descriptionTextView.setMaxLines(Integer.MAX_VALUE);

        final String synopsis = (ObjectTool.isNullOrEmpty(tvProgramItem.getSynopsis()) ? "Synopsis not available." : tvProgramItem.getSynopsis());
        final int patternLength = synopsis.length();

        Typeface font1 = Typeface.createFromAsset(activity.getAssets(), "font_texta_regular.otf");
        Typeface bodyFont = Typeface.createFromAsset(activity.getAssets(), "font_texta_black.otf");

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(synopsis);
        spanTxt.setSpan(new CustomTypefaceSpan("", font1), 0, patternLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanTxt.setSpan(new CustomTypefaceSpan("", bodyFont), patternLength, synopsis.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        descriptionTextView.setText(spanTxt);
        maxLineCount = DEFAULT_LINE_COUNT + 1;

        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setDescriptionStatus(descriptionTextView);
                descriptionTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        descriptionTextView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

        addFlags(activity, (LinearLayout) fragmentView.findViewById(R.id.linearLayout_flags),
                tvProgramItem);
    }

    /**
     * Same steps again for a recording, with the synopsis and flags taken from the recording.
     */
    private void setDataForRecordingItem() {
        TextViewFetchTv titleTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_title));
        TextViewFetchTv genreTextView = ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_genre));
        titleTextView.setVisibility(View.GONE);
        genreTextView.setVisibility(View.GONE);

        final TextView descriptionTextView = (TextView) fragmentView.findViewById(R.id.textView_description);

        descriptionTextView.setEllipsize(null);
        descriptionTextView.setMaxLines(Integer.MAX_VALUE);

        final String synopsis = (ObjectTool.isNullOrEmpty(recordingItem.getSynopsis()) ? "Synopsis not available." : recordingItem.getSynopsis());
        final int patternLength = synopsis.length();

        Typeface font1 = Typeface.createFromAsset(activity.getAssets(), "font_texta_regular.otf");
        Typeface bodyFont = Typeface.createFromAsset(activity.getAssets(), "font_texta_black.otf");

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(synopsis);
        spanTxt.setSpan(new CustomTypefaceSpan("", font1), 0, patternLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanTxt.setSpan(new CustomTypefaceSpan("", bodyFont), patternLength, synopsis.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        descriptionTextView.setText(spanTxt);
        maxLineCount = DEFAULT_LINE_COUNT + 1;

        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setDescriptionStatus(descriptionTextView);
                descriptionTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        descriptionTextView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

        addFlags(activity, (LinearLayout) fragmentView.findViewById(R.id.linearLayout_flags),
                recordingItem, false);
    }

    /**
     * Posted to the view's queue so getLineCount reflects the laid-out full text. isAdded guards
     * getString, which throws on a detached fragment. Example: 5 measured lines against a limit of
     * 3 collapse to 2 lines with an ending ellipsis and show see more, while 3 lines hide the
     * toggle row.
     */
    private void setDescriptionStatus(final TextView descriptionTextView) {
        descriptionTextView.post(() -> {
            View readMoreLayout;
            TextView readMoreTxt;
            int lineCount;
            if (isAdded()) {
                readMoreLayout = fragmentView.findViewById(R.id.linearLayout_overview_readMore);
                readMoreTxt = (TextView) fragmentView.findViewById(R.id.textView_read_more);
                lineCount = descriptionTextView.getLineCount();
                final ImageView readMoreButton = (ImageView) fragmentView.findViewById(R.id.imageView_readMore);
                if (lineCount > maxLineCount) {
                    descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
                    descriptionTextView.setMaxLines(DEFAULT_LINE_COUNT);
                    readMoreLayout.setVisibility(View.VISIBLE);
                    readMoreTxt.setText(getString(R.string.label_see_more));
                    readMoreTxt.setPaintFlags(readMoreTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    readMoreButton.setBackgroundResource(R.drawable.ic_see_more);

                    // The toggle direction comes from the current label. See more switches to see
                    // less with the matching icon, and the reverse otherwise.
                    // collapseExpandTextView then gets the full line count captured at measurement
                    // and the 2-line collapsed height.
                    readMoreLayout.setOnClickListener(clickedView -> {
                        if (readMoreTxt.getText().toString().equals(getString(R.string.label_see_more))) {
                            readMoreTxt.setText(getString(R.string.label_see_less));
                            readMoreButton.setBackgroundResource(R.drawable.ic_see_less);
                        } else {
                            readMoreTxt.setText(getString(R.string.label_see_more));
                            readMoreButton.setBackgroundResource(R.drawable.ic_see_more);
                        }

                        Functionality.collapseExpandTextView(descriptionTextView, lineCount, DEFAULT_LINE_COUNT, 30);
                    });
                } else {
                    readMoreLayout.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * True shows the remove icon and false the add icon. The button is also made visible, whatever
     * its state was before.
     */
    private void updateWishListButtonStatus(boolean isAddToWishList) {
        View wishListButton = fragmentView.findViewById(R.id.linearLayout_wishlist);
        int wishListDrawable = (isAddToWishList ? R.drawable.ic_remove_from_my_stuff : R.drawable.ic_add_to_my_stuff);
        wishListButton.setVisibility(View.VISIBLE);

        View imageView = wishListButton.findViewById(R.id.imageView_wishlist);
        imageView.setBackgroundResource(wishListDrawable);
    }

    /**
     * Handles a wishlist tap in one of three ways. A logged-out user gets a sign-in dialog, whose
     * sign-in button rechecks the network and, for a series parent, activates the parent's child
     * container with the wishlist-origin key. With neither Wi-Fi nor mobile data, a no-connection
     * alert appears. Otherwise the request is sent.
     */
    public void wishListButtonOnClickListenerImpl(final VisualTitleDetailsData visualTitleDetailsData) {
        if (StateManager.getInstance().isLoggedOut()) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isNetworkAvailable()) {
                        showNoConnectionAlert();
                        return;
                    }

                    if (fromSeriesDetailsFragment) {
                        IntentManager.getInstance(activity).intentActivation(parentFragment, R.id.childFragmentLayoutSeriesDetail, DataItemKey.CONTENT_ACTIVITY_FROM_WISHLIST);
                    }
                }
            };

            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_sign_in_required),
                    getString(R.string.label_please_sign_in_to_complete_this_action),
                    getString(R.string.label_cancel), null,
                    getString(R.string.label_sign_in_lowercase), listener, Notification.NotificationDialogSize.SIZE_MEDIUM);
        } else if (!Functionality.isWifiAvailable(activity) && !Functionality.isMobileAvailable(activity)) {
            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_no_connection),
                    getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM);
        } else {
            final String titleId = visualTitleDetailsData.getTitleId();

            final View wishListButton = fragmentView.findViewById(R.id.linearLayout_wishlist);

            // The button stays unclickable until the callback, so repeated taps cannot send
            // overlapping requests. The callback re-enables it whatever the outcome.
            wishListButton.setClickable(false);
            // Requests the opposite of the current local state: adding when it is not wishlisted,
            // removing when it is.
            WishListItem wishListItem = new WishListItem(activity, titleId, !isWishListed, new ISimpleCallback() {
                @Override
                public void onEvent(TaskCallback callback, String cmd, String msg) {
                    wishListButton.setClickable(true);
                    if (callback == TaskCallback.Successful) {
                        isWishListed = !isWishListed;
                        // The icon is redrawn from WishListManager rather than from the flipped
                        // local flag, so it shows the manager's record.
                        updateWishListButtonStatus(WishListManager.getInstance().isWishListed(visualTitleDetailsData.getTitleId()));

                        // The event follows the flipped flag: an add when the title is now
                        // wishlisted, a remove otherwise. The sub-type entry is added only when it
                        // is non-null.
                        DeviceAnalytics.add(isWishListed ? AnalyticsEvent.WishlistAdd : AnalyticsEvent.WishlistRemove, new HashMap<AnalyticsDataKey, String>() {{
                            put(AnalyticsDataKey.VodTitleId, visualTitleDetailsData.getTitleId());
                            put(AnalyticsDataKey.ItemName, visualTitleDetailsData.getTitle());
                            put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(visualTitleDetailsData.getType()));

                            final String itemSubType = AnalyticsDataKey.getItemSubType(visualTitleDetailsData.getType(), visualTitleDetailsData.getSubType(), false);
                            if (itemSubType != null) {
                                put(AnalyticsDataKey.ItemSubType, itemSubType);
                            }
                        }});
                    }

                    // The server message is shown as a toast for every callback result, including
                    // failures.
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });

            wishListItem.execute();
        }
    }

    /**
     * Otto delivers wishlist change events here. The refresh runs 500 ms later through the
     * inherited handler and reloads the state from WishListManager. The guard skips instances that
     * have no view or no wishlist button.
     */
    @Subscribe
    public void wishlistChanged(WishlistChangedResponse wishlistChangedResponse){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(fragmentView != null && fromSeriesDetailsFragment) {
                    isWishListed = WishListManager.getInstance().isWishListed(visualTitleDetailsData.getTitleId());
                    updateWishListButtonStatus(isWishListed);
                }

            }
        }, 500);
    }
}
