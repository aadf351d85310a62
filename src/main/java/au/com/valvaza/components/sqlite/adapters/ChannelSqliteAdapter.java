/*
 * Persists Channel objects in the channels table, one row per channel keyed by the channel id.
 * Scalar fields go through a nine-parameter insert that is compiled on first use and kept for the
 * adapter's life. The region array is flattened into a JSON array of [id, state, name] triples and
 * parsed back on read. Because doDelete removes by id, the base save replaces an existing channel,
 * while bulkInsert calls doSave directly inside one transaction. All reads go through getChannel,
 * and getAll orders channels by number.
 */
package au.com.valvaza.components.sqlite.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Region;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings({"Convert2Diamond", "ConstantConditions", "TryFinallyCanBeTryWithResources", "ForLoopReplaceableByForEach"})
public class ChannelSqliteAdapter extends BaseSqlLiteAdapter<Channel>{
    // Compiled lazily by the first doSave and reused for every later insert through this adapter.
    private SQLiteStatement insertStatement;

    public ChannelSqliteAdapter(SQLiteDatabase database) {
        super(database, "channels");
    }

    @Override
    public boolean createTable() {
        boolean result = true;

        try{
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(FetchTvAppBase.getInstance().getContext().getResources().getString(R.string.ChannelsCreationScript));
        }
        catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    protected boolean doSave(Channel channelToSave) {
        boolean result;

        if (insertStatement ==  null){
            initInsertStatement();
        }

        try{
            insertStatement.bindLong(1, channelToSave.id);
            insertStatement.bindLong(2, channelToSave.serviceId);
            // SQLiteStatement.bindString throws on null, so a null name or hlsPath lands in the
            // catch and the save returns false.
            insertStatement.bindString(3, channelToSave.name);
            insertStatement.bindLong(4, channelToSave.number);
            // Regions go in as one JSON text column built by jsonizeRegions.
            insertStatement.bindString(5, jsonizeRegions(channelToSave.regions));
            insertStatement.bindLong(6, channelToSave.flags);
            // FreeToAir is stored as 0 and every other source as 1; getChannel reads 0 back as
            // FreeToAir and anything else as IP.
            insertStatement.bindLong(7, channelToSave.type == Channel.ChannelSource.FreeToAir ? 0 : 1);
            insertStatement.bindLong(8,  channelToSave.isRestricted ? 1 : 0);
            insertStatement.bindString(9, channelToSave.hlsPath);

            if (insertStatement.executeInsert() != -1){
                result = true;
            }
            else{
                result = false;
            }
        }
        catch (Exception es){
            es.printStackTrace();
            result = false;
        }

        return result;
    }

    // A null array gives "[]"; one region with id 3, state "NSW" and name "Sydney" gives
    // [[3,"NSW","Sydney"]], a positional order that getChannel relies on.
    private String jsonizeRegions(Region[] regions){
        JSONArray result = new JSONArray();

        if (regions != null) {
            for (int i = 0; i < regions.length; i++) {
                JSONArray regionDesc = new JSONArray();
                regionDesc.put(regions[i].id);
                regionDesc.put(regions[i].state);
                regionDesc.put(regions[i].name);

                result.put(regionDesc);
            }
        }

        return result.toString();
    }

    private void initInsertStatement() {
        String insertStatementSql = "insert into " + tableName + " (_id, serviceId, name, number, regions, flags, sourceType, isRestricted, hlsPath) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";
        insertStatement = database.compileStatement(insertStatementSql);
    }

    @Override
    protected boolean doDelete(Channel toDelete) {
        return doDeleteById(toDelete.id);
    }

    @Override
    protected Channel doGetById(long itemToRetrieveId) {
        Channel result = null;

        // Distinct query on _id; only the first row is decoded and null is returned when none
        // matches.
        Cursor cursor = database.query(true, tableName, null, "_id = " + itemToRetrieveId, null, null, null, null, null);

        if (cursor != null){
            if (cursor.moveToFirst()) {
                result = getChannel(cursor);
            }

            cursor.close();
        }

        return result;
    }

    private Channel getChannel(Cursor cursor){
        Channel decodedChannel = new Channel();

        decodedChannel.id = cursor.getLong(cursor.getColumnIndex("_id"));
        decodedChannel.serviceId = cursor.getLong(cursor.getColumnIndex("serviceId"));
        decodedChannel.number = cursor.getInt(cursor.getColumnIndex("number"));
        decodedChannel.name = cursor.getString(cursor.getColumnIndex("name"));
        decodedChannel.flags = cursor.getLong(cursor.getColumnIndex("flags"));
        decodedChannel.type = (cursor.getInt(cursor.getColumnIndex("sourceType")) == 0 ? Channel.ChannelSource.FreeToAir : Channel.ChannelSource.IP);
        // Only a stored 1 counts as restricted; any other value reads as false.
        decodedChannel.isRestricted = cursor.getLong(cursor.getColumnIndex("isRestricted")) == 1;
        decodedChannel.hlsPath = cursor.getString(cursor.getColumnIndex("hlsPath"));

        String regionsJson = cursor.getString(cursor.getColumnIndex("regions"));

        // A null column leaves regions as the Channel default; a parse error is only printed,
        // possibly leaving the array partly filled.
        if (regionsJson != null){
            try {
                JSONArray regionsDesc = new JSONArray(regionsJson);
                decodedChannel.regions = new Region[regionsDesc.length()];

                for (int i = 0; i < regionsDesc.length(); i++) {
                    JSONArray regionDesc = regionsDesc.getJSONArray(i);
                    // Indexes 0, 1 and 2 must match the id, state and name order written by
                    // jsonizeRegions.
                    decodedChannel.regions[i] = Region.getRegion(regionDesc.getInt(0), regionDesc.getString(1), regionDesc.getString(2));
                }
            }
            catch (JSONException ex){
                ex.printStackTrace();
            }
        }

        return decodedChannel;
    }

    @Override
    protected Channel[] doGetAll() {
        List<Channel> resultList = new ArrayList<>();

        // Distinct rows ordered by channel number ascending.
        Cursor cursor = database.query(true, tableName, null, null, null, null, null, "number", null);

        if (cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    resultList.add(getChannel(cursor));
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return resultList.toArray(new Channel[resultList.size()]);
    }

    // Calls doSave directly, bypassing the base save, so existing rows are not deleted first. A
    // failed doSave returns false without throwing, so the remaining rows are still committed.
    public void bulkInsert(Channel[] channelsToAdd){
        database.beginTransaction();

        try {
            for (int i = 0; i < channelsToAdd.length; ++i){
                doSave(channelsToAdd[i]);
            }
            // Reached only if the loop finishes without throwing; otherwise endTransaction rolls
            // back every insert in the batch.
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
    }
}
