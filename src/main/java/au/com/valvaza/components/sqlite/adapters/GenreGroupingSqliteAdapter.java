/*
 * Stores genre groupings and their genres in two SQLite tables. Each grouping is a row in
 * genre_grouping, and each of its genres is a row in genre that carries the grouping's id in
 * genreGroupingId. Saving writes the grouping row first and writes its genres only if that insert
 * succeeded. Reading loads all groupings by sort_order and then queries the genres of each one.
 * createTable and clearTable act on both tables together, and cleanVodGenre removes vod_genre
 * links to genres that no longer exist.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.Genre;
import au.com.valvaza.model.GenreGrouping;

import java.util.ArrayList;
import java.util.List;

public class GenreGroupingSqliteAdapter extends BaseSqlLiteAdapter<GenreGrouping> {
    /**
     * Compiled on the first save and closed after a save that throws nothing, so the next save
     * compiles it again.
     */
    private SQLiteStatement insertStatement;
    /**
     * Compiled on each call to saveSubGenres and closed once all of the grouping's genres have
     * been tried.
     */
    private SQLiteStatement insertSubgenreStatement;

    public GenreGroupingSqliteAdapter(SQLiteDatabase db) {
        super(db, "genre_grouping");
    }

    @Override
    public boolean createTable() {
        boolean result = true;

        try {
            // Both tables are dropped before either is recreated; if a later step throws, the
            // method returns false and the earlier statements stay applied.
            database.execSQL("DROP TABLE IF EXISTS " + this.tableName);
            database.execSQL("DROP TABLE IF EXISTS genre");
            // The table definitions come from string resources, so the column names used by the
            // insert and read methods here must match those scripts.
            database.execSQL(FetchTvAppBase.getInstance()
                                           .getContext()
                                           .getResources()
                                           .getString(R.string.GenreGroupingsCreationScript));
            database.execSQL(FetchTvAppBase.getInstance()
                                           .getContext()
                                           .getResources()
                                           .getString(R.string.GenresCreationScript));
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean clearTable() {
        try {
            // Genres are removed first; if that delete throws, the base class clear is never
            // attempted and false is returned.
            database.execSQL("delete from genre");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return super.clearTable();
    }

    /**
     * Deletes vod_genre rows whose genreId has no matching genre row; with genre holding ids 3 and
     * 7, a vod_genre row with genreId 5 is deleted and rows with 3 or 7 stay.
     */
    public boolean cleanVodGenre() {
        boolean result = true;

        try {
            database.execSQL("delete from vod_genre where genreId not in (select _id from genre);");
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    protected boolean doSave(GenreGrouping itemToSave) {
        boolean result = true;
        if (insertStatement == null) {
            initInsertStatement();
        }
        try {
            insertStatement.bindLong(1, itemToSave.id);
            insertStatement.bindString(2, itemToSave.name);
            insertStatement.bindString(3, itemToSave.description);
            insertStatement.bindLong(4, itemToSave.order);

            // executeInsert returns -1 when no row was inserted, and that becomes a false result.
            result = insertStatement.executeInsert() != -1;

            insertStatement.close();
            insertStatement = null;
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        // Genres are written only after the grouping row went in, so a failed grouping insert adds
        // no genre rows from this call.
        if (result) {
            result = saveSubGenres(itemToSave);
        }

        return result;
    }

    private boolean saveSubGenres(GenreGrouping itemToSave) {
        boolean result = true;
        // A null genres array saves nothing and counts as success; an empty one compiles and
        // closes the statement without inserting.
        if (itemToSave.genres != null) {
            if (insertSubgenreStatement == null) {
                initInsertSubgenreStatement();
            }
            for (Genre genre : itemToSave.genres) {
                try {
                    insertSubgenreStatement.bindLong(1, genre.id);
                    // Links each genre to its grouping by the grouping's id, the value
                    // populateSubGenres later filters on.
                    insertSubgenreStatement.bindLong(2, itemToSave.id);
                    insertSubgenreStatement.bindString(3, genre.name);

                    // once an insert has failed, the remaining ones are skipped
                    result = result && insertSubgenreStatement.executeInsert() != -1;
                } catch (Exception ex) {
                    // An exception marks the whole save as failed, but the loop still goes on
                    // binding the remaining genres.
                    result = false;
                    ex.printStackTrace();
                }
            }
            insertSubgenreStatement.close();
            insertSubgenreStatement = null;
        }
        return result;
    }

    private void initInsertSubgenreStatement() {
        String sql = "insert into genre (_id, genreGroupingId, name) values (?, ?, ?);";
        insertSubgenreStatement = this.database.compileStatement(sql);
    }

    private void initInsertStatement() {
        String sql = "insert into " + this.tableName +
                     " (_id, name, description, sort_order) values (?, ?, ?, ?);";
        insertStatement = this.database.compileStatement(sql);
    }

    @Override
    protected boolean doDelete(GenreGrouping toDelete) {
        // Always reports failure, so single groupings are never removed through this adapter.
        return false;
    }

    @Override
    protected GenreGrouping doGetById(long itemToRetrieveId) {
        // Always returns null, so a lookup by id never finds a grouping here.
        return null;
    }

    @Override
    protected GenreGrouping[] doGetAll() {
        List<GenreGrouping> genreGroupingList = new ArrayList<>();
        // Distinct query over all columns, ordered by ascending sort_order.
        Cursor c = database.query(true, this.tableName, null, null, null, null, null, "sort_order",
                                  null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    genreGroupingList.add(getGenreGrouping(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        // Genres are loaded after the cursor is closed, with one extra query per grouping, so 5
        // groupings cost 6 queries.
        for (GenreGrouping genreGrouping : genreGroupingList) {
            populateSubGenres(genreGrouping);
        }

        return genreGroupingList.toArray(new GenreGrouping[genreGroupingList.size()]);
    }

    public Genre[] getAllGenres() {
        List<Genre> genreList = new ArrayList<>();
        // No ordering is given, so genres come back in whatever order SQLite returns them.
        Cursor c = database.query(true, "genre", null, null, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    genreList.add(getGenre(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        Genre[] result = new Genre[genreList.size()];
        genreList.toArray(result);
        return result;
    }

    private void populateSubGenres(GenreGrouping grouping) {
        List<Genre> subGenreList = new ArrayList<>();
        Cursor c = database.query(true, "genre", null, "genreGroupingId = ?",
                                  new String[]{String.valueOf(grouping.id)},
                                  null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    subGenreList.add(getGenre(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        // Always assigns an array, which is empty when the grouping has no genres or the query
        // gives no cursor, so genres is never null after a load.
        grouping.genres = subGenreList.toArray(new Genre[0]);
    }

    private Genre getGenre(Cursor c) {
        Genre result = new Genre();
        // Columns are looked up by name, so these names must exist in the genre table's creation
        // script.
        result.id = c.getInt(c.getColumnIndex("_id"));
        result.name = c.getString(c.getColumnIndex("name"));

        return result;
    }

    private GenreGrouping getGenreGrouping(Cursor c) {
        GenreGrouping result = new GenreGrouping();
        result.id = c.getInt(c.getColumnIndex("_id"));
        result.name = c.getString(c.getColumnIndex("name"));
        result.description = c.getString(c.getColumnIndex("description"));
        result.order = c.getInt(c.getColumnIndex("sort_order"));

        return result;
    }
}
