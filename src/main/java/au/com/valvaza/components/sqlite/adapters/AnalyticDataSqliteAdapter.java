/*
 * Stores analytic events as JSON text in a single-column table and reads them back in batches for
 * later processing. Each save compiles a fresh insert statement, binds the object's JSON text,
 * executes it and closes the statement, so no statement outlives a call. Readers call
 * getAnalyticData for up to a given number of rows, each returned as a LogEventItem carrying the
 * row id and the JSON text. They then pass a comma-separated list of those ids to
 * deleteProcessedLogEvents to remove the rows they handled.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.LogEventItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AnalyticDataSqliteAdapter extends BaseSqlLiteAdapter<JSONObject>{
    /**
     * Holds the compiled insert only while doSave runs; it is null between calls.
     */
    private SQLiteStatement insertStatement;

    public AnalyticDataSqliteAdapter(SQLiteDatabase database) {
        super(database, "analyticLogEvent");
        insertStatement = null;
    }

    private void initInsertStatement() {
        String insertStatementSql = "insert into " + tableName + " (analyticData) values (?);";
        insertStatement = database.compileStatement(insertStatementSql);
    }

    @Override
    public boolean createTable() {
        boolean result = true;

        try{
            // Dropping first means any events still stored are discarded; the creation SQL itself
            // comes from a string resource.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources().getString(R.string.AnalyticLogEventCreationScript));
        }
        catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    protected boolean doSave(JSONObject itemToSave) {
        boolean result;

        try {
            initInsertStatement();

            // JSONObject.toString gives compact JSON text, which is the only value stored per row.
            insertStatement.bindString(1, itemToSave.toString());

            // executeInsert returns the new row id, or -1 when the insert fails.
            if (insertStatement.executeInsert() != -1){
                result = true;
            }
            else {
                result = false;
            }

            insertStatement.close();
            insertStatement = null;
        }
        catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }
        finally {
            // On success the statement was already closed and nulled above, so this closes it only
            // when an exception skipped those steps.
            if (insertStatement != null){
                insertStatement.close();
                insertStatement = null;
            }
        }

        return result;
    }

    @SuppressWarnings("SameParameterValue")
    public LogEventItem[] getAnalyticData(int maxSelect){
        List<LogEventItem> resultList = new ArrayList<>();

        // With no ORDER BY, SQLite picks which rows come back; for example maxSelect 50 against
        // 120 stored rows returns 50 of them.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM %s LIMIT %d;", tableName, maxSelect), null);

        if (cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    resultList.add(getLogEventItem(cursor));
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        // A null cursor or an empty table gives an empty array, not null.
        return resultList.toArray(new LogEventItem[resultList.size()]);
    }

    private LogEventItem getLogEventItem(Cursor cursor){
        return new LogEventItem(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("analyticData")));
    }

    /**
     * eventLogIds goes into the IN list verbatim, so it must already be comma-separated ids such
     * as "3,4,7".
     */
    public void deleteProcessedLogEvents(String eventLogIds){
        database.execSQL(String.format("DELETE FROM %s WHERE _id IN (%s)", tableName, eventLogIds));
    }

    /**
     * Returns false without touching the table, so the base save only inserts and saving the same
     * object twice stores two rows.
     */
    @Override
    protected boolean doDelete(JSONObject toDelete) {
        return false;
    }

    @Override
    protected JSONObject doGetById(long itemToRetrieveId) {
        return null;
    }

    @Override
    protected JSONObject[] doGetAll() {
        return null;
    }
}
