package com.telrenix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement: one HTTP server on 127.0.0.1 that the app reaches through the JVM proxy
 * setting (http.proxyHost/http.proxyPort). It ignores the host and dispatches on the path and on
 * index.php's c/m parameters; files PUT by the OSS stand-in are kept and served back at their path.
 */
public class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    final Api api = new Api();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The verification code last issued for the mobile by user/checkMobile (the text an SMS would carry). */
    public String codeFor(String mobile) {
        return api.codes.get(mobile);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("BackendServer listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : decode(uri.getRawPath());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("PUT")) {
                blobs.put(path, body);
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(uri.getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("multipart/form-data")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else if (type.contains("json") || (body.length > 0 && (body[0] == '{' || body[0] == '['))) {
                p.put("@json", new String(body, StandardCharsets.UTF_8));
            } else {
                form(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            String file = path.substring(path.lastIndexOf('/') + 1).replaceAll("@.*", "");
            String ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toLowerCase() : "";
            byte[] blob = blobs.get(path);
            if (blob == null) {
                String bucket = api.config.getAsJsonObject("appConf").getAsJsonObject("oss").get("bucket").getAsString();
                blob = blobs.get("/" + bucket + path);
            }
            if (path.equals("/version/android/ver.php")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(api.config.get("version")));
            } else if (path.startsWith("/api/")) {
                api(ex, () -> gson.toJson(api.dotnet(path.substring(5), p, files)));
            } else if (p.containsKey("c") && (path.equals("/") || path.endsWith(".php"))) {
                if (p.get("c").toLowerCase().startsWith("h5")) {
                    String page = api.h5Page(p.get("c"), p);
                    send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "not found" : page);
                } else {
                    // In this stub every successful action answers with status 10000 and an empty
                    // message, whatever the action.
                    api(ex, () -> envelope(api.call(p.get("c"), String.valueOf(p.get("m")), p), 10000, ""));
                }
            } else if (blob != null) {
                send(ex, 200, ext.equals("mp3") ? "audio/mpeg" : ext.matches("png|jpe?g|gif") ? "image/" + ext.replace("jpg", "jpeg") : "application/octet-stream", blob);
            } else if (ext.matches("png|jpe?g|gif|webp") || path.startsWith("/img/")) {
                // Any image extension or /img/ path that was not uploaded gets a generated tile
                // labelled image/png, even for jpg, gif or webp names.
                send(ex, 200, "image/png", Media.png(path));
            } else if (ext.matches("mp3|amr|aac|wav")) {
                // Audio names that were not uploaded get silent frames, sized by api.seconds for
                // the name without its extension.
                send(ex, 200, "audio/mpeg", Media.mp3(api.seconds(file.substring(0, file.lastIndexOf('.')))));
            } else if (ext.equals("lrc")) {
                send(ex, 200, "text/plain; charset=utf-8", lrc(file.substring(0, file.lastIndexOf('.'))));
            } else if (ext.matches("html?")) {
                send(ex, 200, "text/html; charset=utf-8", html(file));
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private interface Answer {
        String get();
    }

    /** Runs an action; its Fail (or a bad number) becomes an envelope with that status and message. */
    private void api(HttpExchange ex, Answer answer) throws IOException {
        String json;
        try {
            json = answer.get();
        } catch (Api.Fail f) {
            json = envelope(null, f.status, f.getMessage());
        } catch (NumberFormatException e) {
            json = envelope(null, Api.PARAM_ERROR, "参数格式错误");
        }
        send(ex, 200, "application/json; charset=utf-8", json);
    }

    private String envelope(Object data, int status, String message) {
        return gson.toJson(Api.map("status", status, "message", message, "data", data));
    }

    private String lrc(String id) {
        try {
            Api.Song s = api.songs.get(Long.parseLong(id));
            if (s != null) {
                return Media.lrc(s.name, s.artistName, s.duration);
            }
        } catch (NumberFormatException ignored) {
            // not a catalog id
        }
        return Media.lrc(id, "", 60);
    }

    private String html(String file) throws IOException {
        if (file.equals("record_subject.html")) {
            return api.subjects();
        }
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("html/" + file)) {
            return in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : Media.html(file, "");
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    /** Adds name=value pairs; values may be %-encoded UTF-8 or raw text. */
    private static void form(String query, Map<String, String> p) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            if (ch == '%' && k + 2 < s.length() && s.substring(k + 1, k + 3).matches("[0-9a-fA-F]{2}")) {
                b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else if (ch == '+') {
                b.write(' ');
            } else if (ch < 256) {
                b.write(ch);
            } else {
                b.writeBytes(String.valueOf(ch).getBytes(StandardCharsets.UTF_8));
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, mark, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = name.matcher(head.replaceAll("filename=\"[^\"]*\"", "")), f = fileName.matcher(head);
            if (n.find()) {
                if (f.find()) {
                    files.put(n.group(1), content);
                    p.put(n.group(1), f.group(1));
                } else {
                    p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int k = Math.max(0, from); k <= data.length - part.length; k++) {
            for (int j = 0; j < part.length; j++) {
                if (data[k + j] != part[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
