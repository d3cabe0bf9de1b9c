package com.renvivex.swstclient.module.document.model;

import android.net.Uri;

import com.renvivex.swstclient.module.base.util.FileUtil;

import java.io.File;
import java.util.Calendar;

public class DocumentFile implements Comparable<DocumentFile> {

    private String fileName;
    private String content;
    private long size;
    private long noonTimeSeconds;
    private long modifiedTime;
    private String path;
    private Uri uri;
    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getNoonTimeSeconds() {
        return noonTimeSeconds;
    }

    public String getContent() {
        if (content == null) {
            File file = new File(path);
            if (!file.exists() || file.isDirectory()) {
                return "";
            }
            content = FileUtil.getFileMd5(file);
        }
        return content;
    }

    public long getSize() {
        return size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
        this.fileName = path.substring(path.lastIndexOf("/") + 1);
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(modifiedTime);
        Calendar noonCalendro = Calendar.getInstance();
        noonCalendro.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 12, 0, 0);
        noonTimeSeconds = noonCalendro.getTimeInMillis() / 1000;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int compareTo(DocumentFile another) {
        if (modifiedTime > another.modifiedTime) {
            return -1;
        } else if (modifiedTime < another.modifiedTime) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DocumentFile) {
            return compareTo((DocumentFile) obj) == 0;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
