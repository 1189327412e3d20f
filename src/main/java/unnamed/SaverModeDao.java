package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.batterypro2018.bean.SaverModeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The saver modes in "saver_mode". The table starts with the built-in modes, ids 1 to 4:
 * Prolong, General and Sleep (type 0) and Default Mode (type 1), none selected.
 */
public class SaverModeDao extends TableDao<SaverModeBean> {

    public static final int TYPE = 3;

    @Override
    public void createTable(SQLiteDatabase db) {
        // "id integer primary key" is SQLite's rowid, so the four inserts below get ids 1 to 4 in
        // order; ScheduleTextUtils.modeName relies on those ids.
        db.execSQL("create table saver_mode(id integer primary key, mode_type integer, name text,"
                + " selected integer, brightness integer, screen_timeout integer, vibrate integer,"
                + " wifi integer, mobile_data integer, bluetooth integer, auto_sync integer,"
                + " haptic_feedback integer)");
        // name, type, brightness %, timeout s, vibrate, wifi, mobile data, bluetooth, sync, haptic
        db.insert("saver_mode", null, values(mode("Prolong", 0, 10, 15, false, false, false, false, false, false)));
        db.insert("saver_mode", null, values(mode("General", 0, 50, 30, true, true, true, false, false, false)));
        db.insert("saver_mode", null, values(mode("Sleep", 0, 10, 15, false, false, false, false, false, false)));
        db.insert("saver_mode", null, values(mode("Default Mode", 1, 0, 60, true, true, true, false, true, true)));
    }

    /**
     * Argument order follows the column comment in createTable; selected stays false and id is
     * left to insert.
     */
    private static SaverModeBean mode(String name, int type, int brightness, int timeout, boolean vibrate,
                                      boolean wifi, boolean mobileData, boolean bluetooth, boolean sync, boolean haptic) {
        SaverModeBean bean = new SaverModeBean();
        bean.name = name;
        bean.modeType = type;
        bean.brightness = brightness;
        bean.screenTimeout = timeout;
        bean.vibrate = vibrate;
        bean.wifi = wifi;
        bean.mobileData = mobileData;
        bean.bluetooth = bluetooth;
        bean.autoSync = sync;
        bean.hapticFeedback = haptic;
        return bean;
    }

    private static ContentValues values(SaverModeBean bean) {
        ContentValues cv = new ContentValues();
        // No id is put: insert lets SQLite assign the next one, and update leaves the row's id as
        // it is.
        cv.put("mode_type", bean.modeType);
        cv.put("name", bean.name);
        // Booleans are stored as 1 or 0; read turns them back with == 1.
        cv.put("selected", bean.selected);
        cv.put("brightness", bean.brightness);
        cv.put("screen_timeout", bean.screenTimeout);
        cv.put("vibrate", bean.vibrate);
        cv.put("wifi", bean.wifi);
        cv.put("mobile_data", bean.mobileData);
        cv.put("bluetooth", bean.bluetooth);
        cv.put("auto_sync", bean.autoSync);
        cv.put("haptic_feedback", bean.hapticFeedback);
        return cv;
    }

    private static SaverModeBean read(Cursor c) {
        SaverModeBean bean = new SaverModeBean();
        // Columns are looked up by name, so their order in the table does not matter.
        bean.id = c.getLong(c.getColumnIndex("id"));
        bean.modeType = c.getInt(c.getColumnIndex("mode_type"));
        bean.name = c.getString(c.getColumnIndex("name"));
        // Any stored value other than 1 reads as false.
        bean.selected = c.getInt(c.getColumnIndex("selected")) == 1;
        bean.brightness = c.getInt(c.getColumnIndex("brightness"));
        bean.screenTimeout = c.getInt(c.getColumnIndex("screen_timeout"));
        bean.vibrate = c.getInt(c.getColumnIndex("vibrate")) == 1;
        bean.wifi = c.getInt(c.getColumnIndex("wifi")) == 1;
        bean.mobileData = c.getInt(c.getColumnIndex("mobile_data")) == 1;
        bean.bluetooth = c.getInt(c.getColumnIndex("bluetooth")) == 1;
        bean.autoSync = c.getInt(c.getColumnIndex("auto_sync")) == 1;
        bean.hapticFeedback = c.getInt(c.getColumnIndex("haptic_feedback")) == 1;
        return bean;
    }

    /** Every mode by id, the built-ins first. */
    public List<SaverModeBean> findAllItems() {
        // Holds the dbHelper lock while the whole cursor is read.
        synchronized (dbHelper) {
            List<SaverModeBean> list = new ArrayList<>();
            Cursor cursor = dbHelper.getReadableDatabase().query("saver_mode", null, null, null, null, null, "id");
            // An empty table gives an empty list: moveToFirst fails and isAfterLast is true at
            // once.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(read(cursor));
            }
            cursor.close();
            return list;
        }
    }

    /** The mode with this id, or null. */
    public SaverModeBean findItemById(long id) {
        Cursor cursor = dbHelper.getReadableDatabase().query("saver_mode", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // Ids are unique, so there is at most one row; no row gives null.
        SaverModeBean bean = cursor.moveToFirst() ? read(cursor) : null;
        cursor.close();
        return bean;
    }

    /** Inserts the mode and returns its new id, also set on the bean. */
    public long saveItem(SaverModeBean bean) {
        // insert returns -1 on failure, and that -1 then becomes the bean's id.
        bean.id = dbHelper.getWritableDatabase().insert("saver_mode", null, values(bean));
        return bean.id;
    }

    /** Overwrites the row of the bean's id; returns the rows changed. */
    public int updateItem(SaverModeBean bean) {
        // Returns 0 when no row has that id; nothing is inserted then.
        return dbHelper.getWritableDatabase().update("saver_mode", values(bean), "id=?",
                new String[]{String.valueOf(bean.id)});
    }

    public void deleteItem(SaverModeBean bean) {
        // Matches on id alone; the other fields of the bean play no part.
        dbHelper.getWritableDatabase().delete("saver_mode", "id=?", new String[]{String.valueOf(bean.id)});
    }
}
