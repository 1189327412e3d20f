/*
 * A process-wide holder of the one DatabaseHelper for battery_usage.db at version 1. init must be
 * called with a Context before instance(), getInstance() or getDBHelper() is used, because both
 * accessors return null until then.
 */
package unnamed;

import android.content.Context;

public final class DatabaseManager {

    private String dbName = "battery_usage.db";

    private int dbVersion = 1;

    private static DatabaseManager sInstance = null;

    private DatabaseHelper dbHelper = null;


    private DatabaseManager(Context context) {

        this.dbHelper = new DatabaseHelper(context,this.dbName, null,this.dbVersion);
    }


    public static void init(Context context){

        // Only the first call builds the manager; later calls, even with a different Context,
        // change nothing.
        if(sInstance == null) {

            sInstance = new DatabaseManager(context);
        }
    }


    public static DatabaseManager instance(){

        return sInstance;
    }


    /** The same as instance(). */
    public static DatabaseManager getInstance(){

        return sInstance;
    }


    /** The DAO of this type (see DaoFactory), or null for an unknown type. */
    public final ItemDao createItemDao(int type){

        return DaoFactory.getInstance().createItemDao(type);
    }


    public final DatabaseHelper getDBHelper(){

        return this.dbHelper;
    }
}
