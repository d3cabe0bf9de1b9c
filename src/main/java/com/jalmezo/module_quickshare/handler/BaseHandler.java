package com.jalmezo.module_quickshare.handler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalmezo.module_quickshare.model.BaseShareEntity;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A handler claims MIME types through match and turns a URI into a share entity through handle;
 * handle may return null.
 */
public abstract class BaseHandler {

    public abstract boolean match(@NotNull String mimeType);

    @Nullable
    public abstract BaseShareEntity handle(@Nullable Uri path, @NotNull String mimeType, @NotNull Context context) throws IOException;

    /** The text in the column named {@code column} of the current row; null when the cursor has no such column. */
    @Nullable
    protected String getStringData(@NotNull Cursor cursor, @NotNull String column) {
        int index = cursor.getColumnIndex(column);
        // A SQL NULL value also yields null, so a null result does not by itself mean the column
        // is missing.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** The long in the column named {@code column} of the current row; 0 when the cursor has no such column. */
    protected long getLongData(@NotNull Cursor cursor, @NotNull String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and a SQL NULL both give 0, which cannot be told apart from a stored
        // zero.
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    /** The int in the column named {@code column} of the current row; 0 when the cursor has no such column. */
    protected int getIntData(@NotNull Cursor cursor, @NotNull String column) {
        int index = cursor.getColumnIndex(column);
        // Same rule as getLongData: absent or NULL reads as 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }
}
