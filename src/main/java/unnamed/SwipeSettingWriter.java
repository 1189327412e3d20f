/*
 * Stores the swipe-enabled flag as a row in ExternalProvider. It queries for the
 * SETTING_SWIPE_ENABLE row, then inserts it with value 1 or 0 when none exists and updates it
 * otherwise.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.example.lakes.externaldemonstrate.mutex.provider.ExternalProvider;

public final class SwipeSettingWriter {
    public static void setSwipeServiceSate(Context context, boolean enable) {
        Cursor cursor = null;
        try {
            String[] project = {"COLUMN_STATE_SETTING", "COLUMN_STATE_VALUE"};
            String selection = "COLUMN_STATE_SETTING = ?";
            String[] selectionArgs = {"SETTING_SWIPE_ENABLE"};
            cursor = context.getContentResolver().query(ExternalProvider.contentUri(), project, selection, selectionArgs, null);
            ContentValues cv = new ContentValues();
            cv.put("COLUMN_STATE_SETTING", "SETTING_SWIPE_ENABLE");
            cv.put("COLUMN_STATE_VALUE", enable ? 1 : 0);
            // A null cursor means neither insert nor update runs, leaving the setting unchanged.
            // Any exception leaves it unchanged the same way.
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    context.getContentResolver().insert(ExternalProvider.contentUri(), cv);
                } else {
                    context.getContentResolver().update(ExternalProvider.contentUri(), cv, selection, selectionArgs);
                }
            }
        } catch (Exception e) {
            //ignore
        } finally {
            // Closed in finally on both success and failure.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
