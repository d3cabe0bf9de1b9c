/*
 * Builds one in-memory list of audio entries from the external MediaStore audio table and keeps it
 * current through a ContentUriLoader. loadAudioList runs a full query, turns each row into an
 * AudioInfo in createAudioInfo, sorts by letter group and name, and flags the first entry of each
 * group. The loader's callbacks later prepend rows it delivers, or drop entries whose files are
 * gone, then re-sort and pass the same shared list to the listener. The list and the loader live
 * on the single instance until release clears both.
 */
package com.renvivex.swstclient.module.av.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.base.helper.ContentUriLoader;
import com.renvivex.swstclient.module.base.util.PinyinUtil;

import app.device.ValueListener;
import app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioListLoader {
  /**
   * Newest first, used by both the full query and the loader's query.
   */
  private static final String DATE_ADDED_ORDER = MediaStore.Audio.Media.DATE_ADDED + " DESC";

  private static AudioListLoader instance;

  /**
   * Created by the first loadAudioList call and reused until release, so its callbacks keep the
   * listener and uri of that first call.
   */
  private ContentUriLoader cache;

  /**
   * Replaced on every loadAudioList call; the loader callbacks change this same list object and
   * hand it to the listener.
   */
  private List<AudioInfo> audioList;

  private AudioInfoComparator comparator = new AudioInfoComparator();

  private AudioListLoader() {
  }

  /**
   * Puts every "#" entry after all lettered ones, then orders by group, then display name; e.g.
   * groups B, #, A sort as A, B, #.
   */
  private static class AudioInfoComparator implements Comparator<AudioInfo> {
    @Override
    public int compare(AudioInfo left, AudioInfo right) {
      if (isHashTitled(left) && !isHashTitled(right)) {
        return 1;
      } else if (!isHashTitled(left) && isHashTitled(right)) {
        return -1;
      }

      int result = left.getGroup().compareTo(right.getGroup());
      if (result == 0) {
        // String.compareTo is case-sensitive, so within a group "Zed" sorts before "apple".
        return left.getDisplayName().compareTo(right.getDisplayName());
      }

      return result;
    }
  }

  /**
   * Reads the row at the cursor's current position; getColumnIndexOrThrow throws
   * IllegalArgumentException if a column is absent.
   */
  private AudioInfo createAudioInfo(Cursor cursor, Uri uri) {
    final String name =
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
    final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
    final long duration =
        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));

    String displayName;
    // Both null and empty names become the literal "Empty".
    if (!TextUtils.isEmpty(name)) {
      displayName = name;
    } else {
      displayName = "Empty";
    }

    AudioInfo info = new AudioInfo();
    info.setMediaUri(
        Uri.withAppendedPath(uri, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))));
    info.setDisplayName(displayName);
    info.setAddedTime(
        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
    info.setPath(path);
    info.setDuration(duration);
    info.setSize(
        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));

    // If the pinyin text begins with "s", the group is "S"; a name starting with "1" fails the
    // pattern and goes to "#".
    final String firstAlpha = PinyinUtil.getInstance().toPinyin(displayName).substring(0, 1).toUpperCase();
    if (firstAlpha.matches("[A-Z]")) {
      info.setGroup(firstAlpha.toUpperCase());
    } else {
      info.setGroup("#");
    }

    final String mimeType =
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
    info.setMimeType(mimeType);
    return info;
  }

  /**
   * Creates the instance lazily on first call under a class lock.
   */
  public static AudioListLoader getInstance() {
    if (instance == null) {
      synchronized (AudioListLoader.class) {
        if (instance == null) {
          instance = new AudioListLoader();
        }
      }
    }
    return instance;
  }

  // 如果当前分组名为"#",而要比较的项的分组名不是"#",则将当前分组名移到后面的位置
  // 如果当前分组名不是"#",而要比较的项的分组名为"#",则将当前分组名移到前面的位置
  // 以上两种情况都是将"#"放到最后，否则要么将要比较的项交换到前面，要么将它移到后面

  private static boolean isHashTitled(AudioInfo info) {
    return "#".equals(info.getGroup());
  }

  // return amoung of removed
  private int removeMissingFiles() {
    int size = audioList.size();
    int removedNum = 0;
    // After a removal, i and size both drop by one so the entry shifted into slot i is checked
    // next; e.g. for [x, y] with x missing, i becomes 0 again and y is tested.
    for (int i = 0; i < size; i++) {
      AudioInfo audioInfo = audioList.get(i);
      if (!new File(audioInfo.getPath()).exists()) {
        removedNum++;
        audioList.remove(i);
        i--;
        size--;
      }
    }
    return removedNum;
  }

  /**
   * Expects a list already sorted by group, so equal groups are contiguous; groups A, A, B give
   * flags true, false, true.
   */
  private void markSectionHeads(List<AudioInfo> audioInfoList) {
    if (audioInfoList.isEmpty()) {
      return;
    }

    String lastInitial = audioInfoList.get(0).getGroup();
    audioInfoList.get(0).setChecked(true);
    for (int i = 1; i < audioInfoList.size(); i++) {
      AudioInfo info = audioInfoList.get(i);
      String curInitial = info.getGroup();
      // Cleared first so a flag from an earlier pass does not survive re-sorting.
      info.setChecked(false);
      if (!curInitial.equals(lastInitial)) {
        info.setChecked(true);
        lastInitial = audioInfoList.get(i).getGroup();
      }
    }
  }

  private void sortAndMark() {
    // Sorting must come first, since markSectionHeads only compares neighbouring entries.
    Collections.sort(audioList, comparator);
    markSectionHeads(audioList);
  }

  private void prependAudioList(List<AudioInfo> curVideoList) {
    // New rows go in front; the sortAndMark that follows decides the final order.
    this.audioList.addAll(0, curVideoList);
  }

  public void release() {
    if (audioList != null) {
      audioList.clear();
      audioList = null;
    }
    if (cache != null) {
      cache.release();
      cache = null;
    }
  }

  public List<AudioInfo> loadAudioList(ValueListener listener) {
    // Returns the freshly built list synchronously; later changes arrive through the listener.
    ContentResolver contentResolver = AppContext.getInstance().getContext().getContentResolver();
    Uri uri = MediaStore.Audio.Media.getContentUri("external");

    if (cache == null) {
      cache =
          new ContentUriLoader(contentResolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
            @Override
            protected void onCursorLoaded(Cursor cursor) {
              List<AudioInfo> curAudioList = new ArrayList<>();

              int index = 0;
              while (cursor.moveToNext()) {
                AudioInfo info = createAudioInfo(cursor, uri);
                // Given the newest-first order passed to setQuery, the first delivered row carries
                // the largest added time.
                if (index == 0) {
                  cache.setLastId(info.getAddedTime());
                }
                index++;
                curAudioList.add(info);
              }

              // An empty delivery leaves the list unchanged and calls nobody.
              if (!curAudioList.isEmpty()) {
                prependAudioList(curAudioList);
                sortAndMark();
                if (listener != null) {
                  listener.onValue(audioList);
                }
              }
              cursor.close();
            }

            @Override
            protected void onReload() {
              // Re-sort and notify happen only when at least one entry was removed and a listener
              // exists.
              int removedNum = removeMissingFiles();
              if (removedNum > 0) {
                if (listener != null) {
                  sortAndMark();
                  listener.onValue(audioList);
                }
              }
            }
          };
      // The selection has one placeholder compared against DATE_ADDED; a null projection asks for
      // all columns.
      cache.setQuery(null, MediaStore.Audio.Media.DATE_ADDED + ">?", DATE_ADDED_ORDER);
    }

    this.audioList = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor =
          contentResolver.query(
              uri, null, null, null, DATE_ADDED_ORDER);
    } catch (SecurityException ex) {
      ex.printStackTrace();
    }
    if (cursor != null) {
      while (cursor.moveToNext()) {
        MediaInfo info = createAudioInfo(cursor, uri);
        // Paths ending in "avi" or "amr" are skipped here; rows the loader delivers later are not
        // filtered this way.
        if (info.getPath().endsWith("avi") || info.getPath().endsWith("amr")) {
        } else {
          audioList.add((AudioInfo) info);
          // The first kept row of a newest-first result holds the largest added time.
          if (audioList.size() == 1) {
            cache.setLastId(audioList.get(0).getAddedTime());
          }
        }
      }
      sortAndMark();
      cursor.close();
    }
    return audioList;
  }
}
