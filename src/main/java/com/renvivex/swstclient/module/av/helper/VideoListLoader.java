/*
 * Builds a list of videos from the external MediaStore video table and keeps it updated through a
 * ContentUriLoader, without sorting or grouping by name. loadVideoList queries with a column set
 * chosen once by API level, converts each row in createVideoInfo, skips the excluded mime type and
 * zero-length videos, and records the largest added time with the loader. The loader's callbacks
 * later prepend delivered rows or drop entries whose files are missing, then pass the shared list
 * to the listener. release clears both the loader and the list.
 */
package com.renvivex.swstclient.module.av.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.helper.ContentUriLoader;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import app.device.ValueListener;
import app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListLoader {
  private static VideoListLoader instance;

  /**
   * Rows come in modification order, not added order, so the newest added time has to be tracked
   * explicitly.
   */
  private static final String DATE_MODIFIED_ORDER = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
  /**
   * Holds only "video/avi" and is consulted only by the initial load in loadVideoList.
   */
  private static List<String> excludedMimeTypes = new ArrayList<>(5);
  private static String[] projection = null;

  static {
    excludedMimeTypes.add("video/avi");

    // From Android Q the projection includes ORIENTATION; below Q it does not, and createVideoInfo
    // reads rotation from the file instead. Every column createVideoInfo reads must stay in both
    // arrays or getColumnIndexOrThrow throws.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      projection = new String[] {
          MediaStore.Video.Media._ID, MediaStore.Video.Media.ORIENTATION,
          MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
          MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME,
          MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
          MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.MIME_TYPE
      };
    } else {
      projection = new String[] {
          MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
          MediaStore.Video.Media.DURATION,
          MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME,
          MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
          MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.MIME_TYPE,
      };
    }
  }

  private ContentUriLoader cache;

  private List<VideoInfo> videoList;

  private VideoListLoader() {
  }

  private String resolveDisplayName(Cursor cursor, String path) {
    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
    // Only a null name falls back to the file name; "/sdcard/a.mp4" gives "a.mp4", and a path
    // without '/' is used whole because lastIndexOf returns -1.
    if (name == null) {
      name = path.substring(path.lastIndexOf('/') + 1);
    }
    return name;
  }

  private VideoInfo createVideoInfo(Cursor cursor, Uri uri) {
    VideoInfo videoInfo = new VideoInfo();

    Uri curUri = Uri.withAppendedPath(uri, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    videoInfo.setMediaUri(curUri);

    // This branch must match the projection chosen in the static block.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      final int orientation =
          cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ORIENTATION));
      videoInfo.setOrientation(orientation);
    } else {
      // Opens each video through its content uri; missing rotation metadata gives 0, and release
      // runs in finally with its own exceptions printed.
      final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
        retriever.setDataSource(AppContext.getInstance().getContext(), curUri);
        final String orientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (orientation != null) {
          videoInfo.setOrientation(Integer.parseInt(orientation));
        } else {
          videoInfo.setOrientation(0);
        }
      } finally {
        try {
          retriever.release();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    final String path =
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
    final String displayName = resolveDisplayName(cursor, path);
    final long date_added =
        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
    videoInfo.setAddedTime(date_added);

    videoInfo.setDisplayName(displayName);
    videoInfo.setPath(path);
    fillDuration(videoInfo, cursor);
    // DATE_ADDED is in seconds, so it is scaled to milliseconds before the month-day conversion.
    videoInfo.setGroupId(TimeUtils.toMonthDayLong(date_added * 1000));
    videoInfo.setSize(
        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
    final int width =
        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
    final int height =
        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));
    videoInfo.setWidth(width);
    videoInfo.setHeight(height);
    final String mimeType =
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
    videoInfo.setMimeType(mimeType);
    return videoInfo;
  }

  public static VideoListLoader getInstance() {
    if (instance == null) {
      synchronized (VideoListLoader.class) {
        if (instance == null) {
          instance = new VideoListLoader();
        }
      }
    }
    return instance;
  }

  private int removeMissingFiles() {
    int size = videoList.size();
    int removedNum = 0;
    // Same shift-back loop as the audio loader: after removing slot i, i and size drop so the next
    // entry is not skipped.
    for (int i = 0; i < size; i++) {
      VideoInfo videoInfo = videoList.get(i);
      if (!new File(videoInfo.getPath()).exists()) {
        removedNum++;
        videoList.remove(i);
        i--;
        size--;
      }
    }
    return removedNum;
  }

  private void fillDuration(VideoInfo videoInfo, Cursor cursor) {
    long duration =
        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
    // Negative durations become 0, which loadVideoList then treats as excluded.
    if (duration < 0) {
      duration = 0;
    }
    videoInfo.setDuration(duration);
  }

  private void prependVideoList(List<VideoInfo> curVideoList) {
    // No sorting follows, so delivered rows always appear ahead of existing entries.
    this.videoList.addAll(0, curVideoList);
  }

  public void release() {
    if (cache != null) {
      cache.release();
      cache = null;
    }
    if (videoList != null) {
      videoList.clear();
      videoList = null;
    }
  }

  public List<VideoInfo> loadVideoList(ValueListener listener) {
    ContentResolver contentResolver = AppContext.getInstance().getContext().getContentResolver();
    Uri uri = MediaStore.Video.Media.getContentUri("external");

    // Created only once, so the listener and uri captured here are those of the first call.
    if (cache == null) {
      cache = new ContentUriLoader(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
        @Override
        protected void onCursorLoaded(Cursor cursor) {
          List<VideoInfo> curVideoList = new ArrayList<>();
          // Tracks the largest added time in this batch and reports each new maximum to the
          // loader.
          long maxAddedTime = 0;

          while (cursor.moveToNext()) {
            VideoInfo videoInfo = createVideoInfo(cursor, uri);
            if (videoInfo.getAddedTime() > maxAddedTime) {
              maxAddedTime = videoInfo.getAddedTime();
              cache.setLastId(maxAddedTime);
            }
            curVideoList.add(videoInfo);
          }

          // An empty delivery leaves the list unchanged and calls nobody.
          if (!curVideoList.isEmpty()) {
            prependVideoList(curVideoList);
            if (listener != null) {
              listener.onValue(videoList);
            }
          }
          cursor.close();
        }

        @Override
        protected void onReload() {
          // The listener is called only when at least one entry was dropped.
          int removedNum = removeMissingFiles();
          if (removedNum > 0) {
            if (listener != null) {
              listener.onValue(videoList);
            }
          }
        }
      };
      // Same placeholder selection on DATE_ADDED as the audio loader, but limited to the
      // version-specific projection.
      cache.setQuery(projection, MediaStore.Video.Media.DATE_ADDED + ">?", DATE_MODIFIED_ORDER);
    }

    // A new list replaces any earlier one on each call, while the loader stays the same.
    this.videoList = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor =
          contentResolver.query(uri, projection, null, null, DATE_MODIFIED_ORDER);
    } catch (SecurityException ex) {
      ex.printStackTrace();
    }
    if (cursor != null) {
      long maxAddedTime = 0;
      while (cursor.moveToNext()) {
        VideoInfo videoInfo = createVideoInfo(cursor, uri);
        // Skips rows whose mime type is excluded or whose duration is 0.
        if (excludedMimeTypes.contains(videoInfo.getMimeType()) || videoInfo.getDuration() == 0) {
        } else {
          // Because rows are ordered by modification date, added times can arrive out of order;
          // for 50, 80, 70 setLastId is called with 50 then 80.
          if (videoInfo.getAddedTime() > maxAddedTime) {
            maxAddedTime = videoInfo.getAddedTime();
            cache.setLastId(maxAddedTime);
          }
          videoList.add(videoInfo);
        }
      }
      cursor.close();
    }
    return videoList;
  }
}
