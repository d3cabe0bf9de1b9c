/*
 * Stand-in for the receiver's media side (a part of ReceiverStandIn): what a TV/panel does with the phone's
 * videos, music, photos and documents. The receiver fetches each file from the phone's HTTP server
 * (http://<phone>:<port>/<uri>, the phone's address being the one of its command session), keeps the bytes
 * (printing their size and md5) and checks the md5 the request names:
 *  - media (type 8): MediaTransformRequest 8/1 answered by BaseResponse 8/101 (resultType 1 unless a test sets
 *    another with setMediaAnswer), the media fetched; play 8/7, pause 8/6, seek 8/3, volume 8/4 answered
 *    (8/107, 8/106, 8/103, 8/104), the play time reported each second while playing (MediaPlayTime 8/102),
 *    stop 8/8 ends it; endMedia() plays it to its end: 8/109, then the player closes (CloseBaseResponse 8/113);
 *  - photos (type 9): ImageShowRequest 9/1 answered by 9/101, the picture fetched and checked, then
 *    ImageLoadResponse 9/103 {resultType, imageId}; exit 9/2;
 *  - many photos (type 14): the count it takes (MultiImageSupportCount 14/101), MultiImageRequest 14/2 answered
 *    by 14/102, each picture fetched and checked, then MultiImageLoadResponse 14/103 with the failed ones;
 *  - documents (type 11): FileUploadRequest 11/1 fetched and checked, answered by BaseResponse 11/101;
 *    pushFile(..) offers a file to the phone (FileTransferMessage 11/105) and sends its bytes on the port it
 *    names once the phone accepts (11/5 state 1); the phone's answers 11/5 are kept (pushState()).
 */
package standin.receiver;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.file.FileTransferMessage;
import com.renvivex.easiair.protocol.file.FileUploadRequest;
import com.renvivex.easiair.protocol.image.ImageLoadResponse;
import com.renvivex.easiair.protocol.image.ImageShowRequest;
import com.renvivex.easiair.protocol.image.MultiImageFail;
import com.renvivex.easiair.protocol.image.MultiImageLoadResponse;
import com.renvivex.easiair.protocol.image.MultiImageRequest;
import com.renvivex.easiair.protocol.image.MultiImageResponse;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;
import com.renvivex.easiair.protocol.media.MediaIdentify;
import com.renvivex.easiair.protocol.media.MediaPlayTime;
import com.renvivex.easiair.protocol.media.MediaProgress;
import com.renvivex.easiair.protocol.media.MediaTransformRequest;
import com.renvivex.easiair.protocol.media.MediaVolumn;

