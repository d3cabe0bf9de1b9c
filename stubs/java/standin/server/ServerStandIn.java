/*
 * Stand-in for the web services the app calls at placeholder hosts; the project does not contain them. One
 * NanoHTTPD server on this machine answers what each caller sends (README, "Run the web server stand-in"):
 *  - log report (logreporter ApiManager, account-cloud.vendor.example): the upload policy
 *    (cstore/v1/simple-file/upload-policy) naming a new file key and its upload URL here, the multipart upload
 *    (keeps the zip under its key), the upload result (cstore/v1/simple-file/upload-result, the key's download URL)
 *    and the report (log-report/v1/report) answered with a new feedback code it remembers;
 *  - analytics (fridayreport ReportSender, agent.report.example): friday/agent/api/app/v2/report keeps the events;
 *  - update (libmyousdk UpdateRepository, ota.update.example): app/info and ota/check answered from the version and
 *    file given to offerUpdate (--app-version/--app-file), and that file served for download;
 *  - Firebase Remote Config (the stubs/ FirebaseRemoteConfig): the fetch answered with the parameters given to
 *    setRemoteConfig (--remote-config), such as AppPushManager's push_message_client.
 * The app reaches it through its developer setting "server_url" (Develop Mode, "Web server").
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class ServerStandIn implements AutoCloseable {
    public static final int DEFAULT_PORT = 8090;
    private static final String UPLOAD_PATH = "cstore/upload";
    private static final String FILES_PATH = "cstore/files/";
    private static final String DOWNLOAD_PATH = "app/download/";

    private final SecureRandom random = new SecureRandom();
    /** Upload policies handed out, by file key: the uploaded zip once it came (empty until then). */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> feedbackCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> remoteConfig = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile boolean uploadFailing;
    private volatile String appVersion;
    private volatile String appNotes;
    private volatile File appFile;

    private final NanoHTTPD http;

    private ServerStandIn(int port) throws IOException {
        http = new NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                return ServerStandIn.this.serve(session);
            }
        };
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** Starts the server on all interfaces (port 0 = any free one). */
    public static ServerStandIn start(int port) throws IOException {
        return new ServerStandIn(port);
    }

    @Override
    public void close() {
        http.stop();
    }

    /** The base URL for the app's setting: this machine's first up non-loopback IPv4, else loopback. */
    public String getUrl() throws IOException {
        InetAddress address = InetAddress.getLoopbackAddress();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nif.isUp() && !nif.isLoopback()) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (a instanceof Inet4Address && address.isLoopbackAddress()) {
                        address = a;
                    }
                }
            }
        }
        return "http://" + address.getHostAddress() + ":" + http.getListeningPort() + "/";
    }

    /** The zip uploaded for the feedback code the app showed (null when the code is unknown). */
    public byte[] feedbackZip(String code) {
        String key = code == null ? null : feedbackCodes.get(code);
        return key == null ? null : files.get(key);
    }

    /** Uploads fail with HTTP 500 while this is on. */
    public void setUploadFailing(boolean failing) {
        uploadFailing = failing;
    }

    /** The analytics events received so far (the "$sp" entries of each report). */
    public List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The version the update service offers, its release notes and the package file it serves. */
    public void offerUpdate(String version, String notes, File file) {
        appVersion = version;
        appNotes = notes;
        appFile = file;
    }

    /** A Remote Config parameter the next fetches return. */
    public void setRemoteConfig(String key, String value) {
        remoteConfig.put(key, value);
    }

    private Response serve(IHTTPSession session) {
        String path = session.getUri().replaceFirst("^/+", "");
        String base = "http://" + session.getHeaders().get("host") + "/";
        try {
            if (path.equals(UPLOAD_PATH)) {
                return upload(session);
            }
            if (path.startsWith(FILES_PATH)) {
                return serveBytes(files.get(path.substring(FILES_PATH.length())));
            }
            if (path.equals("app/info")) {
                return appInfo(session.getParms().get("appKey"));
            }
            if (path.startsWith(DOWNLOAD_PATH)) {
                File file = appFile;
                return serveBytes(file != null && file.getName().equals(path.substring(DOWNLOAD_PATH.length()))
                        ? Files.readAllBytes(file.toPath()) : null);
            }
            JsonObject body = JsonParser.parseString(readBody(session)).getAsJsonObject();
            switch (path) {
                case "cstore/v1/simple-file/upload-policy":
                    return uploadPolicy(base, body);
                case "cstore/v1/simple-file/upload-result":
                    return uploadResult(base, body);
                case "log-report/v1/report":
                    return report(body);
                case "friday/agent/api/app/v2/report":
                    return analytics(body);
                case "ota/check":
                    return otaCheck(base, body);
                default:
                    if (path.endsWith("/namespaces/firebase:fetch")) {
                        return remoteConfigFetch();
                    }
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no " + path);
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private static String readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length)];
        new DataInputStream(session.getInputStream()).readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Response json(JsonObject object) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", object.toString());
    }

    private static Response serveBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such file");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    /** The log report's answer: status "0" with data, or an error status and message. */
    private static Response result(String status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add("data", data);
        return json(answer);
    }

    private static JsonObject nameAndValue(String name, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("name", name);
        field.addProperty("value", value);
        return field;
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    // ---- log report ----

    private Response uploadPolicy(String base, JsonObject fileInfo) {
        String suffix = fileInfo.has("keySuffix") ? fileInfo.get("keySuffix").getAsString() : "";
        String key = "feedback-" + UUID.randomUUID() + suffix;
        files.put(key, new byte[0]);
        JsonObject policy = new JsonObject();
        policy.addProperty("uploadUrl", base + UPLOAD_PATH);
        policy.addProperty("httpMethod", "POST");
        policy.add("formFields", array(nameAndValue("key", key)));
        policy.add("keyInfoFields", array(nameAndValue("fileKey", key)));
        policy.addProperty("needCallServer", true);
        return result("0", "ok", policy);
    }

    private Response upload(IHTTPSession session) throws Exception {
        Map<String, String> parts = new HashMap<>();
        session.parseBody(parts);
        if (uploadFailing) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "upload failing");
        }
        String key = session.getParms().get("key");
        String file = parts.get("file");
        if (key == null || !files.containsKey(key) || file == null) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "no upload policy for " + key);
        }
        files.put(key, Files.readAllBytes(new File(file).toPath()));
        return newFixedLengthResponse(Response.Status.NO_CONTENT, MIME_PLAINTEXT, "");
    }

    private boolean uploaded(String key) {
        byte[] bytes = key == null ? null : files.get(key);
        return bytes != null && bytes.length > 0;
    }

    private Response uploadResult(String base, JsonObject body) {
        String key = body.has("fileKey") ? body.get("fileKey").getAsString() : null;
        if (!uploaded(key)) {
            return result("404", "no file uploaded under " + key, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("fileKey", key);
        data.addProperty("downloadUrl", base + FILES_PATH + key);
        return result("0", "ok", data);
    }

    private Response report(JsonObject body) {
        String key = body.has("fileKey") ? body.get("fileKey").getAsString() : null;
        if (!uploaded(key)) {
            return result("404", "no file uploaded under " + key, null);
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (feedbackCodes.putIfAbsent(code, key) != null);
        return result("0", "ok", new JsonPrimitive(code));
    }

    // ---- analytics ----

    private Response analytics(JsonObject body) {
        JsonObject answer = new JsonObject();
        if (!body.has("$sp") || !body.get("$sp").isJsonArray()) {
            answer.addProperty("code", 400);
            answer.addProperty("message", "no $sp events");
            return json(answer);
        }
        for (JsonElement event : body.getAsJsonArray("$sp")) {
            events.add(event.getAsJsonObject());
        }
        answer.addProperty("code", 0);
        answer.addProperty("message", "ok");
        return json(answer);
    }

    // ---- update ----

    /** Dubbo-style answer of the update service: status "1" with data, else "0" with an error. */
    private static Response dubbo(JsonElement data, String errCode, String errMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", data != null ? "1" : "0");
        answer.add("data", data);
        answer.addProperty("errCode", errCode);
        answer.addProperty("errMsg", errMsg);
        return json(answer);
    }

    private Response appInfo(String appKey) {
        if (appVersion == null) {
            return dubbo(null, "404", "no version offered for " + appKey);
        }
        JsonObject info = new JsonObject();
        info.addProperty("appName", appKey);
        info.addProperty("description", appNotes);
        info.addProperty("appVersion", appVersion);
        info.addProperty("lastCheckTime", System.currentTimeMillis());
        return dubbo(info, null, null);
    }

    /** Compares dotted versions segment by segment, as numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].replaceAll("\\D", "0")) : 0;
            long q = i < y.length ? Long.parseLong(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private Response otaCheck(String base, JsonObject checkInfo) throws Exception {
        String current = checkInfo.has("versionCode") ? checkInfo.get("versionCode").getAsString() : "";
        File file = appFile;
        JsonObject info = new JsonObject();
        boolean newer = appVersion != null && file != null && !current.isEmpty()
                && compareVersions(appVersion, current) > 0;
        info.addProperty("hasUpdate", newer);
        if (newer) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                md5.append(String.format("%02x", b));
            }
            info.addProperty("name", file.getName());
            info.addProperty("policyId", appVersion);
            info.addProperty("updateDesc", appNotes);
            info.addProperty("downloadUrl", base + DOWNLOAD_PATH + file.getName());
            info.addProperty("fileMd5", md5.toString());
            info.addProperty("fileSize", bytes.length);
            info.addProperty("versionCode", appVersion);
        }
        return dubbo(info, null, null);
    }

    // ---- Firebase Remote Config ----

    private Response remoteConfigFetch() {
        JsonObject entries = new JsonObject();
        synchronized (remoteConfig) {
            remoteConfig.forEach(entries::addProperty);
        }
        JsonObject answer = new JsonObject();
        answer.add("entries", entries);
        answer.addProperty("state", entries.size() == 0 ? "NO_TEMPLATE" : "UPDATE");
        return json(answer);
    }

    /**
     * java -cp target/classes:$(cat target/classpath.txt) standin.server.ServerStandIn [--port 8090]
     *     [--app-version 5.13.0.1 --app-file client.apk [--app-notes TEXT]] [--remote-config KEY VALUE_FILE]...
     */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        String version = null;
        String notes = "";
        File file = null;
        Map<String, String> config = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--app-version": version = args[i + 1]; break;
                case "--app-notes": notes = args[i + 1]; break;
                case "--app-file": file = new File(args[i + 1]); break;
                case "--remote-config":
                    config.put(args[i + 1], new String(Files.readAllBytes(new File(args[i + 2]).toPath()),
                            StandardCharsets.UTF_8));
                    i++;
                    break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ServerStandIn server = start(port);
        if (version != null && file != null) {
            server.offerUpdate(version, notes, file);
        }
        config.forEach(server::setRemoteConfig);
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("SERVER: " + server.getUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
