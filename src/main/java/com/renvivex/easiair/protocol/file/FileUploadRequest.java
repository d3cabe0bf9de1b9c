package com.renvivex.easiair.protocol.file;

import com.renvivex.easiair.protocol.SinglePort;

/**
 * Request to upload a file served by the phone (type 11, id 1).
 */
public class FileUploadRequest extends SinglePort {
    private String uri;
    private int open;
    private String md5;
    private String name;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
