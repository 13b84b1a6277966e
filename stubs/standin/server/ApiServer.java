// Server stand-in for the app's backend (which can't be had): a JDK HttpServer on 127.0.0.1 with a free
// port, started once per JVM by start(), which also points the OkGo stand-in at it through the system
// property "mooc.server". Each area registers its paths in its own class; handlers answer Reply objects
// ({code, message, data}, or an HTML page) computed from the in-memory Store. Paths match case-insensitively; a registered
// path ending in "/" also takes every path below it. Unknown paths answer HTTP 404 (and are logged).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApiServer {

    /** Answers one path. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    public static final String PROPERTY = "mooc.server";

    private static ApiServer server;
    private static volatile Store store = new Store();
    private static final AtomicInteger inFlight = new AtomicInteger();

    private final HttpServer http;
    private final String base;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::serve);
    }

    /** Starts the server (once per JVM), sets "mooc.server" to its base URL and returns that URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                ApiServer s = new ApiServer();
                AccountApi.register(s);
                ChatApi.register(s);
                OfficialAccountApi.register(s);
                SearchApi.register(s);
                CircleApi.register(s);
                ProfileApi.register(s);
                MoneyApi.register(s);
                MoocApi.register(s);
                MicroApi.register(s);
                TaskApi.register(s);
                ChildrenApi.register(s);
                PadApi.register(s);
                s.http.start();
                server = s;
                System.out.println("[ApiServer] listening on " + s.base);
            } catch (IOException e) {
                throw new IllegalStateException("server stand-in could not start", e);
            }
        }
        System.setProperty(PROPERTY, server.base);
        return server.base;
    }

    /** Forgets all state (accounts, codes, files, every area's tables). */
    public static synchronized void reset() {
        store = new Store();
    }

    public static Store store() {
        return store;
    }

    /** The full address of a path on the server (starting it if needed). */
    public static String url(String path) {
        return start() + (path.startsWith("/") ? path : "/" + path);
    }

    /** Serves every path below {@code path} with a plain JDK handler (a protocol other than {code, message, data}). */
    public void raw(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /**
     * Registers a handler for a path (any method). When areas register the same path, the earlier handler
     * answers first; a null reply hands the request on to the next one.
     */
    public void post(String path, Handler handler) {
        routes.merge(key(path), handler, (first, next) -> req -> {
            Reply reply = first.handle(req);
            return reply != null ? reply : next.handle(req);
        });
    }

    /** OkGo calls sent but not yet answered on the main thread (the OkGo stand-in counts them). */
    public static int pending() {
        return inFlight.get();
    }

    /** Called by the OkGo stand-in: +1 when a call is sent, -1 once its callbacks have run. */
    public static void track(int delta) {
        inFlight.addAndGet(delta);
    }

    private static String key(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return p;
    }

    private Handler route(String path) {
        String p = key(path);
        Handler handler = routes.get(p);
        if (handler == null && p.length() > 1 && p.endsWith("/")) {
            handler = routes.get(p.substring(0, p.length() - 1));
        }
        if (handler == null) {
            String best = null;
            for (String r : routes.keySet()) {
                if (r.endsWith("/") && p.startsWith(r) && (best == null || r.length() > best.length())) {
                    best = r;
                }
            }
            handler = best == null ? null : routes.get(best);
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                File file = store.servedFile(path.substring("/files/".length()));
                if (file != null) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            Handler handler = route(path);
            if (handler == null) {
                System.out.println("[ApiServer] 404 " + method + " " + path);
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Req.FilePart> files = new LinkedHashMap<>();
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, params, files);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            if (token != null) {
                token = token.trim();
                if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
                    token = token.substring(7).trim();
                }
                if (token.isEmpty()) {
                    token = null;
                }
            }
            Reply reply = handler.handle(new Req(method, path, params, files, token));
            if (reply == null) {
                reply = Reply.fail("no reply");
            }
            System.out.println("[ApiServer] " + method + " " + path + " -> " + reply.code
                    + (reply.code == 1 ? "" : " " + reply.message));
            if (reply.html != null) {
                send(exchange, 200, "text/html; charset=utf-8", reply.html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("[ApiServer] 500 " + method + " " + path + ": " + e);
            e.printStackTrace(System.out);
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, Req.FilePart> files) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            byte[] content = new byte[Math.max(0, end - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = null;
            String fileName = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Req.FilePart(name, fileName, partType, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=")) {
                String value = p.substring(attr.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
