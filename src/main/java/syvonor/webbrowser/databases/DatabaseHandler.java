/*
 * Keeps browsing history in one SQLite table of id, url, title, time and num rows. Lookups by URL
 * first find a row id with getHistoryItemId, then update or delete by that id. A schema upgrade
 * carries rows over: onUpgrade reads them into upgradeRows, drops the table, and onCreate
 * recreates it and inserts them again. Most methods open a database through the helper and close
 * it before returning.
 */
package syvonor.webbrowser.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open call onUpgrade, which rebuilds the table while
     * keeping its url, title, time and num values.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "historyManager";

    private static final String TABLE_HISTORY = "history";

    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TIME = "time";
    private static final String KEY_NUM = "num";
    /**
     * Non-null only between onUpgrade and the onCreate call it makes in the same open.
     */
    private List<HistoryItem> upgradeRows;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column aliases the rowid, so SQLite assigns the id when an insert
        // leaves it out.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL + " TEXT,"
                + KEY_TITLE + " TEXT," + KEY_TIME + " INT,"
                + KEY_NUM + " BIGINT"
                + ")";

        db.execSQL(CREATE_HISTORY_TABLE);
        // Only set on the upgrade path; a fresh install skips this block. The rows go in through
        // db, since the helper can't hand out the database it is still opening.
        if (upgradeRows != null) {
            for (HistoryItem item : upgradeRows) {
                ContentValues values = new ContentValues();
                values.put(KEY_URL, item.getUrl());
                values.put(KEY_TITLE, item.getTitle());
                values.put(KEY_TIME, item.getTime());
                values.put(KEY_NUM, item.getNum());
                db.insert(TABLE_HISTORY, null, values);
            }
            upgradeRows.clear();
            upgradeRows = null;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keep the old rows, read through db as the helper is still opening it, then drop older
        // table if existed
        upgradeRows = new ArrayList<>();
        Cursor cursor = db.query(TABLE_HISTORY, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Column indexes follow the CREATE TABLE order: 1 url, 2 title, 3 time, 4 num.
            upgradeRows.add(new HistoryItem(cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4)));
        }
        cursor.close();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        // Create tables again
        onCreate(db);
    }

    /**
     * If several rows share the URL, only the row whose id comes back first is deleted; an unknown
     * URL changes nothing.
     */
    public void delete(String url) {
        String id = getHistoryItemId(url);
        if (id != null) {
            deleteHistoryItem(id);
        }
    }

    /**
     * Same lookup as delete: only the first matching row has its num set to 1.
     */
    public void updateNumToOne(String url) {
        String id = getHistoryItemId(url);
        if (id != null) {
            updateHistoryItem(id);
        }
    }

    /**
     * Only getNum takes this lock, so it serializes concurrent getNum calls and nothing else.
     */
    public int getNum(String url) {
        synchronized (this) {
            return getHistoryItemNum(url);
        }
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void delete_all() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_HISTORY, null, null);
    }

    /**
     * The id is not put, so SQLite assigns a new one; adding the same URL twice stores two rows.
     */
    public void addHistoryItem(HistoryItem historyItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_URL, historyItem.getUrl());
        values.put(KEY_TITLE, historyItem.getTitle());
        values.put(KEY_TIME, historyItem.getTime());
        values.put(KEY_NUM, historyItem.getNum());
        // Inserting Row
        db.insert(TABLE_HISTORY, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns the id of the first row whose url matches exactly, as text, or null when none
     * matches.
     */
    String getHistoryItemId(String url) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_HISTORY, new String[]{KEY_ID,
                        KEY_URL, KEY_TITLE}, KEY_URL + "=?",
                new String[]{url}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        String id = null;
        if (cursor.getCount() > 0) {
            id = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return id;
    }

    /**
     * Returns num for the first matching row, or 0 when no row matches or reading the column
     * throws, which is logged.
     */
    int getHistoryItemNum(String url) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_HISTORY, new String[]{KEY_ID,
                        KEY_URL, KEY_TITLE, KEY_TIME, KEY_NUM}, KEY_URL + "=?",
                new String[]{url}, null, null, null, null);
        int num = 0;
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // Looked up by name; with this projection num sits at index 4.
                num = cursor.getInt(cursor.getColumnIndex(KEY_NUM));
            } catch (Exception e) {
                Log.e("changle", "" + e);
            }
        }
        cursor.close();
        db.close();
        return num;
    }

    /**
     * Getting All Historys
     */
    public List<HistoryItem> getAllHistoryItems() {
        // Builds one item per row from id, url and title only; time and num are not read here.
        List<HistoryItem> historyItems = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HistoryItem historyItem = new HistoryItem(
                        Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));
                historyItem.setID(Integer.parseInt(cursor.getString(0)));
                historyItem.setUrl(cursor.getString(1));
                historyItem.setTitle(cursor.getString(2));
                // Adding item to list
                historyItems.add(historyItem);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return historyItems;
    }

    /**
     * Changes only url and title for the row with the item's id and returns the number of rows
     * updated, 0 if that id is absent.
     */
    public int updateHistoryItem(HistoryItem historyItem) {
        // get writable db as we want to update the row
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_URL, historyItem.getUrl()); // url
        values.put(KEY_TITLE, historyItem.getTitle()); // title

        // updating row
        int count = db.update(TABLE_HISTORY, values, KEY_ID + " = ?",
                new String[]{String.valueOf(historyItem.getID())});
        db.close();
        return count;

    }

    public void deleteHistoryItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HISTORY, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Sets num to 1 for the given id; every other column is left as it was.
     */
    public void updateHistoryItem(String id) {
        ContentValues values = new ContentValues();
        values.put(KEY_NUM, 1);

        // updating row
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_HISTORY, values, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }


    /**
     * Counts by fetching every row and taking the cursor's size.
     */
    public int getHistoryItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_HISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
}
