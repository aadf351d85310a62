/*
 * Stores featured titles as (titleId, orderId, typeId) rows, with each FeaturedItemType written as
 * 0, 1 or 2 by getIdForFeaturedItemType and decoded by getFeaturedItem. Items are read in orderId
 * order, either all together or filtered by type. A whole type is replaced by calling deleteByType
 * and then saving the new items. doDelete does nothing, so the base save only inserts and repeated
 * saves add rows; lookup by id throws.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.FeaturedItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class FeaturedItemSqliteAdapter extends BaseSqlLiteAdapter<FeaturedItem>{
    /**
     * Closed and nulled after each successful insert, so the null check in doSave compiles it anew
     * per save; if the insert throws, it stays open and the next save reuses it.
     */
    private SQLiteStatement insertStatement;

    public FeaturedItemSqliteAdapter(SQLiteDatabase database) {
        super(database, "featuredItem");
    }

    @Override
    public boolean createTable() {
        boolean result = true;

        try{
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources().getString(R.string.FeaturedItemsCreationScript));
        }
        catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    protected boolean doSave(FeaturedItem itemToSave) {
        boolean result;

        if (insertStatement == null) {
            initInsertStatement();
        }

        try {
            insertStatement.bindLong(1, itemToSave.titleId);
            insertStatement.bindLong(2, itemToSave.featuredOrder);
            // An unknown type throws here, which the catch turns into a false return.
            int typeId = getIdForFeaturedItemType(itemToSave.featuredItemType);
            insertStatement.bindLong(3, typeId);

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

        return result;
    }

    /**
     * Must stay in step with the decoding in getFeaturedItem, for example PopularItem to 1 and
     * back; a null type falls to the else and throws.
     */
    protected int getIdForFeaturedItemType(FeaturedItem.FeaturedItemType featuredItemType) {
        int typeId;

        if (featuredItemType == FeaturedItem.FeaturedItemType.CarouselItem) {
            typeId = 0;
        } else if (featuredItemType == FeaturedItem.FeaturedItemType.PopularItem) {
            typeId = 1;
        } else if (featuredItemType == FeaturedItem.FeaturedItemType.CriticChoiceItem) {
            typeId = 2;
        } else {
            throw new RuntimeException("Unknown featured item type");
        }
        return typeId;
    }

    private void initInsertStatement() {
        String insertStatementSql = "insert into " + tableName + " (titleId, orderId, typeId) values (?, ?, ?);";
        insertStatement = database.compileStatement(insertStatementSql);
    }

    @Override
    protected boolean doDelete(FeaturedItem toDelete) {
        return false;
    }

    @Override
    protected FeaturedItem doGetById(long itemToRetrieveId) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    protected FeaturedItem[] doGetAll() {
        List<FeaturedItem> resultList = new ArrayList<>();

        // Rows of all types are mixed together, ordered by orderId ascending.
        Cursor cursor = database.query(true, tableName, null, null, null, null, null, "orderId", null);

        if (cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    resultList.add(getFeaturedItem(cursor));
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return resultList.toArray(new FeaturedItem[resultList.size()]);
    }

    private FeaturedItem getFeaturedItem(Cursor cursor) {
        FeaturedItem item = new FeaturedItem();

        item.titleId = cursor.getInt(cursor.getColumnIndex("titleId"));
        item.featuredOrder = cursor.getInt(cursor.getColumnIndex("orderId"));
        int typeId = cursor.getInt(cursor.getColumnIndex("typeId"));

        if (typeId == 0) {
            item.featuredItemType = FeaturedItem.FeaturedItemType.CarouselItem;
        } else if (typeId == 1) {
            item.featuredItemType = FeaturedItem.FeaturedItemType.PopularItem;
        } else if (typeId == 2) {
            item.featuredItemType = FeaturedItem.FeaturedItemType.CriticChoiceItem;
        } else {
            // A stored typeId outside 0 to 2 throws out of doGetAll and getByType, because neither
            // catches it.
            throw new RuntimeException("Unknown featured item type");
        }

        return item;
    }

    public List<FeaturedItem> getByType(FeaturedItem.FeaturedItemType type){
        List<FeaturedItem> resultList = new ArrayList<>();

        // The type id is passed as a bound argument, so PopularItem queries with "typeId = ?" and
        // "1".
        Cursor cursor = database.query(true, tableName, null, "typeId = ?", new String[]{String.valueOf(getIdForFeaturedItemType(type))}, null, null, "orderId", null);

        if (cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    resultList.add(getFeaturedItem(cursor));
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Returns a List, not an array, and an empty list when nothing matches.
        return resultList;
    }

    public void deleteByType(FeaturedItem.FeaturedItemType featuredItemType) {
        // Removes every row of that type; an unknown or null type throws before anything is
        // deleted.
        database.delete(tableName, "typeId = ?", new String[]{String.valueOf(getIdForFeaturedItemType(featuredItemType))});
    }
}
