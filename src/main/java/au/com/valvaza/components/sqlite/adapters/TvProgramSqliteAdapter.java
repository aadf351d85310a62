/*
 * Stores TV guide programmes in the tvPrograms table and reads them back as TvProgram objects.
 * Saves go through one lazily compiled insert statement, which bulkInsert reuses inside a single
 * transaction. Every read path turns cursor rows into objects through getTvProgram. Times are kept
 * as epoch milliseconds, so the channel and date queries select programmes whose time span
 * overlaps a requested window. Programmes read back carry only channelId unless
 * getByChannelsAndDates attaches the Channel it was given.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.TvProgram;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TvProgramSqliteAdapter extends BaseSqlLiteAdapter<TvProgram> {

    /**
     * Compiled on the first save and kept for the adapter's life; each save rebinds all twelve
     * parameters before executing it.
     */
    private SQLiteStatement insertStatement = null;

    public TvProgramSqliteAdapter(SQLiteDatabase database) {
        super(database, "tvPrograms");
    }

    @Override
    public boolean createTable() {
        boolean success;

        try {
            // Dropping before running the creation script discards every stored programme, so this
            // always leaves an empty table; any failure is printed and reported as false.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);

            Context context = FetchTvAppBase.getInstance().getContext();

            String sql = context.getResources().getString(R.string.TvProgramsCreationScript);
            database.execSQL(sql);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    protected boolean doSave(TvProgram itemToSave) {
        boolean success = false;

        if (insertStatement == null) {
            initInsertStatement();
        }

        try {
            // Start and end times are bound as milliseconds since the epoch, the form that
            // getTvProgram and the date filters read back.
            insertStatement.bindLong(1, itemToSave.id);
            insertStatement.bindLong(2, itemToSave.startTime.getTime());
            insertStatement.bindLong(3, itemToSave.endTime.getTime());

            // A linked Channel object takes precedence over the raw channelId, so a programme
            // built with either form fills the same column.
            if (itemToSave.channel != null) {
                insertStatement.bindLong(4, itemToSave.channel.id);
            } else {
                insertStatement.bindLong(4, itemToSave.channelId);
            }

            // Title has no null fallback; a null title makes bindString throw, which the catch
            // turns into a false result.
            insertStatement.bindString(5, itemToSave.title);
            bindString(insertStatement, 6, itemToSave.episodeTitle);

            // A missing synopsis, warning or genre is stored as an empty string, so rows saved
            // here hold empty text rather than null in those columns.
            String synopsis = (itemToSave.synopsis != null) ? itemToSave.synopsis : "";
            insertStatement.bindString(7, synopsis);

            insertStatement.bindLong(8, itemToSave.rating);
            bindString(insertStatement, 9, itemToSave.seriesLinkId);

            String warning = (itemToSave.warning != null) ? itemToSave.warning : "";
            insertStatement.bindString(10, warning);

            insertStatement.bindLong(11, itemToSave.flags);

            String genre = (itemToSave.genre != null) ? itemToSave.genre.name : "";
            insertStatement.bindString(12, genre);

            // executeInsert returns -1 when the row was not inserted, which becomes false here.
            success = insertStatement.executeInsert() != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    private void initInsertStatement() {
        String insertStatementSql = "insert into %s (_id, startTime, endTime, channelId, title, episodeTitle, synopsis, ratingId, seriesLinkId, warning, flags, genre) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        insertStatementSql = String.format(insertStatementSql, tableName);
        insertStatement = database.compileStatement(insertStatementSql);
    }

    @Override
    protected boolean doDelete(TvProgram itemToDelete) {
        return doDeleteById(itemToDelete.id);
    }

    @Override
    protected TvProgram doGetById(long id) {
        TvProgram tvProgram = null;

        // The id is concatenated directly into the filter; only the first matching row is used,
        // and null comes back when none match.
        Cursor cursor = database.query(true, tableName, null, "_id = " + id, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tvProgram = getTvProgram(cursor);
            }

            cursor.close();
        }

        return tvProgram;
    }

    /**
     * Maps the current cursor row to a TvProgram by column name. channel is left unset, and genre
     * is always a new GenreGrouping holding only the stored name, which is empty when the
     * programme was saved without a genre.
     */
    private TvProgram getTvProgram(Cursor cursor) {
        TvProgram tvProgram = new TvProgram();
        tvProgram.id = cursor.getLong(cursor.getColumnIndex("_id"));
        tvProgram.startTime = new Date(cursor.getLong(cursor.getColumnIndex("startTime")));
        tvProgram.endTime = new Date(cursor.getLong(cursor.getColumnIndex("endTime")));
        tvProgram.channelId = cursor.getLong(cursor.getColumnIndex("channelId"));
        tvProgram.title = cursor.getString(cursor.getColumnIndex("title"));
        tvProgram.episodeTitle = cursor.getString(cursor.getColumnIndex("episodeTitle"));
        tvProgram.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
        tvProgram.rating = cursor.getInt(cursor.getColumnIndex("ratingId"));
        tvProgram.seriesLinkId = cursor.getString(cursor.getColumnIndex("seriesLinkId"));
        tvProgram.warning = cursor.getString(cursor.getColumnIndex("warning"));
        tvProgram.flags = cursor.getLong(cursor.getColumnIndex("flags"));

        tvProgram.genre = new GenreGrouping();
        tvProgram.genre.name = cursor.getString(cursor.getColumnIndex("genre"));

        return tvProgram;
    }

    @Override
    protected TvProgram[] doGetAll() {
        List<TvProgram> tvProgramChannels = new ArrayList<>();

        // Distinct query over all columns; the cursor is closed after the rows are copied, so no
        // cursor outlives the call.
        Cursor cursor = database.query(true, tableName, null, null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TvProgram tvProgram = getTvProgram(cursor);
                    tvProgramChannels.add(tvProgram);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Returns an empty array, not null, when there are no rows or no cursor.
        return tvProgramChannels.toArray(new TvProgram[tvProgramChannels.size()]);
    }

    /**
     * Wrapping all inserts in one transaction gives one commit instead of one per row. A programme
     * whose doSave returns false is skipped silently, and the transaction is still committed with
     * the rest.
     */
    public void bulkInsert(TvProgram[] tvPrograms) {
        database.beginTransaction();
        try {
            for (int i = 0; i < tvPrograms.length; ++i) {
                doSave(tvPrograms[i]);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<TvProgram> getByChannelsAndDates(Channel[] channels, Date startDate, Date endDate) {
        List<TvProgram> tvPrograms = new ArrayList<>();

        // A null or empty channels array returns an empty list without touching the database.
        if (channels == null || channels.length == 0) {
            return tvPrograms;
        }

        // Maps each channel id to the caller's Channel so each result can be linked back; with
        // duplicate ids, the later Channel wins.
        HashMap<Long, Channel> channelLookup = new HashMap<>();

        StringBuilder stringBuilder = new StringBuilder();

        for (Channel channel : channels) {
            channelLookup.put(channel.id, channel);

            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(String.valueOf(channel.id));
        }

        // Overlap test: a programme is kept when it ends after startDate and starts before
        // endDate. With a 10:00 to 11:00 window, a 09:30 to 10:15 programme matches, while one
        // starting exactly at 11:00 does not, because both bounds are strict. Channel ids go in as
        // a comma list such as 3,7,12.
        String whereClause = "channelId in (" + stringBuilder.toString() + ") and endTime > ? and startTime < ?";

        Cursor cursor = database.query(true, tableName, null, whereClause,
                new String[] { String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime()) }, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TvProgram tvProgram = getTvProgram(cursor);

                    tvProgram.channel = channelLookup.get(tvProgram.channelId);

                    tvPrograms.add(tvProgram);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return tvPrograms;
    }

    /**
     * Deletes programmes on the given channels that overlap the window, using the same strict
     * bounds as getByChannelsAndDates. It therefore removes exactly the rows that query would
     * return for the same arguments. channels must not be null.
     */
    public void deleteProgramsForChannel(Channel[] channels, Date startDate, Date endDate) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Channel channel : channels) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(String.valueOf(channel.id));
        }

        String whereClause = "channelId in (" + stringBuilder.toString() + ") and endTime > " + String.valueOf(startDate.getTime()) + " and startTime < " + String.valueOf(endDate.getTime());

        String sqlString = "delete from " + tableName + " where " + whereClause;
        database.execSQL(sqlString);
    }

    /**
     * Returns every programme whose title contains partialTitle anywhere, without attaching
     * Channel objects.
     */
    public List<TvProgram> getByPartialTitle(String partialTitle) {
        List<TvProgram> tvPrograms = new ArrayList<>();

        // Doubling each single quote keeps the text inside the quoted literal; for example,
        // O'Brien becomes O''Brien. partialTitle must not be null.
        String sqlSafeTitle = partialTitle.replace("'", "''");

        String whereClause = " title like '%" + sqlSafeTitle + "%'";    // filter on tvPrograms

        Cursor cursor = database.query(true, tableName, null, whereClause, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TvProgram tvProgram = getTvProgram(cursor);
                    tvPrograms.add(tvProgram);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return tvPrograms;
    }
}
