/*
 * Stores schedule entries in the scheduletime table: start and end times, start and end mode
 * names, weekdays, a selected flag, and two numbers, within and outer. ScheduleTimeMode holds
 * weekdays as a comma-separated string, but the table stores them as a JSON array, so every write
 * turns "1,3,5" into [1,3,5] and both readers turn it back. createTable, called from
 * DatabaseHelper.onCreate, also seeds one row. The other methods reach the database through the
 * shared dbHelper, and only findAllItems locks on it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ScheduleTimeDao extends TableDao<ScheduleTimeMode> {

    private static final String TAG = "aar";
    /**
     * The type code under which DaoFactory builds and caches this DAO and DatabaseHelper creates
     * its table.
     */
    public static final int TYPE = 2;
    public static final int[] ALL_WEEKDAYS = new int[]{1, 2, 3, 4, 5, 6, 7};

    @Override
    public void createTable(SQLiteDatabase db) {
        // An "Integer primary key" id aliases SQLite's rowid, so an insert that omits id gets the
        // next number automatically.
        db.execSQL("create table scheduletime (id Integer primary key,starthour int,startmin int,endhour int,endmin int,startmode text,endmode text,weekarray text,selected integer,within int,outer int)");
        // The seed row runs from 23:00 to 07:00 on all seven days, switching to Sleep and back to
        // Default Mode, and starts unselected.
        ScheduleTimeMode scheduleTimeMode = new ScheduleTimeMode();
        scheduleTimeMode.setStarthour(23);
        scheduleTimeMode.setStartmin(0);
        scheduleTimeMode.setEndhour(7);
        scheduleTimeMode.setEndmin(0);
        scheduleTimeMode.setStartmode("Sleep");
        scheduleTimeMode.setEndmode("Default Mode");
        scheduleTimeMode.setSelected(false);
        scheduleTimeMode.setWeekdays("1,2,3,4,5,6,7");
        scheduleTimeMode.setWithin(3L);
        scheduleTimeMode.setOuter(2L);
        // Writes through the db handed to onCreate, because asking the helper for a database while
        // it is still being created fails.
        saveItem(db, scheduleTimeMode);
    }

    public void deleteItem(ScheduleTimeMode schedule) {
        // The id is joined into the where clause, and an id with no matching row deletes nothing.
        dbHelper.getWritableDatabase().delete("scheduletime", "id=" + schedule.getId(), null);
    }

    public List<ScheduleTimeMode> findAllItems() {
        // Holds the lock on the shared helper for the whole query and cursor walk.
        synchronized (this.dbHelper) {
            List<ScheduleTimeMode> list = new ArrayList<>();
            Cursor cursor = this.dbHelper.getWritableDatabase().query("scheduletime", null, null, null, null, null, null);
            boolean z = false;

            // An empty table leaves the loop at once, and the method returns an empty list.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ScheduleTimeMode mode = new ScheduleTimeMode();
                mode.setStarthour(cursor.getInt(cursor.getColumnIndex("starthour")));
                mode.setStartmin(cursor.getInt(cursor.getColumnIndex("startmin")));
                mode.setEndhour(cursor.getInt(cursor.getColumnIndex("endhour")));
                mode.setEndmin(cursor.getInt(cursor.getColumnIndex("endmin")));
                mode.setStartmode(cursor.getString(cursor.getColumnIndex("startmode")));
                mode.setEndmode(cursor.getString(cursor.getColumnIndex("endmode")));
                String weekDaysStr = cursor.getString(cursor.getColumnIndex("weekarray"));

                try {
                    // For example, stored "[1,3,5]" becomes "1,3,5": a comma follows every element
                    // except the last.
                    JSONArray arr = new JSONArray(weekDaysStr);
                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < arr.length(); ++i) {
                        if (i == arr.length() - 1) {
                            sb.append(arr.getInt(i));
                        } else {
                            sb.append(arr.getInt(i) + ",");
                        }
                    }

                    mode.setWeekdays(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // rows with an unreadable weekday list are skipped
                    continue;
                }

                // selected was written from a boolean, which SQLite keeps as 1 or 0, so only 1
                // reads back as true.
                if (cursor.getInt(cursor.getColumnIndex("selected")) == 1) {
                    z = true;
                } else {
                    z = false;
                }

                mode.setSelected(z);
                // within and outer are read as int and widened to long to fit the setters.
                mode.setWithin((long) cursor.getInt(cursor.getColumnIndex("within")));
                mode.setOuter((long) cursor.getInt(cursor.getColumnIndex("outer")));
                mode.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                list.add(mode);
            }

            cursor.close();
            return list;
        }
    }

    /**
     * Looks up one row by id through a bound ? argument. Returns null when no row matches or when
     * the row's weekday JSON cannot be parsed.
     */
    public ScheduleTimeMode findItemById(long id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String idString = String.valueOf(id);
        String[] selectionArgs = new String[]{idString};
        String selection = "id=?";
        Cursor cursor = db.query("scheduletime", (String[]) null, selection, selectionArgs, (String) null, (String) null, (String) null);
        boolean z = false;
        cursor.moveToFirst();
        // moveToFirst on an empty result leaves the cursor after the last row, which is how a
        // missing id is detected.
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        ScheduleTimeMode mode = new ScheduleTimeMode();
        mode.setStarthour(cursor.getInt(cursor.getColumnIndex("starthour")));
        mode.setStartmin(cursor.getInt(cursor.getColumnIndex("startmin")));
        mode.setEndhour(cursor.getInt(cursor.getColumnIndex("endhour")));
        mode.setEndmin(cursor.getInt(cursor.getColumnIndex("endmin")));
        mode.setStartmode(cursor.getString(cursor.getColumnIndex("startmode")));
        mode.setEndmode(cursor.getString(cursor.getColumnIndex("endmode")));
        String weekDaysStr = cursor.getString(cursor.getColumnIndex("weekarray"));

        try {
            JSONArray arr = new JSONArray(weekDaysStr);
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < arr.length(); ++i) {
                if (i == arr.length() - 1) {
                    sb.append(arr.getInt(i));
                } else {
                    sb.append(arr.getInt(i) + ",");
                }
            }

            mode.setWeekdays(sb.toString());
        } catch (JSONException e) {
            // findAllItems skips such a row, but here a bad weekday list makes the whole lookup
            // return null.
            e.printStackTrace();
            cursor.close();
            return null;
        }

        int selected = cursor.getInt(cursor.getColumnIndex("selected"));
        if (selected == 1) {
            z = true;
        }

        mode.setSelected(z);
        mode.setWithin((long) cursor.getInt(cursor.getColumnIndex("within")));
        mode.setOuter((long) cursor.getInt(cursor.getColumnIndex("outer")));
        mode.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
        cursor.close();
        return mode;
    }

    /**
     * The insert used by createTable with an explicit db. Unlike the one-argument saveItem, it
     * does not copy the new row id back into the object.
     */
    public void saveItem(SQLiteDatabase db, ScheduleTimeMode scheduleTimeMode) {
        ContentValues values = new ContentValues();
        values.put("starthour", scheduleTimeMode.getStarthour());
        values.put("startmin", scheduleTimeMode.getStartmin());
        values.put("endhour", scheduleTimeMode.getEndhour());
        values.put("endmin", scheduleTimeMode.getEndmin());
        values.put("startmode", scheduleTimeMode.getStartmode());
        values.put("endmode", scheduleTimeMode.getEndmode());
        JSONArray jsonArray = new JSONArray();
        // For example, "1,2,7" splits into "1", "2", "7" and is stored as [1,2,7]. A part that is
        // not a number makes Integer.valueOf throw NumberFormatException before anything is
        // inserted.
        String[] weekdays = scheduleTimeMode.getWeekdays().split(",");

        for (int i = 0; i < weekdays.length; ++i) {
            jsonArray.put(Integer.valueOf(weekdays[i]));
        }

        values.put("weekarray", jsonArray.toString());
        values.put("selected", scheduleTimeMode.isSelected());
        values.put("within", scheduleTimeMode.getWithin());
        values.put("outer", scheduleTimeMode.getOuter());
        db.insert("scheduletime", (String) null, values);
    }

    /**
     * Inserts through the helper's writable database and stores the returned row id in the object,
     * so a later updateSaveMode or deleteItem can find the row.
     */
    public void saveItem(ScheduleTimeMode scheduleTimeMode) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("starthour", scheduleTimeMode.getStarthour());
        values.put("startmin", scheduleTimeMode.getStartmin());
        values.put("endhour", scheduleTimeMode.getEndhour());
        values.put("endmin", scheduleTimeMode.getEndmin());
        values.put("startmode", scheduleTimeMode.getStartmode());
        values.put("endmode", scheduleTimeMode.getEndmode());
        JSONArray jsonArray = new JSONArray();
        String[] weekdays = scheduleTimeMode.getWeekdays().split(",");
        int i = 0;

        for (int count = weekdays.length; i < count; ++i) {
            jsonArray.put(Integer.valueOf(weekdays[i]));
        }

        values.put("weekarray", jsonArray.toString());
        values.put("selected", Boolean.valueOf(scheduleTimeMode.isSelected()));
        values.put("within", Long.valueOf(scheduleTimeMode.getWithin()));
        values.put("outer", Long.valueOf(scheduleTimeMode.getOuter()));
        // insert returns -1 when the row cannot be written, and that -1 then becomes the object's
        // id.
        long rowId = db.insert("scheduletime", (String) null, values);
        scheduleTimeMode.setId(rowId);
    }

    /**
     * Rewrites every column of the row whose id matches the object's id, using the same weekday
     * conversion as saveItem. Returns the number of rows changed: 1 for a stored id, 0 when none
     * matches.
     */
    public int updateSaveMode(ScheduleTimeMode schedule) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("starthour", schedule.getStarthour());
        values.put("startmin", schedule.getStartmin());
        values.put("endhour", schedule.getEndhour());
        values.put("endmin", schedule.getEndmin());
        values.put("startmode", schedule.getStartmode());
        values.put("endmode", schedule.getEndmode());
        JSONArray jsonArray = new JSONArray();
        String[] weekdays = schedule.getWeekdays().split(",");
        int i = 0;

        for (int count = weekdays.length; i < count; ++i) {
            jsonArray.put(Integer.valueOf(weekdays[i]));
        }

        values.put("weekarray", jsonArray.toString());
        values.put("selected", Boolean.valueOf(schedule.isSelected()));
        values.put("within", Long.valueOf(schedule.getWithin()));
        long outer = schedule.getOuter();
        values.put("outer", Long.valueOf(outer));
        return db.update("scheduletime", values, "id=" + schedule.getId(), (String[]) null);
    }
}
