/*
 * Generic base for table adapters, each bound to one table name and a shared SQLiteDatabase. The
 * public save, delete, getById and getAll forward to the subclass's do* hooks; save deletes first
 * and then saves, so a subclass whose doDelete removes the matching row gets replace-on-save.
 * Helpers bind SQL NULL for missing strings and dates, store dates as epoch milliseconds and map 0
 * back to null, and offer whole-table clearing and index creation from a resource string array.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;

import java.util.Date;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnusedReturnValue", "Convert2Diamond", "TryFinallyCanBeTryWithResources"})
public abstract class BaseSqlLiteAdapter<T> {
    protected SQLiteDatabase database;
    public final String tableName;

    protected abstract boolean doSave(T itemToSave);

    protected abstract boolean doDelete(T toDelete);

    protected abstract T doGetById(long itemToRetrieveId);

    protected abstract T[] doGetAll();

    // Deletes rows whose _id equals the id; returns false only when execSQL throws, so deleting an
    // id that is not stored still returns true.
    protected  boolean doDeleteById(long itemToDeleteId){
        boolean result = true;

        try {
            database.execSQL("delete from " + tableName + " where _id = " + itemToDeleteId);
        }
        catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public BaseSqlLiteAdapter(SQLiteDatabase database, String tableName){
        this.database = database;
        this.tableName = tableName;
    }

    // The doDelete result is ignored; the return value reflects only doSave.
    public boolean save(T toSave){
        doDelete(toSave);
        return doSave(toSave);
    }

    // Empties the rows but keeps the table, unlike createTable, which drops and recreates it.
    public boolean clearTable(){
        boolean result = true;

        try{
            database.execSQL("delete from "+ tableName);
        }
        catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public boolean delete(T toDelete){
        return doDelete(toDelete);
    }

    public T getById(long itemToRetrieveId){
        return doGetById(itemToRetrieveId);
    }

    public T[] getAll(){
        return doGetAll();
    }

    public abstract boolean createTable();

    protected void bindString(SQLiteStatement statementTo, int index, String string){
        if (string == null){
            statementTo.bindNull(index);
        }
        else{
            statementTo.bindString(index, string);
        }
    }

    protected void bindDate(SQLiteStatement statementTo, int index, Date date){
        if (date == null){
            statementTo.bindNull(index);
        }
        else{
            // Dates are stored as milliseconds since the epoch.
            statementTo.bindLong(index, date.getTime());
        }
    }

    protected Date getDate(Cursor cursor, String columnName){
        long dbVal = cursor.getLong(cursor.getColumnIndex(columnName));
        // A stored 0 reads back as null, so a date at exactly the epoch does not round-trip.
        return dbVal == 0 ? null : new Date(dbVal);
    }

    public boolean createTableIndexes(){
        boolean result = true;
        String[] tableIndexesCreationScript = FetchTvAppBase.getInstance().getContext().getResources().getStringArray(R.array.TableIndexesCreationScript);
        // iterate through the scripts inside resources
        for (String indexItem : tableIndexesCreationScript){
            // Each script runs in its own try, so one failing index does not stop the rest, but
            // the method then returns false.
            try{
                database.execSQL(indexItem);
            }
            catch (Exception ex){
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
