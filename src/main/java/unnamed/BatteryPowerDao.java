package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.batterypro2018.bean.BatteryPowerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 9: the battery-level history in "battery_power", one row per level or plug change.
 */
public class BatteryPowerDao extends TableDao<BatteryPowerBean> {

    public static final int TYPE = 9;

    @Override
    public void createTable(SQLiteDatabase db) {
        // No unique key: each save adds a row, and nothing here removes rows.
        db.execSQL("create table battery_power(id integer primary key, time integer not null,"
                + " power integer not null, charge_status integer not null)");
    }

    /** Every sample, oldest first. */
    public List<BatteryPowerBean> findAllItems() {
        synchronized (dbHelper) {
            List<BatteryPowerBean> list = new ArrayList<>();
            // Ordered by id, which is the insertion order, not by time.
            Cursor cursor = dbHelper.getReadableDatabase().query("battery_power", null, null, null, null, null, "id");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BatteryPowerBean bean = new BatteryPowerBean();
                bean.time = cursor.getLong(cursor.getColumnIndex("time"));
                bean.power = cursor.getInt(cursor.getColumnIndex("power"));
                bean.chargeStatus = cursor.getInt(cursor.getColumnIndex("charge_status"));
                list.add(bean);
            }
            cursor.close();
            return list;
        }
    }

    public void saveItem(BatteryPowerBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("time", bean.time);
        cv.put("power", bean.power);
        cv.put("charge_status", bean.chargeStatus);
        // time is stored as given, and is not checked against earlier rows.
        dbHelper.getWritableDatabase().insert("battery_power", null, cv);
    }
}
