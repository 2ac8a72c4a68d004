/*
 * Defines the content URIs for the places table: one URI for the whole table, one per row formed
 * by appending a numeric id, and a parser that reads that id back from a row URI.
 */
package com.evrovia.allpointsrewards.core.geofence.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class PlacesContract {
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.evrovia.forward");

    public static final class PlacesEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("places").build();

        public static Uri buildPlacesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildPlaces() {
            return CONTENT_URI;
        }

        /**
         * Returns _id of place from place entry uri
         *
         * @param uri
         * @return _id of place
         */
        public static long getPlaceIDFromUri(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(1));
        }
    }

}
