/*
 * Shows one video-on-demand title and drives renting and playing it, either on a paired set-top
 * box or on this device. processRequest turns each intent into a movie id. loadData then reads the
 * title and its entitlements from the app-wide managers, fills the views and picks a PlayStatus
 * through SetStatus, which sets the main button. Manager callbacks registered in onResume and
 * removed in onPause keep that status, the download progress and the review panel current.
 * BuyPlayMovie runs the checks before purchase or playback, and on-device playback first passes a
 * concurrency check whose answer arrives in onOkToPlay or onError.
 */
package au.com.velriria.activities.movies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.ConnectActivity;
import au.com.velriria.activities.FacebookActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.ISimpleCallback;
import au.com.velriria.activities.ParentalPinActivity;
import au.com.velriria.activities.PlaybackCommandTimeout;
import au.com.velriria.activities.TwitterActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.activities.mystuff.MyRentalsActivity;
import au.com.velriria.activities.player.VisualOnPlayerActivity;
import au.com.velriria.components.managers.PlaybackNotificationManager;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.BookmarksManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.communication.IDPadManager;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager;
import au.com.valvaza.components.managers.concurrency.IConcurrencyListener;
import au.com.valvaza.components.managers.vod.IEntitlementsManager;
import au.com.valvaza.components.managers.vod.IEntitlementsManagerListener;
import au.com.valvaza.components.managers.vod.IPlayStatusListener;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManagerListener;
import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.PlayStatusManager;
import au.com.valvaza.components.managers.vod.VideoSource;
import au.com.valvaza.formatters.DateTimeFormatter;
import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.MovieReview;
import au.com.valvaza.model.RottenTomatoIcon;
import au.com.valvaza.model.RottenTomatoMovieReview;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandChild;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one instance is kept: the static activity field points at the newest one, and onCreate
 * finishes any previous one. The listener interfaces let the managers push play states, downloads,
 * reviews, entitlement lists and concurrency answers into the same screen state.
 */
public class MovieDetailsActivity extends FetchTvActivity implements IPlayStatusListener, IVideoOnDemandManagerListener, IEntitlementsManagerListener, IConcurrencyListener
{
    /**
     * Set in onCreate, and cleared in onDestroy only while it still refers to that same instance,
     * so getInstance returns null before any screen exists or after the last one is gone.
     */
    private static MovieDetailsActivity activity = null;

    /**
     * Title requested by the intent. It stays -1 when no id arrives or a deep link cannot be
     * parsed, and loadData then finds no movie and finishes.
     */
    private int movieId = -1;
    /**
     * Id of the title the user may play now: the entitled child of a package, the rented title
     * itself, or the title when it is free. It is reset to -1 on every loadData and is used by
     * getVodId, by playback and by the callbacks that match events to this screen.
     */
    private int purchasedId = -1;
    /**
     * Measured once from the progress border on the first download update that sees a non-zero
     * width. incrementBy then holds that width divided by 100, the pixels per percent.
     */
    private int progressBarWidth = 0;
    private double incrementBy = 0;
    /**
     * These three flags stop the related list, the provider row and the reviews from being rebuilt
     * or requested again on each resume or entitlement refresh. refreshRequired clears them when a
     * new title arrives.
     */
    private boolean relateMoviesDisplayed = false;
    private boolean providerDetailsDisplayed = false;
    private int drawablePadding = 0;
    private int leftPadding = 0;
    /**
     * Set when the user chooses to play once the download is ready. While it is true,
     * downloadPlayable does not switch the button back to Available.
     */
    private boolean playWhenReady = false;
    private boolean rottenTomatoesReviewsDisplayed = false;
    /**
     * True from the moment the DPad screen is opened until the next onResume. While it is set,
     * showContextualControls leaves the poster and the remote controls as they are.
     */
    private boolean displayedDPad = false;
    private View contextualItemView = null;
    /**
     * Copied from AppConfigEntity in onCreate: whether a set-top box is supported, and whether
     * on-device HLS playback is allowed for subscription titles and for paid titles.
     */
    private boolean hasSTB = false;
    private boolean hasHLS = false;
    private boolean hasHLSPayable = false;
    /**
     * Remembers which button started BuyPlayMovie, so that an OK parental PIN result can rerun the
     * same path.
     */
    private boolean playOnDevice = false;

    private VideoOnDemand movie;

    /**
     * Created on the first on-device play attempt and reused after that. Its remaining switch
     * counts feed the switch-out message in onActivityResult.
     */
    private ConcurrencyManager concurrencyManager = null;

    /**
     * Other registered devices reported with a device-limit error. When the switch-out screen
     * returns OK, this list is needed; if it is null, an error dialog is shown instead.
     */
    private List<String> switchOutDeviceList = null;

    private TextView formatInfoTextView;

    private TextView titleTextView;
    private ImageView movieImageLarge;
    private ImageView movieRating;
    private ImageView movieRating2;
    private TextView movieTypeLength;
    private TextView movieTitle;

    private ImageView movieHasSound;
    private ImageView movieIsSD;
    private ImageView movieIsHD;
    private ImageView movieIs3D;
    private ImageView movieIsWidescreen;
    private ImageView movieIsCC;

    private TextView movieRatingText;
    private TextView movieDescription;
    private TextView movieAvailableUntil;
    private TextView directedByTextView;
    private TextView actorsTextView;

    private LinearLayout relatedList;
    private LinearLayout movieWatchTrailerButton;
    private LinearLayout contextualControlsContainer;
    private LinearLayout rottenTomatoeReviewList;
    private LinearLayout movieRottenTomatoesFound;

    private TextView movieRottenTomatoesCriticRating;
    private TextView movieRottenTomatoesCriticRatingText;
    private TextView movieRottenTomatoesAudienceRating;
    private TextView movieRottenTomatoesAudienceRatingText;
    private TextView movieRottenTomatoesNotFound;
    private TextView movieRottenTomatoesLinkButton;
    private TextView ratingTitleTextView;

    private Button btnBuyMovie;
    private Button btnPlayOnDevice;
    /**
     * status is what the button currently shows. statuses.currentStatus is the last state accepted
     * from the box or from a purchase check. The same statuses object, with its pendingStatus, is
     * handed to each PlaybackCommandTimeout.
     */
    private PlayStatus status;
    private PlaybackCommandTimeout.PlayStatuses statuses;
    private Intent intent;

    private TextView availableInTextView;
    private LinearLayout remainingLayout;
    private TextView remainingText;
    private View hBorderView;

    private ImageView rtCriticsRating;
    private ImageView rtAudienceRating;

    private TextView readyInTextView;
    private ProgressBar downloadProgressBar;
    private LinearLayout progressBarBorderLinearLayout;
    private LinearLayout downloadProgressBarLinearLayout;

    private RottenTomatoMovieReview review;

    private View providerView;
    private ImageView providerIcon;
    private TextView providerName;
    private TextView numberOfTitles;
    private TextView providerDesc;

    private LinearLayout pl;
    private ImageView relatedMovieImage;
    private TextView relatedMovieTitle;
    private TextView relatedMovieInfo;
    private TextView relatedMoviePrice;
    private ImageView relatedMoviePurchased;

    /**
     * Created on the main thread in onCreate. Timer tasks and animateClick post through it so
     * their view changes run on that thread.
     */
    private Handler handler;

    /**
     * Holds at most one pending refresh of the remaining-time text. It is cancelled before each
     * reschedule and in onPause.
     */
    private Timer updateTimer;

    private String genreName;

    /**
     * Present only while a play or resume command is waiting for the box; stopPlaybackTimer stops
     * it and clears the field.
     */
    private PlaybackCommandTimeout timeout;
    private ImageView searchImageView;
    private ImageView dpadImageView;
    private View view;
    private ScrollView movieScrollView;

    private LayoutInflater li;

    private ImageView dividerTwoImageView;

