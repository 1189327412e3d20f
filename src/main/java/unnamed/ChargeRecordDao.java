package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.batterypro2018.model.database.ChargeRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 20: one row per charge session in "charge_record". A session opens with its first level
 * and is closed (end level, end time, samples) on unplug or when the trickle charge ends.
 */
public class ChargeRecordDao extends TableDao<ChargeRecordBean> {

    public static final int TYPE = 20;

    @Override
    public void createTable(SQLiteDatabase db) {
        // date is not null, so an insert without one fails and returns -1.
        db.execSQL("create table charge_record(id integer primary key, date text not null,"
                + " start_level integer, start_time integer, end_level integer, end_time integer,"
                + " record_data text, state integer)");
    }

    /** Opens a session at this level and time; returns its id. */
    public long saveNewRecord(String date, int level, long time, int state) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("start_level", level);
        cv.put("start_time", time);
        // The end fields start equal to the start, so an unclosed session reads as zero length and
        // zero levels gained.
        cv.put("end_level", level);
        cv.put("end_time", time);
        // record_data starts empty, not null, until the session is closed.
        cv.put("record_data", "");
        cv.put("state", state);
        return dbHelper.getWritableDatabase().insert("charge_record", null, cv);
    }

    public long saveNewRecord(String date, int level, long time) {
        // New sessions start in state 0, not yet seen.
        return saveNewRecord(date, level, time, 0);
    }

    /** Closes the session with its last level, time and samples. */
    public void updateLastRecord(long id, int endLevel, long endTime, String recordData) {
        ContentValues cv = new ContentValues();
        cv.put("end_level", endLevel);
        cv.put("end_time", endTime);
        cv.put("record_data", recordData);
        // Keyed by id; an unknown id updates no row and reports nothing.
        dbHelper.getWritableDatabase().update("charge_record", cv, "id=?", new String[]{String.valueOf(id)});
    }

    /** Marks the session as seen by a charging screen (state 1). */
    public void updateRecordState(long id) {
        ContentValues cv = new ContentValues();
        cv.put("state", 1);
        dbHelper.getWritableDatabase().update("charge_record", cv, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Whether the session finished the charge maintenance: it ended at 100 %. A missing id is
     * false.
     */
    public boolean checkChargeTime(long id) {
        Cursor cursor = dbHelper.getReadableDatabase().query("charge_record", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // A missing id makes moveToFirst false, so no column is read. The >= also counts a level
        // reported above 100.
        boolean full = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("end_level")) >= 100;
        cursor.close();
        return full;
    }

    /** The newest session, or null when there is none. */
    public ChargeRecordBean getLastRecord() {
        // Newest means the highest id, not the latest start_time.
        Cursor cursor = dbHelper.getReadableDatabase().query("charge_record", null, null, null,
                null, null, "id desc", "1");
        ChargeRecordBean bean = cursor.moveToFirst() ? read(cursor) : null;
        cursor.close();
        return bean;
    }

    /** Every session, oldest first. */
    public List<ChargeRecordBean> findAllItems() {
        // Locks dbHelper so the full read is not interleaved with other code that locks it; the
        // other methods here take no lock.
        synchronized (dbHelper) {
            List<ChargeRecordBean> list = new ArrayList<>();
            Cursor cursor = dbHelper.getReadableDatabase().query("charge_record", null, null, null, null, null, "id");
            // An empty table gives an empty list, never null.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(read(cursor));
            }
            cursor.close();
            return list;
        }
    }

    private static ChargeRecordBean read(Cursor cursor) {
        ChargeRecordBean bean = new ChargeRecordBean();
        // Columns are looked up by name; a missing one gives index -1, and the read throws.
        bean.id = cursor.getLong(cursor.getColumnIndex("id"));
        bean.date = cursor.getString(cursor.getColumnIndex("date"));
        bean.startLevel = cursor.getInt(cursor.getColumnIndex("start_level"));
        bean.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        bean.endLevel = cursor.getInt(cursor.getColumnIndex("end_level"));
        bean.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        bean.recordData = cursor.getString(cursor.getColumnIndex("record_data"));
        bean.state = cursor.getInt(cursor.getColumnIndex("state"));
        return bean;
    }
}