import io.netty.channel.Channel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class MediaPart implements ReceiverStandIn.Part {
    /** How many photos the receiver takes in one upload (14/101). */
    public static final int PHOTO_UPLOAD_COUNT = 6;
    private static final int FETCH_WAIT_MS = 5000;

    private final ReceiverStandIn receiver;
    private final ThreadFactory daemons = r -> {
        Thread t = new Thread(r, "receiver-standin-media");
        t.setDaemon(true);
        return t;
    };
    private final ExecutorService work = Executors.newCachedThreadPool(daemons);
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(daemons);
    private final Map<String, byte[]> fetched = new ConcurrentHashMap<>();
    private volatile int mediaAnswer = 1;
    private volatile Channel mediaSession;
    private volatile String mediaUri;
    private volatile boolean playing;
    private volatile int playTime;
    private volatile int volume = 50;
    private volatile int pushState = -1;
    private volatile ServerSocket pushServer;
    private volatile CompletableFuture<Void> pushAccepted = new CompletableFuture<>();

    MediaPart(ReceiverStandIn receiver) {
        this.receiver = receiver;
        clock.scheduleAtFixedRate(this::reportPlayTime, 1, 1, TimeUnit.SECONDS);
    }

    /** What the receiver fetched from the phone, by the uri the request named. */
    public Map<String, byte[]> fetched() {
        return Collections.unmodifiableMap(fetched);
    }

    /** The resultType of the answer to the next media requests (8/101): 1 accepts, -100 cannot play, ... */
    public void setMediaAnswer(int resultType) {
        mediaAnswer = resultType;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The media plays to its end: play complete (8/109), then the receiver closes its player (8/113). */
    public void endMedia() {
        Channel session = mediaSession;
        String uri = mediaUri;
        if (session == null || uri == null) {
            return;
        }
        playing = false;
        mediaUri = null;
        MediaIdentify complete = new MediaIdentify();
        complete.setVideoId(uri);
        ReceiverStandIn.send(session, complete, 8, 109, 0);
        CloseBaseResponse close = new CloseBaseResponse();
        close.setType(1);
        ReceiverStandIn.send(session, close, 8, 113, 0);
    }

    /**
     * Offers a file to the newest phone session (11/105; source 101 photo, 102 document) and sends its bytes on
     * a port of its own once the phone accepts.
     */
    public void pushFile(String fileName, byte[] bytes, int source) throws IOException {
        Channel session = null;
        for (Channel s : receiver.sessions()) {
            session = s;
        }
        if (session == null) {
            throw new IllegalStateException("no phone session");
        }
        ServerSocket server = new ServerSocket(0, 1, receiver.getAddress());
        pushServer = server;
        pushState = -1;
        CompletableFuture<Void> accepted = new CompletableFuture<>();
        pushAccepted = accepted;
        work.execute(() -> servePush(server, bytes, accepted));
        FileTransferMessage offer = new FileTransferMessage();
        offer.setSource(source);
        offer.setFileName(Base64.getEncoder().encodeToString(fileName.getBytes(StandardCharsets.UTF_8)));
        offer.setFileSize(bytes.length);
        offer.setServerPort(server.getLocalPort());
        offer.setModelName(receiver.getName());
        ReceiverStandIn.send(session, offer, 11, 105, 0);
    }

    /** The state of the phone's last answer to a pushed file (11/5): 0 refused, 1 accepted, 2 saved, 3 failed; -1 none. */
    public int pushState() {
        return pushState;
    }

    @Override
    public boolean take(Channel session, Message m) {
        switch (m.getCommandType()) {
            case 8:
                takeMedia(session, m);
                return true;
            case 9:
                takePhoto(session, m);
                return true;
            case 14:
                takePhotos(session, m);
                return true;
            case 11:
                takeFile(session, m);
                return true;
            default:
                return false;
        }
    }

    private void takeMedia(Channel session, Message m) {
        int sequence = m.getSequence();
        switch (m.getCommandId()) {
            case 1: {
                MediaTransformRequest request = (MediaTransformRequest) m;
                int answer = mediaAnswer;
                ReceiverStandIn.send(session, response(answer, null), 8, 101, sequence);
                if (answer == 1) {
                    mediaSession = session;
                    mediaUri = request.getUri();
                    playTime = 0;
                    // the app sends its uri percent-encoded already
                    work.execute(() -> fetch(session, request.getPort(), request.getUri(), "/" + request.getUri()));
                }
                break;
            }
            case 7:
                playing = mediaUri != null;
                ReceiverStandIn.send(session, response(1, null), 8, 107, sequence);
                break;
            case 6:
                playing = false;
                ReceiverStandIn.send(session, response(1, null), 8, 106, sequence);
                break;
            case 3:
                playTime = (int) ((MediaProgress) m).getProgress();
                ReceiverStandIn.send(session, response(1, null), 8, 103, sequence);
                break;
            case 4:
                volume = Math.max(0, Math.min(100, volume + ((MediaVolumn) m).getIncrement()));
                ReceiverStandIn.send(session, response(1, null), 8, 104, sequence);
                break;
            case 8:
                playing = false;
                mediaUri = null;
                System.out.println("receiver stand-in: media stopped by the phone");
                break;
            default:
                System.out.println("receiver stand-in: media command " + m.getCommandId() + " not served");
                break;
        }
    }

    private void reportPlayTime() {
        Channel session = mediaSession;
        String uri = mediaUri;
        if (!playing || session == null || uri == null) {
            return;
        }
        playTime += 1000;
        MediaPlayTime time = new MediaPlayTime();
        time.setVideoId(uri);
        time.setPlayTime(playTime);
        ReceiverStandIn.send(session, time, 8, 102, 0);
    }

    private void takePhoto(Channel session, Message m) {
        if (m.getCommandId() == 1) {
            ImageShowRequest request = (ImageShowRequest) m;
            ReceiverStandIn.send(session, response(1, null), 9, 101, request.getSequence());
            work.execute(() -> {
                String failure = check(fetch(session, request.getPort(), request.getUri(), encode(request.getUri())),
                        request.getMd5());
                ImageLoadResponse loaded = new ImageLoadResponse();
                loaded.setResultType(failure == null ? 1 : -1);
                loaded.setFailReason(failure);
                loaded.setImageId(request.getUri());
                ReceiverStandIn.send(session, loaded, 9, 103, request.getSequence());
            });
        } else if (m.getCommandId() == 2) {
            System.out.println("receiver stand-in: photo closed by the phone");
        }
    }

    private void takePhotos(Channel session, Message m) {
        if (m.getCommandId() == 1) {
            MultiImageSupportCount count = new MultiImageSupportCount();
            count.setSupportCount(PHOTO_UPLOAD_COUNT);
            ReceiverStandIn.send(session, count, 14, 101, m.getSequence());
        } else if (m.getCommandId() == 2) {
            MultiImageRequest request = (MultiImageRequest) m;
            MultiImageResponse started = new MultiImageResponse();
            started.setResultType(1);
            started.setSupportCount(PHOTO_UPLOAD_COUNT);
            ReceiverStandIn.send(session, started, 14, 102, request.getSequence());
            work.execute(() -> {
                List<MultiImageFail> failed = new ArrayList<>();
                for (ImageShowRequest picture : request.getPictures()) {
                    String failure = check(fetch(session, picture.getPort(), picture.getUri(), encode(picture.getUri())),
                            picture.getMd5());
                    if (failure != null) {
                        MultiImageFail fail = new MultiImageFail();
                        fail.setUri(picture.getUri());
                        fail.setFailReason(failure);
                        failed.add(fail);
                    }
                }
                MultiImageLoadResponse loaded = new MultiImageLoadResponse();
                loaded.setResultType(failed.isEmpty() ? 1 : -1);
                loaded.setFailPictures(failed.toArray(new MultiImageFail[0]));
                ReceiverStandIn.send(session, loaded, 14, 103, request.getSequence());
            });
        } else if (m.getCommandId() == 4) {
            System.out.println("receiver stand-in: photo upload cancelled by the phone");
        }
    }

    private void takeFile(Channel session, Message m) {
        if (m.getCommandId() == 1) {
            FileUploadRequest request = (FileUploadRequest) m;
            work.execute(() -> {
                String failure = check(fetch(session, request.getPort(), request.getUri(), encode(request.getUri())),
                        request.getMd5());
                ReceiverStandIn.send(session, response(failure == null ? 1 : -100, failure), 11, 101,
                        request.getSequence());
            });
        } else if (m.getCommandId() == 5) {
            FileTransferMessage answer = (FileTransferMessage) m;
            pushState = answer.getState();
            System.out.println("receiver stand-in: the phone answers the pushed file: state " + answer.getState());
            if (answer.getState() == 1) {
                pushAccepted.complete(null);
            } else if (answer.getState() == 0) {
                closePush();
            }
        } else if (m.getCommandId() == 2) {
            System.out.println("receiver stand-in: document upload cancelled by the phone");
        }
    }

    private void servePush(ServerSocket server, byte[] bytes, CompletableFuture<Void> accepted) {
        try (ServerSocket s = server; Socket phone = s.accept()) {
            accepted.get(60, TimeUnit.SECONDS);
            OutputStream out = phone.getOutputStream();
            out.write(bytes);
            out.flush();
            System.out.println("receiver stand-in: pushed " + bytes.length + " bytes, md5 " + md5(bytes));
            // the phone closes its side once it has them all
            phone.setSoTimeout(30_000);
            InputStream in = phone.getInputStream();
            while (in.read() != -1) {
                // nothing comes from the phone on this socket
            }
        } catch (Exception e) {
            System.out.println("receiver stand-in: push ended: " + e);
        }
    }

    private void closePush() {
        ServerSocket server = pushServer;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
    }

    /** GETs http://<phone>:<port><path>, waiting for the phone's server to come up; null when it fails. */
    private byte[] fetch(Channel session, int port, String uri, String path) {
        String host = ((InetSocketAddress) session.remoteAddress()).getAddress().getHostAddress();
        long end = System.currentTimeMillis() + FETCH_WAIT_MS;
        while (true) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":" + port + path)
                        .openConnection();
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(10_000);
                if (connection.getResponseCode() != 200) {
                    System.out.println("receiver stand-in: fetching " + path + " answered " + connection.getResponseCode());
                    return null;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                byte[] data = bytes.toByteArray();
                fetched.put(uri, data);
                System.out.println("receiver stand-in: fetched " + path + " (" + data.length + " bytes, md5 " + md5(data) + ")");
                return data;
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    System.out.println("receiver stand-in: cannot fetch " + path + ": " + e);
                    return null;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    return null;
                }
            } catch (IOException e) {
                System.out.println("receiver stand-in: cannot fetch " + path + ": " + e);
                return null;
            }
        }
    }

    /** Why the fetched file is not the one the request named (null when it is). */
    private static String check(byte[] data, String md5) {
        if (data == null) {
            return "cannot fetch the file";
        }
        if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5(data))) {
            return "md5 mismatch";
        }
        return null;
    }

    /** The URL path of a file path the app names without its leading "/". */
    private static String encode(String uri) {
        try {
            return new URI(null, null, "/" + uri, null).getRawPath();
        } catch (Exception e) {
            throw new IllegalArgumentException(uri, e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BaseResponse response(int resultType, String failReason) {
        BaseResponse response = new BaseResponse();
        response.setResultType(resultType);
        response.setFailReason(failReason);
        return response;
    }

    @Override
    public void close() {
        clock.shutdownNow();
        work.shutdownNow();
        closePush();
    }
}
