/*
 * Holds one progress report for a file share: how many files there are, which file is being sent,
 * and the percent done for that file. The getters and setters only read and write the three ints,
 * and Gson maps each one to the JSON key of the same name.
 */
package com.renvivex.easiair.protocol.file.wildshare;

import com.google.gson.annotations.SerializedName;
import com.renvivex.easiair.protocol.Message;

import org.jetbrains.annotations.NotNull;

/**
 * 文件分享进度信息。
 *
 */
public final class ProgressMessage extends Message {

    /**
     * 总文件数
     */
    @SerializedName("fileCount")
    private int fileCount;

    /**
     * 当前正在发送的文件序号
     */
    @SerializedName("fileRange")
    private int fileRange;

    /**
     * 当前文件的进度百分比
     */
    @SerializedName("percent")
    private int percent;

    public final int getFileCount() {
        return fileCount;
    }

    public final int getFileRange() {
        return fileRange;
    }

    public final int getPercent() {
        return percent;
    }

    public final void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public final void setFileRange(int fileRange) {
        this.fileRange = fileRange;
    }

    public final void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    @NotNull
    public String toString() {
        // For 3 files, file 2 and 40 percent this gives ProgressMessage(fileCount=3, fileRange=2,
        // percent=40).
        return "ProgressMessage(fileCount=" + this.fileCount + ", fileRange=" + this.fileRange + ", percent=" + this.percent + ")";
    }

}
