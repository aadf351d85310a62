/*
 * Maps Recording objects to rows of the recordings table and back, adding recording-specific
 * queries and download bookkeeping on top of the shared base adapter. Saves go through one lazily
 * compiled insert statement, and getRecording is the row-to-object mapper used by every cursor
 * read in this class. Download state runs through most methods. Rows that are queued, downloading,
 * downloaded or in error are flagged with recordingDeleted = 1 instead of being removed, so clears
 * and past-recording purges keep them. bulkInsert replaces rows one by one and carries the stored
 * download state and timestamp over to each incoming recording.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.common.ItemDownloadDetails;
import au.com.valvaza.components.managers.FetchDownloadManager.ItemDownloadState;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordingSqliteAdapter extends BaseSqlLiteAdapter<Recording>
{
    /**
     * Compiled on the first save by initInsertStatement and reused for every later insert; the
     * bind indexes in doSave must follow its column list exactly.
     */
    private SQLiteStatement insertStatement;

    public RecordingSqliteAdapter(SQLiteDatabase database)
    {
        super(database, "recordings");
    }

    @Override
    public boolean createTable()
    {
        boolean success = true;

        try
        {
            // Dropping first makes this a full reset: all stored recordings, downloaded ones
            // included, are lost, and the new schema comes from the RecordingCreationScript string
            // resource.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources()
                    .getString(R.string.RecordingCreationScript));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failures are printed and reported only through the false return; nothing is rethrown
            // to the caller.
            success = false;
        }

        return success;
    }

    @Override
    public boolean clearTable()
    {
        boolean clearSuccessful = true;

        try
        {
            // Two steps in this order: rows in any download state are flagged as deleted first,
            // then only unflagged rows are removed. Swapping them would delete downloaded
            // recordings outright.
            ContentValues values = new ContentValues();
            values.put("recordingDeleted", 1);

            // Builds a SQL IN list from the enum's numeric codes, one entry per state, for example
            // (a, b, c, d).
            String valuesString = "(" + ItemDownloadState.QUEUED.getNumericType();
            valuesString += ", " + ItemDownloadState.DOWNLOADING.getNumericType();
            valuesString += ", " + ItemDownloadState.DOWNLOADED.getNumericType();
            valuesString += ", " + ItemDownloadState.DOWNLOAD_ERROR.getNumericType() + ")";

            database.update(tableName, values, "downloadState IN " + valuesString, null);

            // Rows flagged before this call also survive, because the delete only matches
            // recordingDeleted = 0.
            database.execSQL("delete from " + tableName + " where recordingDeleted = 0;");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            clearSuccessful = false;
        }

        return clearSuccessful;
    }

    @Override
    protected boolean doSave(Recording recordingToSave)
    {
        // Every save goes through the two-argument overload with checkPreexisting set to true.
        return doSave(recordingToSave, true);
    }

    protected boolean doSave(Recording itemToSave, boolean checkPreexisting)
    {
        long rowId;
        boolean success = true;

        // Lazy compile: the statement needs the open database and the table name, and is then kept
        // for the adapter's lifetime.
        if (insertStatement == null)
            initInsertStatement();

        try
        {
            // Parameter order must match the column list in initInsertStatement. Booleans are
            // stored as 1 or 0 and dates as epoch milliseconds, which getRecording reverses. A
            // null channel, startTime, endTime or downloadState throws here, and the catch turns
            // it into a false return.
            insertStatement.bindLong(1, itemToSave.id); // id
            insertStatement.bindLong(2, itemToSave.leadTimeInSeconds); // lead
            insertStatement.bindLong(3, itemToSave.lagTimeInSeconds); // lag
            insertStatement.bindLong(4, itemToSave.programId); // program id
            insertStatement.bindLong(5, itemToSave.isProtected ? 1 : 0); // is protected
            insertStatement.bindLong(6, itemToSave.viewCount); // view count
            bindString(insertStatement, 7, itemToSave.seriesLinkId); // series link id
            insertStatement.bindLong(8, itemToSave.channel.id); // channel id
            insertStatement.bindLong(9, itemToSave.channel.number); // channel number
            bindString(insertStatement, 10, itemToSave.channel.name); // channel name
            insertStatement.bindLong(11, itemToSave.startTime.getTime()); // start time
            insertStatement.bindLong(12, itemToSave.endTime.getTime()); // end time
            bindString(insertStatement, 13, itemToSave.episodeName); // episode name
            bindString(insertStatement, 14, itemToSave.title); // title
            insertStatement.bindLong(15, itemToSave.flags); // flags
            insertStatement.bindLong(16, itemToSave.futureRecording ? 1 : 0); // future
            insertStatement.bindLong(17, itemToSave.downloadState.getNumericType()); //download state
            insertStatement.bindLong(18, (itemToSave.recordingDeleted ? 1 : 0)); //recordingDeleted
            insertStatement.bindLong(19, itemToSave.downloadTimeStamp); //downloadTimeStamp
            insertStatement.bindLong(20, itemToSave.dlnaId); //dlnaId
            insertStatement.bindLong(21, itemToSave.fileSize); //fileSize
            rowId = insertStatement.executeInsert();

            // A -1 row id from executeInsert and any thrown exception both produce false.
            if (rowId == -1)
                success = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    private void initInsertStatement()
    {
        // Plain insert with 21 placeholders, one per column, numbered 1 to 21 in the order listed.
        String sql = "insert into "
                + tableName
                + " (_id, leadTimeInSeconds, lagTimeInSeconds, programId, isProtected, viewCount, seriesLinkId, channelId, channelNumber, channelName, startTime, endTime, episodeName, title, flags, future, downloadState, recordingDeleted, downloadTimeStamp, dlnaId, fileSize) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        insertStatement = database.compileStatement(sql);
    }

    public void bulkInsert(Recording[] recordings)
    {
        // One transaction covers the whole batch. setTransactionSuccessful is reached only if no
        // exception escapes the loop; otherwise endTransaction rolls everything back. doSave
        // catches its own errors, so one failed save does not abort the batch.
        database.beginTransaction();
        try
        {
            for (int i = 0; i < recordings.length; i++)
            {
                Recording currentRecording = recordings[i];

                // Deleting first also copies the stored downloadState and downloadTimeStamp into
                // currentRecording, so the re-saved row keeps its download progress even when the
                // incoming data lacks it.
                deleteById(currentRecording);
                doSave(currentRecording);
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    @Override
    protected boolean doDelete(Recording toDelete)
    {
        return deleteById(toDelete);
    }

    /**
     * Besides deleting, this changes the argument: when a stored row exists, its download state
     * and timestamp overwrite those on toDelete, which bulkInsert relies on.
     */
    public boolean deleteById(Recording toDelete)
    {
        Recording previousRecording = getById(toDelete.id);

        if (previousRecording != null)
        {
            toDelete.downloadState = previousRecording.downloadState;
            toDelete.downloadTimeStamp = previousRecording.downloadTimeStamp;
        }

        return doDeleteById(toDelete.id);
    }

    public boolean deleteById(long id, ItemDownloadState downloadState)
    {
        boolean success = false;

        // Downloaded recordings are only flagged with recordingDeleted = 1, so the row stays; any
        // other state removes the row. For the flag path, true means at least one row was updated.
        if (downloadState == ItemDownloadState.DOWNLOADED)
        {
            ContentValues values = new ContentValues();
            values.put("recordingDeleted", 1);
            success = database.update(tableName, values, "_id = " + id, null) > 0;
        }
        else
            success = doDeleteById(id);

        return success;
    }

    public void deleteRecordings(boolean isPastRecordings)
    {
        try
        {
            // Now is taken from getSyncTimeWithStb. The past purge keeps rows in a download state
            // by flagging them, while the future purge deletes every row starting after now with
            // no such protection.
            long currentTime = GeneralFunctionality.getInstance().getSyncTimeWithStb();
            String timeClause = " where";
            if (isPastRecordings)
            {
                // If the flagging update throws, timeClause is left as a bare where. The delete
                // below then throws too, and the outer catch swallows it, so no rows are removed.
                try
                {
                    ContentValues values = new ContentValues();
                    values.put("recordingDeleted", 1);

                    // Past rows with a download state are flagged first. The delete that follows
                    // removes past rows with recordingDeleted = 0.
                    String inClause = "(" + ItemDownloadState.QUEUED.getNumericType();
                    inClause += ", " + ItemDownloadState.DOWNLOADING.getNumericType();
                    inClause += ", " + ItemDownloadState.DOWNLOADED.getNumericType();
                    inClause += ", " + ItemDownloadState.DOWNLOAD_ERROR.getNumericType() + ")";

                    database.update(tableName, values, "startTime < " + currentTime + " and downloadState IN " + inClause, null);

                    timeClause += " startTime < " + currentTime + " and recordingDeleted = 0";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
                timeClause += " startTime > " + currentTime;

            // The result is for example delete from recordings where startTime > T. A row starting
            // exactly at T matches neither branch and is kept.
            database.execSQL("delete from " + tableName + timeClause);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected Recording doGetById(long itemToRetrieveId)
    {
        Recording result = null;

        // Looks up by primary key. Only the first matching row is mapped, and null is returned
        // when none exists.
        Cursor cursor = database
                .query(true, tableName, null, "_id = " + itemToRetrieveId, null, null, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
                result = getRecording(cursor);

            cursor.close();
        }

        return result;
    }

    public Recording getByProgramId(long programId)
    {
        Recording result = null;

        // Only recordings whose endTime is still after the synced current time count, so a
        // finished recording of the same programme is ignored. When several match, the first row
        // from the cursor wins.
        Cursor cursor = database.query(true, tableName, null, "programId = " + programId
                        + " and endTime > " + GeneralFunctionality.getInstance().getSyncTimeWithStb(), null, null, null, null, null
        );

        if (cursor != null)
        {
            if (cursor.moveToFirst())
                result = getRecording(cursor);

            cursor.close();
        }

        return result;
    }

    private Recording getRecording(Cursor cursor)
    {
        Recording currentRecording = new Recording();

        // Each column is looked up by name, so the mapping does not depend on column order in the
        // creation script.
        currentRecording.id = cursor.getLong(cursor.getColumnIndex("_id"));
        currentRecording.leadTimeInSeconds = cursor.getInt(cursor.getColumnIndex("leadTimeInSeconds"));
        currentRecording.lagTimeInSeconds = cursor.getInt(cursor.getColumnIndex("lagTimeInSeconds"));
        currentRecording.programId = cursor.getLong(cursor.getColumnIndex("programId"));
        currentRecording.isProtected = cursor.getInt(cursor.getColumnIndex("isProtected")) == 1;
        currentRecording.viewCount = cursor.getInt(cursor.getColumnIndex("viewCount"));
        currentRecording.seriesLinkId = cursor.getString(cursor.getColumnIndex("seriesLinkId"));

        currentRecording.channel = new Channel();
        currentRecording.channel.id = cursor.getLong(cursor.getColumnIndex("channelId"));
        currentRecording.channel.number = cursor.getInt(cursor.getColumnIndex("channelNumber"));
        currentRecording.channel.name = cursor.getString(cursor.getColumnIndex("channelName"));

        // Times are stored as epoch milliseconds and rebuilt here as java.sql.Date values.
        currentRecording.startTime = new Date(cursor.getLong(cursor.getColumnIndex("startTime")));
        currentRecording.endTime = new Date(cursor.getLong(cursor.getColumnIndex("endTime")));
        currentRecording.episodeName = cursor.getString(cursor.getColumnIndex("episodeName"));
        currentRecording.title = cursor.getString(cursor.getColumnIndex("title"));
        currentRecording.flags = cursor.getLong(cursor.getColumnIndex("flags"));
        // Stored flags read back as true only for a value of exactly 1.
        currentRecording.futureRecording = cursor.getLong(cursor.getColumnIndex("future")) == 1;
        // The stored numeric code is turned back into the enum through GeneralFunctionality.
        currentRecording.downloadState = GeneralFunctionality.getInstance().getItemDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
        currentRecording.recordingDeleted = (cursor.getLong(cursor.getColumnIndex("recordingDeleted")) == 1);
        currentRecording.downloadTimeStamp = cursor.getLong(cursor.getColumnIndex("downloadTimeStamp"));
        currentRecording.dlnaId = cursor.getInt(cursor.getColumnIndex("dlnaId"));
        currentRecording.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));

        return currentRecording;
    }

    @Override
    protected Recording[] doGetAll()
    {
        return getRecordings(null);
    }

    /**
     * Shared query helper. A null where clause returns every row, and the result is never null,
     * only possibly empty. The clause is inserted as raw SQL with no bound arguments.
     */
    private Recording[] getRecordings(String whereClause)
    {
        List<Recording> tempResult = new ArrayList<Recording>();

        Cursor cursor = database.query(true, tableName, null, whereClause, null, null, null,
                null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Recording currentRecording = getRecording(cursor);
                    tempResult.add(currentRecording);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return tempResult.toArray(new Recording[tempResult.size()]);
    }

    /**
     * Splits on the stored future flag, not on the clock, unlike deleteRecordings and
     * getSeriesLinkRecordings.
     */
    protected Recording[] getFutureRecordings()
    {
        return getRecordings("future = 1");
    }

    protected Recording[] getPastRecordings()
    {
        return getRecordings("future = 0");
    }

    public Recording[] getPendingDownloads()
    {
        // Pending means queued, downloading or failed. Downloaded rows are left out here, while
        // getAllDownloads adds them.
        String valuesString = "(" + ItemDownloadState.QUEUED.getNumericType();
        valuesString += ", " + ItemDownloadState.DOWNLOADING.getNumericType();
        valuesString += ", " + ItemDownloadState.DOWNLOAD_ERROR.getNumericType() + ")";

        return getRecordings("downloadState IN " + valuesString);
    }

    public Recording[] getAllDownloads()
    {
        String valuesString = "(" + ItemDownloadState.QUEUED.getNumericType();
        valuesString += ", " + ItemDownloadState.DOWNLOADING.getNumericType();
        valuesString += ", " + ItemDownloadState.DOWNLOAD_ERROR.getNumericType();
        valuesString += ", " + ItemDownloadState.DOWNLOADED.getNumericType() + ")";

        return getRecordings("downloadState IN " + valuesString);
    }

    public Recording[] getRecordingsByPartialTitle(String partialTitle)
    {
        Recording[] result;

        // A null or empty term returns every recording via getAll. Otherwise the term is wrapped
        // in % wildcards and bound as arguments, so News matches a title such as Evening News or a
        // non-empty episode name containing it.
        if (partialTitle != null && partialTitle.length() != 0)
        {
            List<Recording> tempResult = new ArrayList<Recording>();

            Cursor cursor = database.query(true, tableName, null, "title like ? or (episodeName != '' and episodeName like ?)",
                    new String[]{"%" + partialTitle + "%", "%" + partialTitle + "%"}, null, null, null, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Recording recording = getRecording(cursor);
                        tempResult.add(recording);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            result = tempResult.toArray(new Recording[tempResult.size()]);
        }
        else
            result = getAll();

        return result;
    }

    public void updateRecordingDownloadState(long id, ItemDownloadState downloadState)
    {
        try
        {
            // Cancelled and invalid downloads are stored as NONE, so those two states never reach
            // the table.
            if (downloadState == ItemDownloadState.CANCELLED || downloadState == ItemDownloadState.DOWNLOAD_INVALID)
                downloadState = ItemDownloadState.NONE;

            ContentValues values = new ContentValues();
            values.put("downloadState", downloadState.getNumericType());

            // The timestamp is refreshed only when a download is queued or completes, and other
            // states keep the earlier value. It uses the device clock, not the synced time.
            if (downloadState == ItemDownloadState.QUEUED || downloadState == ItemDownloadState.DOWNLOADED)
                values.put("downloadTimeStamp", Calendar.getInstance().getTimeInMillis());

            // An unknown id changes no rows and raises no error.
            database.update(tableName, values, "_id = " + id, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<ItemDownloadDetails> getActiveDownloadRecordings()
    {
        // Relies on every active state having a numeric code above zero. Only the id and state of
        // each row are returned.
        Recording[] activeDownloadsRecordings = getRecordings("downloadState > 0");
        ArrayList<ItemDownloadDetails> recordingDownloadList = new ArrayList<ItemDownloadDetails>();

        for (int i = 0; i < activeDownloadsRecordings.length; i++)
        {
            Recording recording = activeDownloadsRecordings[i];
            recordingDownloadList.add(new ItemDownloadDetails(recording.id, recording.downloadState));
        }

        return recordingDownloadList;
    }

    /**
     * Unlike the array-returning queries, this returns an ArrayList of full recordings.
     */
    public ArrayList<Recording> getDeviceWatchableRecordings()
    {
        ArrayList<Recording> response = new ArrayList<Recording>();

        String where = "dlnaId != -1";

        Cursor cursor = database.query(true, tableName, null, where, null, null, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Recording recording = getRecording(cursor);
                    response.add(recording);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return response;
    }

    public Recording[] getSeriesLinkRecordings(boolean isPastRecordings, String seriesLinkId)
    {
        ArrayList<Recording> seriesRecordingList = new ArrayList<Recording>();

        // seriesLinkId is bound as an argument, and startTime is compared with the synced time.
        // Results come newest first, and a recording starting exactly at that time appears in
        // neither list.
        String where = "seriesLinkId = ?";
        if (isPastRecordings)
            where += " AND startTime < " + GeneralFunctionality.getInstance().getSyncTimeWithStb();
        else
            where += " AND startTime > " + GeneralFunctionality.getInstance().getSyncTimeWithStb();

        Cursor cursor = database.query(true, tableName, null, where, new String[]{String.valueOf(seriesLinkId)}, null, null, "startTime DESC", null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Recording recording = getRecording(cursor);
                    seriesRecordingList.add(recording);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        Recording[] seriesRecordings = seriesRecordingList.toArray(new Recording[seriesRecordingList.size()]);

        return seriesRecordings;
    }
}
