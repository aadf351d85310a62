/*
 * Serves Android search suggestions as a content provider. query takes the path segment after
 * "search_suggest_query", drops terms of two characters or fewer, and picks one of six search
 * methods from the static searchType. Each search method pulls matches from the data store, and
 * for TV also from an asynchronous program search that the calling thread waits on. Helper methods
 * then turn each match into a five-column suggestion row whose last column is an underscore-joined
 * key such as "MOVIE_42". displaySearchResults later splits that key, opens the matching details
 * screen and logs the click. searchType is shared static state, so it must be set before a query
 * arrives.
 */
package au.com.velriria.components.search;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import au.com.velriria.R;
import au.com.velriria.activities.SearchResultsActivity;
import au.com.velriria.activities.movies.MovieDetailsActivity;
import au.com.velriria.activities.mystuff.RecordedTvDetailsActivity;
import au.com.velriria.activities.mystuff.SeriesTagDetailsActivity;
import au.com.velriria.activities.tv.ProgramDetailsActivity;
import au.com.velriria.activities.tv.TvEpisodeDetailsActivity;
import au.com.velriria.activities.tv.TvShowDetailsActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManagerListener;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.SeriesLink;
import au.com.valvaza.model.TvProgram;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackageMapping;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class FetchTvSearchProvider extends ContentProvider {

    /**
     * Shared by every instance and caller. query and searchByQuery read it on each call, so
     * whichever screen set it last decides what kind of search runs.
     */
    public static SearchType searchType = SearchType.SearchVod;

    /**
     * Each constant selects exactly one search method in query and searchByQuery.
     */
    public enum SearchType {
        SearchAll,
        SearchVod,
        SearchMovies,
        SearchTv,
        SearchTvVod,
        SearchMyStuff
    }

    /**
     * Writes are not supported; this reports that no rows were removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For a URI ending in /search_suggest_query/abc this yields ["search_suggest_query",
        // "abc"].
        List<String> urlParts = uri.getPathSegments();
        String query = null;
        // A path that holds only the first segment skips the search and returns null.
        if (urlParts.get(0).equals("search_suggest_query") && urlParts.size() > 1) {
            query = urlParts.get(1);
            // Short terms return no cursor: "ab" gives null while "abc" is searched.
            if (query.length() <= 2) {
                return null;
            }
            // The constants are mutually exclusive, so exactly one branch runs and their order
            // does not matter.
            if (searchType == SearchType.SearchMovies) {
                return searchMovies(query);
            }
            if (searchType == SearchType.SearchVod) {
                return searchVod(query);
            }
            if (searchType == SearchType.SearchTv) {
                return searchTvShows(query);
            }
            if (searchType == SearchType.SearchTvVod) {
                return searchTvVod(query);
            }
            if (searchType == SearchType.SearchMyStuff) {
                return searchMyStuff(query);
            }
            if (searchType == SearchType.SearchAll) {
                return searchAll(query);
            }
        }
        return null;
    }

    private Cursor searchAll(String query) {
        // These are the Android suggestion column names; the framework hands suggest_intent_data
        // back when a row is picked, and displaySearchResults parses it.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data"});
        IDataStoreManager dataStoreManager = FetchTvAppBase.getInstance().getDataStoreManager();

        ArrayList<VideoOnDemand> vodItems = new ArrayList<>();

        // The same two lookups as searchVod, merged into one list so that rows from the first
        // lookup come before rows from the second.
        VideoOnDemand[] foundItems = dataStoreManager.getVideosByPartialTitle(query, 1);
        vodItems.addAll(Arrays.asList(foundItems));

        foundItems = dataStoreManager.getTvVodByPartialTitle(query, 3, 2);
        vodItems.addAll(Arrays.asList(foundItems));

        addVodSearchItems(cursor, vodItems.toArray(new VideoOnDemand[0]));

        // This can block for about 60 s. A null result from a timeout only skips the EPG rows, and
        // the null VOD argument makes addTvItem write program rows only.
        TvProgram[] tvPrograms = getTvShows(query);
        if (tvPrograms != null) {
            addTvItem(cursor, null, tvPrograms);
        }

        Recording[] recordings = dataStoreManager.getRecordingsByPartialTitle(query);
        SeriesLink[] seriesLinks = dataStoreManager.getSeriesLinksByPartialTitle(query);

        // Passing null for purchased VOD leaves that section out of the all-types search.
        addMyStuffItems(cursor, recordings, seriesLinks, null);
        // Rows come in this order: VOD, EPG programs, recordings, scheduled recordings, series
        // links.
        return cursor;
    }

    private Cursor searchVod(String query) {
        IDataStoreManager dataStoreManager = FetchTvAppBase.getInstance().getDataStoreManager();
        ArrayList<VideoOnDemand> vodItems = new ArrayList<>();

        VideoOnDemand[] foundItems = dataStoreManager.getVideosByPartialTitle(query, 1);
        vodItems.addAll(Arrays.asList(foundItems));

        foundItems = dataStoreManager.getTvVodByPartialTitle(query, 3, 2);
        vodItems.addAll(Arrays.asList(foundItems));

        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data"});
        addVodSearchItems(cursor, vodItems.toArray(new VideoOnDemand[0]));
        return cursor;
    }

    private Cursor searchMovies(String query) {
        VideoOnDemand[] videos = FetchTvAppBase.getInstance().getDataStoreManager().getVideosByPartialTitle(query, 1);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data"});
        addVodSearchItems(cursor, videos);
        return cursor;
    }

    private Cursor searchTvShows(String query) {
        TvProgram[] tvPrograms = getTvShows(query);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data"});
        // TV VOD is only looked up when the EPG search answered, so on a timeout the cursor stays
        // empty even if VOD matches exist.
        if (tvPrograms != null) {
            VideoOnDemand[] tvVod = FetchTvAppBase.getInstance().getDataStoreManager().getTvVodByPartialTitle(query,
                    3, 2);
            addTvItem(cursor, tvVod, tvPrograms);
        }
        return cursor;
    }

    /**
     * Blocks the calling thread until the asynchronous EPG search answers, polling every 500 ms
     * for up to 120 rounds (about 60 s). It returns null if nothing arrives in that window. Each
     * call waits for the result of its own search.
     */
    private TvProgram[] getTvShows(final String query) {
        if (query != null) {
            final Semaphore semaphore = new Semaphore(1);
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A fresh holder per call, so the poll loop cannot pick up results left over from a
            // previous query or another caller.
            final AtomicReference<TvProgram[]> searchResults = new AtomicReference<>();

            FetchTvAppBase.getInstance().getTvProgramsManager().searchProgramsByPartialTitle(query, new ITvProgramManagerListener() {
                @Override
                public void onNowNextAfterReceived(Hashtable<Channel, NowNextAfterResult> results) {
                }

                @Override
                public void onProgramDataReceived(TvProgram[] programs) {
                    // Results are stored in this call's own holder.
                    searchResults.set(programs);
                    semaphore.release();
                }

                @Override
                public void onProgramDetailsReceived(TvProgram tvProgram) {
                }
            });

            // Poll for the asynchronous result, giving up after about a minute
            for (int i = 0; i < 120; i++) {
                // An empty array counts as an answer and ends the wait; only null keeps the loop
                // polling.
                if (searchResults.get() != null) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is logged and polling continues, so the wait is not cut short.
                    e.printStackTrace();
                }
            }
            return searchResults.get();
        }
        // A null query returns at once without starting a search.
        return null;
    }

    private Cursor searchTvVod(String query) {
        IDataStoreManager dataStoreManager = FetchTvAppBase.getInstance().getDataStoreManager();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data"});
        addTvVodItems(cursor, dataStoreManager.getTvVodByPartialTitle(query, 3, 2));
        return cursor;
    }

    private Cursor searchMyStuff(String query) {
        IDataStoreManager db = FetchTvAppBase.getInstance().getDataStoreManager();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data"});

        Recording[] recordings = db.getRecordingsByPartialTitle(query);
        SeriesLink[] seriesTags = db.getSeriesLinksByPartialTitle(query);
        VideoOnDemand[] purchasedVod = db.getPurchasedVodByPartialTitle(query, 1);

        addMyStuffItems(cursor, recordings, seriesTags, purchasedVod);
        return cursor;
    }

    /**
     * Builds the first part of a row key. A show with no episodes becomes "SHOWEPISODE", and any
     * unlisted type gives an empty prefix.
     */
    private static String getPrefix(VideoOnDemand vod) {
        switch (vod.videoType) {
            case VideoOnDemand.VideoTypeMovie:
                return "MOVIE";
            case VideoOnDemand.VideoTypeEpisode:
                return "EPISODE";
            case VideoOnDemand.VideoTypeShow:
                return vod.totalEpisodes > 0 ? "SHOW" : "SHOWEPISODE";
            default:
                return "";
        }
    }

    private void addVodSearchItems(MatrixCursor cursor, VideoOnDemand[] videos) {
        for (VideoOnDemand video : videos) {
            String details;

            // Details read as rating, the first genre name when there is one, then the formatted
            // price.
            if (video.genres != null && video.genres.length > 0) {
                details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " + video.genres[0].name + ", " +
                        GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
            } else {
                details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " +
                        GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
            }

            if (video.price > 0) {
                // Integer division truncates: 172800 s gives " (2 days)", and 129600 s gives " (1
                // days)".
                details += " (" + video.purchaseDurationInSeconds / 86400 + " days)";
            }

            // For example "MOVIE_42". displaySearchResults reads only the prefix and the id.
            String intentExtras = getPrefix(video) + "_" + video.id;
            Object[] rowData = new Object[]{video.id, getItemIconId(video.videoType), video.title, details, intentExtras};
            cursor.addRow(rowData);
        }
    }

    /**
     * Unlike addVodSearchItems, this adds no days suffix and appends the parent id to the key.
     */
    private void addTvVodItems(MatrixCursor cursor, VideoOnDemand[] videos) {
        for (VideoOnDemand video : videos) {
            String details;

            if (video.genres != null && video.genres.length > 0) {
                details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " + video.genres[0].name + ", " +
                        GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
            } else {
                details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " +
                        GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
            }

            // For example "EPISODE_42_7". The VOD branches of displaySearchResults ignore the
            // third part and find the parent through the episode record.
            String intentExtras = getPrefix(video) + "_" + video.id + "_" + video.parentId;
            Object[] rowData = new Object[]{video.id, getItemIconId(video.videoType), video.title, details, intentExtras};
            cursor.addRow(rowData);
        }
    }

    /**
     * Recordings are written in two passes. Past or current ones go first with a RECORDING_ key;
     * future ones follow with a SCHEDULED_ key and the scheduled icon. Series tags and then
     * purchased VOD come after them.
     */
    private void addMyStuffItems(MatrixCursor cursor, Recording[] recordings, SeriesLink[] seriesTags, VideoOnDemand[] purchasedMovies) {
        // Holds indices into recordings rather than copies, so the second pass keeps the input
        // order.
        ArrayList<Integer> futureRecordings = new ArrayList<>();

        SimpleDateFormat formatterFullDate = new SimpleDateFormat(FetchTvAppBase.getInstance().getContext().getString(R.string.date_format_dd_MM_HH_mm), Locale.ENGLISH);
        SimpleDateFormat formatterDateOnly = new SimpleDateFormat(FetchTvAppBase.getInstance().getContext().getString(R.string.date_format_dd_MM_yy), Locale.ENGLISH);

        Date now = new Date();

        for (int i = 0; i < recordings.length; i++) {
            Recording recording = recordings[i];

            // A recording counts as scheduled only if it is flagged future and its millisecond
            // start is still after the synced time; a flagged one that has already started is
            // listed as a recording.
            if (recording.futureRecording &&
                    recording.startTime.getTime() > GeneralFunctionality.getInstance().getSyncTimeWithStb()) {
                futureRecordings.add(i);
            } else {
                Object[] rowData = new Object[]{recording.id, R.drawable.ic_menu_mystuff, recording.title,
                        recording.channel.name + " " + recording.channel.number + ", " +
                                (recording.startTime.getYear() == now.getYear() ?
                                        formatterFullDate.format(recording.startTime) : formatterDateOnly.format(recording.startTime)),
                        "RECORDING_" + recording.id};
                cursor.addRow(rowData);
            }
        }

        for (int i = 0; i < futureRecordings.size(); i++) {
            Recording recording = recordings[futureRecordings.get(i)];

            Object[] rowData = new Object[]{recording.id, R.drawable.ic_scheduled, recording.title,
                    recording.channel.name + " " + recording.channel.number + ", " +
                            (recording.startTime.getYear() == now.getYear() ?
                                    formatterFullDate.format(recording.startTime) : formatterDateOnly.format(recording.startTime)),
                    "SCHEDULED_" + recording.id};
            cursor.addRow(rowData);
        }

        // recordings and seriesTags are not null-checked, so the data store must return arrays,
        // possibly empty.
        for (SeriesLink tag : seriesTags) {
            Object[] rowData = new Object[]{tag.id, R.drawable.ic_serieslink_tag, tag.title, tag.channel.name,
                    "SERIESLINK_" + tag.id};
            cursor.addRow(rowData);
        }

        // Needed because searchAll passes null here.
        if (purchasedMovies != null) {
            for (VideoOnDemand video : purchasedMovies) {
                String details;

                if (video.genres != null && video.genres.length > 0) {
                    details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " + video.genres[0].name + ", " +
                            GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
                } else {
                    details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " +
                            GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
                }

                String intentExtras = getPrefix(video) + "_" + video.id + "_" + video.parentId;
                Object[] rowData = new Object[]{video.id, getItemIconId(video.videoType), video.title, details, intentExtras};
                cursor.addRow(rowData);
            }
        }
    }

    /**
     * Maps the flag onto a video type and reuses the int overload, so a non-movie program gets the
     * TV icon.
     */
    private int getItemIconId(boolean isMovie) {
        return isMovie ? getItemIconId(VideoOnDemand.VideoTypeMovie) : getItemIconId(VideoOnDemand.VideoTypeShow);
    }

    private int getItemIconId(int videoType) {
        // Any type other than movie, including unknown ones, gets the TV icon.
        return videoType == VideoOnDemand.VideoTypeMovie ? R.drawable.ic_menu_movies : R.drawable.ic_menu_tv;
    }


    /**
     * VOD rows come first, then EPG rows. An EPG key carries the program id, start time in ms and
     * channel id, e.g. "EPG_55_90000_3".
     */
    private void addTvItem(MatrixCursor cursor, VideoOnDemand[] vods, TvProgram[] tvPrograms) {
        if (vods != null) {
            for (VideoOnDemand video : vods) {
                String details;

                if (video.genres != null && video.genres.length > 0) {
                    details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " + video.genres[0].name + ", " +
                            GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
                } else {
                    details = GeneralFunctionality.getInstance().getRatingValue(video.rating) + ", " +
                            GeneralFunctionality.getInstance().formatPrice(video.packageId, video.price);
                }

                // Unlike addTvVodItems, this key has no parent id.
                String intentExtras = getPrefix(video) + "_" + video.id;
                Object[] rowData = new Object[]{video.id, getItemIconId(video.videoType), video.title, details, intentExtras};
                cursor.addRow(rowData);
            }
        }

        SimpleDateFormat formatter = new SimpleDateFormat(FetchTvAppBase.getInstance().getContext().getString(R.string.date_format_dd_MM_HH_mm), Locale.ENGLISH);

        if (tvPrograms != null) {
            for (TvProgram program : tvPrograms) {
                Object[] rowData = new Object[]{program.id, getItemIconId(program.isMovie()), program.title,
                        program.channel.name + ", " + formatter.format(program.startTime),
                        "EPG_" + program.id + "_" + program.startTime.getTime() + "_" + program.channelId};
                cursor.addRow(rowData);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public static void showSearchResults(Intent searchIntent, Activity callingActivity) {
        // "query" is the extra name Android search intents use for the submitted text.
        String query = searchIntent.getStringExtra("query");
        Intent intent = new Intent(callingActivity, SearchResultsActivity.class);
        intent.putExtra("SEARCH_QUERY", query);
        callingActivity.startActivityForResult(intent, 0);
    }

    /**
     * Splits the key on "_" and matches the prefix case-insensitively. itemType stays Vod for the
     * four VOD branches, and the others override it before logging.
     */
    public static void displaySearchResults(Activity callingActivity, String result) {
        IVideoOnDemandManager vodManager = FetchTvAppBase.getInstance().getVideoOnDemandManager();
        AnalyticAppManager.AnalyticItemType itemType = AnalyticAppManager.AnalyticItemType.Vod;
        String[] resultParts = String.valueOf(result).split("_");
        String resultType = resultParts[0].toUpperCase(Locale.ENGLISH);

        Intent intent;

        if (resultType.equals("MOVIE")) {
            int movieId = Integer.parseInt(resultParts[1]);
            intent = new Intent(callingActivity, MovieDetailsActivity.class);
            intent.putExtra("MOVIE_ID", movieId);
        } else if (resultType.equals("SHOW")) {
            int showId = Integer.parseInt(resultParts[1]);
            VideoOnDemand vod = vodManager.getVideoOnDemandById(showId, false);
            VodPackageMapping mapping = vodManager.getVodMappingForTvShow(vod);
            intent = new Intent(callingActivity, TvShowDetailsActivity.class);
            intent.putExtra("SHOW_ID", showId);
            intent.putExtra("MAPPING_ID", mapping != null ? mapping.id : 0);
        } else if (resultType.equals("SHOWEPISODE")) {
            int showId = Integer.parseInt(resultParts[1]);
            VideoOnDemand vod = vodManager.getVideoOnDemandById(showId, false);
            VodPackageMapping mapping = vodManager.getVodMappingForTvShow(vod);
            intent = new Intent(callingActivity, TvEpisodeDetailsActivity.class);
            intent.putExtra("SHOW_ID", showId);
            intent.putExtra("EPISODE_ID", showId);
            intent.putExtra("MAPPING_ID", mapping != null ? mapping.id : 0);
        } else if (resultType.equals("EPISODE")) {
            // The key holds only the episode id; the show id comes from the episode's parentId,
            // and the mapping from the show record.
            VideoOnDemand vod = vodManager.getVideoOnDemandById(Integer.parseInt(resultParts[1]), false);
            int showId = vod.parentId;
            vod = vodManager.getVideoOnDemandById(showId, false);
            VodPackageMapping mapping = vodManager.getVodMappingForTvShow(vod);
            intent = new Intent(callingActivity, TvEpisodeDetailsActivity.class);
            intent.putExtra("SHOW_ID", showId);
            intent.putExtra("EPISODE_ID", Integer.parseInt(resultParts[1]));
            intent.putExtra("MAPPING_ID", mapping != null ? mapping.id : 0);
        } else if (resultType.equals("RECORDING")) {
            itemType = AnalyticAppManager.AnalyticItemType.Recording;
            intent = new Intent(callingActivity, RecordedTvDetailsActivity.class);
            intent.putExtra("RECORDING_ID", Long.parseLong(resultParts[1]));
        } else if (resultType.equals("SCHEDULED")) {
            itemType = AnalyticAppManager.AnalyticItemType.Scheduled;
            long recordingId = Long.parseLong(resultParts[1]);
            intent = new Intent(callingActivity, ProgramDetailsActivity.class);
            Recording recording = FetchTvAppBase.getInstance().getRecordingsManager().getRecordingById(recordingId);
            intent.putExtra("PROGRAM_ID", recording.programId);
            intent.putExtra("CHANNEL_ID", recording.channel.id);
            // The start is pushed by the lead time in ms; a lead of 120 s adds 120000.
            intent.putExtra("PROGRAM_START_TIME", recording.startTime.getTime() + recording.leadTimeInSeconds * 1000);
        } else if (resultType.equals("SERIESLINK")) {
            itemType = AnalyticAppManager.AnalyticItemType.SeriesLink;
            intent = new Intent(callingActivity, SeriesTagDetailsActivity.class);
            // Unlike the other ids, the series tag id is passed as a string.
            intent.putExtra("SERIES_TAG_ID", resultParts[1]);
        } else {
            itemType = AnalyticAppManager.AnalyticItemType.Program;
            long programId = Long.parseLong(resultParts[1]);
            intent = new Intent(callingActivity, ProgramDetailsActivity.class);
            intent.putExtra("PROGRAM_ID", programId);
            intent.putExtra("MOVIE_ID", programId);
            intent.putExtra("PROGRAM_START_TIME", Long.parseLong(resultParts[2]));
            intent.putExtra("CHANNEL_ID", Long.parseLong(resultParts[3]));
        }

        // Runs after the branch has set itemType; the key's second part is logged as the item id.
        AnalyticAppManager.getInstance().logEvent(AnalyticAppManager.AnalyticEventType.ClickedSearchResult,
                itemType, resultParts[1]);
        callingActivity.startActivity(intent);
    }

    /**
     * The same dispatch as query, but any non-empty term is searched, even one or two characters;
     * an empty term returns null.
     */
    public Cursor searchByQuery(String query) {
        if (query.length() > 0) {
            if (searchType == SearchType.SearchMovies) {
                return searchMovies(query);
            }
            if (searchType == SearchType.SearchVod) {
                return searchVod(query);
            }
            if (searchType == SearchType.SearchTv) {
                return searchTvShows(query);
            }
            if (searchType == SearchType.SearchTvVod) {
                return searchTvVod(query);
            }
            if (searchType == SearchType.SearchMyStuff) {
                return searchMyStuff(query);
            }
            if (searchType == SearchType.SearchAll) {
                return searchAll(query);
            }
        }
        return null;
    }
}
