/*
 * Static helpers for thumbnails: one copies same-named field values between objects by reflection,
 * and the other builds a cache file path for a thumbnail name under a hidden folder in external
 * storage.
 */
package com.renvivex.swstclient.module.av.util;

import android.os.Environment;

import com.renvivex.commons.utils.MD5Utils;

import java.io.File;
import java.lang.reflect.Field;

public class ThumbnailUtils {

    private ThumbnailUtils() {
    }

    /**
     * Evaluated once when the class loads, so the directory never follows later changes to the
     * storage root.
     */
    private static final String THUMBNAIL_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "Renvivex" + File.separator + ".thumbnail" + File.separator;

    /**
     * Only fields declared on the target's own class are visited, not inherited ones. A name the
     * source class does not declare throws NoSuchFieldException, which is caught so the field is
     * skipped. A null source value is also skipped, so the target keeps its existing value.
     */
    public static <T> T copyFields(Object from, T to) {
        Field[] fields = to.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                Field f = from.getClass().getDeclaredField(field.getName());
                if (f == null) continue;

                f.setAccessible(true);
                Object value = f.get(from);
                if (value == null) continue;

                field.setAccessible(true);
                field.set(to, value);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return to;
    }

    /**
     * Returns null when the folder cannot be created. The file name is the MD5 of the name plus
     * ".jpg", so the same name always maps to the same path. The file itself is not created here.
     */
    public static String getThumbnailPath(String name) {
        File dir = new File(THUMBNAIL_DIR);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        String filename = MD5Utils.toMd5(name) + ".jpg";
        return THUMBNAIL_DIR + filename;
    }

}
