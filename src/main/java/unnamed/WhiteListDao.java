/*
 * Stores white-list entries in the white_list table: a timestamp, a type, package names and a
 * description. createTable creates the table and saveItem adds rows. Both readers take the shared
 * helper's lock and walk the whole table; one returns full beans and the other only the
 * package-name column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.batterypro2018.model.database.WhiteListBean;

import java.util.ArrayList;
import java.util.List;

public class WhiteListDao extends TableDao<WhiteListBean> {

    @Override
    public void createTable(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite assigns it when saveItem leaves it out.
        db.execSQL("create table white_list(id integer primary key not null, timestamp integer not null," +
                "type integer not null, packagenames text, description text)");
    }

    public void deleteItem(String packageName) {
        // Matches packagenames exactly through a bound argument and removes every row with that
        // value, not just one.
        dbHelper.getWritableDatabase().delete("white_list", "packagenames=?", new String[]{packageName});
    }

    public WhiteListBean findItemById(long id) {
        return null;
    }

    public List<WhiteListBean> findAllItems() {
        synchronized (dbHelper) {
            List<WhiteListBean> itemList = new ArrayList<>();
            // A readable database is enough here, because this method only queries.
            SQLiteDatabase sqlDatabase = dbHelper.getReadableDatabase();
            Cursor cursor = sqlDatabase.query("white_list", null, null, null, null, null, null, null);
            WhiteListBean whiteList;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                whiteList = new WhiteListBean();
                whiteList.setId(cursor.getLong(cursor.getColumnIndex("id")));
                whiteList.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                whiteList.setType(cursor.getInt(cursor.getColumnIndex("type")));
                whiteList.setPackageinfo(cursor.getString(cursor.getColumnIndex("packagenames")));
                whiteList.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                itemList.add(whiteList);
            }
            cursor.close();
            return itemList;
        }
    }

    /**
     * Returns only the packagenames value of each row, in the order the query yields them, without
     * removing duplicates.
     */
    public List<String> findAllItemPkgName() {
        synchronized (dbHelper) {
            List<String> itemList = new ArrayList<>();
            SQLiteDatabase sqlDatabase = dbHelper.getReadableDatabase();
            Cursor cursor = sqlDatabase.query("white_list", null, null, null, null, null, null, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                itemList.add(cursor.getString(cursor.getColumnIndex("packagenames")));
            }
            cursor.close();
            return itemList;
        }
    }

    public void saveItem(WhiteListBean whiteList) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("timestamp", whiteList.getTimestamp());
        cv.put("type", whiteList.getType());
        // A null package name is replaced before insert. The bean's own id is not written, and the
        // new row id is not copied back into it.
        cv.put("packagenames", whiteList.getPackageinfo() == null ? "" : whiteList.getPackageinfo());
        cv.put("description", whiteList.getDescription());
        database.insert("white_list", null, cv);
    }
}
