// Server stand-in (for the app's backend, which can't be had): one request as a handler sees it: path,
// params from the query string and the urlencoded or multipart body, uploaded files, and the account
// whose token came in the Authorization header.
package standin.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

    /** A file sent as a multipart part. */
    public static final class FilePart {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final Map<String, FilePart> files;
    private final String token;

    Req(String method, String path, Map<String, String> params, Map<String, FilePart> files, String token) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.files = files;
        this.token = token;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The param's value, null when it was not sent (the last value counts when a key comes twice). */
    public String param(String name) {
        return params.get(name);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int intParam(String name, int def) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public double doubleParam(String name, double def) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    public FilePart file(String name) {
        return files.get(name);
    }

    public Map<String, FilePart> files() {
        return Collections.unmodifiableMap(files);
    }

    /** The token from the Authorization header ("Bearer " taken off), null if none. */
    public String token() {
        return token;
    }

    /** The account whose token came in the Authorization header, null if none or unknown. */
    public Account account() {
        return token == null ? null : ApiServer.store().accountByToken(token);
    }
}
