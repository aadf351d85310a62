/*
 * Stores reminder details in the reminder table, using the programme id as the _id column. Saves
 * go through a lazily compiled insert statement. Reads go through getReminder, which rebuilds a
 * ReminderDetails from a row; the title is kept in the column named value. Reminders are removed
 * one at a time by programme id, or in bulk once their start time has passed.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.ReminderDetails;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderSqliteAdapter extends BaseSqlLiteAdapter<ReminderDetails>
{
    /**
     * Compiled on the first save and reused; the bind positions in doSave follow its column list.
     */
    private SQLiteStatement insertStatement;

    public ReminderSqliteAdapter(SQLiteDatabase database)
    {
        super(database, "reminder");
    }

    @Override
    public boolean createTable()
    {
        boolean success = true;

        try
        {
            // Dropping first wipes all stored reminders. The new schema comes from the
            // ReminderCreationScript string resource.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources()
                    .getString(R.string.ReminderCreationScript));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    protected boolean doSave(ReminderDetails itemToSave)
    {
        return doSave(itemToSave, true);
    }

    protected boolean doSave(ReminderDetails itemToSave, boolean checkPreexisting)
    {
        long rowId;
        boolean success = true;

        if (insertStatement == null)
            initInsertStatement();

        try
        {
            // The programme id is written as _id, matching doDelete and getReminder, and the title
            // is bound into the value column. A null start time throws, and the catch turns it
            // into a false return.
            insertStatement.bindLong(1, itemToSave.getProgramId()); // id
            bindString(insertStatement, 2, itemToSave.getTitle()); // title
            insertStatement.bindLong(3, itemToSave.getStartTime().getTime()); // startTime
            insertStatement.bindLong(4, itemToSave.getReminderBeforeStart()); // reminderBeforeStart
            insertStatement.bindLong(5, itemToSave.getTimeStamp()); // timeStamp
            bindString(insertStatement, 6, itemToSave.getChannelName()); // channelName
            insertStatement.bindLong(7, itemToSave.getChannelId()); // channelId

            rowId = insertStatement.executeInsert();
            // A -1 row id from executeInsert and any thrown exception both count as failure.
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
        String sql = "insert into "
                + tableName
                + " (_id, value, startTime, reminderBeforeStart, timeStamp, channelName, channelId) values (?, ?, ?, ?, ?, ?, ?);";

        insertStatement = database.compileStatement(sql);
    }

    @Override
    protected boolean doDelete(ReminderDetails toDelete)
    {
        return doDeleteById(toDelete.getProgramId());
    }

    @Override
    protected ReminderDetails doGetById(long itemToRetrieveId)
    {
        ReminderDetails result = null;

        Cursor cursor = database
                .query(true, tableName, null, "_id = " + itemToRetrieveId, null, null, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
                result = getReminder(cursor);

            cursor.close();
        }

        return result;
    }

    private ReminderDetails getReminder(Cursor cursor)
    {
        // Reverses doSave: _id becomes the programme id, value becomes the title, and the start
        // time is rebuilt from epoch milliseconds.
        long programId = cursor.getLong(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("value"));
        Date startTime = new Date(cursor.getLong(cursor.getColumnIndex("startTime")));
        long reminderBeforeStart = cursor.getLong(cursor.getColumnIndex("reminderBeforeStart"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        long channelId = cursor.getLong(cursor.getColumnIndex("channelId"));

        return new ReminderDetails(programId, title,
                startTime, reminderBeforeStart, timeStamp, channelName, channelId);
    }

    @Override
    protected ReminderDetails[] doGetAll()
    {
        return getReminders(null);
    }

    public void removeRedundantNotifications()
    {
        // Uses the device clock. Exceptions here are not caught and reach the caller, unlike the
        // other writes in this class.
        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        database.execSQL(String.format("DELETE FROM %1s WHERE startTime < %2d", tableName, currentTimeInMillis));
    }

    /**
     * A null where clause returns all rows. The result is never null, only possibly empty.
     */
    private ReminderDetails[] getReminders(String whereClause)
    {
        List<ReminderDetails> tempResult = new ArrayList<ReminderDetails>();

        Cursor cursor = database.query(true, tableName, null, whereClause, null, null, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    ReminderDetails currentReminder = getReminder(cursor);
                    tempResult.add(currentReminder);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return tempResult.toArray(new ReminderDetails[tempResult.size()]);
    }

    public void deleteReminder(long programId)
    {
        // Uses the same key as doDelete; the base call's result is discarded.
        doDeleteById(programId);
    }
}
