package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A DAO handed out by DaoFactory by its numeric type. Each creates its table when the database
 * is created.
 */
public interface ItemDao<E> {

    /**
     * Called when the database is created; it must create this DAO's table in db.
     */
    void createTable(SQLiteDatabase db);
}
