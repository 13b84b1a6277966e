// Server stand-in (for the app's backend, which can't be had): the answer of a handler, sent as
// {code, message, data} (code 1 = success), or an HTML page.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int code;
    public final String message;
    public final Object data;
    /** An HTML page sent as it is (web pages the app's WebViews load), null for JSON replies. */
    public final String html;

    private Reply(int code, String message, Object data) {
        this(code, message, data, null);
    }

    private Reply(int code, String message, Object data, String html) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.html = html;
    }

    public static Reply html(String page) {
        return new Reply(1, "", null, page);
    }

    public static Reply ok(Object data) {
        return new Reply(1, "操作成功", data);
    }

    public static Reply ok(Object data, String message) {
        return new Reply(1, message, data);
    }

    public static Reply fail(String message) {
        return new Reply(0, message, null);
    }

    public static Reply code(int code, String message, Object data) {
        return new Reply(code, message, data);
    }

    public String toJson() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message == null ? "" : message);
        if (data != null) {
            map.put("data", data);
        }
        return GSON.toJson(map);
    }

    /** Gson as the server writes replies (for areas that build JSON text themselves). */
    public static Gson gson() {
        return GSON;
    }
}
