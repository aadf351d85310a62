/*
 * Records, for each channel and program date, when that program data was refreshed, writing rows
 * to programs_cache_data and reading them all back. Both dates are kept as millisecond longs taken
 * from Date.getTime and are turned back into java.sql.Date on read. One compiled insert statement
 * is built on the first save and reused for every later save.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.components.managers.tvPrograms.ProgramCacheData;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class ProgramCacheDataSqliteAdapter extends BaseSqlLiteAdapter<ProgramCacheData> {
    /**
     * Built lazily by initInsertStatement and never closed in this class, so one compiled
     * statement serves every save.
     */
    private SQLiteStatement insertStatement = null;

    public ProgramCacheDataSqliteAdapter(SQLiteDatabase db) {
        super(db, "programs_cache_data");
    }

    @Override
    public boolean createTable() {
        boolean result = true;

        try {
            // Dropping and recreating the table from a string resource discards all cached rows;
            // the method returns false if either step throws.
            database.execSQL("DROP TABLE IF EXISTS " + this.tableName);
            String sql = FetchTvAppBase.getInstance()
                                       .getContext()
                                       .getResources()
                                       .getString(R.string.ProgramCacheDataCreationScript);
            database.execSQL(sql);
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    protected boolean doSave(ProgramCacheData itemToSave) {
        boolean result = true;

        if (insertStatement == null) {
            initInsertStatement();
        }
        try {

            insertStatement.bindLong(1, itemToSave.channelId);
            // Dates are stored as epoch milliseconds, so a Date of 1500 ms is written as 1500 and
            // read back as new Date(1500); a null date throws, and the save returns false.
            insertStatement.bindLong(2, itemToSave.programDate.getTime());
            insertStatement.bindLong(3, itemToSave.refreshDate.getTime());

            // executeInsert returns -1 when no row was inserted, and that becomes a false result.
            result = insertStatement.executeInsert() != -1;
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }


        return result;
    }

    private void initInsertStatement() {
        String sql = "insert into " + this.tableName +
                     " (channelId, programDate, refreshDate) values (?, ?, ?);";
        insertStatement = this.database.compileStatement(sql);
    }

    @Override
    protected boolean doDelete(ProgramCacheData toDelete) {
        // Always reports failure, so single entries are never deleted through this adapter.
        return false;
    }

    @Override
    protected ProgramCacheData doGetById(long itemToRetrieveId) {
        return null;
    }

    private ProgramCacheData getProgramCacheData(Cursor c) {
        ProgramCacheData result = new ProgramCacheData();

        result.channelId = c.getLong(c.getColumnIndex("channelId"));

        long programDate = c.getLong(c.getColumnIndex("programDate"));
        result.programDate = new Date(programDate);

        long refreshDate = c.getLong(c.getColumnIndex("refreshDate"));
        result.refreshDate = new Date(refreshDate);

        return result;
    }

    @Override
    protected ProgramCacheData[] doGetAll() {
        List<ProgramCacheData> resultList = new ArrayList<>();

        // Distinct query over all columns with no ordering, so callers must not rely on row order.
        Cursor c = database.query(true, this.tableName, null, null, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    resultList.add(getProgramCacheData(c));
                } while (c.moveToNext());
            }
            c.close();
        }

        return resultList.toArray(new ProgramCacheData[resultList.size()]);
    }
}
