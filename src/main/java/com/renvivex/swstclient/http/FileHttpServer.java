/*
 * Serves locally bound media files over HTTP on a free port and answers byte-range requests, so
 * players can seek and resume. serve matches the request URI against each bound file path and
 * picks a MIME type from the file type and extension. serveFile then sends either the whole file
 * or, through serveRange, one byte range. File bytes are streamed through ProgressFileInputStream,
 * which reports a percentage to the listener on every read. The range-repeat counters are shared
 * by all requests on this instance; stopServer resets them along with the bound files and the
 * listener.
 */
package com.renvivex.swstclient.http;

import androidx.annotation.NonNull;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.model.HttpFileInfo;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.network.util.SocketUtil;
import com.renvivex.swstclient.module.photo.model.Photo;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基于 nanohttpd 实现的支持断点续传的 http 服务器
 */
public class FileHttpServer extends NanoHTTPD implements IHttpServer {

    private static final String TAG = "g";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private static final String VIDEO_MIME_PREFIX = "video/";
    private static final String AUDIO_MIME_PREFIX = "audio/";

    /**
     * Set by setProgressListener and read on every stream read; while it is null, progress is not
     * reported.
     */
    private IHttpServerProgressListener progressListener;
    /**
     * Bound files in bind order; the getBind* getters read only the first entry, while serve
     * searches all of them.
     */
    private List<HttpFileInfo> fileInfos = new ArrayList<>();

    //支持断点续传，需要处理
    private long lastRangeStart;
    /**
     * Counts how many range requests in a row repeated the previous start offset; it and
     * lastRangeStart are shared by every file and request on this server.
     */
    private int sameRangeCount;

    public FileHttpServer() {
        // The port is chosen once, when the object is built, so a later start listens on that
        // port.
        super(SocketUtil.findFreePort());
    }

    /**
     * Wraps the file stream so that each read reports how far through the whole file the transfer
     * is, counting from the offset the stream was created with.
     */
    private class ProgressFileInputStream extends FileInputStream {
        private long fileLength;
        private long position;

        public ProgressFileInputStream(File file, long position) throws FileNotFoundException {
            super(file);
            this.fileLength = file.length();
            this.position = position;
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int readLength = super.read(buffer, byteOffset, byteCount);
            // Progress is taken before this chunk is counted: position 250 of a 1000-byte file
            // reports 25, even if this read reaches 500.
            int value = (int) (position * 100 / fileLength);
            if (progressListener != null) {
                progressListener.onProgress(value);
            }
            // At end of stream the read returns -1, which must not move position backwards.
            if (readLength > 0) {
                position += readLength;
            }
            return readLength;
        }
    }

    /**
     * Only types 1 and 2 get a media MIME type, built from the text after the last dot, e.g.
     * "/sdcard/a.mp4" with type 1 gives "video/mp4"; a URI with no dot uses the whole URI as the
     * suffix, and any other type gets octet-stream.
     */
    private String getMimeType(String uri, int fileType) {
        String suffix = uri.substring(uri.lastIndexOf(".") + 1);
        if (1 == fileType) {
            return new StringBuilder(VIDEO_MIME_PREFIX).append(suffix).toString();
        }
        if (2 == fileType) {
            return new StringBuilder(AUDIO_MIME_PREFIX).append(suffix).toString();
        }
        return DEFAULT_MIME_TYPE;
    }

