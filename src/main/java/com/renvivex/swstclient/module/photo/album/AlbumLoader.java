package com.renvivex.swstclient.module.photo.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.model.Album;
import com.renvivex.swstclient.module.photo.model.AlbumItem;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.io.File;

import app.AppContext;

/**
 * Reads the phone's images from MediaStore, newest first, into an {@link Album}: item 0 holds all photos,
 * then one item per folder (bucket), each with its newest photo as cover. Runs on the caller's thread.
 */
public class AlbumLoader {
    private static final String TAG = "AlbumLoader";
    private static final AlbumLoader INSTANCE = new AlbumLoader();
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };

    public interface LoadCallback {
        void onLoaded(Album album);

        void onFailed();
    }

    public static AlbumLoader getInstance() {
        return INSTANCE;
    }

    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public void loadAlbum(LoadCallback callback) {
        Context context = AppContext.getInstance().getContext();
        Album album = new Album();
        try (Cursor cursor = context.getContentResolver().query(getContentUri(), PROJECTION, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                callback.onFailed();
                return;
            }
            String allName = context.getString(R.string.photo_album_all);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                Uri uri = ContentUris.withAppendedId(getContentUri(), id);
                Photo photo = new Photo(name, path, size, uri, type, date);
                String folder = path == null ? null : new File(path).getParent();

                album.addFolder(allName, null, path, uri);
                album.getItemByName(allName).addPhoto(photo);
                if (bucket != null) {
                    album.addFolder(bucket, folder, path, uri);
                    AlbumItem item = album.getItemByName(bucket);
                    if (item != album.getItemByName(allName)) {
                        item.addPhoto(photo);
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.debug(TAG, "cannot read the images: " + e);
            callback.onFailed();
            return;
        }
        callback.onLoaded(album);
    }
}
