/*
 * Keeps VOD package mappings in two tables: vodPackageMapping holds each mapping's plan, name,
 * description and order, and vodPackageMapping_package links a mapping id to each of its package
 * ids. Saving writes the mapping row first and then one link row per package id, and bulkInsert
 * runs many saves in one transaction. Most list reads hand their cursor to
 * getPackageMappingsFromCursor, which builds the mappings and then runs one extra query per
 * mapping to fill packageIds. getVodMapping reads a single row without filling packageIds.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.R;
import au.com.valvaza.model.VodPackageMapping;

import java.util.ArrayList;
import java.util.List;

public class VodPackageMappingSqliteAdapter extends BaseSqlLiteAdapter<VodPackageMapping> {

    /**
     * Both statements are compiled together by initInsertStatements on the first save, so the null
     * check on the mapping statement also covers the link statement.
     */
    private SQLiteStatement insertPackageMappingStatement;
    private SQLiteStatement insertPackageListStatement;

    private Logger log;

    public VodPackageMappingSqliteAdapter(SQLiteDatabase database) {
        super(database, "vodPackageMapping");
        log = Logger.VodPackageMappingSqliteAdapter;
    }

    @Override
    public boolean createTable() {
        boolean success;

        try {
            // Both tables are dropped and recreated from their resource scripts, discarding every
            // mapping and link; if any step throws, the rest are skipped and false is returned.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources().getString(R.string.VodPackageMappingCreationScript));

            database.execSQL("DROP TABLE IF EXISTS vodPackageMapping_package");
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources().getString(R.string.VodPackageMappingPackageCreationScript));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public boolean clearTable() {
        boolean success;

        try {
            // Deletes rows from both tables but keeps their schema; if the first delete throws,
            // the link table is left untouched.
            database.execSQL("delete from " + tableName);
            database.execSQL("delete from vodPackageMapping_package");

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    protected boolean doSave(VodPackageMapping itemToSave) {
        if (insertPackageMappingStatement == null) {
            initInsertStatements();
        }

        boolean success = false;

        // A mapping id that getById already finds is not inserted again. success then stays false,
        // so its package links are not written either and the save reports failure.
        if (getById(itemToSave.id) == null) {
            try {
                insertPackageMappingStatement.bindLong(1, itemToSave.id);
                insertPackageMappingStatement.bindLong(2, itemToSave.planId);
                bindString(insertPackageMappingStatement, 3, itemToSave.name);
                bindString(insertPackageMappingStatement, 4, itemToSave.description);
                insertPackageMappingStatement.bindLong(5, itemToSave.order);

                success = insertPackageMappingStatement.executeInsert() != -1;
            } catch (Exception e) {
                log.exception(e);
            }
        }

        // Link rows are written only after the mapping row was inserted, so no links are written
        // for a mapping whose insert failed here.
        if (success) {
            if (!savePackagesList(itemToSave)) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Writes one link row per package id and keeps going after a failed insert; the &= holds false
     * once any insert fails. For example, three ids where the second fails give false with two
     * links written. Exceptions, including one from a null packageIds array, are not caught here
     * and propagate out of doSave.
     */
    private boolean savePackagesList(VodPackageMapping itemToSave) {
        boolean success = true;

        for (int i = 0; i < itemToSave.packageIds.length; i++) {
            insertPackageListStatement.bindLong(1, itemToSave.id);
            insertPackageListStatement.bindLong(2, itemToSave.packageIds[i]);
            success &= insertPackageListStatement.executeInsert() != -1;
        }

        return success;
    }


    private void initInsertStatements() {
        // Mapping
        String insertPackageMappingStatementSql = "insert into vodPackageMapping (_id, planId, name, description, mappingOrder) " +
                "values (?, ?, ?, ?, ?);";

        // Table names are fixed in this SQL, so these statements do not use tableName.
        insertPackageMappingStatement = database.compileStatement(insertPackageMappingStatementSql);


        // Packages:
        String insertPackageListStatementSql = "insert into vodPackageMapping_package (mappingId, vodPackageId) " +
                "values (?, ?);";

        insertPackageListStatement = database.compileStatement(insertPackageListStatementSql);
    }

    @Override
    protected boolean doDelete(VodPackageMapping itemToDelete) {
        return false;
    }

    @Override
    protected VodPackageMapping doGetById(long id) {
        VodPackageMapping vodPackageMapping = null;

        Cursor cursor = database.query(true, tableName, null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                vodPackageMapping = getMapping(cursor);
            }
            cursor.close();
        }

        return vodPackageMapping;
    }

    @Override
    protected VodPackageMapping[] doGetAll() {
        // Mappings are returned ordered by mappingOrder, each with packageIds filled in.
        Cursor cursor = database.query(true, tableName, null, null, null, null, null, "mappingOrder", null);
        List<VodPackageMapping> vodPackageMappings = getPackageMappingsFromCursor(cursor);

        return vodPackageMappings.toArray(new VodPackageMapping[vodPackageMappings.size()]);
    }

    /**
     * Closes the cursor after copying its rows, then fills packageIds for every mapping; a null
     * cursor gives an empty list.
     */
    protected List<VodPackageMapping> getPackageMappingsFromCursor(Cursor cursor) {
        List<VodPackageMapping> vodPackageMappings = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VodPackageMapping vodPackageMapping = getMapping(cursor);
                    vodPackageMappings.add(vodPackageMapping);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        populatePackageIds(vodPackageMappings);

        return vodPackageMappings;
    }

    private void populatePackageIds(List<VodPackageMapping> vodPackageMappings) {
        for (VodPackageMapping mapping : vodPackageMappings) {
            // One query per mapping, so reading N mappings costs N+1 queries in total.
            Cursor subCursor = database.query(true, "vodPackageMapping_package", new String[] { "vodPackageId" }, "mappingId = ?", new String[] { String.valueOf(mapping.id) }, null, null, null, null);

            if (subCursor != null) {
                // The array is sized from the row count, so every index written below stays in
                // range; a mapping with no links gets an empty array.
                mapping.packageIds = new long[subCursor.getCount()];

                if (subCursor.moveToFirst()) {
                    int i = 0;
                    do {
                        mapping.packageIds[i++] = subCursor.getInt(0);
                    } while (subCursor.moveToNext());
                }
                subCursor.close();
            }
        }
    }

    /**
     * Reads the mapping columns of the current row; packageIds is not set here and is filled only
     * by populatePackageIds.
     */
    private VodPackageMapping getMapping(Cursor cursor) {
        VodPackageMapping vodPackageMapping = new VodPackageMapping();

        vodPackageMapping.id = cursor.getInt(cursor.getColumnIndex("_id"));
        vodPackageMapping.name = cursor.getString(cursor.getColumnIndex("name"));
        vodPackageMapping.description = cursor.getString(cursor.getColumnIndex("description"));
        vodPackageMapping.planId = cursor.getInt(cursor.getColumnIndex("planId"));
        vodPackageMapping.order = cursor.getInt(cursor.getColumnIndex("mappingOrder"));

        return vodPackageMapping;
    }

    /**
     * Runs every save in one transaction. A save that returns false does not stop the loop. Any
     * exception, such as one from a null packageIds array, is logged and skips
     * setTransactionSuccessful, so endTransaction rolls back every row written in this call.
     */
    public void bulkInsert(VodPackageMapping[] vodPackageMappings) {
        database.beginTransaction();
        try {
            for (int i = 0; i < vodPackageMappings.length; ++i) {
                doSave(vodPackageMappings[i]);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            log.exception("Exception caught in Package mappings bulk insert", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the mappings whose plan has tvPlan = 1 and which link to at least one package that
     * has a vods row with parentTitleId = 0 and videoType = 2, ordered by mappingOrder.
     */
    public VodPackageMapping[] getTvMappings() {
        Cursor cursor = database.rawQuery("select vodPackageMapping.* from vodPackageMapping " +
                "inner join vodPlan on vodPackageMapping.planId = vodPlan._id " +
                "where vodPlan.tvPlan = 1 " +
                "and vodPackageMapping._id in " +
                    "(select distinct vodPackageMapping_package.mappingId from vodPackageMapping_package " +
                    "inner join vods on vods.packageId = vodPackageMapping_package.vodPackageId " +
                    "where vods.parentTitleId = 0 " +
                    "AND vods.videoType = 2) " +
                "order by vodPackageMapping.mappingOrder;", null);
        List<VodPackageMapping> vodPackageMappings = getPackageMappingsFromCursor(cursor);

        return vodPackageMappings.toArray(new VodPackageMapping[vodPackageMappings.size()]);
    }

    /**
     * Looks up a mapping linked to packageId through the join table. Only the first row is used
     * and no order is given, so with several matches the one returned is not fixed. Its packageIds
     * is left unset because getMapping does not fill it.
     */
    public VodPackageMapping getVodMapping(int packageId) {
        Cursor cursor = database.rawQuery("select vodPackageMapping.* from vodPackageMapping " +
                "inner join vodPackageMapping_package on vodPackageMapping._id = vodPackageMapping_package.mappingId " +
                "where vodPackageMapping_package.vodPackageId = ?;",
                new String[] { String.valueOf(packageId) });

        VodPackageMapping vodPackageMapping = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                vodPackageMapping = getMapping(cursor);
            }
            cursor.close();
        }

        return vodPackageMapping;
    }


    /**
     * Returns all mappings for one plan, ordered by mappingOrder and with packageIds filled.
     */
    public VodPackageMapping[] getMappingByPlanId(int planId) {
        Cursor cursor = database.query(true, tableName, null, "planId = ?", new String[] { String.valueOf(planId) }, null, null, "mappingOrder", null);
        List<VodPackageMapping> vodPackageMappings = getPackageMappingsFromCursor(cursor);

        return vodPackageMappings.toArray(new VodPackageMapping[vodPackageMappings.size()]);
    }

    /**
     * Applies the same vods condition as getTvMappings but limits the results to one planId
     * instead of checking tvPlan. The planId is bound as a parameter, while the subquery is fixed
     * text.
     */
    public VodPackageMapping[] getTvMappingByPlanIdWithChildrenOnly(int planId) {
        Cursor cursor = database.query(true, tableName, null,
                "planId = ? and vodPackageMapping._id in (" +
                    "select distinct vodPackageMapping_package.mappingId from vodPackageMapping_package " +
                    "inner join vods on vods.packageId = vodPackageMapping_package.vodPackageId " +
                    "where vods.parentTitleId = 0 " +
                    "AND vods.videoType = 2)",
                new String[] { String.valueOf(planId) }, null, null, "mappingOrder", null);
        List<VodPackageMapping> vodPackageMappings = getPackageMappingsFromCursor(cursor);

        return vodPackageMappings.toArray(new VodPackageMapping[vodPackageMappings.size()]);
    }
}
