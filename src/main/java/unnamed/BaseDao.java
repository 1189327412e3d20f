/*
 * Base class for the DAOs: all of them share one SQLiteOpenHelper, fetched from DatabaseManager
 * when this class is initialised.
 */
package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseDao<E> implements ItemDao<E> {

    private static Set<BaseDao> instances = new HashSet<BaseDao>();

    protected static SQLiteOpenHelper dbHelper = null;

    private static int count = 0;

    static {
        // DatabaseManager.init must have run before this; otherwise instance() is null and class
        // initialisation fails.
        dbHelper = DatabaseManager.instance().getDBHelper();
    }
}
