// Stand-in for the feedback/data REST server that the app's RestAPI (com.renvevan.nsfeedback.data.rest)
// talks to. A small HTTP server on loopback (JDK only, com.sun.net.httpserver) that keeps every report in
// memory per app key and device and answers each RestAPI call from what it holds: unread count, list by
// status and page, new reports with their multipart images (new reports are Open, status 1), the
// conversation of a report (which marks its replies read), user messages, push token registration and the
// app version check. One extra call, POST /admin/feedback/support, acts as the support side: it adds a
// reply to a report and/or moves it to Done (status 5).
// Start: java stubs/feedbackserver/FeedbackServer.java [port]   (default port 8089, the app's
// feedback_base_url), or in-process: new FeedbackServer().start(port) ... stop().
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedbackServer {
    public static final int DEFAULT_PORT = 8089;
    public static final int PAGE_SIZE = 20;
    public static final String STATUS_OPEN = "1";
    public static final String STATUS_DONE = "5";

    /** One attached picture, by the file name it arrived under. */
    public static class Image {
        public final String fileName;

        Image(String fileName) {
            this.fileName = fileName;
        }
    }

    /** A message on a report, from "user" or "support". */
    public static class Message {
        public final String id;
        public final String from;
        public final String content;
        public final String timecreate;
        public boolean read;

        Message(String id, String from, String content, String timecreate, boolean read) {
            this.id = id;
            this.from = from;
            this.content = content;
            this.timecreate = timecreate;
            this.read = read;
        }
    }

    /** A report of one device. */
    public static class Report {
        public final String id;
        public final String appKey;
        public final String androidId;
        public final String information;
        public final String timecreate;
        public String status = STATUS_OPEN;
        public final List<Image> images = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();

        Report(String id, String appKey, String androidId, String information, String timecreate) {
            this.id = id;
            this.appKey = appKey;
            this.androidId = androidId;
            this.information = information;
            this.timecreate = timecreate;
        }

        int unread() {
            int n = 0;
            for (Message m : messages) {
                if ("support".equals(m.from) && !m.read) n++;
            }
            return n;
        }
    }

    private HttpServer server;
    private ExecutorService executor;
    /** app key -> device id -> reports, oldest first. */
    private final Map<String, Map<String, List<Report>>> reports = new HashMap<>();
    /** app key -> device id -> token. */
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private int appVersion = 0;
    private int nextReportId = 1;
    private int nextMessageId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        FeedbackServer server = new FeedbackServer();
        server.start(port);
        System.out.println("Feedback server listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    public synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The app version the server answers to the version check (0 by default). */
    public synchronized void setAppVersion(int version) {
        appVersion = version;
    }

    /** The reports of one device, oldest first (a copy of the list; the reports are live). */
    public synchronized List<Report> getReports(String appKey, String androidId) {
        return new ArrayList<>(deviceReports(appKey, androidId));
    }

    /** The token registered for one device, or null. */
    public synchronized String getToken(String appKey, String androidId) {
        return tokens.getOrDefault(appKey, Collections.emptyMap()).get(androidId);
    }

    /** What the support call does, for tests in-process: reply (when message is non-empty) and/or close. */
    public synchronized Report support(String idFeedback, String message, boolean done) {
        Report r = findReport(null, idFeedback);
        if (r == null) return null;
        if (message != null && !message.isEmpty()) {
            r.messages.add(new Message(String.valueOf(nextMessageId++), "support", message, now(), false));
        }
        if (done) r.status = STATUS_DONE;
        return r;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            List<Image> images = new ArrayList<>();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                    parseMultipart(body, type, params, images);
                } else {
                    parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            String path = ex.getRequestURI().getPath();
            String json;
            synchronized (this) {
                json = route(ex.getRequestMethod(), path, params, images);
            }
            if (json == null) {
                send(ex, 404, "{\"error\":true,\"message\":\"Not found: " + esc(path) + "\"}");
            } else {
                send(ex, 200, json);
            }
        } catch (Exception e) {
            send(ex, 500, "{\"error\":true,\"message\":\"" + esc(String.valueOf(e)) + "\"}");
        }
    }

    private String route(String method, String path, Map<String, String> p, List<Image> images) {
        boolean post = "POST".equalsIgnoreCase(method);
        switch (path) {
            case "/api/feedback/count_read":
                return countRead(p);
            case "/api/feedback/list":
                return list(p);
            case "/api/feedback/send":
                return post ? sendReport(p, images) : null;
            case "/api/feedback/conversation":
                return conversation(p);
            case "/api/feedback/message":
                return post ? userMessage(p) : null;
            case "/api/device/token":
                return post ? registerToken(p) : null;
            case "/api/app/version":
                return "{\"api_version\":" + appVersion + ",\"update\":false,\"urls\":[]}";
            case "/admin/feedback/support":
                return post ? supportCall(p) : null;
            default:
                return null;
        }
    }

    private String countRead(Map<String, String> p) {
        int count = 0;
        for (Report r : deviceReports(p.get("app_key"), p.get("android_id"))) {
            count += r.unread();
        }
        return base(false, "", count, 0, "");
    }

    private String list(Map<String, String> p) {
        String status = p.getOrDefault("status", STATUS_OPEN);
        int page = parseInt(p.get("index"), 0);
        List<Report> matching = new ArrayList<>();
        List<Report> all = deviceReports(p.get("app_key"), p.get("android_id"));
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).status.equals(status)) matching.add(all.get(i));
        }
        StringBuilder items = new StringBuilder("[");
        int from = Math.max(0, page) * PAGE_SIZE;
        for (int i = from; i < Math.min(matching.size(), from + PAGE_SIZE); i++) {
            Report r = matching.get(i);
            if (i > from) items.append(',');
            items.append("{\"id\":\"").append(esc(r.id))
                    .append("\",\"information\":\"").append(esc(r.information))
                    .append("\",\"timecreate\":\"").append(esc(r.timecreate))
                    .append("\",\"status\":\"").append(esc(r.status))
                    .append("\",\"readed\":\"").append(r.unread() > 0 ? "0" : "1")
                    .append("\",\"images\":").append(r.images.size()).append('}');
        }
        items.append(']');
        String b = base(false, "", matching.size(), page + 1, "");
        return b.substring(0, b.length() - 1) + ",\"item\":" + items + "}";
    }

    private String sendReport(Map<String, String> p, List<Image> images) {
        String appKey = p.getOrDefault("app_key", "");
        String androidId = p.getOrDefault("android_id", "");
        String information = p.getOrDefault("information", "");
        if (appKey.isEmpty() || androidId.isEmpty()) {
            return base(true, "app_key and android_id are required", 0, 0, "");
        }
        if (information.trim().isEmpty()) {
            return base(true, "Content empty", 0, 0, "");
        }
        Report r = new Report(String.valueOf(nextReportId++), appKey, androidId, information, now());
        r.images.addAll(images);
        reports.computeIfAbsent(appKey, k -> new HashMap<>())
                .computeIfAbsent(androidId, k -> new ArrayList<>()).add(r);
        return base(false, "Report received", 0, 0, r.id);
    }

    private String conversation(Map<String, String> p) {
        Report r = findReport(p.get("android_id"), p.get("id_feedback"));
        if (r == null || !r.appKey.equals(p.getOrDefault("app_key", r.appKey))) {
            return base(true, "No such report", 0, 0, "");
        }
        String json = conversationJson(r);
        for (Message m : r.messages) {
            if ("support".equals(m.from)) m.read = true;
        }
        return json;
    }

    private String conversationJson(Report r) {
        StringBuilder sb = new StringBuilder();
        String b = base(false, "", r.messages.size(), 0, r.id);
        sb.append(b, 0, b.length() - 1);
        sb.append(",\"id_feedback\":\"").append(esc(r.id))
                .append("\",\"information\":\"").append(esc(r.information))
                .append("\",\"status\":\"").append(esc(r.status))
                .append("\",\"timecreate\":\"").append(esc(r.timecreate))
                .append("\",\"images\":").append(r.images.size())
                .append(",\"messages\":[");
        for (int i = 0; i < r.messages.size(); i++) {
            Message m = r.messages.get(i);
            if (i > 0) sb.append(',');
            sb.append("{\"id\":\"").append(esc(m.id))
                    .append("\",\"id_feedback\":\"").append(esc(r.id))
                    .append("\",\"from\":\"").append(esc(m.from))
                    .append("\",\"content\":\"").append(esc(m.content))
                    .append("\",\"timecreate\":\"").append(esc(m.timecreate))
                    .append("\",\"readed\":\"").append(m.read ? "1" : "0").append("\"}");
        }
        return sb.append("]}").toString();
    }

    private String userMessage(Map<String, String> p) {
        Report r = findReport(p.get("android_id"), p.get("id_feedback"));
        if (r == null || !r.appKey.equals(p.getOrDefault("app_key", r.appKey))) {
            return base(true, "No such report", 0, 0, "");
        }
        String content = p.getOrDefault("content", "");
        if (content.trim().isEmpty()) {
            return base(true, "Content empty", 0, 0, r.id);
        }
        r.messages.add(new Message(String.valueOf(nextMessageId++), "user", content, now(), true));
        return base(false, "Message received", 0, 0, r.id);
    }

    private String registerToken(Map<String, String> p) {
        String appKey = p.getOrDefault("app_key", "");
        String androidId = p.getOrDefault("android_id", "");
        String token = p.getOrDefault("token", "");
        if (androidId.isEmpty() || token.isEmpty()) {
            return base(true, "android_id and token are required", 0, 0, "");
        }
        tokens.computeIfAbsent(appKey, k -> new HashMap<>())
                .put(androidId, token);
        return base(false, "Token registered", 0, 0, "");
    }

    /** id_feedback (required), message (a reply, optional), done=true|1 (move to Done, optional). */
    private String supportCall(Map<String, String> p) {
        String done = p.getOrDefault("done", "");
        Report r = support(p.get("id_feedback"), p.get("message"),
                "true".equalsIgnoreCase(done) || "1".equals(done));
        if (r == null) {
            return base(true, "No such report", 0, 0, "");
        }
        return conversationJson(r);
    }

    // ---- state helpers ----

    private List<Report> deviceReports(String appKey, String androidId) {
        Map<String, List<Report>> byDevice = reports.get(appKey == null ? "" : appKey);
        if (byDevice == null) return Collections.emptyList();
        List<Report> list = byDevice.get(androidId == null ? "" : androidId);
        return list == null ? Collections.emptyList() : list;
    }

    /** The report with that id; when androidId is given, only among that device's reports. */
    private Report findReport(String androidId, String id) {
        if (id == null) return null;
        for (Map<String, List<Report>> byDevice : reports.values()) {
            for (Map.Entry<String, List<Report>> e : byDevice.entrySet()) {
                if (androidId != null && !androidId.equals(e.getKey())) continue;
                for (Report r : e.getValue()) {
                    if (r.id.equals(id)) return r;
                }
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- JSON and HTTP helpers ----

    private static String base(boolean error, String message, int count, int index, String feedbackId) {
        return "{\"error\":" + error + ",\"message\":\"" + esc(message) + "\",\"count\":" + count
                + ",\"index\":" + index + ",\"feedback_id\":\"" + esc(feedbackId) + "\"}";
    }

    static String esc(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into params (UTF-8); parts with a filename become images. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, List<Image> images) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) return;
        // ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            if (text.startsWith("\r\n", start)) start += 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = text.substring(start, headerEnd);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (fileName != null) {
                    images.add(new Image(fileName));
                } else if (name != null) {
                    byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