    /**
     * Returns the newest instance, or null when none is alive, so callers must allow for null.
     */
    public static MovieDetailsActivity getInstance()
    {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The feature flags are read first because the button logic run later from loadData
        // depends on them.
        hasSTB = AppConfigEntity.hasSetTopBox;
        hasHLS = AppConfigEntity.enableSvodOnDeviceHlsPlayback;
        hasHLSPayable = AppConfigEntity.enableTvodOnDeviceHlsPlayback;

        // Any detail screen already open is finished, so when a related title creates a new
        // instance it replaces the old screen instead of stacking on it.
        if (activity != null)
        {
            activity.finish();
        }

        activity = this;

        genreName = null;
        super.onCreate(savedInstanceState);

        // System search started from this screen looks for movies.
        FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchMovies;

        statuses = new PlaybackCommandTimeout.PlayStatuses();

        // set up layout
        drawablePadding = GeneralFunctionality.getInstance().getDPI(15);
        // Both paddings are computed once through getDPI and reused by setButtonContent whenever
        // the button shows an icon.
        leftPadding = GeneralFunctionality.getInstance().getDPI(21);
        setContentView(R.layout.moviedetails);

        movieScrollView = (ScrollView) findViewById(R.id.movieScrollView);
        btnBuyMovie = (Button) findViewById(R.id.MovieBuyButton);
        btnPlayOnDevice = (Button) findViewById(R.id.playOnDeviceButton);
        remainingLayout = (LinearLayout) findViewById(R.id.MovieTimeRemainingLayout);
        remainingText = (TextView) findViewById(R.id.MovieTimeRemaining);
        handler = new Handler();

        searchImageView = (ImageView) this.findViewById(R.id.searchImageView);
        dpadImageView = (ImageView) this.findViewById(R.id.dpadImageView);
        dividerTwoImageView = (ImageView) this.findViewById(R.id.dividerTwoImageView);

        // The order matters. attachListener needs the header image views found just above, and
        // initializeViews must run before processRequest because refreshRequired touches the
        // review views it finds.
        attachListener();
        initializeViews();

        intent = getIntent();
        processRequest(intent);

        // Without a set-top box, the remote-control shortcut and its divider are hidden.
        if (!hasSTB)
        {
            dpadImageView.setVisibility(View.GONE);
            dividerTwoImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent newIntent)
    {
        // The new title replaces the current one in place. Android pauses the activity before it
        // delivers a new intent, so onResume follows and reloads the data for the new id.
        super.onNewIntent(newIntent);
        processRequest(newIntent);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Listeners are added here and removed in onPause, so the managers' callbacks only reach a
        // visible screen.
        FetchTvAppBase.getInstance().getVideoOnDemandManager().addListener(this);
        FetchTvAppBase.getInstance().getEntitlementsManager().addListener(this);
        FetchTvAppBase.getInstance().getPlayStatusManager().addListener(this);

        // check that we don't already have rotten tomato reviews
        if (!rottenTomatoesReviewsDisplayed)
        {
            // The reply arrives later through onRottenTomatoReviewReceived, which marks the
            // reviews as shown.
            FetchTvAppBase.getInstance().getVideoOnDemandManager().requestExternalDataForVideoOnDemand(movieId);
        }

        // Passing true also asks the play status manager for the box's current state when the
        // title is playable and a box is paired.
        loadData(true);

        // Clearing the flag lets status changes show or hide the remote controls again after
        // returning from the DPad screen.
        displayedDPad = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Both timers are stopped so no playback timeout or remaining-time refresh fires while the
        // screen is hidden. onResume restarts the remaining-time refresh through loadData.
        stopPlaybackTimer();
        cancelUpdateTimer();

        FetchTvAppBase.getInstance().getVideoOnDemandManager().removeListener(this);
        FetchTvAppBase.getInstance().getPlayStatusManager().removeListener(this);
        FetchTvAppBase.getInstance().getEntitlementsManager().removeListener(this);

        // hide msg/progress
        readyInTextView.setVisibility(View.GONE);
        downloadProgressBarLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    private void processRequest(Intent newIntent)
    {
        // The title id is read from a MOVIE_ID extra first, then from a deep-link URI. Without
        // either, the intent is treated as a system search. Only the id is stored here; loadData
        // reads the title later.
        Bundle b = newIntent.getExtras();
        // check if a movieId has been received
        if (b != null && b.containsKey("MOVIE_ID"))
        {
            // refreshRequired runs before the new id is stored, so the next loadData rebuilds the
            // related list, the provider row and the reviews for it.
            refreshRequired();
            movieId = b.getInt("MOVIE_ID");
            AnalyticAppManager.getInstance().logVodEvent(AnalyticAppManager.AnalyticEventType.ViewVodDetails, movieId);

            if(b.containsKey("GENRE_NAME"))
            {
                // A GENRE_NAME is used in place of the title's first genre in the genre and length
                // line.
                genreName = b.getString("GENRE_NAME");
            }
        }
        else
        { // could have been launched from a deep link
            Uri data = newIntent.getData();
            if (data != null)
            { // deep link message received so process it
                refreshRequired();
                // The id is taken from the text between the first and second underscore of the
                // URI. For example, a URI ending "movie_1234" gives 1234. A URI with no
                // underscore, or with a non-numeric part there, gives no valid id and the screen
                // closes on load.
                try
                {
                    movieId = Integer.parseInt(data.toString().split("_")[1]);
                }
                catch (Exception ex)
                {
                    Log.e("MovieDetailsActivity", "Could not read movie id from link " + ex.getMessage());
                    movieId = -1;
                }
                // The view is logged even when the id could not be read; in that case -1 is sent.
                AnalyticAppManager.getInstance().logVodEvent(AnalyticAppManager.AnalyticEventType.ViewVodDetails, movieId);
            }
            else if (newIntent.getAction().equals(Intent.ACTION_SEARCH))
            { // manage android initiated searches
                // Search intents show results and leave the current title unchanged.
                FetchTvSearchProvider.showSearchResults(newIntent, this);
            }
        }
    }

    private void refreshRequired()
    {
        relateMoviesDisplayed = false;
        providerDetailsDisplayed = false;
        rottenTomatoesReviewsDisplayed = false;
        // Besides clearing the flags, this scrolls back to the top. The review link, the score
        // captions and the rating title stay hidden until a review for the new title arrives.
        movieScrollView.fullScroll(ScrollView.FOCUS_UP);
        movieRottenTomatoesLinkButton.setVisibility(View.GONE);
        movieRottenTomatoesCriticRatingText.setVisibility(View.GONE);
        movieRottenTomatoesAudienceRatingText.setVisibility(View.GONE);
        ratingTitleTextView.setVisibility(View.GONE);
    }

    private void initializeViews()
    {
        li = getLayoutInflater();

        relatedList = ((LinearLayout) findViewById(R.id.MovieMoreLikeThis));
        rottenTomatoeReviewList = (LinearLayout) findViewById(R.id.MovieRottenTomatoeReviews);
        movieRottenTomatoesFound = (LinearLayout) findViewById(R.id.MovieRottenTomatoesFound);
        movieWatchTrailerButton = ((LinearLayout) findViewById(R.id.MovieWatchTrailerButton));
        contextualControlsContainer = ((LinearLayout) findViewById(R.id.contextualControlsContainer));
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        movieTitle = (TextView) findViewById(R.id.MovieTitle);
        movieTypeLength = (TextView) findViewById(R.id.MovieTypeLength);
        movieRatingText = (TextView) findViewById(R.id.MovieRatingText);
        movieDescription = (TextView) findViewById(R.id.MovieDescription);
        movieAvailableUntil = (TextView) findViewById(R.id.MovieAvailableUntil);
        directedByTextView = (TextView) findViewById(R.id.directedByTextView);
        actorsTextView = (TextView) findViewById(R.id.actorsTextView);


        movieRottenTomatoesCriticRating = (TextView) findViewById(R.id.MovieRottenTomatoesCriticRating);
        movieRottenTomatoesCriticRatingText = (TextView) findViewById(R.id.MovieRottenTomatoesCriticRatingText);
        movieRottenTomatoesAudienceRating = (TextView) findViewById(R.id.MovieRottenTomatoesAudienceRating);
        movieRottenTomatoesAudienceRatingText = (TextView) findViewById(R.id.MovieRottenTomatoesAudienceRatingText);
        movieRottenTomatoesNotFound = (TextView) findViewById(R.id.MovieRottenTomatoesNotFound);
        movieRottenTomatoesLinkButton = (TextView) findViewById(R.id.MovieRottenTomatoesLinkButton);
        TextView contentSuppliedTextView = (TextView) findViewById(R.id.contentSuppliedTextView);

        // The Rotten Tomatoes credit line gets the current year, formatted as four digits in
        // English so it reads the same in any locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        contentSuppliedTextView.setText(String.format(getString(R.string.content_supplied_by_rotten_tomatoes), dateFormat.format(Calendar.getInstance().getTime())));
        ratingTitleTextView = (TextView) findViewById(R.id.ratingTitleTextView);

        availableInTextView = (TextView) findViewById(R.id.availableInTextView);
        formatInfoTextView = (TextView) findViewById(R.id.formatInfoTextView);
        hBorderView = findViewById(R.id.hBorderView);

        movieImageLarge = (ImageView) this.findViewById(R.id.MovieImageLarge);
        movieRating = (ImageView) findViewById(R.id.MovieRating);
        movieRating2 = (ImageView) findViewById(R.id.MovieRating2);

        movieHasSound = (ImageView) findViewById(R.id.MovieHasSound);
        movieIsSD = (ImageView) findViewById(R.id.vodIsSD);
        movieIsHD = (ImageView) findViewById(R.id.vodIsHD);
        movieIs3D = (ImageView) findViewById(R.id.vodIs3D);
        movieIsWidescreen = (ImageView) findViewById(R.id.MovieIsWidescreen);
        movieIsCC = (ImageView) findViewById(R.id.MovieIsCC);

        rtCriticsRating = (ImageView) findViewById(R.id.RTCriticsRating);
        rtAudienceRating = (ImageView) findViewById(R.id.RTAudienceRating);

        readyInTextView = (TextView) findViewById(R.id.readyInTextView);
        downloadProgressBarLinearLayout = (LinearLayout) findViewById(R.id.downloadProgressBarLinearLayout);
        progressBarBorderLinearLayout = (LinearLayout) findViewById(R.id.progressBarBorderLinearLayout);
        downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
    }

    public void loadData(boolean requestPlayState)
    {
        // Rebuilds the whole screen from the managers; this runs on every resume and on every
        // entitlement list. requestPlayState is false on entitlement refreshes, so those do not
        // ask the box for its state again. A missing title, including the -1 id from an unreadable
        // link, closes the screen at once.
        movie = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(movieId, true);

        if (movie == null)
        {
            Log.e("Move Details", "Could not load movie details for movie id: " + movieId);
            finish();
            return;
        }

        titleTextView.setText(movie.title);
        FetchTvAppBase.getInstance().getImageRepository().loadImage(movie, FetchTvAppBase.getInstance().getActivityDetailsImageSize(), movieImageLarge);
        movieTitle.setText(movie.title);

        // Find genre and Length
        String movieGenreLength = movie.getDurationFormatted();
        // The intent's genre name is used if present, otherwise the title's first genre, each
        // mapped through the genre value and replace lists. With neither, only the duration is
        // shown.
        if (genreName != null)
        {
            String genre = StringUtil.getValue(getResources().getStringArray(R.array.genre_value_list), getResources().getStringArray(R.array.genre_replace_list), genreName);
            movieGenreLength = genre + ", " + movieGenreLength;
        }
        else if (movie.genres != null && movie.genres.length > 0)
        {
            String genre = StringUtil.getValue(getResources().getStringArray(R.array.genre_value_list), getResources().getStringArray(R.array.genre_replace_list), movie.genres[0].getMainGenreName());
            movieGenreLength = genre + ", " + movieGenreLength;
        }
        movieTypeLength.setText(movieGenreLength);
        // The trailer button also needs API level 9 (Gingerbread) or later.
        movieWatchTrailerButton.setVisibility((movie.hasTrailer() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? View.VISIBLE : View.GONE);

        // Rating
        try
        {
            int rating = GeneralFunctionality.getInstance().getRatingImgResId(movie.rating);
            // A resource id of 0 means there is no image for this rating, so both rating images
            // are hidden. Any exception is handled the same way.
            if (rating == 0)
            {
                movieRating.setVisibility(View.GONE);
                movieRating2.setVisibility(View.GONE);
            }
            else
            {
                movieRating.setImageResource(rating);
                movieRating.setVisibility(View.VISIBLE);
                movieRating2.setImageResource(rating);
                movieRating2.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            Log.e("MovieDetailsActivity", "Failed to set rating image " + ex.getMessage());
            movieRating.setVisibility(View.GONE);
            movieRating2.setVisibility(View.GONE);
        }

        // Rating text
        if (movie.consumerAdviceWarning != null && movie.consumerAdviceWarning.length() > 0)
        {
            // The second rating image appears only next to consumer advice text, and this
            // overrides the visibility set in the rating block above.
            movieRatingText.setText(movie.consumerAdviceWarning);
            movieRatingText.setVisibility(View.VISIBLE);
            movieRating2.setVisibility(View.VISIBLE);
        }
        else
        {
            movieRatingText.setVisibility(View.GONE);
            movieRating2.setVisibility(View.GONE);
        }

        boolean isSD = false;
        boolean isHD = false;
        boolean is3D = false;
        Entitlement entitlement = null;
        // purchasedId is worked out again on every load, so a lost entitlement takes effect on the
        // next load.
        purchasedId = -1;

        // work out purchase logic - package and non-package movies are treated differently
        IEntitlementsManager entitlementsManager = FetchTvAppBase.getInstance().getEntitlementsManager();
        if (movie.vodChildrenList != null)  // package
        {
            VideoOnDemandChild vodChild;

            // For a package, the format flags collect every format on offer until an entitled
            // child is found; that child's own flags then replace them and the loop stops. For
            // example, an SD child without rights followed by an entitled HD child gives isSD
            // false, isHD true, and purchasedId set to the HD child's id.
            for (int i = 0; i < movie.vodChildrenList.size(); i++)
            {
                vodChild = movie.vodChildrenList.get(i);
                entitlement = entitlementsManager.getEntitlementByTitleId(vodChild.getId());

                // user already has right to watch an alternative movie in the package
                if (entitlement != null)
                {
                    purchasedId = vodChild.getId();
                    isSD = vodChild.isStandardDefinition();
                    isHD = vodChild.isHighDefinition();
                    is3D = vodChild.is3D();
                    break;
                }

                // user does not have rights to watch the movie, but we are still interested
                // to know if the package contains HD, 3D and/or SD titles
                if (vodChild.isStandardDefinition())
                {
                    isSD = true;
                }

                if (vodChild.isHighDefinition())
                {
                    isHD = true;
                }

                if (vodChild.is3D())
                {
                    is3D = true;
                }
            }
        }
        else
        {
            // A single title takes its own formats. A free one counts as owned even though no
            // entitlement is looked up, so entitlement stays null for it.
            isSD = movie.isStandardDefinition();
            isHD = movie.isHighDefinition();
            is3D = movie.is3D();

            if (movie.price > 0.00)
            {
                entitlement = FetchTvAppBase.getInstance().getEntitlementsManager().getEntitlementByTitleId(movie.id);

                if (entitlement != null)
                {
                    purchasedId = movie.id;
                }
            }
            else // isFree vod
            {
                purchasedId = movie.id;
            }
        }

        movieIsSD.setVisibility((isSD) ? View.VISIBLE : View.GONE);
        movieIsHD.setVisibility((isHD) ? View.VISIBLE : View.GONE);
        movieIs3D.setVisibility((is3D) ? View.VISIBLE : View.GONE);
        movieHasSound.setVisibility((movie.isSurroundSound()) ? View.VISIBLE : View.GONE);
        movieIsWidescreen.setVisibility((movie.isWidescreen()) ? View.VISIBLE : View.GONE);
        movieIsCC.setVisibility((movie.isCloseCaption()) ? View.VISIBLE : View.GONE);

        // Only change when no download or playback is in progress
        if (statuses.currentStatus != PlayStatus.Downloading && statuses.currentStatus != PlayStatus.Playing
                && statuses.currentStatus != PlayStatus.Paused && statuses.currentStatus != PlayStatus.Queued)
        {
            // Only a paid title without an entitlement becomes NotPurchased. Free and entitled
            // titles become Available, and the box is then asked for its state so that a title
            // already playing there can switch the button.
            if (movie.price > 0.00 && entitlement == null) // not a free and not entitled
            {
                statuses.currentStatus = PlayStatus.NotPurchased;
                SetStatus(statuses.currentStatus);
            }
            else
            {
                SetStatus(PlayStatus.Available);
                if (FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && hasSTB)
                {
                    if (requestPlayState)
                        FetchTvAppBase.getInstance().getPlayStatusManager().requestCurrentState();
                }
            }
        }

        // Each successful pass of setTimeRemaining schedules another pass one minute later on a
        // new Timer. The chain ends once the entitlement is missing, expired, or the title is
        // free, and onPause cancels it.
        setTimeRemaining();

        // Description
        movieDescription.setText(movie.synopsis);

        // A paid rental that the user holds counts as included too. When the entitlement lasts
        // longer than the title's availability, its end is copied onto availableTo of the movie
        // object held here, which changes the Available until line below.
        boolean isIncludedInSubscription = FetchTvAppBase.getInstance().getVideoOnDemandManager().isIncludedInSubscription(movie.packageId, movie.price);
        if (!isIncludedInSubscription && movie.price > 0.00 && entitlement != null)
        { // on demand item found
            isIncludedInSubscription = true;

            if (entitlement.validTo.getTime() > movie.availableTo.getTime())
            {
                movie.availableTo = entitlement.validTo;
            }
        }

        String formatInfoText;
        int vis = View.GONE;
        int vis2 = View.VISIBLE;

        // Included titles show their best format, HD before 3D before SD, with the border shown.
        // Other titles show a "from" price and the availability text instead.
        if (isIncludedInSubscription)
        {
            if (isHD)
            {
                formatInfoText = getString(R.string.high_definition_label);
            }
            else if (is3D)
            {
                formatInfoText = getString(R.string.three_d_label);
            }
            else
            {
                formatInfoText = getString(R.string.standard_definition_label);
            }

            vis = View.VISIBLE;
            vis2 = View.GONE;
        }
        else
        {
            formatInfoText = getString(R.string.from_label) + " " + GeneralFunctionality.getInstance().formatPrice(movie.packageId, movie.price);
        }

        formatInfoTextView.setText(formatInfoText);
        hBorderView.setVisibility(vis);
        availableInTextView.setVisibility(vis2);

        // Available until
        movieAvailableUntil.setText(getString(R.string.available_until_label) + " " + DateFormat.format("dd MMM yyyy", movie.availableTo));
        directedByTextView.setText(getString(R.string.directed_by_label) + " " + movie.director);
        actorsTextView.setText(getString(R.string.actors_label) + ": " + movie.cast);

        // The related list and the provider row are built once per title; later calls to loadData
        // leave them alone.
        if (!relateMoviesDisplayed)
        {
            addRelatedMovies();
            relateMoviesDisplayed = true;
        }

        if (!providerDetailsDisplayed)
        {
            addProviderDetails();
            providerDetailsDisplayed = true;
        }

        // checkStatus runs last, so a state the play status manager already holds for this title
        // overrides the one chosen above.
        checkStatus();
    }

    protected void addProviderDetails()
    {
        if (pl != null)
            pl.removeAllViews();

        final VodProvider provider = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMovieProviderById(movie.providerId);

        if (provider != null)
        {
            int totalMoviesByProvider = FetchTvAppBase.getInstance().getVideoOnDemandManager().getTotalMoviesByProviderId(provider.id);

            pl = (LinearLayout) findViewById(R.id.MovieProviderDetails);

            providerView = li.inflate(R.layout.providerlistitem, null);
            providerIcon = (ImageView) providerView.findViewById(R.id.providericon);
            providerName = (TextView) providerView.findViewById(R.id.providername);
            numberOfTitles = (TextView) providerView.findViewById(R.id.numberOfTitles);
            providerDesc = (TextView) providerView.findViewById(R.id.providerdesc);

            FetchTvAppBase.getInstance().getImageRepository().loadImage(provider, providerIcon);
            providerName.setText(provider.name);
            numberOfTitles.setText(totalMoviesByProvider + " " + getString(R.string.titles_available));
            numberOfTitles.setVisibility(View.VISIBLE);

            if (AppConfigEntity.showCopyright)
            {
                providerDesc.setText(getString(R.string.copyright_label) + " " + provider.name + " " + getString(R.string.all_rights_reserved_label));
                providerDesc.setVisibility(View.VISIBLE);
            }
            else
            {
                providerDesc.setVisibility(View.GONE);
            }

            // Tapping the row opens the provider's title list, passing the provider's id and name.
            providerView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    intent = new Intent(MovieDetailsActivity.this, MovieListActivity.class);
                    intent.putExtra("PROVIDER_ID", provider.id);
                    intent.putExtra("PROVIDER_NAME", provider.name);
                    startActivity(intent);
                }
            });

            pl.addView(providerView);
        }
    }

    protected void addRelatedMovies()
    {
        // Fills the related list with the titles from getMoreLikeThis. Each row shows the image,
        // the title, a rating and genre line and a price or a purchased mark, and is followed by a
        // 2-pixel divider.
        relatedList.removeAllViews();

        ArrayList<VideoOnDemand> related = getMoreLikeThis();
        String[] genreValueList = getResources().getStringArray(R.array.genre_value_list);
        String[] genreReplaceList = getResources().getStringArray(R.array.genre_replace_list);

        for (final VideoOnDemand r : related)
        {
            view = li.inflate(R.layout.movielistitem, null);
            relatedMovieImage = (ImageView) view.findViewById(R.id.MovieImage);
            relatedMovieTitle = (TextView) view.findViewById(R.id.MovieTitle);
            relatedMovieInfo = (TextView) view.findViewById(R.id.MovieInfo);
            relatedMoviePrice = (TextView) view.findViewById(R.id.MoviePrice);
            relatedMoviePurchased = (ImageView) view.findViewById(R.id.MoviePurchased);

            FetchTvAppBase.getInstance().getImageRepository().loadImage(r, FetchTvAppBase.getInstance().getActivityListImageSize(), relatedMovieImage);
            relatedMovieTitle.setText(r.title);

            String movieRating = GeneralFunctionality.getInstance().getRatingValue(r.rating);
            String movieGenre = "";

            boolean hasEntitlement = FetchTvAppBase.getInstance().getEntitlementsManager().hasEntitlementFor(r);
            String priceStr;

            if (hasEntitlement)
            {
                priceStr = getString(R.string.purchased_label);
            }
            else
            {
                priceStr = GeneralFunctionality.getInstance().formatPrice(r.packageId, r.price);
                if (r.price > 0.00)
                {
                    // A rental shows its length in whole days by integer division: 172800 seconds
                    // gives 2 days, and 129600 seconds (36 hours) gives 1.
                    priceStr += " (" + (r.purchaseDurationInSeconds / 86400) + " " + getString(R.string.days_label) + ")";
                }
            }

            relatedMoviePrice.setText(priceStr);

            // the main genre name is looked up but not used
            if(r.genres != null && r.genres.length > 0)
            {
                r.genres[0].getMainGenreName();
            }

            // the displayed genre comes from the default genre
            if (movieGenre == "")
            {
                movieGenre = GeneralFunctionality.getInstance().formatGenre(r.defaultGenre, true);
            }

            // The genre label is mapped through the same value and replace lists as the main
            // title's genre.
            movieGenre = StringUtil.getValue(genreValueList, genreReplaceList, movieGenre);

            String movieInfo;
            // Rating and genre are joined with " | " only when both are non-empty; otherwise the
            // two strings are simply concatenated.
            if (!StringUtil.isNullOrEmpty(movieRating) && !StringUtil.isNullOrEmpty(movieGenre))
            {
                movieInfo = String.format("%s | %s", movieRating, movieGenre);
            }
            else
            {
                movieInfo = movieRating + movieGenre;
            }

            relatedMovieInfo.setText(movieInfo);
            relatedMoviePurchased.setVisibility((hasEntitlement) ? View.VISIBLE : View.INVISIBLE);
            // Tapping a related title opens a detail screen for it. If a new instance is created,
            // onCreate finishes this one; if the intent arrives through onNewIntent,
            // processRequest resets this screen instead.
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int vodId = r.id;
                    intent = new Intent(MovieDetailsActivity.this, MovieDetailsActivity.class);
                    intent.putExtra("MOVIE_ID", vodId);

                    startActivity(intent);
                }
            });

