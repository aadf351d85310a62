/*
 * Records when each VOD package was last loaded, as one vodCache row per package id with its
 * dateLoaded value. Rows are written through a lazily compiled insert statement and read back in
 * bulk through getVodPackageCacheData. Two delete helpers remove either a single package's row or
 * every row whose id no longer appears in the vodPackage table.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.components.managers.vod.VodPackageCacheData;

import java.util.ArrayList;
import java.util.List;

public class VodPackageCacheSqliteAdapter extends BaseSqlLiteAdapter<VodPackageCacheData> {

    private SQLiteStatement insertStatement = null;

    public VodPackageCacheSqliteAdapter(SQLiteDatabase database) {
        super(database, "vodCache");
    }

    @Override
    public boolean createTable() {
        boolean success;

        try {
            // Dropping first means that recreating the table discards every cached load time;
            // failures are printed and reported as false.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);

            Context context = FetchTvAppBase.getInstance().getContext();
            String sql = context.getResources().getString(R.string.VodPackagesCacheCreationScript);

            database.execSQL(sql);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    protected boolean doSave(VodPackageCacheData itemToSave) {
        boolean success = false;

        // The statement is compiled once, on the first save, and reused; each save rebinds both
        // parameters.
        if (insertStatement == null) {
            initInsertStatement();
        }

        try {
            insertStatement.bindLong(1, itemToSave.packageId);
            insertStatement.bindLong(2, itemToSave.dateLoaded);

            // executeInsert gives -1 when the row is not inserted, so a failed insert or a thrown
            // exception returns false.
            success = insertStatement.executeInsert() != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    private void initInsertStatement() {
        String insertStatementSql = "insert into %s (_id, dateLoaded) " +
                "values (?, ?);";

        insertStatementSql = String.format(insertStatementSql, tableName);
        insertStatement = database.compileStatement(insertStatementSql);
    }

    @Override
    protected boolean doDelete(VodPackageCacheData itemToDelete) {
        return doDeleteById(itemToDelete.packageId);
    }

    @Override
    protected VodPackageCacheData doGetById(long id) {
        return null;
    }

    /**
     * Builds one cache entry from the current row, taking packageId from the _id column.
     */
    private VodPackageCacheData getVodPackageCacheData(Cursor cursor) {
        VodPackageCacheData vodPackageCacheData = new VodPackageCacheData();
        vodPackageCacheData.packageId = cursor.getInt(cursor.getColumnIndex("_id"));
        vodPackageCacheData.dateLoaded = cursor.getLong(cursor.getColumnIndex("dateLoaded"));

        return vodPackageCacheData;
    }

    @Override
    protected VodPackageCacheData[] doGetAll() {
        List<VodPackageCacheData> vodPackageCaches = new ArrayList<>();

        Cursor cursor = database.query(true, tableName, null, null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VodPackageCacheData vodPackageCacheData = getVodPackageCacheData(cursor);
                    vodPackageCaches.add(vodPackageCacheData);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Returns an empty array rather than null when there are no rows.
        return vodPackageCaches.toArray(new VodPackageCacheData[vodPackageCaches.size()]);
    }

    public void deleteByPackageId(long packageId) {
        try {
            // The id is concatenated into the statement. Errors are printed, not thrown, so
            // callers get no signal of failure.
            String sqlString = "delete from " + tableName + " where _id = " + packageId + ";";

            database.execSQL(sqlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByNotInPackage() {
        try {
            // Removes cache rows for packages no longer present in vodPackage. This needs that
            // table in the same database; otherwise the SQL error is printed and nothing is
            // deleted.
            String sqlQuery = "delete from vodCache where _id not in (select _id from vodPackage);";

            database.execSQL(sqlQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
