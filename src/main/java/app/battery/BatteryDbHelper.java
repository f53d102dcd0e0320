/*
 * Creates the single battery_info_table at schema version 1, holding an autoincrement row_id, an
 * integer level, a real capacity and an integer time. An upgrade drops and recreates the table, so
 * every stored reading is lost.
 */
package app.battery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BatteryDbHelper extends SQLiteOpenHelper {
    public BatteryDbHelper(Context context) {
        super(context, "battery_info.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // BatteryInfoStore.cursorToRow reads columns by position and expects this order.
        db.execSQL("create table " + "battery_info_table" + "( " + "row_id" + " integer primary key autoincrement, " + "level_value" + " integer, " + "capacity_value" + " real, " + "time_value" + " integer);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "battery_info_table");
        db.execSQL("create table " + "battery_info_table" + "( " + "row_id" + " integer primary key autoincrement, " + "level_value" + " integer, " + "capacity_value" + " real, " + "time_value" + " integer);");
    }

}
