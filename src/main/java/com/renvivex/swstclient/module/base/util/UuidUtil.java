/*
 * Gives the app an identifier that stays the same across launches. On first use it stores a random
 * UUID string in a file under the app's files directory, then caches it in a static field.
 * getInstallationId fixes the order: write the file if missing, then read it.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;

import com.renvivex.log.loglib.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class UuidUtil {

    private static final String TAG = "UUIDUtil";

    private UuidUtil() {
    }

    private static final String INSTALLATION_FILE_NAME = "INSTALLTION";
    private static String cachedId;

    public synchronized static String getInstallationId(Context context) {
        // synchronized stops concurrent first calls from both writing the file. On a failure,
        // cachedId stays null, null is returned, and the next call tries again.
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists()) {
                    writeIdFile(installation);
                }
                cachedId = readIdFile(installation);
            } catch (Exception e) {
                Logger.errorThrowable(TAG, "getId", e);
            }
        }
        return cachedId;
    }

    private static String readIdFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into memory. It holds only the short UUID text that writeIdFile
        // wrote.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeIdFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}
