/*
 * Stores geofenced places in one SQLite table and serves them through the ContentProvider calls,
 * with every URI mapped to that same table. The URI only serves as the key for change
 * notification. The helper opens or creates the database on the first read or write, not in
 * onCreate. Each write notifies its URI and each query cursor watches its URI, so whoever observes
 * that URI reloads after inserts, updates and deletes.
 */
package com.evrovia.allpointsrewards.core.geofence.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The places that are geofenced (PlacesContract): a "places" table of place id, name,
 * coordinates, fence radius and whether the user is at the place.
 */
public class PlacesProvider extends ContentProvider {

    private static final String TABLE = "places";

    private SQLiteOpenHelper helper;

    private static class PlacesDbHelper extends SQLiteOpenHelper {

        PlacesDbHelper(Context context) {
            // Version 1; raising it runs onUpgrade, which deletes every stored place.
            super(context, "places.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + PlacesContract.PlacesEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "place_id INTEGER NOT NULL, place_name TEXT, coord_lat REAL NOT NULL, coord_long REAL NOT NULL, "
                    + "place_radius REAL NOT NULL, at_location INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Rows are discarded, not migrated, so the places must be stored again after an
            // upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new PlacesDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is not matched against any path, so a URI with an id still reads the whole table
        // unless the selection narrows it.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets notifyChange from the write methods below reach whoever observes this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + PlacesContract.BASE_CONTENT_URI.getAuthority() + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns -1 on failure, for example when coord_lat is missing; the URI is then
        // built from -1 and the change is still announced.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return PlacesContract.PlacesEntry.buildPlacesUri(id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int inserted = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A row SQLite rejects yields -1 and is skipped without ending the batch: five
                // values with one missing place_radius commit four rows and return 4.
                if (db.insert(TABLE, null, value) != -1) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as when an exception leaves the loop, this rolls
            // back every row of the batch.
            db.endTransaction();
        }
        // One notification for the whole batch instead of one per row.
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null selection updates every row; the change is announced even when no row matched.
        int updated = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }
}
