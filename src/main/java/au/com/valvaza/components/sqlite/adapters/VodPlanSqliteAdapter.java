/*
 * Persists video-on-demand plans in a main plan table plus three link tables that tie each plan to
 * providers, VOD packages and channel package ids. Saving a plan writes its row, then one link row
 * per related item, and hands each provider and package to its own adapter, which stores it only
 * if its id is new. Reading builds plans from a cursor, then fills each plan's three arrays with
 * one further query apiece. The four insert statements are compiled together before a save and
 * closed together after it, so they exist only during doSave.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.VodPackage;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

import java.util.ArrayList;
import java.util.List;

public class VodPlanSqliteAdapter extends BaseSqlLiteAdapter<VodPlan> {

    public static final String TABLE_NAME = "vodPlan";
    static final String TELEVISION_PLAN_FIELD = "tvPlan";
    static final String CHANNEL_PACKAGES_TABLE_NAME = "vodPlan_channelPackage";
    static final String PROVIDERS_TABLE_NAME = "vodPlan_provider";
    static final String PACKAGES_TABLE_NAME = "vodPlan_vodPackage";

    /**
     * The child adapters use this adapter's database, so their writes take part in any transaction
     * open on it, and their row mappers parse this class's joined query results.
     */
    private VodProviderSqliteAdapter providerAdapter;
    private VodPackageSqliteAdapter packageAdapter;

    /**
     * initInsertStatement compiles these four statements as a group, and doSave closes and nulls
     * them as a group when it ends.
     */
    private SQLiteStatement insertStatement;
    private SQLiteStatement channelsInsertStatement;
    private SQLiteStatement vodProvidersInsertStatement;
    private SQLiteStatement packagesInsertStatement;

    public VodPlanSqliteAdapter(SQLiteDatabase database) {
        super(database, "vodPlan");
        packageAdapter = new VodPackageSqliteAdapter(database);
        providerAdapter = new VodProviderSqliteAdapter(database);
    }

    @Override
    public boolean createTable() {
        boolean result = false;
        try {
            // Each table is dropped and recreated from its resource script in turn; if a later
            // step throws, the tables already handled stay recreated and empty, and the method
            // returns false.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(
                    FetchTvAppBase.getInstance().getContext().getResources().getString(
                            R.string.VodPlansCreationScript)
            );
            database.execSQL("DROP TABLE IF EXISTS " + PROVIDERS_TABLE_NAME);
            database.execSQL(
                    FetchTvAppBase.getInstance().getContext().getResources().getString(
                            R.string.VodPlansProvidersCreationScript)
            );
            database.execSQL("DROP TABLE IF EXISTS " + PACKAGES_TABLE_NAME);
            database.execSQL(
                    FetchTvAppBase.getInstance().getContext().getResources().getString(
                            R.string.VodPlansPackagesCreationScript)
            );
            database.execSQL("DROP TABLE IF EXISTS " + CHANNEL_PACKAGES_TABLE_NAME);
            database.execSQL(
                    FetchTvAppBase.getInstance().getContext().getResources().getString(
                            R.string.VodPlansChannelPackagesCreationScript)
            );
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties the plan table and its three link tables but leaves the provider and package tables
     * and their rows in place.
     */
    public boolean removeAllPlans() {
        boolean result = false;
        try {
            database.execSQL("delete from " + tableName + ";");
            database.execSQL("delete from " + PROVIDERS_TABLE_NAME + ";");
            database.execSQL("delete from " + PACKAGES_TABLE_NAME + ";");
            database.execSQL("delete from " + CHANNEL_PACKAGES_TABLE_NAME + ";");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls doSave directly rather than save, so no lookup runs before each insert; doSave catches
     * its own errors, so the transaction still commits after a failed plan.
     */
    public void bulkInsert(VodPlan[] vodPlans) {
        database.beginTransaction();
        try {
            for (int i = 0; i < vodPlans.length; i++) {
                VodPlan vodPlan = vodPlans[i];
                doSave(vodPlan);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    protected boolean doSave(VodPlan itemToSave) {
        boolean result = false;
        // Only insertStatement is tested, but all four statements are created and discarded
        // together, so this one check covers them.
        if (insertStatement == null) {
            initInsertStatement();
        }

        try {
            insertStatement.bindLong(1, itemToSave.id);
            bindString(insertStatement, 2, itemToSave.name);
            bindString(insertStatement, 3, itemToSave.description);
            insertStatement.bindDouble(4, itemToSave.price);
            insertStatement.bindLong(5, itemToSave.isSubscribed?1:0);
            insertStatement.bindLong(6, itemToSave.isTVOnDemandPlan?1:0);
            insertStatement.bindLong(7, itemToSave.isMovieOnDemandPlan?1:0);
            insertStatement.bindLong(8, itemToSave.order);

            // The link tables are written after the plan row; the result reflects only the plan
            // insert unless a later step throws, which makes it false.
            result = ((insertStatement.executeInsert()) != -1);
            saveProviders(itemToSave);
            saveVodPackages(itemToSave);
            saveChannelPackages(itemToSave);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            insertStatement.close();
            vodProvidersInsertStatement.close();
            channelsInsertStatement.close();
            packagesInsertStatement.close();
            insertStatement = null;
            channelsInsertStatement = null;
            vodProvidersInsertStatement = null;
            packagesInsertStatement = null;
        }
        return result;
    }

    private void saveChannelPackages(VodPlan itemToSave) {
        if (itemToSave.channelPackages != null) {
            // Each pass rebinds both parameters of the same compiled statement before executing,
            // so one statement serves every link row; the insert results are not checked.
            for (long channel : itemToSave.channelPackages) {
                channelsInsertStatement.bindLong(1, itemToSave.id);
                channelsInsertStatement.bindLong(2, channel);
                channelsInsertStatement.executeInsert();
            }
        }
    }

    private void saveVodPackages(VodPlan itemToSave) {
        if (itemToSave.packages != null) {
            for (VodPackage vodPackage : itemToSave.packages) {
                packagesInsertStatement.bindLong(1, itemToSave.id);
                packagesInsertStatement.bindLong(2, vodPackage.id);
                packagesInsertStatement.executeInsert();
                // The link row is written even when the package already exists, while
                // packageAdapter.save skips ids it already holds.
                packageAdapter.save(vodPackage);
            }
        }
    }

    private void saveProviders(VodPlan itemToSave) {
        if (itemToSave.providers != null) {
            for (VodProvider provider : itemToSave.providers) {
                vodProvidersInsertStatement.bindLong(1, itemToSave.id);
                vodProvidersInsertStatement.bindLong(2, provider.id);
                vodProvidersInsertStatement.executeInsert();
                // As with packages, a link row is written every time, but the provider row is
                // added only if its id is new.
                providerAdapter.save(provider);
            }
        }
    }


    /**
     * The column order fixes bind indexes 1 to 8 in doSave; the booleans are stored as 1 or 0, and
     * getPlan reads them back as true only when the value equals 1.
     */
    private void initInsertStatement() {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(tableName);
        builder.append(" (_id, name , description, price, subscribed, tvPlan, moviePlan, planOrder) ");
        builder.append("values (?, ?, ?, ?, ?, ?, ?, ?);");
        insertStatement = database.compileStatement(builder.toString());

        builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(CHANNEL_PACKAGES_TABLE_NAME);
        builder.append(" (planId, channelPackageId) values (?, ?);");
        channelsInsertStatement = database.compileStatement(builder.toString());

        builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(PROVIDERS_TABLE_NAME);
        builder.append(" (planId, providerId) values (?, ?);");
        vodProvidersInsertStatement = database.compileStatement(builder.toString());

        builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(PACKAGES_TABLE_NAME);
        builder.append(" (planId, vodPackageId) values (?, ?);");
        packagesInsertStatement = database.compileStatement(builder.toString());
    }

    @Override
    protected boolean doDelete(VodPlan itemToRetrieveId) {
        return doDeleteById(itemToRetrieveId.id);
    }

    @Override
    protected VodPlan doGetById(long itemToRetrieveId) {
        return null;
    }

    @Override
    protected VodPlan[] doGetAll() {
        // A null selection returns every plan, ordered by planOrder.
        List<VodPlan> result = doGetAllWithWhereClause(null, null);
        return result.toArray(new VodPlan[result.size()]);
    }

    protected List<VodPlan> doGetAllWithWhereClause(String selection, String[] arguments) {
        Cursor cursor = database.query(true,
                tableName,
                null,
                selection,
                arguments,
                null,
                null,
                "planOrder",
                null
        );

        return extractPlansFromCursor(cursor);
    }

    /**
     * The cursor is closed before the three populate passes, and each pass issues one query per
     * plan, so a list of n plans costs 3n further queries.
     */
    private List<VodPlan> extractPlansFromCursor(Cursor cursor) {
        List<VodPlan> result = new ArrayList<>();
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(getPlan(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        populateChannelPackageIds(result);
        populateProviders(result);
        populatePackages(result);
        return result;
    }

    private void populatePackages(List<VodPlan> result) {
        for (VodPlan plan : result) {

            // DISTINCT collapses duplicate link rows, so a package linked twice to the same plan
            // appears once; selecting only vodPackage columns lets getPackage map each row.
            String sql = "SELECT DISTINCT " + VodPackageSqliteAdapter.TABLE_NAME + ".* FROM " +
                    VodPackageSqliteAdapter.TABLE_NAME + " INNER JOIN " + PACKAGES_TABLE_NAME +
                    " ON " + VodPackageSqliteAdapter.TABLE_NAME + "._id" + " = " +
                    PACKAGES_TABLE_NAME + ".vodPackageId" + " WHERE " + PACKAGES_TABLE_NAME +
                    ".planId = ?";

            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(plan.id)});
            if(cursor!=null) {
                ArrayList<VodPackage> idList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        VodPackage vodPackage = packageAdapter.getPackage(cursor);
                        idList.add(vodPackage);

                    } while (cursor.moveToNext());
                }
                cursor.close();
                // A plan with no linked packages gets an empty array, not null, whenever the
                // cursor is non-null.
                plan.packages = idList.toArray(new VodPackage[idList.size()]);
            }
        }
    }

    private void populateProviders(List<VodPlan> result) {
        for (VodPlan plan : result) {

            // The same join as for packages, through the provider link table; the result replaces
            // whatever providers the plan already held.
            String sql = "SELECT DISTINCT " + VodProviderSqliteAdapter.TABLE_NAME + ".* FROM " +
                    VodProviderSqliteAdapter.TABLE_NAME + " INNER JOIN " + PROVIDERS_TABLE_NAME + " ON " +
                    VodProviderSqliteAdapter.TABLE_NAME + "._id" + " = " +
                    PROVIDERS_TABLE_NAME + ".providerId" + " WHERE " + PROVIDERS_TABLE_NAME +
                    ".planId = ?";

            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(plan.id)});
            if(cursor!=null) {
                ArrayList<VodProvider> idList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        VodProvider provider = providerAdapter.getProvider(cursor);
                        idList.add(provider);

                    } while (cursor.moveToNext());
                }
                cursor.close();
                plan.providers = idList.toArray(new VodProvider[idList.size()]);
            }
        }
    }

    private void populateChannelPackageIds(List<VodPlan> result) {
        for (VodPlan plan : result) {
            String selection = "planId = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(plan.id)
            };

            Cursor cursor = database.query(true,
                    CHANNEL_PACKAGES_TABLE_NAME,
                    new String[] {
                            "channelPackageId"
                    },
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                // The query is distinct, so a repeated id counts once. The array is sized from the
                // row count and filled in cursor order: for three rows i runs 0, 1, 2 and the loop
                // breaks when moveToNext fails, while zero rows leave an empty array.
                plan.channelPackages = new long[cursor.getCount()];

                if (cursor.moveToFirst()) {
                    for (int i = 0; ; i++) {
                        plan.channelPackages[i] = cursor.getLong(0);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
                cursor.close();
            }
        }
    }

    private VodPlan getPlan(Cursor cursor) {
        VodPlan plan = new VodPlan();
        plan.id = cursor.getInt(cursor.getColumnIndex("_id"));
        plan.name = cursor.getString(cursor.getColumnIndex("name"));
        plan.description = cursor.getString(cursor.getColumnIndex("description"));
        plan.price = cursor.getDouble(cursor.getColumnIndex("price"));
        plan.isSubscribed = cursor.getInt(cursor.getColumnIndex("subscribed")) == 1;
        plan.isTVOnDemandPlan = cursor.getInt(cursor.getColumnIndex("tvPlan")) == 1;
        plan.isMovieOnDemandPlan = cursor.getInt(cursor.getColumnIndex("moviePlan")) == 1;
        plan.order = cursor.getInt(cursor.getColumnIndex("planOrder"));
        return plan;
    }

    public VodPlan[] getTelevisionPlans() {
        // Matches TV plans that either cost something or are subscribed: a free, unsubscribed TV
        // plan is left out, while a free, subscribed one is kept.
        List<VodPlan> plans = doGetAllWithWhereClause("tvPlan = ? AND (price > 0 OR subscribed = ? )",
                new String[] { "1",
                        "1"
                }
        );
        return plans.toArray(new VodPlan[plans.size()]);
    }

    public VodPlan[] getVodPlansForPackageId(int vodPackageId) {
        // No ordering clause is given, so plans come back in whatever order SQLite yields;
        // extractPlansFromCursor still fills their child arrays.
        String sql = "SELECT vodPlan.* FROM vodPlan " +
                "INNER JOIN vodPlan_vodPackage ON vodPlan._id = vodPlan_vodPackage.planId " +
                "where vodPlan_vodPackage.vodPackageId = ?";
        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(vodPackageId)});

        List<VodPlan> plans = extractPlansFromCursor(c);
        return plans.toArray(new VodPlan[plans.size()]);
    }

    public VodPlan getVodPlanByMappingId(int mappingId) {
        String sql = "SELECT vodPlan.* FROM vodPlan " +
                "INNER JOIN vodPackageMapping ON vodPlan._id = vodPackageMapping.planId " +
                "where vodPackageMapping._id = ?";
        // Unlike the other readers, this builds the plan from its own row only and does not fill
        // its channel packages, providers or packages.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(mappingId)});
        // The finally block closes the cursor on both return paths.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return getPlan(cursor);
            }else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