    /**
     * Parses a single bytes= range and streams just that slice with 206; it answers 202, with the
     * raw header as the body, when the range is empty or has been repeated too often.
     */
    private Response serveRange(File file, String header, String mime)
            throws IOException {
        // Range: bytes={start}-{end}
        String range = header.trim().substring("bytes=".length());
        long fileLength = file.length();
        long start, end;
        if (range.startsWith("-")) {// Range: bytes=-10  表示最后10个字节
            end = fileLength - 1;
            // For a 100-byte file, "bytes=-10" gives start 90 and end 99; a suffix longer than the
            // file is clamped to start 0.
            start = Math.max(0, fileLength - Long.parseLong(range.substring("-".length())));
        } else {
            // Range: bytes=0-
            // Range: bytes=0-1000
            // Range: bytes=0-1,3-200  逗号分隔的目前没处理
            String[] ranges = range.split("-");
            // A multi-range value such as "0-1,3-200" makes parseLong throw on "1,3"; serve
            // catches that and falls back to the default response.
            start = Long.parseLong(ranges[0]);
            end = ranges.length > 1 ? Long.parseLong(ranges[1]) : fileLength - 1;
        }
        // An end past the file is cut to the last byte, so "bytes=50-200" on a 100-byte file
        // serves bytes 50 to 99.
        if (end > fileLength - 1) {
            end = fileLength - 1;
        }

        // 同一起始位置连续请求三次时不再处理
        if (lastRangeStart == start) {
            sameRangeCount++;
        } else {
            sameRangeCount = 0;
        }
        lastRangeStart = start;
        // Starts of 5, 5, 5 in a row give counts 0, 1, 2, so the third request gets 202 with no
        // file data and the counter starts over.
        if (sameRangeCount == 2) {
            sameRangeCount = 0;
            return newFixedLengthResponse(Response.Status.ACCEPTED, mime, header);
        }

        Response rangeResponse;
        // A start beyond end, e.g. start 150 on a 100-byte file where end is clamped to 99, yields
        // 202 with no file data.
        if (start <= end) {
            // The stream is given start so that progress percentages follow the file offset; skip
            // then moves the read position there before NanoHTTPD reads end - start + 1 bytes.
            ProgressFileInputStream fileInputStream = new ProgressFileInputStream(file, start);
            fileInputStream.skip(start);
            rangeResponse = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, fileInputStream, end - start + 1);
            rangeResponse.addHeader("Accept-Ranges", "bytes");
            rangeResponse.addHeader("Content-Length", Long.toString(end - start + 1));
            rangeResponse.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileLength);//bytes 0-1/1920126
        } else {
            rangeResponse = newFixedLengthResponse(Response.Status.ACCEPTED, mime, header);
        }
        return rangeResponse;
    }

    /**
     * Returns the value stored under exactly the key "range", or null when there is none, in which
     * case serveFile sends the whole file.
     */
    private String getRangeHeader(IHTTPSession session) {
        String header = null;
        Iterator<Map.Entry<String, String>> headers = session.getHeaders().entrySet().iterator();
        while (headers.hasNext()) {
            Map.Entry<String, String> entry = headers.next();
            String key = entry.getKey();
            if ("range".equals(key)) {
                header = entry.getValue();
            }
        }
        return header;
    }

    private Response serveFile(String rangHeader, String mime, File file)
            throws IOException {
        Response response;
        // With no Range header the whole file goes out with 200 OK, and progress is counted from
        // offset 0.
        if (rangHeader == null) {
            ProgressFileInputStream fImputStream = new ProgressFileInputStream(file, 0);
            response = newFixedLengthResponse(Response.Status.OK, mime, fImputStream, file.length());
        } else {
            response = serveRange(file, rangHeader, mime);
        }
        return response;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        Logger.debug(TAG, "serve: " + path);
        for (int i = 0; i < fileInfos.size(); i++) {
            // The request URI must equal a bound file's path exactly, because that path is also
            // opened as the file; unmatched URIs and any exception while serving fall through to
            // NanoHTTPD's default handling.
            if (fileInfos.get(i).getFilePath().equals(path)) {
                try {
                    return serveFile(getRangeHeader(session), getMimeType(path, fileInfos.get(i).getFileType()), new File(fileInfos.get(i).getFilePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return super.serve(session);
    }

    @Override
    public void bindPlayObject(String filePath, String fileName, int fileType) {
        // Appends without checking for duplicates; the fourth HttpFileInfo argument is passed as
        // null.
        HttpFileInfo httpFileInfo = new HttpFileInfo(filePath, fileName, fileType, null);
        this.fileInfos.add(httpFileInfo);
    }

    @Override
    public String getBindFileName() {
        // With nothing bound, the three getters return "", null and -1 respectively.
        if (!fileInfos.isEmpty()) {
            return fileInfos.get(0).getFileName();
        }
        return "";
    }

    @Override
    public String getBindFilePath() {
        if (!fileInfos.isEmpty()) {
            return fileInfos.get(0).getFilePath();
        }
        return null;
    }

    @Override
    public int getBindFileType() {
        if (!fileInfos.isEmpty()) {
            return fileInfos.get(0).getFileType();
        }
        return -1;
    }

    @Override
    public void setProgressListener(IHttpServerProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public boolean waitForStartup(long timeoutMs) {
        return super.isAlive();
    }

    @Override
    public void start() throws IOException {
        super.start();
    }

    @Override
    public void stopServer() {
        // Clears the listener, bindings and repeat counters before stopping, so a restarted
        // instance begins with no files and fresh range tracking.
        progressListener = null;
        fileInfos.clear();
        lastRangeStart = 0;
        sameRangeCount = 0;
        stop();
    }

    @Override
    public void bindPlayObject(Object object, int type) {
        // Path and name come from a VideoInfo, Photo or AudioInfo; any other object binds an empty
        // path and name. The type argument is passed through as given and is not derived from the
        // object's class.
        String path = "";
        String name = "";
        if (object instanceof VideoInfo) {
            path = ((VideoInfo) object).getPath();
            name = ((VideoInfo) object).getDisplayName();
        } else if (object instanceof Photo) {
            path = ((Photo) object).getPath();
            name = ((Photo) object).getName();
        } else if (object instanceof AudioInfo) {
            path = ((AudioInfo) object).getPath();
            name = ((AudioInfo) object).getDisplayName();
        }
        bindPlayObject(path, name, type);
    }

    @Override
    public void bindPlayObjectWithoutPath(@NonNull Object object, int type) {
    }

    @Override
    public boolean isStarting() {
        return false;
    }
}
