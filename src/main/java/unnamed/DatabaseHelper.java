/*
 * Opens the battery database. When the database is first created, it builds every table by asking
 * DaoFactory for each known type code and calling that DAO's createTable on the database being
 * created.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "aav";
    // 1 is the white list (DefaultItemDao).
    private int[] daoTypes = {1, ScheduleTimeDao.TYPE, SaverModeDao.TYPE, BatteryBeanDao.TYPE,
            BatterySaverResultDao.TYPE, BatteryPowerDao.TYPE, ChargeRecordDao.TYPE};

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /*
     * create the tables
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is created in its own try, so a failure is printed and the remaining tables
        // are still made. A null DAO would show up there as a caught NullPointerException.
        for (int i = 0; i < daoTypes.length; i++) {
            ItemDao dao = DaoFactory.getInstance().createItemDao(daoTypes[i]);
            try {
                dao.createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
