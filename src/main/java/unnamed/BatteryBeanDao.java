package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.batterypro2018.model.database.BatteryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's power use per app in "battery_bean", one row per package, kept with its day; uid -1 holds
 * the device total. Rows of another day are not found, and a package's next save replaces its row.
 */
public class BatteryBeanDao extends TableDao<BatteryBean> {

    public static final int TYPE = 4;

    @Override
    public void createTable(SQLiteDatabase db) {
        // package_name is unique across all days, so each package has at most one row, and its day
        // tells whether it is today's.
        db.execSQL("create table battery_bean(id integer primary key, package_name text unique,"
                + " uid integer, power_usage integer, day text)");
    }

    private BatteryBean findOne(String selection, String arg) {
        // The selection must hold exactly two ?s: first the value, then the day.
        Cursor cursor = dbHelper.getReadableDatabase().query("battery_bean", null, selection,
                new String[]{arg, AppUtils2.getDateStringForToday()}, null, null, null);
        // Only the first match is used; if several rows share a uid, one of them is returned.
        BatteryBean bean = cursor.moveToFirst() ? read(cursor) : null;
        cursor.close();
        return bean;
    }

    /**
     * day and id are not read back.
     */
    private static BatteryBean read(Cursor cursor) {
        BatteryBean bean = new BatteryBean();
        bean.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        bean.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        bean.powerUsage = cursor.getLong(cursor.getColumnIndex("power_usage"));
        return bean;
    }

    /** The row of this package, or null. */
    public BatteryBean findItemByPkgName(String packageName) {
        return findOne("package_name=? and day=?", packageName);
    }

    /** The row of this uid (-1 = the device total), or null. */
    public BatteryBean findItemByUid(int uid) {
        return findOne("uid=? and day=?", String.valueOf(uid));
    }

    public List<BatteryBean> findAllItems() {
        synchronized (dbHelper) {
            List<BatteryBean> list = new ArrayList<>();
            Cursor cursor = dbHelper.getReadableDatabase().query("battery_bean", null, "day=?",
                    new String[]{AppUtils2.getDateStringForToday()}, null, null, "id");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(read(cursor));
            }
            cursor.close();
            return list;
        }
    }

    /** Stores the package's figure for today, replacing its earlier one. */
    public void saveItem(BatteryBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("package_name", bean.packageName);
        cv.put("uid", bean.uid);
        cv.put("power_usage", bean.powerUsage);
        // Always stamped with today, whatever the bean holds.
        cv.put("day", AppUtils2.getDateStringForToday());
        // REPLACE deletes the package's row of any day and inserts a new one. The new row takes an
        // id above the largest, so it comes last in findAllItems.
        dbHelper.getWritableDatabase().insertWithOnConflict("battery_bean", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
