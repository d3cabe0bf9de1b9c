package com.renvivex.downloader.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvivex.downloader.model.DownloadInfo;
import com.renvivex.downloader.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the {@link DownloadInfo} of every known task in SQLite so downloads survive a restart.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "downloader.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_info";

    private static volatile DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DownloadDatabase getInstance() {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(AppContext.getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, url TEXT, file_path TEXT, status INTEGER, "
                + "downloaded_size INTEGER, total_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void insert(DownloadInfo info) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void update(DownloadInfo info) {
        getWritableDatabase().update(TABLE, toValues(info), "id=?", new String[]{info.getId()});
    }

    public synchronized void delete(DownloadInfo info) {
        deleteById(info.getId());
    }

    public synchronized void deleteById(String id) {
        getWritableDatabase().delete(TABLE, "id=?", new String[]{id});
    }

    public synchronized List<DownloadInfo> loadAll() {
        List<DownloadInfo> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setId(c.getString(c.getColumnIndexOrThrow("id")));
                info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                info.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                info.setDownloadedSize(c.getLong(c.getColumnIndexOrThrow("downloaded_size")));
                info.setTotalSize(c.getLong(c.getColumnIndexOrThrow("total_size")));
                result.add(info);
            }
        }
        return result;
    }

    private static ContentValues toValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("url", info.getUrl());
        values.put("file_path", info.getFilePath());
        values.put("status", info.getStatus());
        values.put("downloaded_size", info.getDownloadedSize());
        values.put("total_size", info.getTotalSize());
        return values;
    }
}