            // add related view to the list
            relatedList.addView(view);

            View d = new View(this);
            d.setBackgroundResource(R.drawable.shape_line_split);
            d.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 2));
            relatedList.addView(d);
        }
    }

    // helper used to generate the time remaining to
    // show to the user - will schedule itself every minute
    private void setTimeRemaining()
    {
        // Any earlier timer is cancelled first, so at most one refresh is ever pending.
        cancelUpdateTimer();

        try
        {
            // Only a paid title with an entitlement for purchasedId shows the remaining time. Free
            // titles and titles without rights hide the row and end the refresh chain.
            if (movie.price != 0 && FetchTvAppBase.getInstance().getEntitlementsManager().hasEntitlementFor(purchasedId))
            {
                Entitlement entitlement = FetchTvAppBase.getInstance().getEntitlementsManager().getEntitlementByTitleId(purchasedId);
                remainingLayout.setVisibility(View.VISIBLE);
                Date now = new Date();
                // The remaining time is in whole seconds; for an entitlement ending 90 minutes
                // from now it is 5400. A negative value hides the row and schedules nothing
                // further.
                long remaining = (entitlement.validTo.getTime() - now.getTime()) / 1000;

                if (remaining < 0)
                {
                    remainingLayout.setVisibility(View.GONE);
                }
                else
                {
                    StringBuilder message = new StringBuilder();
                    message.append(DateTimeFormatter.formatRemainingTime(remaining));

                    // Regenerate the time
                    updateTimer = new Timer();

                    Calendar now2 = Calendar.getInstance();
                    now2.add(Calendar.MINUTE, 1);

                    // The TimerTask runs on the timer's own thread, so it posts back through the
                    // handler to update the views on the main thread.
                    updateTimer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    setTimeRemaining();
                                }
                            });
                        }
                    }, now2.getTime());

                    // A pending rental reads as the time left followed by the begin-viewing text.
                    // Any other status puts the expires-in label in front of the time.
                    if (entitlement.status == Entitlement.EntitlementStatus.Pending)
                    {
                        message.append(" " + getString(R.string.to_begin_viewing_label));
                    }
                    else
                    {
                        message.insert(0, getString(R.string.expires_in_label) + ": ");
                    }

                    remainingText.setText(message.toString());
                }
            }
            else
            {
                remainingLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void cancelUpdateTimer()
    {
        if (updateTimer != null)
        {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    private void attachListener()
    {
        // Connects the header search and DPad icons and the two action buttons. Both buttons go
        // through BuyPlayMovie and differ only in the playOnDevice argument.
        this.searchImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewSearch);
                onSearchRequested();
            }
        });

        this.dpadImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MovieDetailsActivity.this, DPadActivity.class));
                displayedDPad = true;
            }
        });

         btnBuyMovie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BuyPlayMovie(false);
            }
        });

         btnPlayOnDevice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BuyPlayMovie(true);
            }
        });
    }

    private void setRottenTomatoInformation(RottenTomatoMovieReview rt)
    {
        // Fills the review panel from one review object: the critic and audience scores with their
        // icons, then the consensus summary and at most four non-empty reviewer quotes. A negative
        // score leaves that score's views untouched.
        review = rt;

        movieRottenTomatoesLinkButton.setVisibility(View.VISIBLE);

        LayoutInflater li = getLayoutInflater();

        // set scores - icons are selected according to the rating type
        if ((rt.criticsScore >= 0))
        {
            RottenTomatoIcon icon = rt.criticsIcon;
            if (icon != RottenTomatoIcon.Unknown)
            {
                // Icons are found by name: "ms_" plus the icon value in lower case, with spaces
                // turned into underscores. A value printing as "Foo Bar" looks up the drawable
                // ms_foo_bar. Unknown falls back to the want-to-see image.
                rtCriticsRating.setImageResource(getResources().getIdentifier("ms_" + icon.toString().toLowerCase(Locale.ENGLISH).replace(" ", "_"), "drawable", getPackageName()));
            }
            else
            {
                rtCriticsRating.setImageResource(R.drawable.ms_want_to_see);
            }

            movieRottenTomatoesCriticRating.setText(rt.criticsScore + "%");
            movieRottenTomatoesCriticRatingText.setVisibility(View.VISIBLE);
        }

        if ((rt.audienceScore >= 0))
        {
            RottenTomatoIcon icon = rt.audienceIcon;
            if (icon != RottenTomatoIcon.Unknown && icon != null)
            {
                String resourceName = "ms_" + icon.toString().toLowerCase(Locale.ENGLISH).replace(" ", "_");

                int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());

                // getIdentifier returns 0 when no drawable has that name. The audience image then
                // keeps its previous picture and the miss is logged.
                if (resourceId != 0)
                {
                    rtAudienceRating.setImageResource(resourceId);
                }
                else
                {
                    Log.e(this.getClass().getSimpleName(), "Impossible to locate the resource named " + resourceName);
                }
            }
            else
            {
                rtAudienceRating.setImageResource(R.drawable.ms_want_to_see);
            }

            movieRottenTomatoesAudienceRating.setText(rt.audienceScore + "%");
            movieRottenTomatoesAudienceRatingText.setVisibility(View.VISIBLE);
        }

        int reviewCount = 0;
        MovieReview[] reviews = rt.reviews;

        // The list is hidden only when both a review array and a summary are present and both are
        // empty. A missing array or a missing summary still shows the list.
        if (reviews != null && reviews.length == 0 && rt.summary != null && rt.summary.length() == 0)
        {
            rottenTomatoeReviewList.setVisibility(View.GONE);
        }
        else
        {
            rottenTomatoeReviewList.setVisibility(View.VISIBLE);
            rottenTomatoeReviewList.removeAllViews();

            if (rt.summary != null && rt.summary.length() > 0)
            {
                view = li.inflate(R.layout.moviereviewitem, null);

                TextView reviewText = (TextView) view.findViewById(R.id.ReviewText);
                reviewText.setText(rt.summary);

                TextView reviewCredit = (TextView) view.findViewById(R.id.ReviewCredit);
                reviewCredit.setText(getString(R.string.critics_consensus_label));

                rottenTomatoeReviewList.addView(view);
            }

            if (reviews != null)
            {
                for (MovieReview review : reviews)
                {
                    if (review.quote.length() > 0)
                    {
                        view = li.inflate(R.layout.moviereviewitem, null);

                        TextView reviewText = (TextView) view.findViewById(R.id.ReviewText);
                        reviewText.setText(review.quote);

                        TextView reviewCredit = (TextView) view.findViewById(R.id.ReviewCredit);
                        reviewCredit.setText(review.reviewer + ", " + DateFormat.format("dd MMM yyyy", review.reviewDate));

                        rottenTomatoeReviewList.addView(view);

                        reviewCount++;

                        // Only shown quotes are counted, and the loop stops after the fourth, so
                        // empty quotes do not use up places.
                        if (reviewCount == 4) break;
                    }
                }
            }
        }

        ratingTitleTextView.setVisibility(View.VISIBLE);
        // The found and not-found panels depend only on whether the review array exists, not on
        // how many quotes were shown.
        movieRottenTomatoesFound.setVisibility((reviews == null) ? View.GONE : View.VISIBLE);
        movieRottenTomatoesNotFound.setVisibility((reviews == null) ? View.VISIBLE : View.GONE);
    }

    private void authenticateDevice()
    {
        // Shows a progress dialog and asks the concurrency manager whether this device may play.
        // The manager answers through onOkToPlay or onError, and both of those dismiss the dialog.
        DialogManager.getInstance().showProgressDialog(this, getString(R.string.loading_label), false, null);

        if (concurrencyManager == null)
        {
            concurrencyManager = new ConcurrencyManager(FetchTvAppBase.getInstance().getHttp());
        }

        concurrencyManager.canPlay(this);
    }

    private void playOnStb()
    {
        // Plays or resumes the title on the set-top box. It refuses while the box connection is
        // still authenticating or is not local. Available and Downloading start playback, Paused
        // resumes, and any other status does nothing.
        if (FetchTvAppBase.getInstance().getCommunicationManager().getIsAuthenticating())
        {
            DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.authenticating_with_stb), getString(R.string.authenticating_with_stb_msg), getString(R.string.ok_button_label), dismissingListener);
        }
        else if (!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal())
        {
            DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.direct_connection_required), getString(R.string.direct_connection_required_movie_msg), getString(R.string.ok_button_label), dismissingListener);
        }
        else if (status == PlayStatus.Available || status == PlayStatus.Downloading)
        {
            // pendingStatus records the state being waited for, and the timeout object gets it.
            // When a matching playStateChanged call arrives, the timer is stopped.
            statuses.pendingStatus = PlayStatus.Playing;
            startPlaybackTimer();

            // When a package child is played, the shown title's id goes along as infoTitle. When
            // the played title is the shown one, null is sent.
            Integer infoTitle = (purchasedId == movieId) ? null : movieId;
            FetchTvAppBase.getInstance().getVideoOnDemandManager().startPlayback(purchasedId, infoTitle);
            // An entitlement refresh follows each play command. Its answer comes back through
            // onReceiveEntitlementsList and reloads the screen.
            FetchTvAppBase.getInstance().getEntitlementsManager().requestEntitlementsRefresh();
        }
        else if (status == PlayStatus.Paused)
        {
            statuses.pendingStatus = PlayStatus.Playing;
            startPlaybackTimer();
            FetchTvAppBase.getInstance().getVideoOnDemandManager().resumePlayback();
        }
    }

    private void playOnDevice()
    {
        // Runs after the concurrency check passes. checkWifi answers through the callback, and
        // startPlayback receives whether the device is on Wi-Fi and passes it to the player as
        // CHECK_FOR_WIFI, together with the URL, title, content type and any saved bookmark.
        checkWifi(false, new ISimpleCallback()
        {
            @Override
            public void startPlayback(boolean isOnWifi)
            {
                String fullUrlPath = movie.urlPath;
                // A relative urlPath is joined to the HLS CDN base from config; a path already
                // starting with http is used as it is.
                if (!fullUrlPath.startsWith("http"))
                {
                    fullUrlPath = StringUtil.combineIntoValidUrl(FetchTvAppBase.getInstance().getConfigManager().getHlsVodCdnUrl(), movie.urlPath);
                }

                AnalyticAppManager.getInstance().logHlsVodEvent(true, getContentId());

                intent = new Intent(MovieDetailsActivity.this, VisualOnPlayerActivity.class);
                intent.putExtra("URL", fullUrlPath);
                intent.putExtra("ITEM_ID", getContentId());
                intent.putExtra("TITLE", movie.title);
                intent.putExtra("CONTENT_TYPE", getContentType());
                intent.putExtra("CHECK_FOR_WIFI", isOnWifi);
                intent.putExtra("BOOKMARK", FetchTvAppBase.getInstance().getBookmarkManager().getBookmarkForTitle(MovieDetailsActivity.this, BookmarksManager.BookmarkType.VideoOnDemand, getContentId().longValue()));
                // CONCURRENCY_REQUEST lets onActivityResult turn a non-OK player result code into
                // a playback-unavailable message.
                startActivityForResult(intent, Constants.CONCURRENCY_REQUEST);
            }

            @Override
            public void pausePlayback()
            {

            }

            @Override
            public void cancel()
            {

            }
        });
    }

    public void WatchTrailer(View target)
    {
        // Collects the phone and tablet trailer URLs that are set, low before high, and opens the
        // trailer screen with them. Only when none is set and an HLS trailer exists does it open
        // the HLS player instead. With neither, an empty list still goes to the trailer screen.
        if (movie.hasTrailer())
        {
            ArrayList<String> urls = new ArrayList<String>();

            if (!StringUtil.isNullOrEmpty(movie.phoneLowTrailer))
            {
                urls.add(movie.phoneLowTrailer);
            }

            if (!StringUtil.isNullOrEmpty(movie.phoneHighTrailer))
            {
                urls.add(movie.phoneHighTrailer);
            }

            if (!StringUtil.isNullOrEmpty(movie.tabletLowTrailer))
            {
                urls.add(movie.tabletLowTrailer);
            }

            if (!StringUtil.isNullOrEmpty(movie.tabletHighTrailer))
            {
                urls.add(movie.tabletHighTrailer);
            }

            if (urls.size() == 0 && !StringUtil.isNullOrEmpty(movie.hlsTrailer))
            {
                intent = new Intent(this, VisualOnPlayerActivity.class);
                intent.putExtra("URL", GeneralFunctionality.getInstance().getVodTrailerHlsPath(movie));
                intent.putExtra("IS_TRAILER", true);
            }
            else
            {
                intent = new Intent(this, TrailerActivity.class);
                intent.putExtra("URL_LIST", urls);
            }

            intent.putExtra("TITLE", movie.title);
            startActivity(intent);
        }
    }

    /**
     * Initiates the purchase/play dialog when the button on the actual page is pressed
     */
    public void BuyPlayMovie(boolean playOnDevice)
    {
        this.playOnDevice = playOnDevice;

        // The checks run in a fixed order: pairing, purchase, subscription plan, parental PIN,
        // already playing, then playback. The first one that applies ends the flow.
        if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired())
        {
            DialogManager.getInstance().showConfirmationDialog(this, R.drawable.icon, getString(R.string.connectionRequired), getString(R.string.connected_to_rent_movie_msg),
                    getString(R.string.connect_button_label), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            startActivity(new Intent(MovieDetailsActivity.this, ConnectActivity.class));
                        }
                    }, getString(R.string.ok_button_label), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
        }
        else
        {
            int boxRating = FetchTvAppBase.getInstance().getConfigManager().getParentalLevel();
            VodPlan[] plans = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVodPlansForPackageId(movie.packageId);

            // Purchase uses request code 1. onActivityResult answers that code by opening My
            // Rentals when the purchase returns OK.
            if (PlayStatus.NotPurchased == status)
            {
                // purchase flow
                intent = new Intent(this, PurchaseActivity.class);
                startActivityForResult(intent, 1);
            }
            else if (!GeneralFunctionality.getInstance().isVodPartOfSubscribedPlan(plans))
            {
                DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.tv_show_you_are_not_subscribed),
                        String.format(getString(R.string.tv_show_subscribed_msg), GeneralFunctionality.getInstance().getPlans(plans)), getString(R.string.ok_button_label),
                        dismissingListener);
            }
            else if (!ParentalPinActivity.hasParentalPinVerified() && boxRating > 0 && boxRating < movie.rating)
            { // user must verify parental pin level
                // The PIN is asked for only when the box has a non-zero parental level below the
                // title's rating and no PIN has been verified yet. For example, level 3 with
                // rating 5 asks, and level 0 never does. An OK result reruns BuyPlayMovie.
                intent = new Intent(this, ParentalPinActivity.class);
                intent.putExtra("TITLE", movie.title);
                startActivityForResult(intent, Constants.PARENTAL_REQUEST);
            }
            else if (PlayStatus.Playing == statuses.currentStatus && PlayStatus.Playing == status &&
                    !(movie.isHls && hasHLS && (hasHLSPayable || movie.price <= 0)))
            {
                // The already-playing message is skipped when this device could play the title
                // itself: an HLS title, with on-device HLS enabled, and either paid on-device
                // playback allowed or a free title.
                DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.already_playing_title),
                        getString(R.string.movie_already_playing_msg), getString(R.string.ok_button_label), dismissingListener);
            }
            else
            { // playback flow

                if (playOnDevice)
                {
                    authenticateDevice();
                }
                else
                    {
                    playOnStb();
                }
            }

            // The button status is copied into statuses after every branch, including the
            // refusals.
            statuses.currentStatus = status;
        }
    }

    public VideoOnDemand getVodItem()
    {
        return movie;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Continues the flows started with startActivityForResult: the PIN, the purchase (code 1),
        // the device switch-out and the on-device player.
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == Constants.PARENTAL_REQUEST) && resultCode == RESULT_OK)
        {
            if (contextualItemView != null)
            {
                clickContextualMovieControl(contextualItemView);
                contextualItemView = null;
            }
            else
            {
                BuyPlayMovie(playOnDevice);
            }
        }
        else if ((requestCode == 1) && resultCode == RESULT_OK)
        { // item has been purchased - navigate to my rentals
            intent = new Intent(this, MyRentalsActivity.class);
            startActivity(intent);
        }
        else if ((requestCode == Constants.SWITCH_OUT_REQUEST) && resultCode == RESULT_OK)
        {
            PlaybackNotificationManager playbackNotificationManager = PlaybackNotificationManager.getInstance();

            if (switchOutDeviceList != null)
            {
                String infoText;

                // The switch-out message reports whichever remaining count is smaller, using the
                // yearly one on a tie. With 2 switches left this year and 3 this month, it shows
                // the yearly text with 2.
                if (concurrencyManager.getYearlyModsLeft() <= concurrencyManager.getMonthlyModsLeft())
                {
                    infoText = String.format(getString(R.string.playback_devices_switches_remaining_year), concurrencyManager.getYearlyModsLeft());
                }
                else
                {
                    infoText = String.format(getString(R.string.playback_devices_switches_remaining_month), concurrencyManager.getMonthlyModsLeft());
                }

                playbackNotificationManager.switchOutDevice(this, concurrencyManager, this, getString(R.string.playback_switch_device_before_proceeding), infoText,
                        playbackNotificationManager.getPackageResId(), switchOutDeviceList, dismissingListener);
            }
            else
            {
                DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.error_title),
                        getString(R.string.msg_failed_obtain_registered_devices), getString(R.string.ok_button_label),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        }
        else if ((requestCode == Constants.CONCURRENCY_REQUEST) && resultCode != RESULT_OK)
        {
            PlaybackNotificationManager playbackNotificationManager = PlaybackNotificationManager.getInstance();
            playbackNotificationManager.playbackUnavailable(this, null, null, ConcurrencyManager.ErrorCode.intToCode(resultCode),
                    playbackNotificationManager.getPackageResId(), null, null, dismissingListener);
        }
    }

    private void startPlaybackTimer()
    {
        // Each call creates a new timeout over the shared statuses object and starts it.
        timeout = new PlaybackCommandTimeout(this, statuses, this, VideoSource.VIDEO_ON_DEMAND);
        timeout.execute(this);
    }

    private void stopPlaybackTimer()
    {
        if (timeout != null)
            timeout.stop();

        timeout = null;
    }

    private void SetStatus(PlayStatus s)
    {
        // Turns a PlayStatus into the main button's text, look and enabled state, and decides
        // whether the remote controls replace the poster. Only NotPurchased, Downloading,
        // Available, Playing, Paused and Queued change the button; any other value keeps it as it
        // was but still updates both buttons' visibility.
        status = s;

        switch (status)
        {
            case NotPurchased:
                showContextualControls(false);
                // The rent label carries the rental length in whole days, using the same integer
                // division as the related rows.
                setButtonContent(0, getString(R.string.rent_label) + " (" + (movie.purchaseDurationInSeconds / 86400) + " " + getString(R.string.days_label) +
                        ")", getResources().getDrawable(R.drawable.bt_standard_dk), Color.WHITE, true);
                break;
            case Downloading:
            case Available:
                showContextualControls(false);
                setButtonContent(0, getString(R.string.play_ontv_button_label), getResources().getDrawable(R.drawable.bt_standard_dk), Color.WHITE, true);
                break;
            case Playing:
            case Paused:
                setButtonContent(R.drawable.ic_tv_wht, getString(R.string.now_on_tv_label), getResources().getDrawable(R.drawable.bt_grey_dk), Color.WHITE, true);
                showContextualControls(true);
                break;
            case Queued:
                setButtonContent(0, getString(R.string.queued_label), getResources().getDrawable(R.drawable.bt_standard_lt), Color.WHITE, false);
                showContextualControls(false);
                break;
            default:
                break;
        }

        // Without a set-top box, the main button appears only for renting.
        int state = (hasSTB || status == PlayStatus.NotPurchased) ? View.VISIBLE : View.GONE;
        btnBuyMovie.setVisibility(state);
        setPlayOnDeviceButtonState(s);
    }

    private void setPlayOnDeviceButtonState(PlayStatus s)
    {
        if (btnPlayOnDevice != null)
        {
            int state = View.GONE;
            // The on-device button needs a title that is not NotPurchased, on-device HLS enabled,
            // an HLS stream, and either paid on-device playback allowed or a price of 0.
            boolean isPlayable = hasHLSPayable || movie.price == 0;

            if (s != PlayStatus.NotPurchased && hasHLS && isPlayable && movie.isHls)
            {
                state = View.VISIBLE;
            }

            btnPlayOnDevice.setVisibility(state);
        }
    }

    private void showContextualControls(boolean visible)
    {
        if (!displayedDPad)
        {
            if (visible)
            {
                contextualControlsContainer.setVisibility(View.VISIBLE);
                movieImageLarge.setVisibility(View.GONE);
            }
            else
            {
                movieImageLarge.setVisibility(View.VISIBLE);
                contextualControlsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the content (text & image) for the button depending on state (available to buy, play etc) changes
     */
    private void setButtonContent(int iconResId, String btnText, Drawable backgroundDrawable, int textColor, boolean enabled)
    {
        int gravity;
        int padding = 0;
        int left = 0;

        // With an icon, the text is left-aligned with fixed paddings; without one it is centred
        // and padding is zero.
        if (iconResId > 0)
        {
            gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            padding = drawablePadding;
            left = leftPadding;
        }
        else
        {
            gravity = Gravity.CENTER;
        }

        btnBuyMovie.setEnabled(enabled);
        btnBuyMovie.setBackgroundDrawable(backgroundDrawable);
        btnBuyMovie.setTextColor(textColor);
        btnBuyMovie.setGravity(gravity);
        btnBuyMovie.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        btnBuyMovie.setCompoundDrawablePadding(padding);
        // Only the left padding is set, and it is zero when there is no icon.
        btnBuyMovie.setPadding(left, 0, 0, 0);

        btnBuyMovie.setText(btnText);
    }

    /*
     * Share Buttons Methods
     */
    public void PostFacebook(View target)
    {
        // Each share action logs the attempt with movieId. The Facebook and Twitter screens
        // receive getVodId instead, which is the owned child when there is one.
        AnalyticAppManager.getInstance().logSharingAttempt("facebook", AnalyticAppManager.AnalyticItemType.Vod, movieId, movie.title);
        intent = new Intent(this, FacebookActivity.class);
        intent.putExtra("MOVIE_ID", getVodId());
        startActivity(intent);
    }

    public void PostTwitter(View target)
    {
        AnalyticAppManager.getInstance().logSharingAttempt("twitter", AnalyticAppManager.AnalyticItemType.Vod, movieId, movie.title);
        intent = new Intent(this, TwitterActivity.class);
        intent.putExtra("MOVIE_ID", getVodId());
        startActivity(intent);
    }

    public void PostSMS(View target)
    {
        AnalyticAppManager.getInstance().logSharingAttempt("sms", AnalyticAppManager.AnalyticItemType.Vod, movieId, movie.title);
        intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The share text replaces the INFO_TITLE placeholder with the trimmed title.
        String smsText = getString(R.string.shareMsg).replace("INFO_TITLE", movie.title.trim());

        intent.putExtra("sms_body", smsText);

        intent.setType("vnd.android-dir/mms-sms");

        startActivity(intent);
    }

    public void PostEmail(View target)
    {
        AnalyticAppManager.getInstance().logSharingAttempt("email", AnalyticAppManager.AnalyticItemType.Vod, movieId, movie.title);
        String messageStructure;

        // With share links on, the HTML body links the title to its share URL and ends with a
        // linked sent-via line. Otherwise it holds the plain title, the synopsis and the sent-via
        // text. The HTML is turned into styled text before it goes into EXTRA_TEXT.
        if (AppConfigEntity.showShareLink)
        {
            messageStructure = "<p><a href=\"%s\">%s</a></p><p>%s</p><p>" + getString(R.string.sent_via_label) + " <a href=\"" + getString(R.string.shareUrl) + "\">"
                    + getString(R.string.shareLabel) + "</a></p>";
            messageStructure = String.format(messageStructure, GeneralFunctionality.getInstance().getShareUrlLink(movie, true), movie.title, movie.synopsis);
        }
        else
        {
            messageStructure = "<p>%s</p><p>%s</p><p>" + getString(R.string.sent_via_label) + " " + getString(R.string.shareLabel) + "</p>";
            messageStructure = String.format(messageStructure, movie.title, movie.synopsis);
        }

        intent = new Intent(Intent.ACTION_SEND);

        intent.setType("message/rfc822");

        Spanned s = Html.fromHtml(messageStructure);

        intent.putExtra(Intent.EXTRA_SUBJECT, movie.title);
        intent.putExtra(Intent.EXTRA_TEXT, s);
        startActivity(Intent.createChooser(intent, getString(R.string.send_your_email_in_label) + ":"));
    }

    public void ShowRottenTomatoesLink(View target)
    {
        // Does nothing until a review has arrived, since review is only set by
        // setRottenTomatoInformation.
        if (review != null)
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(review.reviewLink));
            startActivity(intent);
        }
    }

    /**
     * One shared listener that only closes its dialog, used by the plain message dialogs.
     */
    private final DialogInterface.OnClickListener dismissingListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    @Override
    public void playStateChanged(VideoSource source, long itemId, long assetId, PlayStatus playStatus)
    {
        // Events from the APPLICATION source are ignored. A change for this title, or any event
        // with item id -1, becomes the new status and stops the playback timeout. A repeat of the
        // current status for this title is ignored. An event for any other title sets this screen
        // back to Available; for example, title 555 starting on the box while this screen shows 42
        // returns the button to its Available look.
        if (source == VideoSource.APPLICATION)
            return;

        if (((itemId == movieId || itemId == purchasedId) && statuses.currentStatus != playStatus) || itemId == -1)
        {
            statuses.currentStatus = playStatus;
            SetStatus(statuses.currentStatus);
            stopPlaybackTimer();
        }
        else
        {
            if (itemId == purchasedId || itemId == movieId)
                return;

            statuses.currentStatus = PlayStatus.Available;
            SetStatus(statuses.currentStatus);
        }
    }

    @Override
    public void downloadRemoved(long titleId)
    {
        // A removed download for this title hides the progress and returns the button to
        // Available.
        if (purchasedId == titleId || movieId == titleId)
        {
            // hide msg/progress
            readyInTextView.setVisibility(View.GONE);
            downloadProgressBarLinearLayout.setVisibility(View.GONE);

            SetStatus(PlayStatus.Available);
        }
    }

    @Override
    public void downloadQueueFull(long titleId)
    {
        // For this title, stops the waiting play command, hides the progress and tells the user
        // that the download queue is full.
        if (purchasedId == titleId || movieId == titleId)
        {
            stopPlaybackTimer();

            // hide msg/progress
            readyInTextView.setVisibility(View.GONE);
            downloadProgressBarLinearLayout.setVisibility(View.GONE);

            SetStatus(PlayStatus.Available);
            DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.download_queue_full), getString(R.string.download_queue_full_msg),
                    getString(R.string.ok_button_label), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void downloadPlayable(long titleId)
    {
        // The download of this title can now be played. The ready-in text and the timeout stop. If
        // the Downloading dialog is still open, it is closed and playback of purchasedId starts
        // straight away.
        if (purchasedId == titleId || movieId == titleId)
        {
            readyInTextView.setVisibility(View.GONE);
            stopPlaybackTimer();

            if (!playWhenReady)
            {
                playWhenReady = false;
                statuses.currentStatus = PlayStatus.Available;
                SetStatus(PlayStatus.Available);
            }

            // If playback dialog waiting close it and start playback
            if (playbackWhenReadyOptionsDialog != null && playbackWhenReadyOptionsDialog.isShowing())
            {
                playbackWhenReadyOptionsDialog.dismiss();
                FetchTvAppBase.getInstance().getVideoOnDemandManager().startPlayback(purchasedId, null);
            }
        }
    }

    @Override
    public void refreshEntitlements(long titleId)
    {
        // do nothing
    }

    /**
     * The Downloading dialog from downloadCreated. It is kept so that it is not shown twice and so
     * that downloadPlayable can close it.
     */
    private AlertDialog playbackWhenReadyOptionsDialog;

    @Override
    public void downloadCreated(long titleId, boolean isFirstItem)
    {

        // Marks this title as Downloading and draws the progress at 0 percent by calling
        // downloadUpdateReceived directly.
        if (purchasedId == titleId || movieId == titleId)
        {
            statuses.currentStatus = PlayStatus.Downloading;
            status = statuses.currentStatus;
            downloadUpdateReceived(titleId, 0, 0);

            // When isFirstItem is false, the timeout is stopped and the user is asked whether to
            // play when ready or to be notified. The dialog opens only if none is already showing.
            if (isFirstItem)
            {
                // extend the timer by 5 seconds to give the item a chance to be playable
                if (timeout != null)
                    timeout.extend(5000);
            }
            else
            {
                stopPlaybackTimer();

                // Start (Playback) options dialog
                if (playbackWhenReadyOptionsDialog == null || !playbackWhenReadyOptionsDialog.isShowing())
                {
                    playbackWhenReadyOptionsDialog = DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.downloading_label),
                            getString(R.string.downloading_movie_msg), getString(R.string.play_when_ready_button_label), getString(R.string.notify_me_button_label),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    playWhenReady = true;
                                    FetchTvAppBase.getInstance().setPlayWhenReady(purchasedId, movie.title, null);
                                }
                            }, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    FetchTvAppBase.getInstance().setNotifyWhenReady(purchasedId, movie.title, null);
                                }
                            });
                }
            }
        }
    }

    @Override
    public void downloadUpdateReceived(long titleId, long secondsUntilPlayable, int percentComplete)
    {
        // Shows the ready-in text while seconds remain, and the progress bar until 97 percent,
        // after which the bar is hidden.
        if (purchasedId == titleId || movieId == titleId)
        {
            int msgViz = View.GONE;

            checkStatus();

            if (secondsUntilPlayable > 0)
            {
                msgViz = View.VISIBLE;
                readyInTextView.setText(String.format(getString(R.string.ready_in_label), GeneralFunctionality.getInstance().getFormatForSeconds(secondsUntilPlayable, true)));
            }

            readyInTextView.setVisibility(msgViz);

            if (percentComplete < 97)
            {
                ViewGroup.MarginLayoutParams progressBarMarginLayoutParams = (ViewGroup.MarginLayoutParams) downloadProgressBar
                        .getLayoutParams();

                downloadProgressBarLinearLayout.setVisibility(View.VISIBLE);
                int movedPixels = 0;

                // If the border has not been laid out yet, its width reads 0, so progressBarWidth
                // stays 0 and is measured again on the next update.
                if (progressBarWidth == 0)
                {
                    progressBarWidth = progressBarBorderLinearLayout.getWidth();
                    progressBarMarginLayoutParams.width = progressBarWidth;
                    incrementBy = (double) progressBarWidth / 100;
                }

                // The bar is as wide as its border and is slid left by the part not yet done. A
                // width of 300 gives 3.0 pixels per percent, so 40 percent sets a left margin of
                // 120 - 300 = -180.
                movedPixels = (int) ((incrementBy * percentComplete) - progressBarWidth);
                progressBarMarginLayoutParams.setMargins(movedPixels, 0, 0, 0);
                downloadProgressBar.setLayoutParams(progressBarMarginLayoutParams);
            }
            else
            {
                downloadProgressBarLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    private void checkStatus()
    {
        // Applies the play status manager's stored state for getVodId, which is the owned child or
        // else the shown title. With no stored state, the button is left as it is.
        PlayStatusManager.PlayStateHolder holder = FetchTvAppBase.getInstance().getPlayStatusManager().getStatus((long) getVodId());

        if (holder != null)
        {
            SetStatus(holder.status);
        }
    }

    @Override
    public void onRottenTomatoReviewReceived(RottenTomatoMovieReview review)
    {
        // Fills the review panel and marks it as shown, so onResume stops asking for reviews for
        // this title.
        setRottenTomatoInformation(review);
        rottenTomatoesReviewsDisplayed = true;
    }

    @Override
    public void purchaseWrongPin()
    {

    }

    @Override
    public void purchaseSucceeded()
    {

    }

    @Override
    public void purchaseFailed()
    {

    }

    @Override
    public void onReceiveEntitlementsList()
    {
        // Any entitlement list reloads the screen without asking the box for its play state.
        loadData(false);
    }

    private void animateClick(final ImageView v, final int resIdDefault, final int resIdPressed, int delayMills)
    {
        // Shows the pressed image and disables the control straight away, then restores the
        // default image and enables it again after delayMills milliseconds. Both steps go through
        // the handler, so they run in order on the main thread.
        handler.post(new Runnable()
        {
            public void run()
            {
                v.setEnabled(false);
                v.setImageResource(resIdPressed);
            }
        });

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                v.setImageResource(resIdDefault);
                v.setEnabled(true);
            }
        }, delayMills);
    }

    public void clickContextualMovieControl(View view)
    {
        // Sends the remote command that matches the tapped control, after checking that the phone
        // is paired and on the local connection. It then shows the control's pressed image for 250
        // ms.
        if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired())
        {
            DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.connectionRequired), getString(R.string.must_be_paired_remote_msg),
                    getString(R.string.ok_button_label), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });
        }
        else if (!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal())
        {
            DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.connectionRequired), getString(R.string.direct_connection_required_remote_msg),
                    getString(R.string.ok_button_label), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });
        }
        else
        {
            ImageView iv = (ImageView) view;

            int resIdPressed = -1;
            int resIdDefault = -1;

            // send the DPad command for the pressed control
            IDPadManager dpadManager = FetchTvAppBase.getInstance().getDPadManager();

            if (view.getId() == R.id.volUpImageView)
            {
                resIdPressed = R.drawable.bt_dpad_vol_up_press;
                resIdDefault = R.drawable.bt_dpad_vol_up;

                dpadManager.sendVolUpCommand();
            }
            else if (view.getId() == R.id.volDownImageView)
            {
                resIdPressed = R.drawable.bt_dpad_vol_down_press;
                resIdDefault = R.drawable.bt_dpad_vol_down;

                dpadManager.sendVolDownCommand();
            }
            else if (view.getId() == R.id.playPauseImageView)
            {
                resIdPressed = R.drawable.bt_dpad_play_pause_press;
                resIdDefault = R.drawable.bt_dpad_play_pause;

                dpadManager.sendPlayPauseCommand();
            }
            else if (view.getId() == R.id.stopImageView)
            {
                resIdPressed = R.drawable.bt_dpad_stop_press;
                resIdDefault = R.drawable.bt_dpad_stop;

                dpadManager.sendStopCommand();
            }
            else if (view.getId() == R.id.rewindImageView)
            {
                resIdPressed = R.drawable.bt_dpad_rewind_press;
                resIdDefault = R.drawable.bt_dpad_rewind;

                dpadManager.sendRewindCommand();
            }
            else if (view.getId() == R.id.forwardImageView)
            {
                resIdPressed = R.drawable.bt_dpad_forward_press;
                resIdDefault = R.drawable.bt_dpad_forward;

                dpadManager.sendForwardCommand();
            }
            else if (view.getId() == R.id.muteImageView)
            {
                resIdPressed = R.drawable.bt_dpas_mute_press;
                resIdDefault = R.drawable.bt_dpas_mute;

                dpadManager.sendMuteCommand();
            }

            animateClick(iv, resIdDefault, resIdPressed, 250);
        }
    }

    @Override
    public void vodPositionReceived(long positionInMs)
    {
        // do nothing
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The static reference is cleared only when it still points here. An older screen
        // finishing after a newer one opened therefore leaves the newer one reachable.
        if (activity == this)
        {
            activity = null;
        }
    }

    private ArrayList<VideoOnDemand> getMoreLikeThis()
    {
        // Returns all related titles when there are six or fewer, otherwise six different ones
        // chosen at random.
        VideoOnDemand[] relatedMovies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getRelatedVodItems(movie, 30);
        ArrayList<VideoOnDemand> relatedMoviesPicked;
        int maxPick = 6;

        if (relatedMovies.length <= maxPick)
        {
            relatedMoviesPicked = new ArrayList<VideoOnDemand>(Arrays.asList(relatedMovies));
        }
        else
        {
            // pick 6 random movies from the related movies found
            relatedMoviesPicked = new ArrayList<VideoOnDemand>();
            int randomInt;
            boolean found;
            Random randomGenerator = new Random();
            int maxNumberRange = relatedMovies.length;
            int[] numPicked = new int[maxPick];
            int count = 0;

            while (count < maxPick)
            {
                // Indexes are drawn until six different ones are held, and a repeat is thrown away
                // and drawn again. With 10 titles, the draws 3, 7, 3 keep 3 and 7 and retry the
                // third. The loop ends because more than six titles guarantee enough different
                // indexes.
                randomInt = randomGenerator.nextInt(maxNumberRange);
                found = false;

                // only compare against the indexes already picked
                for (int i = 0; i < count; i++)
                {
                    if (numPicked[i] == randomInt)
                    {
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    numPicked[count] = randomInt;
                    relatedMoviesPicked.add(relatedMovies[randomInt]);
                    count++;
                }
            }
        }

        return relatedMoviesPicked;
    }

    private int getVodId()
    {
        // The owned title id wins over the shown id; -1 in purchasedId means nothing is owned.
        return (purchasedId != -1) ? purchasedId : movieId;
    }

    @Override
    public void featuredItemsChanged()
    {
    }

    @Override
    public void onOkToPlay(boolean wasRegistered)
    {
        // The concurrency check passed. A newly registered device first sees a notice, and
        // playback starts when its button is pressed.
        DialogManager.getInstance().dismissProgressDialog();

        if (wasRegistered)
        {
            PlaybackNotificationManager.getInstance().registeredDevice(this, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    playOnDevice();
                }
            });
        }
        else
        {
            playOnDevice();
        }
    }

    @Override
    public void onError(ConcurrencyManager.ErrorCode errorCode, String errorMessage, List<String> otherDevices)
    {
        // The other devices are kept only for the device-limit error, for use when the switch-out
        // screen returns. Every error dismisses the progress dialog and shows the unavailable
        // message.
        if (errorCode == ConcurrencyManager.ErrorCode.ERR_CONCURRENCY_DEVICE_LIMIT && otherDevices != null)
        {
            switchOutDeviceList = otherDevices;
        }

        DialogManager.getInstance().dismissProgressDialog();
        PlaybackNotificationManager playbackNotificationManager = PlaybackNotificationManager.getInstance();
        playbackNotificationManager.playbackUnavailable(this, concurrencyManager, this, errorCode, playbackNotificationManager.getPackageResId(),
                errorMessage, otherDevices, dismissingListener);
    }

    @Override
    public String getContentType()
    {
        // getContentType and getContentId describe this title to the player and to analytics.
        // getContentId gives -1 before a movie is loaded.
        return "vod";
    }

    @Override
    public Long getContentId()
    {
        Long itemId;
        if (movie != null)
            itemId = (long) movie.id;
        else
            itemId = -1L;

        return itemId;
    }

    @Override
    public String getDRMUniqueIdentifier()
    {
        return VisualOnCommonFunctionality.getDRMUniqueIdentifier(this);
    }
}
