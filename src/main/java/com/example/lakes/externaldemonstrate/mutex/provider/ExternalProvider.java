package com.example.lakes.externaldemonstrate.mutex.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

import unnamed.MagicManager;

/**
 * Exposes one table of setting/value rows under a single path, matched as code 1; every other URI
 * is rejected.
 */
public class ExternalProvider extends ContentProvider {

    static boolean initialized;

    private static final String COLUMN_STATE_SETTING = "COLUMN_STATE_SETTING";
    private static final String EXTERNAL_DB_NAME = "external_db";
    private static final String EXTERNAL_EXTERNAL_TABLE_PATH = "external";
    private static final String EXTERNAL_TABLE_NAME = "external_table";
    private static HashMap<String, String> projectionMap;
    static UriMatcher uriMatcher;
    private SQLiteDatabase database;

    public static Uri contentUri() {
        return Uri.parse("content://" + getAuthorities() + '/' + EXTERNAL_EXTERNAL_TABLE_PATH);
    }

    public static String getAuthorities() {
        Context context = MagicManager.getInstance().getContext();
        if (context != null) {
            return context.getPackageName() + ".external_provider";
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        int i = 0;
        if (uriMatcher.match(uri) == 1) {
            // Only selections ending in " = ?" reach the database; any other deletes nothing,
            // returns 0, and still notifies observers.
            if (str.endsWith(" = ?")) {
                i = database.delete(EXTERNAL_TABLE_NAME, str, strArr);
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return i;
        }
        throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
    }

    @Override
    public String getType(Uri uri) {
        if (uriMatcher.match(uri) == 1) {
            return "vnd.android.cursor.dir/external";
        }
        throw new IllegalArgumentException("Unsupported URI: ".concat(String.valueOf(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // No URI match here. A failed insert returns -1, including a duplicate
        // COLUMN_STATE_SETTING key, and becomes an SQLException.
        long insert = database.insert(EXTERNAL_TABLE_NAME, "", contentValues);
        if (insert > 0) {
            Uri withAppendedId = ContentUris.withAppendedId(contentUri(), insert);
            getContext().getContentResolver().notifyChange(withAppendedId, null);
            return withAppendedId;
        }
        throw new SQLException("Failed to add a record into ".concat(String.valueOf(uri)));
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Must stay identical to getAuthorities(), or contentUri() will not match.
        uriMatcher.addURI(getContext().getPackageName() + ".external_provider", EXTERNAL_EXTERNAL_TABLE_PATH, 1);
        projectionMap = new HashMap<>();
        projectionMap.put(COLUMN_STATE_SETTING, COLUMN_STATE_SETTING);
        projectionMap.put("COLUMN_STATE_VALUE", "COLUMN_STATE_VALUE");
        try {
            database = new DatabaseHelper(getContext()).getWritableDatabase();
            return database != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        android.database.sqlite.SQLiteQueryBuilder sQLiteQueryBuilder = new android.database.sqlite.SQLiteQueryBuilder();
        // Strict mode with the projection map makes any column outside the two mapped ones throw,
        // which is caught below and yields null.
        sQLiteQueryBuilder.setStrict(true);
        sQLiteQueryBuilder.setTables(EXTERNAL_TABLE_NAME);
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
        }
        sQLiteQueryBuilder.setProjectionMap(projectionMap);
        // Defaults to ordering by the primary key.
        if (str2 == null || str2.isEmpty()) {
            str2 = COLUMN_STATE_SETTING;
        }
        Cursor cursor = null;
        try {
            Cursor query = sQLiteQueryBuilder.query(database, strArr, str, strArr2, null, null, str2);
            try {
                query.setNotificationUri(getContext().getContentResolver(), uri);
                return query;
            } catch (Exception e) {
                cursor = query;
                return cursor;
            }
        } catch (Exception unused) {
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        int i = 0;
        // Unlike delete, any failure here, including an unknown URI, is swallowed and returns 0.
        try {
            if (uriMatcher.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
            if (str.endsWith(" = ?")) {
                i = database.update(EXTERNAL_TABLE_NAME, contentValues, str, strArr);
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return i;
        } catch (Exception unused) {
            return i;
        }
    }

    public final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // Raising this version runs onUpgrade, which drops every stored row.
            super(context, ExternalProvider.EXTERNAL_DB_NAME, null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase sQLiteDatabase) {
            // One row per setting, since the setting name is the primary key.
            sQLiteDatabase.execSQL(" CREATE TABLE external_table (COLUMN_STATE_SETTING TEXT PRIMARY KEY, COLUMN_STATE_VALUE INTEGER);");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS external_table");
            onCreate(sQLiteDatabase);
        }
    }
}
