/*
 * Stores the server list and the country list in a local SQLite database and hands out one server
 * picked at random per query. Servers are written through the private saveServer with a score
 * string that tags their pool. Each getRandomServer variant filters on that score, sometimes also
 * on a country code, and lets SQLite pick one row. Countries come either from a JSON array with
 * score 0 or from saveCountrySuperVip with the super VIP score, and getListCountry returns them
 * all sorted by name. The clear methods empty one table each so that a fresh list can be saved.
 */
package com.vasilkoff.easyvpnfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorredor.vpn.utils.Config;

import com.vasilkoff.easyvpnfree.model.Country;
import com.vasilkoff.easyvpnfree.model.Server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One table of servers and one of countries. The score column of a server tells which pool it came
 * from (Config.DefaultData.SERVER_*_SCORE); a country's score marks super VIP countries.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "vpn.db";
    /**
     * With an empty onUpgrade, raising this number leaves the existing tables untouched.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SERVERS = "servers";
    private static final String TABLE_COUNTRIES = "countries";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Server score is TEXT because it is compared with the score strings passed as query
        // arguments. Server rows have no unique column, so saving the same server twice stores two
        // rows.
        db.execSQL("CREATE TABLE " + TABLE_SERVERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT,"
                + " country_long TEXT, country_short TEXT, config_data TEXT, score TEXT)");
        // A country is stored once; its code is the key.
        db.execSQL("CREATE TABLE " + TABLE_COUNTRIES + " (code TEXT PRIMARY KEY, name TEXT, score INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearListCountry() {
        getWritableDatabase().delete(TABLE_COUNTRIES, null, null);
    }

    public void clearListServer() {
        getWritableDatabase().delete(TABLE_SERVERS, null, null);
    }

    public long countryCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_COUNTRIES);
    }

    public long serverCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_SERVERS);
    }

    /**
     * Saves {name, code} rows. A country already stored keeps its row, so a super VIP mark saved
     * before stays.
     */
    public void saveListCountry(JSONArray listCountry) {
        // A null array saves nothing.
        if (listCountry == null) {
            return;
        }
        for (int i = 0; i < listCountry.length(); i++) {
            JSONObject country = listCountry.optJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("name", country.optString("name"));
            values.put("code", country.optString("code"));
            // Score 0 marks a plain country. Because the insert uses CONFLICT_IGNORE, a code
            // already present keeps its earlier name and score.
            values.put("score", 0L);
            getWritableDatabase().insertWithOnConflict(TABLE_COUNTRIES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void saveCountrySuperVip(String countryLong, String countryShort) {
        ContentValues values = new ContentValues();
        values.put("name", countryLong);
        values.put("code", countryShort);
        values.put("score", Config.DefaultData.COUNTRY_SUPER_VIP_SCORE);
        // CONFLICT_REPLACE overwrites the row with the same code. A country saved first by
        // saveListCountry is promoted here, and a later saveListCountry ignores it, so the super
        // VIP mark survives either order.
        getWritableDatabase().insertWithOnConflict(TABLE_COUNTRIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveServer(JSONObject server) {
        saveServer(server, Config.DefaultData.SERVER_NORMAL_SCORE);
    }

    public void saveServerVip(JSONObject server) {
        saveServer(server, Config.DefaultData.SERVER_VIP_SCORE);
    }

    public void saveServerSuperVip(JSONObject server) {
        saveServer(server, Config.DefaultData.SERVER_SUPER_VIP_SCORE);
    }

    public void saveServerLocalBackup(JSONObject server) {
        saveServer(server, Config.DefaultData.SERVER_LOCAL_BACKUP_SCORE);
    }

    private void saveServer(JSONObject server, String score) {
        ContentValues values = new ContentValues();
        // optString returns an empty string for a missing key instead of failing, so each call
        // still inserts one row.
        values.put("ip", server.optString("IP"));
        values.put("country_long", server.optString("CountryLong"));
        values.put("country_short", server.optString("CountryShort"));
        values.put("config_data", server.optString("OpenVPN_ConfigData_Base64"));
        values.put("score", score);
        getWritableDatabase().insert(TABLE_SERVERS, null, values);
    }

    public Server getRandomServer() {
        return getRandomServer("score = ?", Config.DefaultData.SERVER_NORMAL_SCORE);
    }

    public Server getRandomServerLocalBackup() {
        return getRandomServer("score = ?", Config.DefaultData.SERVER_LOCAL_BACKUP_SCORE);
    }

    public Server getRandomServerFromCountry(Country country) {
        // Only normal-score servers whose country_short equals the country's code exactly are
        // candidates.
        return getRandomServer("score = ? AND country_short = ?", Config.DefaultData.SERVER_NORMAL_SCORE, country.getCountryCode());
    }

    public Server getRandomServerFromCountrySuperVip(Country country) {
        return getRandomServer("score = ? AND country_short = ?", Config.DefaultData.SERVER_SUPER_VIP_SCORE, country.getCountryCode());
    }

    /**
     * The servers of the country that came from the local backup.
     */
    public Server getRandomServerFromCountryVip2(Country country) {
        return getRandomServer("score = ? AND country_short = ?", Config.DefaultData.SERVER_LOCAL_BACKUP_SCORE, country.getCountryCode());
    }

    /**
     * The query orders matching rows by RANDOM() with limit 1, so repeated calls can return
     * different servers. It returns null when no row matches, for example after clearListServer.
     */
    private Server getRandomServer(String selection, String... selectionArgs) {
        Cursor cursor = getReadableDatabase().query(TABLE_SERVERS, null, selection, selectionArgs,
                null, null, "RANDOM()", "1");
        Server server = null;
        if (cursor.moveToFirst()) {
            server = new Server(cursor.getString(cursor.getColumnIndexOrThrow("ip")),
                    cursor.getString(cursor.getColumnIndexOrThrow("country_long")),
                    cursor.getString(cursor.getColumnIndexOrThrow("country_short")),
                    cursor.getString(cursor.getColumnIndexOrThrow("config_data")));
        }
        // Closed whether or not a row was found.
        cursor.close();
        return server;
    }

    public ArrayList<Country> getListCountry() {
        ArrayList<Country> listCountry = new ArrayList<>();
        // Super VIP and plain countries come back in one list, ordered by the name column and told
        // apart only by score.
        Cursor cursor = getReadableDatabase().query(TABLE_COUNTRIES, null, null, null, null, null, "name");
        while (cursor.moveToNext()) {
            listCountry.add(new Country(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("code")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("score"))));
        }
        cursor.close();
        return listCountry;
    }
}
