/*
 * Opens the app's SQLite file and builds or rebuilds its whole schema. onCreate creates each
 * adapter's table on the given database in a fixed sequence, then runs the index scripts once.
 * Each createTable drops its table first, so running onCreate again wipes all stored data. Raising
 * DATABASE_VERSION makes onUpgrade run on existing installs; it clears the EPG manager's packages
 * and then repeats onCreate, so no data is migrated.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.valvaza.FetchTvAppBase;

public class FetchTvDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "RemoteApplicationData.sqlite3";
    /**
     * Increasing this number makes existing databases go through onUpgrade, which drops and
     * recreates every table.
     */
    private static final int DATABASE_VERSION = 12;

    public FetchTvDatabaseHelper(final Context context) {
        this(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * Lets a caller choose another file name and version than the defaults used by the public
     * constructor.
     */
    protected FetchTvDatabaseHelper(final Context context, final String dbName, final int dbVersion) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // createTable results are ignored here, so a table that fails only prints its stack trace
        // and the others are still created.
        VideoOnDemandSqliteAdapter vodSqlAdapter = new VideoOnDemandSqliteAdapter(db);
        vodSqlAdapter.createTable();

        RecordingSqliteAdapter recordingSqliteAdapter = new RecordingSqliteAdapter(db);
        recordingSqliteAdapter.createTable();

        ChannelSqliteAdapter channelSqliteAdapter = new ChannelSqliteAdapter(db);
        channelSqliteAdapter.createTable();

        TvProgramSqliteAdapter programSqliteAdapter = new TvProgramSqliteAdapter(db);
        programSqliteAdapter.createTable();

        ProgramCacheDataSqliteAdapter programCacheDataSqliteAdapter = new ProgramCacheDataSqliteAdapter(db);
        programCacheDataSqliteAdapter.createTable();

        GenreGroupingSqliteAdapter genreGroupingSqliteAdapter = new GenreGroupingSqliteAdapter(db);
        genreGroupingSqliteAdapter.createTable();

        VodPackageSqliteAdapter vodPackageSqliteAdapter = new VodPackageSqliteAdapter(db);
        vodPackageSqliteAdapter.createTable();

        VodPlanSqliteAdapter vodPlanSqliteAdapter = new VodPlanSqliteAdapter(db);
        vodPlanSqliteAdapter.createTable();

        VodProviderSqliteAdapter vodProviderSqliteAdapter = new VodProviderSqliteAdapter(db);
        vodProviderSqliteAdapter.createTable();

        VodPackageMappingSqliteAdapter vodPackageMappingSqliteAdapter = new VodPackageMappingSqliteAdapter(db);
        vodPackageMappingSqliteAdapter.createTable();

        VodPackageCacheSqliteAdapter vodPackageCacheSqliteAdapter = new VodPackageCacheSqliteAdapter(db);
        vodPackageCacheSqliteAdapter.createTable();

        FeaturedItemSqliteAdapter featuredItemSqliteAdapter = new FeaturedItemSqliteAdapter(db);
        featuredItemSqliteAdapter.createTable();

        AnalyticDataSqliteAdapter analyticDataSqliteAdapter = new AnalyticDataSqliteAdapter(db);
        analyticDataSqliteAdapter.createTable();

        ReminderSqliteAdapter reminderSqliteAdapter = new ReminderSqliteAdapter(db);
        reminderSqliteAdapter.createTable();

        // createTableIndexes lives in the base class, so any adapter can run it; it runs last so
        // that every table exists before the index scripts execute.
        vodSqlAdapter.createTableIndexes();
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // oldVersion and newVersion are not consulted, so every upgrade path ends with the EPG
        // manager's packages cleared and the same freshly created, empty tables.
        FetchTvAppBase.getInstance().getEpgManager().clearPackages();
        onCreate(db);
    }
}
