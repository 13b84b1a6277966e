/*
 * Keeps at most one socket.io classroom connection in a static instance. connect closes any
 * earlier connection. The constructor routes room_info and message to the listener, sends join
 * with the room, user id and user data on every connect, and then opens the socket. The send
 * methods parse a JSON string and emit it; disconnect drops all handlers, closes the socket and
 * clears the instance only if it is still this one.
 */
package com.selsaza.mooc.socket;

import com.kathline.socket.EmitterEvent;
import com.kathline.socket.IEmitterListener;
import com.lzy.okgo.OkGo;
import com.selsaza.mooc.util.LogUtil;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂的 socket.io 连接：进入课堂时 connect，连上（或重连）后以 join 进入房间；
 * 服务端推送 room_info（房间状态与成员）和 message（单播/广播消息），交给 listener（在 socket 线程回调）
 */
public class AppSocket {

    private static final String SOCKET_URL = "https://socket-server.example";

    private static AppSocket instance;

    private final Socket socket;
    private final EmitterEvent emitterEvent = new EmitterEvent();

    /**
     * 当前课堂的连接，未进入课堂时为 null
     */
    public static AppSocket getInstance() {
        return instance;
    }

    /**
     * @param room     房间（课程 id）
     * @param userId   自己的用户 id
     * @param userData 自己的资料（name、avatar、is_host）
     */
    public static AppSocket connect(String room, String userId, JSONObject userData, IEmitterListener listener) throws URISyntaxException {
        // Closing the old connection first stops it from delivering to its listener. Its
        // disconnect clears instance, which the next line then replaces.
        if (instance != null) {
            instance.disconnect();
        }
        instance = new AppSocket(room, userId, userData, listener);
        return instance;
    }

    private AppSocket(String room, String userId, JSONObject userData, IEmitterListener listener) throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.callFactory = OkGo.getInstance().getOkHttpClient();
        options.webSocketFactory = OkGo.getInstance().getOkHttpClient();
        socket = IO.socket(SOCKET_URL, options);
        emitterEvent.addEmitterEvent("room_info");
        emitterEvent.addEmitterEvent("message");
        emitterEvent.onEmitterEvent(socket, listener);
        // socket.io fires EVENT_CONNECT after every successful connection, including automatic
        // reconnects, so join is sent again and the user re-enters the room.
        socket.on(Socket.EVENT_CONNECT, args -> {
            JSONObject json = new JSONObject();
            try {
                json.put("room", room);
                json.put("user_id", userId);
                json.put("user_data", userData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("join", json);
        });
        socket.connect();
    }

    /**
     * 房间状态，如 {"room_status":{"speak":0}}
     */
    public void setRoomStatus(String json) {
        emit("set_room_status", json);
    }

    /**
     * 自己的状态，如 {"type":"self","status":{"hand":1}}
     */
    public void setStatus(String json) {
        emit("set_status", json);
    }

    /**
     * 消息，如 {"type":"unicast","recv_id":"1","msg":{"type":"kick_out"}}
     */
    public void sendMessage(String json) {
        emit("send_message", json);
    }

    /**
     * A malformed string such as "{speak:0" throws JSONException in the JSONObject constructor;
     * the error is only logged and nothing is sent.
     */
    private void emit(String event, String json) {
        try {
            socket.emit(event, new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.i("AppSocket: " + e.getMessage());
        }
    }

    public void disconnect() {
        emitterEvent.offEmitterEvent(socket);
        // off() drops all remaining handlers, including the connect handler, so this object never
        // rejoins; a new session needs connect().
        socket.off();
        socket.disconnect();
        if (instance == this) {
            instance = null;
        }
    }
}
