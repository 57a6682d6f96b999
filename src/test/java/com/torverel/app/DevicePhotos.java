/*
 * Serves a fixed image listing as a content provider: each query answers a cursor with a single
 * DATA column, holding one row per entry of the static PATHS list in list order. Tests fill PATHS
 * before the picker queries, and the provider keeps no other state. Writes change nothing, and
 * every URI reports the PNG type.
 */
package com.torverel.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for the photo picker: it lists the image files in PATHS. */
public class DevicePhotos extends ContentProvider {

    /**
     * Static, so every instance and every test shares it, and entries stay until some caller
     * clears the list.
     */
    public static final List<String> PATHS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored. An empty PATHS gives an empty cursor,
        // and duplicate paths give duplicate rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : PATHS) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
