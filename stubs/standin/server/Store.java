// Server stand-in (for the app's backend, which can't be had): the in-memory state all areas share
// (accounts, SMS codes, uploaded files, an id counter) plus each area's own tables (area(Class)), and the
// read-only config lists from config.json. ApiServer.reset() replaces the whole Store.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.ImCloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Store {

    /** A stored file: served at url, named by ossKey in requests that refer to it. */
    public static final class Upload {
        public final int id;
        public final String ossKey;
        public final String fileName;
        public final String url;
        public final File file;

        Upload(int id, String ossKey, String fileName, String url, File file) {
            this.id = id;
            this.ossKey = ossKey;
            this.fileName = fileName;
            this.url = url;
            this.file = file;
        }
    }

    private static JsonObject config;

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Random random = new Random();
    private File fileDir;
    private int lastId = 10000;

    public synchronized int nextId() {
        return ++lastId;
    }

    // ---- accounts ----

    /** Gives the account an id (and a push alias if it has none) and keeps it. */
    public synchronized Account addAccount(Account account) {
        account.id = nextId();
        if (account.customer_alias.isEmpty()) {
            account.customer_alias = "alias_" + account.id;
        }
        accounts.put(account.id, account);
        // the backend creates the user's IM account with the name and face others see
        ImCloud.importAccount(account.user_name, account.customer_name, fileUrl(account.avatar_url));
        return account;
    }

    public synchronized Account account(int id) {
        return accounts.get(id);
    }

    public synchronized Account accountByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByUserName(String userName) {
        for (Account a : accounts.values()) {
            if (!a.user_name.isEmpty() && a.user_name.equals(userName)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.mobile_phone.isEmpty() && a.mobile_phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByUnionid(String unionid) {
        for (Account a : accounts.values()) {
            if (!a.unionid.isEmpty() && a.unionid.equals(unionid)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByPartnerId(String partnerId) {
        for (Account a : accounts.values()) {
            if (!a.partner_id.isEmpty() && a.partner_id.equals(partnerId)) {
                return a;
            }
        }
        return null;
    }

    /** Starts a new session for the account: a fresh token (the old one stops working). */
    public synchronized String newToken(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    // ---- SMS codes ----

    /** Makes a 6-digit code for the phone and prints it to the log, where the user reads it. */
    public synchronized String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone and not used yet (what the user reads in the log), null if none. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when code is the last one sent to the phone; a right code is used up. */
    public synchronized boolean checkSms(String phone, String code) {
        String sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || code == null || !sent.equals(code.trim())) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- files ----

    /** Stores the bytes as a file the server serves under /files/. */
    public synchronized Upload saveFile(String fileName, byte[] bytes) throws IOException {
        int id = nextId();
        String name = fileName == null ? "" : fileName;
        int dot = name.lastIndexOf('.');
        String stored = id + (dot >= 0 ? name.substring(dot).toLowerCase() : "");
        File file = new File(fileDir(), stored);
        Files.write(file.toPath(), bytes);
        Upload upload = new Upload(id, "files/" + stored, name, ApiServer.url("/files/" + stored), file);
        uploads.put(upload.ossKey, upload);
        return upload;
    }

    public synchronized Upload upload(String ossKeyOrUrl) {
        if (ossKeyOrUrl == null) {
            return null;
        }
        for (Upload u : uploads.values()) {
            if (u.ossKey.equals(ossKeyOrUrl) || u.url.equals(ossKeyOrUrl) || String.valueOf(u.id).equals(ossKeyOrUrl)) {
                return u;
            }
        }
        return null;
    }

    /** The address of a stored file given by its oss_key (or anything else, returned as it is). */
    public synchronized String fileUrl(String ossKeyOrUrl) {
        if (ossKeyOrUrl == null) {
            return "";
        }
        Upload upload = uploads.get(ossKeyOrUrl);
        return upload != null ? upload.url : ossKeyOrUrl;
    }

    /** The stored file served as /files/name, null if none. */
    synchronized File servedFile(String name) {
        if (fileDir == null || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        File file = new File(fileDir, name);
        return file.isFile() ? file : null;
    }

    private File fileDir() throws IOException {
        if (fileDir == null) {
            fileDir = Files.createTempDirectory("mooc-files").toFile();
            fileDir.deleteOnExit();
        }
        return fileDir;
    }

    // ---- area tables ----

    /** The tables of one area (a class with a no-arg constructor), made on first use. */
    public synchronized <T> T area(Class<T> type) {
        Object tables = areas.get(type);
        if (tables == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                tables = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, tables);
        }
        return type.cast(tables);
    }

    // ---- config lists (config.json) ----

    public static synchronized JsonObject config() {
        if (config == null) {
            try (InputStream in = Store.class.getResourceAsStream("config.json")) {
                if (in == null) {
                    throw new IllegalStateException("standin/server/config.json is not on the class path");
                }
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                config = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    /** The name of item id in a flat config list ("grades", "subjects", "schools" ...), "" if none. */
    public static String configName(String list, int id) {
        for (JsonElement e : config().getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsString().equals(String.valueOf(id))) {
                return item.get("name").getAsString();
            }
        }
        return "";
    }

    /** The name of a province, city or area, "" if none. */
    public static String regionName(int id) {
        JsonObject region = findRegion(config().getAsJsonArray("regions"), String.valueOf(id));
        return region == null ? "" : region.get("name").getAsString();
    }

    /** The province, city or area with this id (0: null). */
    public static JsonObject findRegion(JsonArray regions, String id) {
        for (JsonElement e : regions) {
            JsonObject region = e.getAsJsonObject();
            if (region.get("id").getAsString().equals(id)) {
                return region;
            }
            if (region.has("children")) {
                JsonObject found = findRegion(region.getAsJsonArray("children"), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
