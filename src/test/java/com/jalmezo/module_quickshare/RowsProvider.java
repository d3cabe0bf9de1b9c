package com.jalmezo.module_quickshare;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * A content provider serving fixed rows (columns and values set by the test): all of them, or the one whose "_id"
 * the Uri ends with; such a Uri opens that row's "_data" file and has its "mime_type".
 */
public class RowsProvider extends ContentProvider {
    public static String[] columns = new String[0];
    public static Object[][] rows = new Object[0][];

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] one = rowOf(uri);
        for (Object[] row : rows) {
            if (one == null || one == row) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    /** The row whose "_id" the Uri ends with; null without one. */
    private static Object[] rowOf(Uri uri) {
        int id = Arrays.asList(columns).indexOf("_id");
        for (Object[] row : rows) {
            if (id >= 0 && String.valueOf(row[id]).equals(uri.getLastPathSegment())) {
                return row;
            }
        }
        return null;
    }

    private static Object valueOf(Uri uri, String column) {
        Object[] row = rowOf(uri);
        int value = Arrays.asList(columns).indexOf(column);
        return row == null || value < 0 ? null : row[value];
    }

    @Override
    public String getType(Uri uri) {
        return (String) valueOf(uri, "mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object path = valueOf(uri, "_data");
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) path), ParcelFileDescriptor.MODE_READ_ONLY);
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
