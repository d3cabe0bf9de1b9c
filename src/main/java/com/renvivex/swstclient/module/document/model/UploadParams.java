package com.renvivex.swstclient.module.document.model;

/**
 * 上传参数
 */
public class UploadParams {

    String path;
    String content;
    int length;
    int type;

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setType(int type) {
        this.type = type;
    }
}
