// Server stand-in for the classroom socket server behind the app's AppSocket (a socket.io server of the
// app's backend, which can't be had): a minimal engine.io 4 / socket.io 5 endpoint over HTTP long polling
// (no upgrade), served at /socket.io/ beside the API paths. It keeps one room per course channel and
// relays the events the classroom uses: "join" {room, user_id, user_data}, "set_status" {type:"self",
// status}, "set_room_status" {room_status}, "send_message" {type:"unicast", recv_id, msg} or
// {type:"broadcast", msg}. After each change every member gets "room_info" {room_status, user_list:
// [{user_id, user_data, status}]}; a message reaches its receivers as "message" {send_id, msg}.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class RoomSocket {

    private static final String SEP = "\u001e";
    /** A held poll is answered (pinged) within this, well before the app's OkHttp client gives up reading (10 s). */
    private static final long PING_INTERVAL = 5000;
    private static final long PING_TIMEOUT = 20000;

    private static final class Session {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        final List<String> out = new ArrayList<>();
        HttpExchange poll;
        long seen = System.currentTimeMillis();
        String room;
        String userId;
        JsonObject userData = new JsonObject();
        final JsonObject status = new JsonObject();
    }

    private static final Map<String, Session> sessions = new LinkedHashMap<>();
    private static final Map<String, JsonObject> roomStatus = new LinkedHashMap<>();
    private static ScheduledExecutorService timer;

    private RoomSocket() {
    }

    static synchronized void start(ApiServer s) {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "room-socket");
                t.setDaemon(true);
                return t;
            });
            timer.scheduleAtFixedRate(RoomSocket::tick, 1, 1, TimeUnit.SECONDS);
        }
        s.raw("/socket.io/", RoomSocket::serve);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Only the polling transport is served, and `upgrades` is sent empty. An engine.io server
        // also accepts websocket and offers it as an upgrade; here a websocket request gets the
        // "Transport unknown" error instead.
        if (!"polling".equals(query.get("transport"))) {
            send(ex, 400, "{\"code\":0,\"message\":\"Transport unknown\"}");
            return;
        }
        String sid = query.get("sid");
        boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
        byte[] body = readAll(ex.getRequestBody());
        synchronized (RoomSocket.class) {
            if (sid == null && get) {
                Session session = new Session();
                sessions.put(session.sid, session);
                send(ex, 200, "0{\"sid\":\"" + session.sid + "\",\"upgrades\":[],\"pingInterval\":" + PING_INTERVAL
                        + ",\"pingTimeout\":" + PING_TIMEOUT + ",\"maxPayload\":1000000}");
                return;
            }
            Session session = sid == null ? null : sessions.get(sid);
            if (session == null) {
                send(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
                return;
            }
            // Any request from the client, including a bare pong "3", counts as a sign of life.
            // Pongs are never checked on their own. `tick` drops a session only after it has held
            // no poll for the ping interval plus the ping timeout. An engine.io server closes a
            // session whose pong does not come within that time.
            session.seen = System.currentTimeMillis();
            if (get) {
                if (session.poll != null) {
                    close(session);
                    send(ex, 400, "{\"code\":3,\"message\":\"Bad request\"}");
                    return;
                }
                session.poll = ex;
                flush(session);
                return;
            }
            for (String packet : new String(body, StandardCharsets.UTF_8).split(SEP)) {
                packet(session, packet);
            }
            send(ex, 200, "ok");
        }
    }

    /** One engine.io packet from a client. */
    private static void packet(Session session, String packet) {
        if (packet.startsWith("1")) {
            close(session);
        } else if (packet.startsWith("40")) {
            // Any packet beginning "40" is answered as a connect to the main namespace. A
            // namespace named in the packet is ignored, unlike socket.io, which connects that
            // namespace.
            queue(session, "40{\"sid\":\"" + session.sid + "\"}");
        } else if (packet.startsWith("41")) {
            leave(session);
        } else if (packet.startsWith("42")) {
            // Only the event name and its first argument are used. Further arguments and an ack id
            // are dropped, and binary events ("45") are not handled.
            JsonArray event = JsonParser.parseString(packet.substring(2)).getAsJsonArray();
            JsonElement arg = event.size() > 1 ? event.get(1) : new JsonObject();
            // An argument that arrives as a string is parsed again as a JSON object. Socket.io
            // would hand the string on as it is.
            JsonObject data = arg.isJsonPrimitive() ? JsonParser.parseString(arg.getAsString()).getAsJsonObject() : arg.getAsJsonObject();
            event(session, event.get(0).getAsString(), data);
        }
    }

    private static void event(Session session, String name, JsonObject data) {
        switch (name) {
            case "join":
                leave(session);
                session.room = data.get("room").getAsString();
                session.userId = data.get("user_id").getAsString();
                session.userData = data.has("user_data") ? data.getAsJsonObject("user_data") : new JsonObject();
                roomStatus.computeIfAbsent(session.room, r -> {
                    JsonObject status = new JsonObject();
                    status.addProperty("speak", 1);
                    return status;
                });
                roomInfo(session.room);
                break;
            case "set_status":
                if (session.room != null && data.has("status")) {
                    merge(session.status, data.getAsJsonObject("status"));
                    roomInfo(session.room);
                }
                break;
            case "set_room_status":
                if (session.room != null && data.has("room_status") && isHost(session)) {
                    merge(roomStatus.get(session.room), data.getAsJsonObject("room_status"));
                    roomInfo(session.room);
                }
                break;
            case "send_message":
                if (session.room == null || !data.has("msg")) {
                    break;
                }
                JsonObject message = new JsonObject();
                message.addProperty("send_id", session.userId);
                message.add("msg", data.get("msg"));
                boolean unicast = "unicast".equals(data.has("type") ? data.get("type").getAsString() : "");
                String to = data.has("recv_id") ? data.get("recv_id").getAsString() : "";
                for (Session other : members(session.room)) {
                    if (other != session && (!unicast || to.equals(other.userId))) {
                        emit(other, "message", message);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static boolean isHost(Session session) {
        return session.userData.has("is_host") && session.userData.get("is_host").getAsInt() == 1;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
    }

    private static List<Session> members(String room) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (room.equals(s.room)) {
                list.add(s);
            }
        }
        return list;
    }

    private static void roomInfo(String room) {
        JsonObject info = new JsonObject();
        info.add("room_status", roomStatus.get(room));
        JsonArray users = new JsonArray();
        List<Session> members = members(room);
        for (Session s : members) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", s.userId);
            user.add("user_data", s.userData);
            user.add("status", s.status);
            users.add(user);
        }
        info.add("user_list", users);
        for (Session s : members) {
            emit(s, "room_info", info);
        }
    }

    private static void emit(Session session, String name, JsonObject data) {
        JsonArray event = new JsonArray();
        event.add(name);
        event.add(data);
        queue(session, "42" + event);
    }

    private static void queue(Session session, String packet) {
        session.out.add(packet);
        flush(session);
    }

    /** Answers the waiting poll with everything queued. */
    private static void flush(Session session) {
        if (session.poll != null && !session.out.isEmpty()) {
            HttpExchange ex = session.poll;
            session.poll = null;
            String payload = String.join(SEP, session.out);
            session.out.clear();
            try {
                send(ex, 200, payload);
            } catch (IOException e) {
                close(session);
            }
        }
    }

    private static void leave(Session session) {
        String room = session.room;
        session.room = null;
        if (room != null) {
            roomInfo(room);
        }
    }

    private static void close(Session session) {
        sessions.remove(session.sid);
        leave(session);
        if (session.poll != null) {
            try {
                send(session.poll, 200, "1");
            } catch (IOException ignored) {
                // the client is gone already
            }
            session.poll = null;
        }
    }

    /** Pings a poll that waited a ping interval; forgets sessions that stopped polling. */
    private static synchronized void tick() {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.poll != null && now - s.seen >= PING_INTERVAL) {
                s.seen = now;
                queue(s, "2");
            } else if (s.poll == null && now - s.seen > PING_INTERVAL + PING_TIMEOUT) {
                close(s);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
