/*
 * Wraps a local SQLite database of counties, getaway types, getaways, event types and a search
 * table. A caller builds it with a Context, calls open() before any query and close() afterwards,
 * and every query runs on the shared mDb. Most read methods pass their cursor through assertCrs
 * and return it on its first row, or null when no row matched, and the caller must then close it.
 * replicateForSearch rebuilds tbl_search from a join of the other tables, while getNavMenu and
 * getAllRatedGetAways turn several queries into menu JSON and rated lists. DbHelper creates the
 * tables from string resources, and on a version change it drops and recreates them.
 */
package co.midavio.hotel.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.midavio.hotel.R;
import co.midavio.hotel.model.RatedGetAway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbAdapter {
    private static final String DATABASE_NAME = "npx_hotel";
    /**
     * Raising this makes DbHelper.onUpgrade drop all five tables and recreate them empty.
     */
    private static final int DATABASE_VERSION = 14;
    /**
     * Shared helper for reading columns by name and parsing the gallery JSON.
     */
    private Functions fx = new Functions();
    private SQLiteDatabase mDb;
    private DbHelper mDbHelper;
    private Context mCtx;

    public DbAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Returns this so a caller can chain it, as in new DbAdapter(ctx).open(). getWritableDatabase
     * creates or upgrades the file through DbHelper if needed.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DbHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the helper and so the database; mDb keeps a reference to the closed database
        // until the next open().
        if (mDbHelper != null) mDbHelper.close();
    }

    public long addEntry(String tableName, ContentValues cv) {
        // Unlike insert, this throws SQLException on a constraint failure instead of returning -1.
        return mDb.insertOrThrow(tableName, null, cv);
    }

    public String[] getTableColumnNames(String tableName) {
        // The cursor's column names come from the table schema, so this works on an empty table
        // too.
        Cursor crs = mDb.query(tableName, null, null, null, null, null, null);
        String[] rtn = crs.getColumnNames();
        crs.close();
        return rtn;
    }

    public void updateEntry(String tableName, ContentValues cv) {
        // cv must hold the row key under "id". It chooses the row and is also written back,
        // unchanged, with the other values.
        mDb.update(tableName, cv, "id = ?", new String[]{cv.getAsString("id")});
    }

    public void browseTable(String tableName) throws SQLException {
    }

    public String getLastSync(String tableName) throws SQLException {
        // The table name is placed into the SQL text, not bound as a parameter. The newest
        // last_update is returned as a string, or "0" when the table has no rows.
        String query = String.format("SELECT last_update FROM %s ORDER BY last_update DESC LIMIT 1", tableName);
        String last_sync;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (assertCrs(mCursor)) {
            // Reads the first column of the row that assertCrs moved to.
            last_sync = mCursor.getString(0);
            mCursor.close();
        } else {
            last_sync = "0";
        }
        return last_sync;
    }

    public Cursor search(String query) {
        // Appending "*" turns the last word into a prefix match, so "nai" becomes "nai*" and
        // matches any search term with a word starting with nai.
        Cursor crs = mDb.rawQuery("SELECT id,g_name,image,gt_name,c_name FROM tbl_search WHERE search_term MATCH ?", new String[]{query + "*"});
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    public Cursor getGetAwayTypes() {
        Cursor crs = mDb.rawQuery("SELECT id,gt_name FROM tbl_getaway_type", null);
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    /**
     * Gives 0 when no getaway has that exact name. When names repeat, it gives the id on the first
     * row returned.
     */
    public int getGetAwayId(String getAwayName) {
        int rtn = 0;
        Cursor crs = mDb.rawQuery("SELECT id FROM tbl_getaway WHERE g_name = ?", new String[]{getAwayName});
        if (assertCrs(crs)) {
            rtn = fx.readIntColumn(crs, "id");
            crs.close();
        }
        return rtn;
    }

    public Cursor getFavs() {
        // Favourites are rows whose fav column holds 1, as set through makeFav.
        Cursor crs = mDb.rawQuery("SELECT id,g_name,gallery FROM tbl_getaway WHERE fav=?", new String[]{"1"});
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    public Cursor getGetAways(int getAwayTypeId, int countyId) {
        // Only rows with status 1 are listed. The int ids are turned into strings because rawQuery
        // binds only string arguments.
        Cursor crs = mDb.rawQuery("SELECT id,g_name,gallery FROM tbl_getaway WHERE tbl_getaway_type_id = ? AND tbl_county_id = ? AND status = ?", new String[]{getAwayTypeId + "", countyId + "", "1"});
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    public Cursor getGetAways(int getAwayTypeId) {
        Cursor crs = mDb.rawQuery("SELECT id,g_name FROM tbl_getaway WHERE tbl_getaway_type_id = ? AND status = ?", new String[]{getAwayTypeId + "", "1"});
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    public Cursor getGetAway(int getAwayId) {
        // Returns every column; detailsIntent in Functions reads gallery from this cursor.
        Cursor crs = mDb.rawQuery("SELECT * FROM tbl_getaway WHERE id = ?", new String[]{getAwayId + ""});
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    public Cursor getCounties(int getAwayTypeId) {
        // DISTINCT lists each county once, even when it has several active getaways of the type.
        // The rows are sorted by county name.
        Cursor crs = mDb.rawQuery("SELECT DISTINCT g.tbl_county_id,c.c_name FROM tbl_getaway AS g INNER JOIN tbl_county AS c ON g.tbl_county_id = c.id WHERE tbl_getaway_type_id = ? AND g.status = ? ORDER BY c.c_name ASC", new String[]{getAwayTypeId + "", "1"});
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    public void makeFav(int id, int favStat) {
        ContentValues cv = new ContentValues();
        cv.put("fav", favStat);
        // favStat is stored as given; only rows left at 1 show up in getFavs.
        mDb.update("tbl_getaway", cv, "id = ?", new String[]{String.valueOf(id)});
    }

    public String getRandomImage(boolean isCounty, int typeId) {
        String s = "";
        // isCounty picks the filter column, so typeId is a county id when isCounty is true and a
        // getaway type id otherwise. There is no status filter here.
        Cursor crsImgs = mDb.rawQuery(String.format("SELECT gallery FROM tbl_getaway WHERE %s = ?", isCounty ? "tbl_county_id" : "tbl_getaway_type_id"), new String[]{typeId + ""});
        if (assertCrs(crsImgs)) {
            // assertCrs ensures the count is at least 1, so nextInt gets a positive bound. With 4
            // rows it picks a position from 0 to 3.
            crsImgs.moveToPosition(new Random().nextInt(crsImgs.getCount()));
            String temp = fx.readColumn(crsImgs, "gallery");
            crsImgs.close();
            try {
                // An empty array or a malformed gallery throws JSONException, which leaves s as
                // "".
                s = fx.getFirstImage(temp);
            } catch (JSONException ignored) {
            }
        }
        return s;
    }

    public void replicateForSearch() {
        // The table is cleared first, so a rebuild never adds rows twice.
        mDb.delete("tbl_search", null, null);
        // Inner joins leave out any getaway whose county or type row is missing, so such getaways
        // can't be found by search.
        Cursor crs = mDb.rawQuery("SELECT g.id,g.g_name,g.gallery,c.c_name,gt.gt_name FROM tbl_getaway AS g INNER JOIN tbl_county AS c ON g.tbl_county_id = c.id " +
                "INNER JOIN tbl_getaway_type AS gt ON g.tbl_getaway_type_id = gt.id", null);
        if (assertCrs(crs)) {
            // do-while because assertCrs has already put the cursor on the first row.
            do {
                try {
                    ContentValues cv = new ContentValues();
                    String itemName = fx.readColumn(crs, "g_name");
                    String countyName = fx.readColumn(crs, "c_name");
                    String itemType = fx.readColumn(crs, "gt_name");
                    String gallery = fx.readColumn(crs, "gallery");
                    cv.put("id", fx.readIntColumn(crs, "id"));
                    cv.put("g_name", itemName);
                    // A blank gallery is stored as "" and never parsed, since new JSONArray("")
                    // would throw.
                    cv.put("image", gallery.trim().length() == 0 ? "" : fx.getFirstImage(gallery));
                    cv.put("c_name", countyName);
                    cv.put("gt_name", itemType);
                    // Name, county and type are joined into one term so that a single MATCH can
                    // hit any of them, for example "Lake Lodge Nakuru Lodges".
                    cv.put("search_term", String.format("%s %s %s", itemName, countyName, itemType));
                    // A read or parse failure on one row is caught below, which skips that row and
                    // goes on to the next one.
                    mDb.insert("tbl_search", null, cv);
                } catch (Exception ignored) {
                }
            } while (crs.moveToNext());
            crs.close();
        }
    }

    /**
     * <b>RETURNS TOP HIGHEST Rated GetAways FOR EACH GENERAL getaway type </b>
     */
    public List<RatedGetAway> getAllRatedGetAways() {
        // Returns up to 3 top-rated getaways per type. A type with no getaways gets no entry. Each
        // cursor c is handed to RatedGetAway open and on its first row. No types give an empty list.
        Cursor crs = getGetAwayTypes();
        List<RatedGetAway> rtn = new ArrayList<>();
        if (crs == null) return rtn;
        do {
            // Ordered by rating and capped at 3. The type id is read as a string straight from the
            // outer cursor.
            Cursor c = mDb.rawQuery("SELECT id,gallery,g_name,rating FROM tbl_getaway WHERE tbl_getaway_type_id = ? ORDER BY rating DESC LIMIT 3",
                    new String[]{fx.readColumn(crs, "id")});
            if (assertCrs(c)) rtn.add(new RatedGetAway(fx.readColumn(crs, "gt_name"), c));
        } while (crs.moveToNext());
        crs.close();
        return rtn;
    }

    /**
     * Builds the menu in this order: "About Us", then one entry for each getaway type that has
     * sub-items, then "Share" and "Terms & Conditions". Each icon comes from rtn.length() before
     * the put, which is the index the new entry will take.
     */
    public JSONArray getNavMenu() throws JSONException {
        JSONArray rtn = new JSONArray();
        rtn.put(new JSONObject().put("id", 0).put("menu", "About Us").put("hasSubmenu", false).put("isChecked", false).put("icon", getMenuIcon(rtn.length())));
        Cursor crs = getGetAwayTypes();
        if (assertCrs(crs)) {
            do {
                String tName = fx.readColumn(crs, "gt_name");
                int gtId = fx.readIntColumn(crs, "id");
                // Types 1 and 2 list their counties as sub-items; every other type lists its
                // getaways directly.
                boolean isDivCounty = gtId == 1 || gtId == 2;
                Cursor crsSubMenu = mDb.rawQuery(isDivCounty ? "SELECT DISTINCT g.tbl_county_id,c.c_name FROM tbl_getaway AS g INNER JOIN tbl_county AS c ON c.id = g.tbl_county_id WHERE g.tbl_getaway_type_id = ? ORDER BY c.c_name ASC" : "SELECT id,g_name FROM tbl_getaway WHERE tbl_getaway_type_id = ?", new String[]{gtId + ""});
                if (assertCrs(crsSubMenu)) {
                    JSONArray arr = new JSONArray();
                    do {
                        String tmp = fx.readColumn(crsSubMenu, isDivCounty ? "c_name" : "g_name");
                        // A county named Nakuru is shown as "Nakuru County".
                        if (isDivCounty) tmp = String.format("%s County", tmp);
                        // menuPos is the index this type's entry takes in the menu.
                        arr.put(new JSONObject().put("g_name", tmp).put("id", fx.readIntColumn(crsSubMenu, isDivCounty ? "tbl_county_id" : "id")).put("isChecked", false).put("menuPos", rtn.length()));
                    } while (crsSubMenu.moveToNext());
                    crsSubMenu.close();
                    // A type with no sub-items gets no entry, which moves every later entry, and
                    // so its icon, one place up.
                    rtn.put(new JSONObject().put("id", gtId).put("menu", tName).put("hasSubmenu", true).put("isChecked", false).put("isOpen", false).put("subMenu", arr).put("icon", getMenuIcon(rtn.length())));
                }
            } while (crs.moveToNext());
            crs.close();
        }
        // With exactly four type entries, Share sits at index 5 and Terms at 6. With a different
        // number of types, both take whatever icon belongs to their index.
        rtn.put(new JSONObject().put("id", 0).put("menu", "Share").put("hasSubmenu", false).put("isChecked", false).put("icon", getMenuIcon(rtn.length())));
        rtn.put(new JSONObject().put("id", 0).put("menu", "Terms & Conditions").put("hasSubmenu", false).put("isChecked", false).put("icon", getMenuIcon(rtn.length())));
        return rtn;
    }

    /**
     * Maps menu positions 0 to 6 to icons; any other position falls back to the launcher icon.
     */
    private int getMenuIcon(int pos) {
        int rtn = R.mipmap.ic_launcher;
        switch (pos) {
            case 0:
                rtn = R.drawable.ic_nav_about;
                break;
            case 1:
                rtn = R.drawable.ic_nav_hotel;
                break;
            case 2:
                rtn = R.drawable.ic_nav_lodge;
                break;
            case 3:
                rtn = R.drawable.ic_nav_tour;
                break;
            case 4:
                rtn = R.drawable.ic_nav_rest;
                break;
            case 5:
                rtn = R.drawable.ic_nav_share;
                break;
            case 6:
                rtn = R.drawable.ic_nav_terms;
                break;
        }
        return rtn;
    }

    public Map<String, String> getEventTypesNames() {
        Cursor crs = mDb.rawQuery("SELECT id,name FROM tbl_event_type ORDER by id ASC", null);
        Map<String, String> rtn = new HashMap<>();
        if (assertCrs(crs)) {
            do {
                // Both the keys and the values are read as strings. When no types exist, the map
                // stays empty.
                rtn.put(fx.readColumn(crs, "id"), fx.readColumn(crs, "name"));
            } while (crs.moveToNext());
            crs.close();
        }
        return rtn;
    }

    public Cursor getEventTypes() {
        // Same query as getEventTypesNames, but the cursor goes to the caller, who must close it.
        Cursor crs = mDb.rawQuery("SELECT id,name FROM tbl_event_type ORDER by id ASC", null);
        if (!assertCrs(crs)) crs = null;
        return crs;
    }

    /**
     * True only when the getaway's type id is 1 or 3. An unknown getaway id gives false.
     */
    public boolean canGetAwayAddDeals(int getAwayId) {
        boolean rtn = false;
        Cursor crs = mDb.rawQuery("SELECT tbl_getaway_type_id FROM tbl_getaway WHERE id = ?", new String[]{String.valueOf(getAwayId)});
        if (assertCrs(crs)) {
            int getAwayTypeId = crs.getInt(0);
            if (getAwayTypeId == 1 || getAwayTypeId == 3) rtn = true;
            crs.close();
        }
        return rtn;
    }

    /**
     * True only for a non-null cursor with at least one row. Callers rely on it being left on the
     * first row. An empty cursor is closed, as no caller reads it.
     */
    private boolean assertCrs(Cursor crs) {
        boolean rtn = crs != null && crs.moveToFirst();
        if (crs != null && !rtn) crs.close();
        return rtn;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        Context context;
        DbHelper(Context context) {
            // Passing a null factory uses the default cursor factory. The name and version come
            // from the outer constants.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Table definitions are read from string resources and run in this order.
            db.execSQL(context.getString(R.string.create_table_county));
            db.execSQL(context.getString(R.string.create_table_getaway_type));
            db.execSQL(context.getString(R.string.create_table_getaway));
            db.execSQL(context.getString(R.string.create_table_event_type));
            db.execSQL(context.getString(R.string.create_table_search));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs whatever the old and new versions are. Every table is dropped with its data,
            // and onCreate then recreates them empty.
            db.execSQL("DROP TABLE IF EXISTS tbl_county");
            db.execSQL("DROP TABLE IF EXISTS tbl_getaway_type");
            db.execSQL("DROP TABLE IF EXISTS tbl_getaway");
            db.execSQL("DROP TABLE IF EXISTS tbl_event_type");
            db.execSQL("DROP TABLE IF EXISTS tbl_search");
            onCreate(db);
        }
    }

}
