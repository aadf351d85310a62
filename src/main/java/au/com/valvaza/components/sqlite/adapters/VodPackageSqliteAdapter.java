/*
 * Stores video-on-demand package records in one SQLite table and reads them back as VodPackage
 * objects. createTable drops the table and rebuilds it from a creation script held in the app's
 * string resources, so it must run before any insert or query, and it wipes existing rows. Writes
 * go through save, which inserts only ids not already present; bulkInsert wraps many saves in one
 * transaction. Reads turn each cursor row into an object through getPackage, which the plan
 * adapter also uses for its joined queries.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.VodPackage;

import java.util.ArrayList;
import java.util.List;

public class VodPackageSqliteAdapter extends BaseSqlLiteAdapter<VodPackage> {

    public static final String TABLE_NAME = "vodPackage";
    private SQLiteStatement insertStatement;

    public VodPackageSqliteAdapter(SQLiteDatabase database) {
        super(database, "vodPackage");
    }

    @Override
    public boolean createTable() {
        // Stays false if the drop or the creation script throws; the exception is printed, not
        // rethrown.
        boolean result = false;
        try {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(
                    FetchTvAppBase.getInstance().getContext().getResources().getString(
                            R.string.VodPackagesCreationScript)
            );
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean save(VodPackage itemToSave) {
        // An existing id is left untouched and reports false, so saving a package twice neither
        // updates nor duplicates its row.
        return getById(itemToSave.id) == null ? doSave(itemToSave) : false;
    }

    @Override
    protected boolean doSave(VodPackage itemToSave) {
        boolean result = false;
        // The statement is compiled here on first use and closed after every insert below, so each
        // call compiles it anew.
        if (insertStatement == null) {
            initInsertStatement();
        }

        try {
            insertStatement.bindLong(1, itemToSave.id);
            bindString(insertStatement, 2, itemToSave.name);
            bindString(insertStatement, 3, itemToSave.description);
            bindString(insertStatement, 4, itemToSave.shortDescription);
            insertStatement.bindLong(5, itemToSave.order);

            // executeInsert returns the new row id, or -1 on failure, so any real row id counts as
            // success.
            result = ((insertStatement.executeInsert()) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing and clearing in finally means a failed bind or insert still releases the
            // statement, and the next call starts with a fresh compile.
            insertStatement.close();
            insertStatement = null;
        }
        return result;
    }



    /**
     * The column order here fixes bind indexes 1 to 5 in doSave; packageOrder receives the
     * object's order field.
     */
    private void initInsertStatement() {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(tableName);
        builder.append(" (_id, name, description, shortDescription, packageOrder) ");
        builder.append("values (?, ?, ?, ?, ?);");
        insertStatement = database.compileStatement(builder.toString());
    }

    @Override
    protected boolean doDelete(VodPackage itemToRetrieveId) {
        return doDeleteById(itemToRetrieveId.id);
    }

    @Override
    protected VodPackage doGetById(long itemToRetrieveId) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[] {
                String.valueOf(itemToRetrieveId)
        };
        // A distinct query on the primary key yields at most one row, and only the first row is
        // read.
        Cursor cursor = database.query(true,
                tableName,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null,
                null
        );

        VodPackage result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = getPackage(cursor);
            }
            cursor.close();
        }
        return result;
    }

    @Override
    protected VodPackage[] doGetAll() {
        List<VodPackage> result = new ArrayList<>();
        // Rows come back sorted by packageOrder ascending, so the array follows that order; an
        // empty table gives an empty array.
        Cursor cursor = database.query(true,
                tableName,
                null,
                null,
                null,
                null,
                null,
                "packageOrder",
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(getPackage(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result.toArray(new VodPackage[result.size()]);
    }

    /**
     * Columns are found by name rather than by position, so any cursor whose rows carry these five
     * vodPackage columns works, including joined queries elsewhere.
     */
    VodPackage getPackage(Cursor cursor) {
        VodPackage currentPackage = new VodPackage();
        currentPackage.id = cursor.getInt(cursor.getColumnIndex("_id"));
        currentPackage.name = cursor.getString(cursor.getColumnIndex("name"));
        currentPackage.description = cursor.getString(cursor.getColumnIndex("description"));
        currentPackage.shortDescription = cursor.getString(cursor.getColumnIndex("shortDescription"));
        currentPackage.order = cursor.getInt(cursor.getColumnIndex("packageOrder"));
        return currentPackage;
    }

    public void bulkInsert(ArrayList<VodPackage> vodPackageList) {
        // The transaction commits only if the loop finishes; doSave catches its own insert errors,
        // so one failed row does not stop the rest.
        database.beginTransaction();
        try {
            for (int i = 0; i < vodPackageList.size(); i++) {
                VodPackage vodPackage = vodPackageList.get(i);
                save(vodPackage);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void clearVodPackage() {
        try {
            // Deletes every row but keeps the table; failures are printed and ignored.
            String sqlQuery = "delete from " + tableName + ";";
            database.execSQL(sqlQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
