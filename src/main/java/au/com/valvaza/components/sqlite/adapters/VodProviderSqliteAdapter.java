/*
 * Stores video-on-demand provider records in one SQLite table and offers lookups by id, by plan
 * type and by whether a provider has movies. createTable rebuilds the table from a resource
 * script, and save and doSave insert a provider only when its id is absent. bulkInsert first
 * deletes every provider missing from the incoming array, then inserts the new ones inside a
 * transaction. Every reader turns cursor rows into objects through getProvider, which the plan
 * adapter also uses for its joined queries.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.VodProvider;

import java.util.ArrayList;
import java.util.List;

public class VodProviderSqliteAdapter extends BaseSqlLiteAdapter<VodProvider> {

    public static final String TABLE_NAME = "vodProvider";
    private SQLiteStatement insertStatement;

    public VodProviderSqliteAdapter(SQLiteDatabase database) {
        super(database, TABLE_NAME);
    }

    @Override
    public boolean createTable() {
        boolean result = false;
        try {
            // Dropping first means every stored provider is lost; the method returns false and
            // prints the exception if either statement throws.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(
                    FetchTvAppBase.getInstance().getContext().getResources().getString(
                            R.string.VodProviderCreationScript)
            );
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean save(VodProvider itemToSave) {
        // Returns false without writing when a provider with this id exists; doSave repeats the
        // lookup itself, so bulkInsert can call it directly.
        VodProvider items = getById(itemToSave.id);
        return items == null ? doSave(itemToSave) : false;
    }

    @Override
    protected boolean doSave(VodProvider itemToSave) {
        boolean result = false;
        if (insertStatement == null) {
            initInsertStatement();
        }

        // Existing ids are skipped and return false, which leaves their rows unchanged during
        // bulkInsert.
        if (getById(itemToSave.id) == null) {
            try {
                insertStatement.bindLong(1, itemToSave.id);
                bindString(insertStatement, 2, itemToSave.name);
                bindString(insertStatement, 3, itemToSave.description);
                bindString(insertStatement, 4, itemToSave.shortDescription);
                insertStatement.bindLong(5, itemToSave.order);

                // executeInsert yields -1 on failure and the new row id otherwise.
                result = ((insertStatement.executeInsert()) != -1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                insertStatement.close();
                insertStatement = null;
            }
        }
        return result;
    }

    private void initInsertStatement() {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(tableName);
        builder.append(" (_id, name, description, shortDescription, providerOrder) ");
        builder.append("values (?, ?, ?, ?, ?);");
        insertStatement = database.compileStatement(builder.toString());
    }

    @Override
    protected boolean doDelete(VodProvider itemToRetrieveId) {
        return doDeleteById(itemToRetrieveId.id);
    }

    @Override
    protected VodProvider doGetById(long itemToRetrieveId) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(itemToRetrieveId)
        };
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

        VodProvider result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = getProvider(cursor);
            }
            cursor.close();
        }
        return result;
    }

    @Override
    protected VodProvider[] doGetAll() {
        // Returns all providers, sorted by providerOrder ascending.
        Cursor cursor = database.query(true,
                tableName,
                null,
                null,
                null,
                null,
                null,
                "providerOrder",
                null
        );

        List<VodProvider> result = getProvidersFromCursor(cursor);
        return result.toArray(new VodProvider[result.size()]);
    }

    public VodProvider[] getTvProviders() {

        // DISTINCT returns a provider linked to several TV plans only once.
        String sql = "select distinct " + TABLE_NAME +".* from " + TABLE_NAME + " inner join " + VodPlanSqliteAdapter.PROVIDERS_TABLE_NAME +
                " on " + TABLE_NAME + "._id" + " = " + VodPlanSqliteAdapter.PROVIDERS_TABLE_NAME + ".providerId" + " inner join " +
                VodPlanSqliteAdapter.TABLE_NAME + " on " + VodPlanSqliteAdapter.TABLE_NAME + "._id" +
                " = " + VodPlanSqliteAdapter.PROVIDERS_TABLE_NAME + ".planId where " +
                VodPlanSqliteAdapter.TABLE_NAME + "." + VodPlanSqliteAdapter.TELEVISION_PLAN_FIELD +
                " = 1;";

        Cursor cursor = database.rawQuery(sql, null);
        List<VodProvider> providers = getProvidersFromCursor(cursor);
        return providers.toArray(new VodProvider[providers.size()]);
    }

    public VodProvider[] getMovieProviders() {
        // Providers that have at least one movie (videotype 1) in the vods table
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + TABLE_NAME + "._id IN (SELECT DISTINCT(providerid)" +
                " FROM vods WHERE videotype = 1)";
        Cursor cursor = database.rawQuery(sql, null);
        List<VodProvider> providers = getProvidersFromCursor(cursor);

        return providers.toArray(new VodProvider[providers.size()]);
    }

    /**
     * Closes the cursor after reading; a null cursor or one with no rows gives an empty list.
     */
    private List<VodProvider> getProvidersFromCursor(Cursor cursor) {
        List<VodProvider> result = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(getProvider(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Reads columns by name, so it also works on joined results that select vodProvider.*, such as
     * those built in the plan adapter.
     */
    VodProvider getProvider(Cursor cursor) {
        VodProvider currentProvider = new VodProvider();
        currentProvider.id = cursor.getInt(cursor.getColumnIndex("_id"));
        currentProvider.name = cursor.getString(cursor.getColumnIndex("name"));
        currentProvider.description = cursor.getString(cursor.getColumnIndex("description"));
        currentProvider.shortDescription = cursor.getString(cursor.getColumnIndex("shortDescription"));
        currentProvider.order = cursor.getInt(cursor.getColumnIndex("providerOrder"));
        return currentProvider;
    }

    public void bulkInsert(VodProvider[] vodProviders) {
        // The deletion runs before and outside the transaction, so it stays in effect even if the
        // inserts that follow are rolled back.
        deleteAllNotIn(vodProviders);
        database.beginTransaction();

        try {
            for (int i = 0; i < vodProviders.length; i++) {
                VodProvider vodProvider = vodProviders[i];
                doSave(vodProvider);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    private void deleteAllNotIn(VodProvider[] vodProviders) {
        try {
            int length = vodProviders.length;
            // The default statement clears the whole table and is used when the array is empty.
            // Otherwise the ids are joined into a list: ids 3 and 7 build "3, 7, ", the last two
            // characters are cut, and the statement becomes delete from vodProvider where _id not
            // in (3, 7);.
            String sqlQuery = "delete from " + tableName + ";";
            if(length > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    builder.append(vodProviders[i].id + ", ");
                }
                sqlQuery = "delete from " + tableName + " where _id not in ("
                        + builder.substring(0, builder.length() - 2) + ");";
            }
            // Errors are printed and swallowed, so bulkInsert goes on to the inserts either way.
            database.execSQL(sqlQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
