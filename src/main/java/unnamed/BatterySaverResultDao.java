package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.batterypro2018.model.database.BatterySaverResultBean;

/**
 * The results of the saver runs, in "saver_result".
 */
public class BatterySaverResultDao extends TableDao<BatterySaverResultBean> {

    /**
     * Type number of this table DAO; ChargeRecordDao uses 20.
     */
    public static final int TYPE = 5;

    @Override
    public void createTable(SQLiteDatabase db) {
        // id is the integer primary key, so SQLite assigns it; saveItem never sets it.
        db.execSQL("create table saver_result(id integer primary key, timestamp integer,"
                + " save_time integer, total_time integer, city text, city_code text, country text,"
                + " country_code text, status integer, date text)");
    }

    /** Inserts the run and returns its new id. */
    public long saveItem(BatterySaverResultBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("timestamp", bean.timestamp);
        cv.put("save_time", bean.saveTime);
        cv.put("total_time", bean.totalTime);
        cv.put("city", bean.city);
        cv.put("city_code", bean.cityCode);
        cv.put("country", bean.country);
        cv.put("country_code", bean.countryCode);
        cv.put("status", bean.status);
        cv.put("date", bean.date);
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, so
        // callers must check for it.
        return dbHelper.getWritableDatabase().insert("saver_result", null, cv);
    }
}
