/*
 * Stores video-on-demand titles and their genre links in SQLite and reads them back as
 * VideoOnDemand objects, filtered by availability window, type, parent title, package, provider,
 * genre grouping or title text. Saving binds each item into a reusable compiled insert and then
 * writes one vod_genre row per genre, while deletes also clear matching or orphaned genre links.
 * Reads take one of two paths: plain row queries followed by a separate genre query per item, or a
 * single left-joined query ordered by _id whose consecutive rows per vod are folded into one item
 * with its genres. Most queries inline the current time in milliseconds through
 * getAvailabilityClause or bind it as parameters, so results depend on when they run.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.Genre;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandChild;
import au.com.valvaza.model.VodPackage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoOnDemandSqliteAdapter extends BaseSqlLiteAdapter<VideoOnDemand> {

    /**
     * Compiled lazily by initInsertStatements on the first save and reused afterwards; each save
     * rebinds all 34 positions, so no value leaks from the previous item.
     */
    private SQLiteStatement insertStatement;
    /**
     * Compiled in the same step as insertStatement, so a non-null value here means both statements
     * exist.
     */
    private SQLiteStatement vodGenreInsertStatement;

    /**
     * Every query in this adapter uses the table name "vods", held in the base class's tableName
     * field.
     */
    public VideoOnDemandSqliteAdapter(SQLiteDatabase db) {
        super(db, "vods");
    }

    @Override
    public boolean createTable() {
        boolean success;
        try {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources()
                    .getString(R.string.VideoOnDemandCreationScript));
            database.execSQL("DROP TABLE IF EXISTS vod_genre");
            database.execSQL(FetchTvAppBase
                    .getInstance()
                    .getContext()
                    .getResources()
                    .getString(
                            R.string.VodGenreCreationScript));
            success = true;
        } catch (Exception exc) {
            exc.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    protected boolean doSave(VideoOnDemand itemToSave) {
        boolean success;
        boolean finalSuccess = false;

        if (insertStatement == null) {
            initInsertStatements();
        }
        try {
            // Bind positions must follow the column order in initInsertStatements: position 1 is
            // _id, 13 is landscapeThumb, 25 is p_duration and 34 is defaultGenre. Adding a column
            // means changing the SQL text and these indexes together.
            insertStatement.bindLong(1, itemToSave.id);
            insertStatement.bindLong(2, itemToSave.providerId);
            insertStatement.bindLong(3, itemToSave.packageId);
            insertStatement.bindLong(4, itemToSave.videoType);
            bindString(insertStatement, 5, itemToSave.title);
            bindString(insertStatement, 6, itemToSave.synopsis);
            bindDate(insertStatement, 7, itemToSave.availableFrom);
            bindDate(insertStatement, 8, itemToSave.availableTo);
            insertStatement.bindDouble(9, itemToSave.price);
            insertStatement.bindLong(10, itemToSave.priceId);
            bindString(insertStatement, 11, itemToSave.priceListId);
            bindString(insertStatement, 12, itemToSave.thumbnail);
            bindString(insertStatement, 13, itemToSave.landscapeThumbnail);
            insertStatement.bindLong(14, itemToSave.parentId);
            insertStatement.bindLong(15, itemToSave.totalEpisodes);
            insertStatement.bindLong(16, itemToSave.duration);
            insertStatement.bindLong(17, itemToSave.rating);
            bindString(insertStatement, 18, itemToSave.consumerAdviceWarning);
            insertStatement.bindLong(19, itemToSave.flags);
            bindString(insertStatement, 20, itemToSave.phoneLowTrailer);
            bindString(insertStatement, 21, itemToSave.phoneHighTrailer);
            bindString(insertStatement, 22, itemToSave.tabletLowTrailer);
            bindString(insertStatement, 23, itemToSave.tabletHighTrailer);
            bindString(insertStatement, 24, itemToSave.hlsTrailer);
            insertStatement.bindLong(25, itemToSave.purchaseDurationInSeconds);
            bindString(insertStatement, 26, itemToSave.facebookId);
            bindString(insertStatement, 27, itemToSave.rottenTomatoes);
            bindString(insertStatement, 28, itemToSave.director);
            bindString(insertStatement, 29, itemToSave.cast);
            insertStatement.bindLong(30, itemToSave.assetId);
            // Booleans are stored as 1 or 0, and getVideoOnDemand reads them back by comparing
            // with 1.
            insertStatement.bindLong(31, itemToSave.isStbPlayable ? 1 : 0);
            insertStatement.bindLong(32, itemToSave.isHls ? 1 : 0);
            // Like the other strings, urlPath is bound through bindString, so a null urlPath is
            // stored rather than failing the save.
            bindString(insertStatement, 33, itemToSave.urlPath);
            bindString(insertStatement, 34, itemToSave.defaultGenre);

            // executeInsert returns the new rowid, or -1 when the insert did not happen; an
            // exception lands in the catch and leaves finalSuccess false.
            finalSuccess = insertStatement.executeInsert() != -1;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        if (finalSuccess) {
            finalSuccess = saveGenres(itemToSave);
        }

        success = finalSuccess;

        return success;
    }

    /**
     * A null genres array counts as success with nothing written. Each genre produces its own
     * statement with the vod id and genre id concatenated as numbers, and a failure on one genre
     * is logged and marks the result false without stopping the remaining inserts.
     */
    private boolean saveGenres(VideoOnDemand itemToSave) {
        if (itemToSave.genres == null) {
            return true;
        }

        boolean success = true;

        if (vodGenreInsertStatement == null) {
            initInsertStatements();
        }

        for (Genre genre : itemToSave.genres) {
            try {
                String sql = "insert into vod_genre (vodId, genreId) values (" + itemToSave.id + ", " + genre.id + ");";
                database.execSQL(sql);
            } catch (Exception exc) {
                exc.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Builds the 34-column insert for vods and the two-column vod_genre insert. The number of ?
     * placeholders (8 + 8 + 6 + 5 + 7 = 34) must equal the column count and the highest index
     * bound in doSave.
     */
    private void initInsertStatements() {
        String insertStatementSql =
                "insert into vods (_id, providerId, packageId, videoType, title, synopsis, availableFrom, availableTo,"
                        + " price, priceID, priceListId, thumbnail, landscapeThumb, parentTitleId, totalEpisodes, duration,"
                        + " rating, consumerAdviceWarning, flags, trailerPhoneLow, trailerPhoneHigh, trailerTabletLow,"
                        + " trailerTabletHigh, hlsTrailer, p_duration, facebook, rottenT,"
                        + " director, casting, assetId, isStbPlayable, isHls, urlPath, defaultGenre) values"
                        + " (?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?, ?);";
        insertStatement = database.compileStatement(insertStatementSql);

        insertStatementSql = "insert into vod_genre (vodId, genreId) values (?, ?);";
        vodGenreInsertStatement = database.compileStatement(insertStatementSql);
    }

    @Override
    protected boolean doDelete(VideoOnDemand itemToDelete) {
        return doDeleteById(itemToDelete.id) && deleteGenres(itemToDelete.id);
    }

    @Override
    protected boolean doDeleteById(long itemToDeleteId) {
        boolean success;
        try {
            database.execSQL("delete from " + tableName + " where _id = " + itemToDeleteId);
            deleteGenres(itemToDeleteId);
            success = true;
        } catch (Exception exc) {
            exc.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Removes every link row for one vod id; genre rows themselves are left untouched.
     */
    protected boolean deleteGenres(long vodId) {
        boolean success;
        try {
            database.execSQL("delete from vod_genre where vodId = " + vodId);
            success = true;
        } catch (Exception exc) {
            exc.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Removes link rows whose vodId no longer matches any vods row, which is how bulk deletes by
     * package clean up without knowing the deleted ids.
     */
    protected boolean cleanGenres() {
        boolean success;
        try {
            database.execSQL("delete from vod_genre where vodId not in (select _id from vods)");
            success = true;
        } catch (Exception exc) {
            exc.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    protected VideoOnDemand doGetById(long itemToRetrieveId) {
        VideoOnDemand result = null;
        String[] columns = null;
        String selection = "_id = " + itemToRetrieveId;
        String[] selectionParams = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = database
                .query(true, tableName, columns, selection, selectionParams, groupBy, having, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = getVideoOnDemand(cursor, true);
            }
            cursor.close();
        }

        if (result != null) {
            populateGenres(result);
        }

        return result;
    }

    @Override
    protected VideoOnDemand[] doGetAll() {
        List<VideoOnDemand> result = new ArrayList<VideoOnDemand>();
        String query = "select "+tableName+".*, genre._id as genreId, genre.name as genreName"
                + " from "+tableName
                + " left outer join vod_genre on "+tableName+"._id = vod_genre.vodId"
                + " left outer join genre on vod_genre.genreId = genre._id";
        String currentDateString = getAvailabilityClause("");
        query += " WHERE " + currentDateString;
        query += " order by _id";
        Cursor cursor = database.rawQuery(query, null);
        getVodItemsAndGenresFromCursor(result, cursor, false);
        return result.toArray(new VideoOnDemand[result.size()]);
    }

    /**
     * Columns are looked up by name, so the same mapper works for plain vods rows and for joined
     * rows that carry extra genreId and genreName columns. Synopsis is read only on request,
     * leaving it null otherwise. The cursor is not moved.
     */
    private VideoOnDemand getVideoOnDemand(Cursor cursor, boolean retrieveSynopsis) {
        VideoOnDemand vod = new VideoOnDemand();
        vod.id = cursor.getInt(cursor.getColumnIndex("_id"));
        vod.providerId = cursor.getInt(cursor.getColumnIndex("providerId"));
        vod.packageId = cursor.getInt(cursor.getColumnIndex("packageId"));
        vod.videoType = cursor.getInt(cursor.getColumnIndex("videoType"));
        vod.title = cursor.getString(cursor.getColumnIndex("title"));
        if (retrieveSynopsis) {
            vod.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
        }
        vod.availableFrom = getDate(cursor, "availableFrom");
        vod.availableTo = getDate(cursor, "availableTo");
        vod.price = cursor.getDouble(cursor.getColumnIndex("price"));
        vod.priceId = cursor.getInt(cursor.getColumnIndex("priceID"));
        vod.priceListId = cursor.getString(cursor.getColumnIndex("priceListId"));
        vod.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        vod.landscapeThumbnail = cursor.getString(cursor.getColumnIndex("landscapeThumb"));
        vod.parentId = cursor.getInt(cursor.getColumnIndex("parentTitleId"));
        vod.totalEpisodes = cursor.getInt(cursor.getColumnIndex("totalEpisodes"));
        vod.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        vod.rating = cursor.getInt(cursor.getColumnIndex("rating"));
        vod.consumerAdviceWarning = cursor.getString(cursor.getColumnIndex("consumerAdviceWarning"));
        vod.country = cursor.getString(cursor.getColumnIndex("country"));
        vod.flags = cursor.getInt(cursor.getColumnIndex("flags"));
        vod.phoneLowTrailer = cursor.getString(cursor.getColumnIndex("trailerPhoneLow"));
        vod.phoneHighTrailer = cursor.getString(cursor.getColumnIndex("trailerPhoneHigh"));
        vod.tabletLowTrailer = cursor.getString(cursor.getColumnIndex("trailerTabletLow"));
        vod.tabletHighTrailer = cursor.getString(cursor.getColumnIndex("trailerTabletHigh"));
        vod.hlsTrailer = cursor.getString(cursor.getColumnIndex("hlsTrailer"));
        vod.purchaseDurationInSeconds = cursor.getInt(cursor.getColumnIndex("p_duration"));
        vod.facebookId = cursor.getString(cursor.getColumnIndex("facebook"));
        vod.rottenTomatoes = cursor.getString(cursor.getColumnIndex("rottenT"));
        vod.director = cursor.getString(cursor.getColumnIndex("director"));
        vod.cast = cursor.getString(cursor.getColumnIndex("casting"));
        vod.assetId = cursor.getLong(cursor.getColumnIndex("assetId"));
        vod.isStbPlayable = cursor.getLong(cursor.getColumnIndex("isStbPlayable")) == 1;
        vod.isHls = cursor.getLong(cursor.getColumnIndex("isHls")) == 1;
        vod.urlPath = cursor.getString(cursor.getColumnIndex("urlPath"));
        vod.defaultGenre = cursor.getString(cursor.getColumnIndex("defaultGenre"));
        return vod;
    }

    /**
     * Runs every save inside one transaction so the batch is committed in one go instead of once
     * per row. doSave catches its own exceptions and its boolean results are ignored, so items
     * that fail to save are skipped and the rest are still committed.
     */
    public void bulkInsert(VideoOnDemand[] videosToSave) {
        database.beginTransaction();
        try {
            for (int i = 0; i < videosToSave.length; i++) {
                doSave(videosToSave[i]);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns available top-level television shows (videoType 2) in one package. The window is
     * applied twice: the inlined clause uses availableFrom < now, and the bound parameters add
     * availableFrom <= now, both taken from separate clock reads. Genres are loaded per show
     * afterwards.
     */
    public List<VideoOnDemand> getTelevisionShowsByPackageId(int packageId) {
        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        List<VideoOnDemand> result = new ArrayList<>();
        String[] columns = null;
        String selection =
                getAvailabilityClause("") + " AND parentTitleId = 0 AND videoType =  ? AND packageId = ? AND availableFrom <= ? AND availableTo > ?";
        String[] selectionArgs = new String[]{String.valueOf(2),
                String.valueOf(packageId), dateStringNow, dateStringNow};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = database
                .query(true, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, null);

        return getVodItemsFromCursor(result, cursor, false);
    }

    /**
     * Returns available episodes (videoType 3) whose parentTitleId is showId; showId is
     * concatenated into the SQL as an integer. Synopsis is loaded only when retrieveSynopsis is
     * true.
     */
    public List<VideoOnDemand> getEpisodesByShowId(int showId, boolean retrieveSynopsis) {
        List<VideoOnDemand> result = new ArrayList<>();
        String[] columns = null;
        String selection =
                getAvailabilityClause("") + " AND parentTitleId = " + showId + " AND videoType = 3";
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = database
                .query(true, tableName, columns, selection, null, groupBy, having, orderBy, null);

        return getVodItemsFromCursor(result, cursor, retrieveSynopsis);
    }

    /**
     * Returns the available type-1 children of a parent title as lightweight records, cheapest
     * first. Returns null, not an empty list, when there are no rows or the cursor is null, so
     * callers must check for null.
     */
    public ArrayList<VideoOnDemandChild> getVodsByParentId(int itemId) {
        ArrayList<VideoOnDemandChild> result = null;
        String query = "select _id, packageId, price, flags from " + tableName + " WHERE " + getAvailabilityClause(
                "") + " AND parentTitleId = ? AND videoType = ?";
        query += " ORDER BY price;";
        Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(itemId), String.valueOf(1)});
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                result = new ArrayList<>();
                do {
                    int vodId = cursor.getInt(cursor.getColumnIndex("_id"));
                    int packageId = cursor.getInt(cursor.getColumnIndex("packageId"));
                    double vodPrice = cursor.getDouble(cursor.getColumnIndex("price"));
                    int vodFlags = cursor.getInt(cursor.getColumnIndex("flags"));
                    result.add(new VideoOnDemandChild(vodId,  packageId, vodPrice, vodFlags));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Fills numOfEpisodes on each given item with its count of available videoType 3 children. The
     * array must hold at least one item, because the last id is appended outside the loop; for ids
     * 5, 9 and 12 the list becomes "5, 9, 12". Items with no available episodes get no result row
     * and keep their previous value.
     */
    public void setEpisodesCount(VideoOnDemand[] vodItems) {
        StringBuilder idsString = new StringBuilder();
        int vodsCount = vodItems.length - 1;
        for(int i=0; i < vodsCount; i++) {
            int vodId = vodItems[i].id;
            idsString.append(vodId + ", ");
        }
        idsString.append(vodItems[vodsCount].id);

        String query = "select parentTitleId, count(parentTitleId) AS episodesCount from " + tableName + " WHERE " + getAvailabilityClause(
                "") + " AND parentTitleId IN (" + idsString.toString() + ") AND videoType = ?";
        query += " GROUP BY parentTitleId;";
        Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(3)});
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int parentId = cursor.getInt(cursor.getColumnIndex("parentTitleId"));
                    // Each grouped row is matched to its item by a linear scan, so the cost grows
                    // with rows times items; the break stops at the first item with that id.
                    int count = vodItems.length;
                    for(int i = 0; i < count; ++i) {
                        VideoOnDemand vodItem = vodItems[i];
                        if(vodItem.id == parentId) {
                            vodItem.numOfEpisodes = cursor.getInt(cursor.getColumnIndex("episodesCount"));
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Maps one row per item and closes the cursor, then runs one populateGenres query per item, so
     * N items cost N extra queries. Returns the same list it was given, with items appended.
     */
    private List<VideoOnDemand> getVodItemsFromCursor(List<VideoOnDemand> result, Cursor cursor,
            boolean retrieveSynopsis) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VideoOnDemand vodItem = getVideoOnDemand(cursor, retrieveSynopsis);
                    result.add(vodItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // get genres
        for (VideoOnDemand vod : result) {
            populateGenres(vod);
        }
        return result;
    }

    /**
     * Each pass builds an item from the current row, and retrieveGenres then advances the cursor
     * past all rows of that item; the loop has no moveToNext of its own and ends once
     * retrieveGenres leaves the cursor after the last row.
     */
    private List<VideoOnDemand> getVodItemsAndGenresFromCursor(List<VideoOnDemand> result, Cursor cursor, boolean retrieveSynopsis) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VideoOnDemand vodItem = getVideoOnDemand(cursor, retrieveSynopsis);
                    retrieveGenres(cursor, vodItem);
                    result.add(vodItem);
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }

        return result;
    }

    // Reads the genre columns of consecutive rows belonging to the same vod, leaving the cursor on the next vod
    private void retrieveGenres(Cursor cursor, VideoOnDemand vodItem) {
        ArrayList<Genre> genres = new ArrayList<>();
        boolean isSameVodItem;
        do {
            if(!cursor.isNull(cursor.getColumnIndex("genreId"))) {
                Genre genre = new Genre();
                genre.id = cursor.getInt(cursor.getColumnIndex("genreId"));
                genre.name = cursor.getString(cursor.getColumnIndex("genreName"));
                genres.add(genre);
            }

            cursor.moveToNext();

            // Past the last row there is no _id to compare, so isSameVodItem stays true and the
            // isAfterLast check in the loop condition is what ends the loop.
            isSameVodItem = true;
            if (!cursor.isAfterLast()) {
                int vodId = cursor.getInt(cursor.getColumnIndex("_id"));
                isSameVodItem = vodId == vodItem.id;
            }

        } while(isSameVodItem && !cursor.isAfterLast());

        vodItem.genres = genres.toArray(new Genre[genres.size()]);
    }

    /**
     * Replaces vod.genres with the vod's genres from the link table, as an empty array rather than
     * null when there are none.
     */
    private void populateGenres(VideoOnDemand vod) {
        List<Genre> genres = new ArrayList<>();
        String query =
                "SELECT genre.* FROM genre INNER JOIN vod_genre on vod_genre.genreId = "
                        + "genre._id WHERE vod_genre.vodId = ?";
        Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(vod.id)});
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Genre genre = new Genre();
                    genre.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    genre.name = cursor.getString(cursor.getColumnIndex("name"));
                    genres.add(genre);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        vod.genres = genres.toArray(new Genre[0]);
    }

    /**
     * Returns available top-level type-1 titles with a price above zero, ordered by id, without
     * synopsis or genres.
     */
    public List<VideoOnDemand> getRentals() {
        List<VideoOnDemand> result = new ArrayList<>();
        String query = "select " + tableName + ".* from " + tableName + " WHERE " + getAvailabilityClause("");
        query += " AND parentTitleId = 0 AND videoType = ? AND price > 0";
        query += " order by _id;";
        Cursor cursor = database.rawQuery(query,
                new String[] { String.valueOf(1) });
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VideoOnDemand vodItem = getVideoOnDemand(cursor, false);
                    result.add(vodItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    /**
     * The three inner joins yield one row per matching genre, so DISTINCT is what keeps a movie
     * with two genres in the same grouping from appearing twice. Genres are then loaded per movie
     * with separate queries.
     */
    public List<VideoOnDemand> getMoviesByGenresGrouping( int genreGroupingId) {
        List<VideoOnDemand> result = new ArrayList<>();
        String query = "select DISTINCT " + tableName + ".* FROM " + tableName;
        query += " INNER JOIN vod_genre ON " + tableName + "._id = vod_genre.vodId";
        query += " INNER JOIN genre ON vod_genre.genreId = genre._id";
        query += " INNER JOIN genre_grouping ON genre.genreGroupingId = genre_grouping._id";
        query += " WHERE " + getAvailabilityClause("");
        query += " AND parentTitleId = 0 AND videoType = ? AND genre_grouping._id = ?";
        Cursor cursor = database
                .rawQuery(query,
                        new String[] { String.valueOf(1),
                                String.valueOf(genreGroupingId) });

        return getVodItemsFromCursor(result, cursor, false);
    }

    /**
     * Builds a clause with the current time in milliseconds inlined as a number, optionally
     * prefixed with a table alias: "vods_episode" gives "vods_episode.availableFrom < now AND
     * vods_episode.availableTo > now", while an empty or null name leaves the columns unprefixed.
     * availableFrom must be strictly before now, unlike the <= used by the queries that bind the
     * time as a parameter.
     */
    private String getAvailabilityClause(String tableName) {
        String clause = null;
        long now = new Date().getTime();
        // The parameter shadows the tableName field, so only the caller's argument is prefixed
        // here, never "vods" by default.
        if(!StringUtil.isNullOrEmpty(tableName)) {
            tableName = tableName + ".";
        }
        clause = tableName + "availableFrom < " + now;
        clause += " AND " + tableName + "availableTo > " + now;
        return clause;
    }

    /**
     * Returns available top-level movies (videoType 1) from one provider, each with its genres
     * from the joined rows. providerId is concatenated into the SQL as an integer.
     */
    public List<VideoOnDemand> getMoviesByProviderId(int providerId) {
        List<VideoOnDemand> result = new ArrayList<>();
        String query = "select "+tableName+".*, genre._id as genreId, genre.name as genreName"
                + " from "+tableName
                + " left outer join vod_genre on "+tableName+"._id = vod_genre.vodId"
                + " left outer join genre on vod_genre.genreId = genre._id";
        query += " WHERE " + getAvailabilityClause("");
        query += " AND parentTitleId = 0 AND videoType = 1 AND providerId = " + providerId;
        query += " order by _id";
        Cursor cursor = database.rawQuery(query, null);

        return getVodItemsAndGenresFromCursor(result, cursor, false);
    }

    /**
     * Uses the same filter as getMoviesByProviderId but without the genre joins, so it counts vods
     * rather than vod-genre rows. Returns 0 when the cursor is null or empty.
     */
    public int getTotalMoviesByProviderId(int providerId) {
        String query = "select count(" + tableName + "._id) as totalCount from " + tableName + " WHERE " + getAvailabilityClause("");
        query += " AND parentTitleId = 0 AND videoType = 1 AND providerId = " + providerId;
        Cursor cursor = database.rawQuery(query, null);

        int itemCount = 0;
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                itemCount = cursor.getInt(cursor.getColumnIndex("totalCount"));
            }
            cursor.close();
        }

        return itemCount;
    }

    /**
     * Same as getMoviesByProviderId with an added condition that price equals 0, bound as a
     * parameter.
     */
    public List<VideoOnDemand> getFreeMoviesAndByProviderId(int providerId) {
        List<VideoOnDemand> result = new ArrayList<>();
        String query = "select "+tableName+".*, genre._id as genreId, genre.name as genreName"
                + " from "+tableName
                + " left outer join vod_genre on "+tableName+"._id = vod_genre.vodId"
                + " left outer join genre on vod_genre.genreId = genre._id";
        query += " WHERE " + getAvailabilityClause("");
        query += " AND " + tableName + ".parentTitleId = 0 AND videoType = 1 AND providerId = " + providerId;
        query += " AND " + tableName + ".price = ?";
        query += " order by _id";
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(0) });

        return getVodItemsAndGenresFromCursor(result, cursor, false);
    }

    /**
     * Returns titles of the same type that share at least one genre with the given movie,
     * excluding the movie itself, titles in package 1 and unavailable titles. movie.genres must
     * not be null; an empty array or a null first genre yields an empty list without a query.
     */
    public List<VideoOnDemand> getRelatedVideosOnDemand(VideoOnDemand movie, int maxCount) {

        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        List<VideoOnDemand> result = new ArrayList<>();
        String sql = StringUtil.EMPTY_STRING;
        if(movie.genres.length > 0 && movie.genres[0] != null) {
            String genreString = buildGenreString(movie.genres);
            sql = "select "+tableName+".*, genre._id as genreId, genre.name as genreName"
                    + " from "+tableName
                    + " left outer join vod_genre on "+tableName+"._id = vod_genre.vodId"
                    + " left outer join genre on vod_genre.genreId = genre._id";
            sql += " WHERE videoType = ?";
            sql += " AND "+tableName+".parentTitleId = 0";
            sql += " AND availableFrom <= ? AND availableTo > ? AND packageId != ?";
            // Filtering on genre._id in WHERE keeps only the matching genre rows, so each returned
            // item carries only the genres it shares with the movie, and the limit counts those
            // joined rows, so fewer than maxCount items can come back.
            sql += " AND genre._id IN ( " + genreString + " )";
            sql += " AND vod_genre.vodId != ?";
            sql += " order by "+tableName+"._id";
            sql += " limit 0," + maxCount;
            Cursor cursor = database
                    .rawQuery(sql, new String[] {String.valueOf(movie.videoType), dateStringNow, dateStringNow,
                            String.valueOf(1),
                            Integer.toString(movie.id) });

            result = getVodItemsAndGenresFromCursor(result, cursor, false);
        }

        return result;
    }

    /**
     * Matches top-level available titles of one type whose title contains the text; % and _ in
     * partialTitle act as LIKE wildcards, and SQLite's LIKE ignores ASCII case.
     */
    public List<VideoOnDemand> getVideosByPartialTitle(String partialTitle, int videoType) {
        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        List<VideoOnDemand> result = new ArrayList<>();

        String query = "select vods.*, genre._id as genreId, genre.name as genreName from vods left outer join vod_genre on "
                + tableName + "._id = vod_genre.vodId" + " left outer join genre"
                + " on vod_genre.genreId = genre._id";
        query += " WHERE vods.parentTitleId = 0 AND videoType = ? AND availableFrom <= ? AND availableTo > ? AND title LIKE ?";

        query += " order by _id";
        Cursor cursor = database
                .rawQuery(query, new String[] {String.valueOf(videoType), dateStringNow, dateStringNow, "%" + partialTitle + "%"});

        return getVodItemsAndGenresFromCursor(result, cursor, false);
    }

    /**
     * Returns available items of either type whose own title contains the text, or whose parent of
     * parentVidoeType has a matching title, so searching a show name also finds its episodes. The
     * parent subquery does not check the parent's availability.
     */
    public List<VideoOnDemand> getTvVodByPartialTitle(String partialTitle, int videoType, int parentVidoeType) {
        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        List<VideoOnDemand> result = new ArrayList<>();

        String query = "select vods.*, genre._id as genreId, genre.name as genreName from vods left outer join vod_genre on "
                + tableName + "._id = vod_genre.vodId" + " left outer join genre"
                + " on vod_genre.genreId = genre._id";
        query += " WHERE ((videoType = ? OR videoType = ?)";
        query += " AND availableFrom <= ? AND availableTo > ?)";
        query += " AND (title LIKE ? OR parentTitleId IN (SELECT _id FROM vods WHERE videoType = ? AND title LIKE ?))";

        query += " order by _id";
        Cursor cursor = database
                .rawQuery(query, new String[] {String.valueOf(videoType), String.valueOf(parentVidoeType), dateStringNow, dateStringNow, "%" + partialTitle + "%", String.valueOf(parentVidoeType), "%" + partialTitle + "%"});

        return getVodItemsAndGenresFromCursor(result, cursor, false);
    }

    /**
     * Restricts a title search to ids named by the entitlements, with no availability filter. An
     * empty array returns an empty list without querying.
     */
    public List<VideoOnDemand> getPurchasedVodByPartialTitle(String partialTitle, Entitlement[] entitlements, int videoType) {
        List<VideoOnDemand> result = new ArrayList<>();

        if (entitlements.length > 0) {
            String query = "select vods.*, genre._id as genreId, genre.name as genreName from vods left outer join vod_genre on "
                    + tableName + "._id = vod_genre.vodId" + " left outer join genre"
                    + " on vod_genre.genreId = genre._id";

            query += " WHERE vods.parentTitleId = 0 AND title LIKE ? AND videoType = ? AND vods._id IN (" + getIdString(entitlements) + ")";
            Cursor cursor = database
                    .rawQuery(query, new String[] { "%" + partialTitle + "%", String.valueOf(videoType)});
            result = getVodItemsAndGenresFromCursor(result, cursor, false);
        }
        return result;
    }

    /**
     * Movies are limited to top-level rows; other types return every available row of that type,
     * children included. Genres are loaded per item.
     */
    public VideoOnDemand[] getAllByType(int type) {
        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        List<VideoOnDemand> result = new ArrayList<>();
        String selection = "";
        if (type == VideoOnDemand.VideoTypeMovie) {
            selection += "parentTitleId = 0 AND ";
        }
        selection += "videoType = ? AND availableFrom <= ? AND availableTo > ?";
        Cursor cursor = database.query(true, tableName, null, selection, new String[] { String.valueOf(type),
                dateStringNow, dateStringNow }, null, null, null, null);

        getVodItemsFromCursor(result, cursor, false);
        return result.toArray(new VideoOnDemand[0]);
    }

    /**
     * Returns available top-level shows (videoType 2) whose package is linked to the given mapping
     * id through vodPackageMapping_package, with genres loaded per show.
     */
    public List<VideoOnDemand> getTelevisionShowsByMappingId(int mappingId) {
        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        List<VideoOnDemand> result = new ArrayList<>();
        String query = "select " + tableName + ".* from " + tableName + " inner join vodPackageMapping_package on vodPackageMapping_package.vodPackageId = "
                + tableName + ".packageId" + " where " + tableName + ".parentTitleId = 0 AND " + tableName + ".videoType = ? AND vodPackageMapping_package.mappingId = ? AND "
                + "availableFrom <= ? AND availableTo > ?";
        Cursor cursor = database
                .rawQuery(query,
                        new String[] { String.valueOf(2), String.valueOf(mappingId),
                                dateStringNow, dateStringNow });

        return getVodItemsFromCursor(result, cursor, false);
    }

    /**
     * Counts with the same filter as getAllByType, reading the single count column by index 0;
     * returns 0 when the cursor is null or empty.
     */
    public int getNumberOfItemsByType(int type) {
        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        String selection = "";
        if (type == VideoOnDemand.VideoTypeMovie) {
            selection += "parentTitleId = 0 AND ";
        }
        selection += "videoType = ? AND availableFrom <= ? AND availableTo > ?";
        Cursor cursor = database.query(true, tableName, new String[] { "count(*) as nbr" }, selection, new String[] {
                String.valueOf(type), dateStringNow, dateStringNow }, null, null, null, null);
        int result = 0;
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Deletes the package's vods with a bound parameter, then removes the genre links those rows
     * left orphaned. Failures are only logged.
     */
    public void deleteByPackageId(int packageId) {
        try {
            database.execSQL("delete from " + tableName + " where " + "packageId = ?",
                    new String[] { String.valueOf(packageId) });
            // Delete all genres that are not linked with vods
            cleanGenres();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * A null array does nothing and still returns true. An empty array deletes every vod;
     * otherwise ids 3 and 7 build "3, 7, ", trimmed by two characters to "3, 7". Orphaned genre
     * links are then removed; false is returned only when one of these throws.
     */
    public boolean doDeleteByNotInPackageIds(VodPackage[] packagesToKeep) {
        boolean success = false;
        if(packagesToKeep!= null) {
            try {
                int count = packagesToKeep.length;
                String sqlQuery = "delete from " + tableName + ";";

                if(count > 0) {
                    StringBuilder sb = new StringBuilder();
                    for(int i = 0; i < count; i++) {
                        sb.append(packagesToKeep[i].id + ", ");
                    }

                    sqlQuery = "delete from " + tableName + " where packageId not in (" + sb.substring(0, sb.length() - 2) + ");";
                }
                // Delete all vods whose package is not in the list passed in
                database.execSQL(sqlQuery);
                // Delete all genres that are not linked with vods
                cleanGenres();
            } catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
        }

        success = true;
        return success;
    }

    /**
     * Parameters bind in order: vodType for the episode join, 2 for the parent type, then the
     * mapping id. Because of the left join, a show with three available episodes of vodType counts
     * three rows and a show with none counts one, so the result is not the number of shows.
     */
    public int getNumberOfItems(int mappingId, int vodType) {
        String sql = "select count(*) from " + tableName + " left outer join " + tableName + " as vods_episode" + " on "
                + "vods_episode.parentTitleId = " + tableName + "._id" + " AND vods_episode.videoType = ? and " + getAvailabilityClause("vods_episode")
                + " inner join vodPackageMapping_package on "
                + "vodPackageMapping_package.vodPackageId = " + tableName
                + ".packageId" + " where " + tableName + ".videoType = ?" + " and "
                + "vodPackageMapping_package.mappingId = ?" + " and " + getAvailabilityClause("vods");

        Cursor cursor = database.rawQuery(sql,
                new String[] {String.valueOf(vodType),  String.valueOf(2),
                        String.valueOf(mappingId) });
        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Joins entitlement title ids with commas and drops the trailing one, so 4 and 8 give "4,8";
     * an empty array gives an empty string.
     */
    private String getIdString(Entitlement[] entitlements) {
        String idString = "";
        for(Entitlement entitlement : entitlements) {
            idString += entitlement.titleId + ",";
        }
        if(idString.length() > 0) {
            idString = idString.substring(0, idString.length() - 1);
        }
        return idString;
    }

    /**
     * Like doGetById but only returns the item if it is available now, and leaves its genres
     * unloaded.
     */
    public VideoOnDemand getItemByIdNoGenreList(long itemToRetrieveId) {
        Date currentDate = new Date();
        String dateStringNow = String.valueOf(currentDate.getTime());
        String[] columns = null;
        String selection = "_id = ? AND availableFrom <= ? AND availableTo > ?";
        String[] selectionParams = new String[] {String.valueOf(itemToRetrieveId), dateStringNow, dateStringNow};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        VideoOnDemand result = null;
        Cursor cursor = database
                .query(true, tableName, columns, selection, selectionParams, groupBy, having, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = getVideoOnDemand(cursor, true);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Joins genre ids with ", " and removes the trailing separator, so ids 2 and 6 give "2, 6".
     * The array must be non-empty, otherwise the delete range starts at -2;
     * getRelatedVideosOnDemand checks the length first.
     */
    private String buildGenreString(Genre[] genreList) {
        String index = "";
        StringBuilder genreString = new StringBuilder();
        for(int i =0; i < genreList.length; i++) {
            index = genreList[i].id + ", ";
            genreString.append(index);
        }
        int strLength = genreString.length();
        genreString.delete(strLength -2, strLength);
        return genreString.toString();
    }

    /**
     * For each top-level movie, sets price and then duration to the minimum among rows whose
     * parentTitleId is that movie's id. MIN over no rows is NULL, so coalesce keeps the movie's
     * own value when it has no children; children priced 4.99 and 2.99 set the parent to 2.99.
     */
    public void updateParentVodInfoFromChildVod() {
        try {
            database.execSQL("UPDATE vods SET price = " +
                     "(SELECT coalesce(MIN(price), vods.price) FROM vods b " +
                    "WHERE b.parentTitleId = vods._id)" +
                    " WHERE vods.videoType = 1 AND vods.parentTitleId = 0;");

            database.execSQL("UPDATE vods SET duration = " +
                    "(SELECT coalesce(MIN(duration), vods.duration) FROM vods b " +
                    "WHERE b.parentTitleId = vods._id)" +
                    " WHERE vods.videoType = 1 AND vods.parentTitleId = 0;");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Sets parentTitleId on each entitlement whose titleId matches a type-1 vod, using one query
     * over all the ids; for title ids 20 and 31 the list is "20, 31". An empty list runs no query,
     * and entitlements with no matching row keep their previous value. Exceptions are only logged.
     */
    public void getVodParent(List<Entitlement> entitlements) {
        try {
            int count = entitlements.size() - 1;
            if (count > -1) {
                StringBuilder ids = new StringBuilder();
                int i;
                for (i = 0; i < count; i++) {
                    ids.append(entitlements.get(i).titleId);
                    ids.append(", ");
                }
                ids.append(entitlements.get(count).titleId);
                String query = "select _id, parentTitleId from vods WHERE videoType = ? AND _id IN (" + ids + ");";
                Cursor cursor = database.rawQuery(query, new String[]{String.valueOf (1)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            int parentId = cursor.getInt(cursor.getColumnIndex("parentTitleId"));
                            for (i = 0; i < entitlements.size(); ++i) {
                                Entitlement entitlement = entitlements.get(i);
                                if (id == entitlement.titleId) {
                                    entitlement.parentTitleId = parentId;
                                    break;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
