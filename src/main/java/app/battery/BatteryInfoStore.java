/*
 * Stores battery readings in battery_info_table through one static database handle, which is
 * opened lazily from BatteryDbHelper and shared by all callers. Static methods insert a reading,
 * map a cursor row to a BatteryRow and delete readings older than 48 hours. Each instance holds a
 * kind and a payload whose type depends on the constructor: a String[] projection, a sliding
 * panel, or any object. getAllRows needs the projection payload, and onValue needs a MainActivity
 * payload, to which it passes a height for padding.
 */
package app.battery;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabeto.batterytools.controller.AppRef;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drabeto.batterytools.views.MainActivity;

import app.dialogs.ValueCallback;

import java.util.ArrayList;

public final class BatteryInfoStore implements ValueCallback
{
    public BatteryInfoStore (SlidingUpPanelLayout slidingUpPanelLayout) {
        this.kind = 2;
        this.payload = slidingUpPanelLayout;
    }

    public BatteryInfoStore (SlidingUpPanelLayout slidingUpPanelLayout, int kind) {
        this(slidingUpPanelLayout);
    }

    @Override
    public String toString() {
        // Only kind 7 has its own text: the payload in angle brackets, which requires a String
        // payload. Every other kind falls back to Object.toString.
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 7: {
                return "<" + (String)this.payload + ">";
            }
        }
    }

    /**
     * Created once by getDatabase and getHelper under the class lock, then reused by every static
     * and instance method.
     */
    public static SQLiteDatabase db;
    public static BatteryDbHelper        helper;
    public  final  Object payload;
    public  int  kind;

    public BatteryInfoStore(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Every kind gets the column projection that getAllRows needs.
     */
    public BatteryInfoStore(int kind) {
        this.kind = kind;
        this.payload = new String[]{"row_id", "level_value", "capacity_value", "time_value"};
    }


    //1. insertion
    public static void insertRow(int level_value, double capacity_value, long time_value) {
        // If insert throws after beginTransaction, the catch logs it. The finally then ends the
        // still-open transaction without the success mark, which rolls the insert back.
        SQLiteDatabase database = BatteryInfoStore.getDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("level_value", level_value);
            contentValues.put("capacity_value", capacity_value);
            contentValues.put("time_value", time_value);
            database.beginTransaction();
            database.insert("battery_info_table", null, contentValues);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception ex) {
            Log.e("createRow", ex.getMessage(), ex);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    //2. selection
    public static BatteryRow cursorToRow(Cursor cursor){
        // Reads by column position, so the cursor must list row_id, level_value, capacity_value
        // and time_value in that order. Only level and time are kept. On a read error the row is
        // still returned, with 0 in any field not yet set.
        BatteryRow row_object =  new BatteryRow();
        try {
            cursor.getLong(0);
            row_object.level = cursor.getInt(1);
            cursor.getDouble(2);
            row_object.time = cursor.getLong(3);
        } catch (Exception ex) {
            Log.e("cursorToRow", ex.getMessage(), ex);
        }
        return row_object;
    }

    public final ArrayList getAllRows() {
        ArrayList rows = new ArrayList();
        SQLiteDatabase database = BatteryInfoStore.getDatabase();
        Cursor cursor = null;
        try {
            // payload must be the String[] projection that the int constructor sets. No ordering is
            // requested.
            cursor = database.query("battery_info_table", (String[])this.payload, null, null, null, null, null);
            // An empty table gives an empty list. If an exception occurs, the list keeps the rows
            // read before it.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BatteryRow row = BatteryInfoStore.cursorToRow(cursor);
                    rows.add(row);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception exception) {
            Log.e("getAllRows", exception.getMessage(), exception);
        }
        finally {
            // Closes the cursor when an exception skipped the close inside the try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows;
    }


    //3. deletion
    public static void deleteOldRows()
    {
        // 172800000 ms is 48 × 3600 × 1000, and time_value must be in epoch milliseconds for the
        // comparison to work. Example: now = 1,000,000,000,000 gives a cutoff of 999,827,200,000.
        long delete_time = System.currentTimeMillis() - 172800000; // 48 hours
        SQLiteDatabase database = BatteryInfoStore.getDatabase();
        String deleteSql = "DELETE FROM battery_info_table WHERE " + "time_value" + " < " + delete_time;
        try {
            // Uses the same transaction pattern as insertRow, so a failed delete is rolled back in
            // the finally.
            database.beginTransaction();
            database.execSQL(deleteSql);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception ex) {
            Log.e("getRowsCount", ex.getMessage(), ex);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    @Override
    public final void onValue(int capHeight) {
        // The payload must be the MainActivity. capHeight becomes the padding applied through its
        // batteryBottomCap.
        MainActivity activity = (MainActivity)this.payload;
        MainActivity.setBottomPadding(activity, activity.batteryBottomCap, capHeight);
    }


    /**
     * Opens the writable database on the first call and returns the same handle afterwards. Being
     * static synchronized, two concurrent first calls cannot create two handles. getHelper takes
     * the same class lock, and the nested call works because Java locks are reentrant.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (BatteryInfoStore.db == null) {
            BatteryInfoStore.getHelper();
            BatteryInfoStore.db = BatteryInfoStore.helper.getWritableDatabase();
            return BatteryInfoStore.db;
        }
        return BatteryInfoStore.db;
    }

    public static synchronized BatteryDbHelper getHelper() {
        if (BatteryInfoStore.helper == null) {
            BatteryInfoStore.helper = new BatteryDbHelper(AppRef.appContext);
            return BatteryInfoStore.helper;
        }
        return BatteryInfoStore.helper;
    }

}
