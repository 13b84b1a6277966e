/*
 * Stand-in for the Tencent IM cloud that the IM SDK talks to (the real SDK's native library can't load
 * on the JVM and its cloud can't be had). One store, in memory, shared by every account in the process:
 * profiles, friends, friend requests (pendencies), black lists, groups and members, message threads
 * with each account's read position. What one account sends is there for another once it logs in.
 * The TIM* classes call in here; callbacks and change notices are posted to the Android main thread.
 */
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImCloud {

    /** Told (on the main thread) whenever anything in the store changed; the UI kit refreshes on it. */
    public interface Listener {
        void onChanged();
    }

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_FILE_NOT_FOUND = 6004;
    static final int ERR_USER_SIG_INVALID = 70003;
    static final int ERR_BLOCKED_BY_PEER = 20007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_GROUP_FORBIDS_JOIN = 10014;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_PENDENCY_NOT_FOUND = 30614;

    private static final Object LOCK = new Object();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static boolean notifyPending;

    private static String login;
    private static final Map<String, Profile> profiles = new HashMap<>();
    /** owner -> friend id -> entry. */
    private static final Map<String, LinkedHashMap<String, Friend>> friends = new HashMap<>();
    private static final List<Pendency> pendencies = new ArrayList<>();
    private static long pendencySeq;
    private static final Map<String, LinkedHashSet<String>> blackLists = new HashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static long groupCounter;
    /** "c2c:a|b" or "group:id" -> messages in send order. */
    private static final Map<String, MsgThread> threads = new HashMap<>();
    /** user + "\n" + thread key -> that user's read position and cleared history. */
    private static final Map<String, ConvState> convStates = new HashMap<>();
    private static long uniqueCounter;
    private static final Map<String, File> files = new HashMap<>();
    private static File fileDir;

    private ImCloud() {
    }

    static final class Profile {
        final String id;
        String nick = "";
        String face = "";
        String signature = "";
        String allowType = "AllowType_Type_NeedConfirm";
        String location = "";

        Profile(String id) {
            this.id = id;
        }

        TIMUserProfile snapshot() {
            return new TIMUserProfile(id, nick, face, signature, allowType, location);
        }
    }

    static final class Friend {
        String remark = "";
        long addTime;
    }

    static final class Pendency {
        String from;
        String to;
        String wording;
        String source;
        String remark;
        long addTime;
        long seq;
    }

    static final class Group {
        String id;
        String type;
        String name;
        String notice = "";
        String faceUrl = "";
        String owner;
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
        long createTime;
        final LinkedHashMap<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();
    }

    static final class MsgThread {
        final List<TIMMessage> messages = new ArrayList<>();
        long lastSeq;
    }

    static final class ConvState {
        long readSeq;
        /** Messages up to this sequence are gone from this user's view (deleted conversation, or sent before joining). */
        long clearedSeq;
        final Set<Long> removed = new HashSet<>();
    }

    // ---------------------------------------------------------------- plumbing

    public static void addListener(Listener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void changed() {
        synchronized (LOCK) {
            if (notifyPending) {
                return;
            }
            notifyPending = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    notifyPending = false;
                }
                for (Listener l : listeners) {
                    l.onChanged();
                }
            }
        });
    }

    private static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    private static void ok(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    private static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    private static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Profile profile(String id) {
        Profile p = profiles.get(id);
        if (p == null) {
            // IM accounts are created by the app's backend when a user registers; this store learns of
            // them the first time anyone names them.
            p = new Profile(id);
            profiles.put(id, p);
        }
        return p;
    }

    private static LinkedHashMap<String, Friend> friendsOf(String user) {
        LinkedHashMap<String, Friend> m = friends.get(user);
        if (m == null) {
            m = new LinkedHashMap<>();
            friends.put(user, m);
        }
        return m;
    }

    private static LinkedHashSet<String> blackListOf(String user) {
        LinkedHashSet<String> s = blackLists.get(user);
        if (s == null) {
            s = new LinkedHashSet<>();
            blackLists.put(user, s);
        }
        return s;
    }

    private static String threadKey(TIMConversationType type, String user, String peer) {
        if (type == TIMConversationType.Group) {
            return "group:" + peer;
        }
        return user.compareTo(peer) < 0 ? "c2c:" + user + "|" + peer : "c2c:" + peer + "|" + user;
    }

    private static MsgThread thread(String key) {
        MsgThread t = threads.get(key);
        if (t == null) {
            t = new MsgThread();
            threads.put(key, t);
        }
        return t;
    }

    private static ConvState state(String user, String key) {
        String k = user + "\n" + key;
        ConvState s = convStates.get(k);
        if (s == null) {
            s = new ConvState();
            convStates.put(k, s);
        }
        return s;
    }

    private static boolean visible(TIMMessage m, ConvState s) {
        return m.seq > s.clearedSeq && !s.removed.contains(m.uniqueId);
    }

    private static boolean isTip(TIMMessage m) {
        return m.getElementCount() > 0 && m.getElement(0) instanceof TIMGroupTipsElem;
    }

    static String loginUser() {
        synchronized (LOCK) {
            return login;
        }
    }

    // ---------------------------------------------------------------- files

    private static File fileDir() {
        if (fileDir == null) {
            // Uploaded files stay on this machine: they are copied into a new directory under
            // java.io.tmpdir, and the uuid-to-file map lives only in memory. The real IM cloud
            // stores uploads on its servers and serves them to every device.
            fileDir = new File(System.getProperty("java.io.tmpdir"), "imcloud-" + UUID.randomUUID());
            fileDir.mkdirs();
        }
        return fileDir;
    }

    /** Uploads a local file; returns its uuid, or null when there is no such file. */
    private static String upload(String path) {
        File src = empty(path) ? null : new File(path);
        if (src == null || !src.isFile()) {
            return null;
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        File dst = new File(fileDir(), uuid);
        try {
            copy(src, dst);
        } catch (IOException e) {
            return null;
        }
        files.put(uuid, dst);
        return uuid;
    }

    private static void copy(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    static String filePath(String uuid) {
        synchronized (LOCK) {
            File f = files.get(uuid);
            return f == null ? "" : f.getAbsolutePath();
        }
    }

    static void download(String uuid, String path, TIMCallBack cb) {
        File src;
        synchronized (LOCK) {
            src = files.get(uuid);
        }
        if (src == null || empty(path)) {
            fail(cb, ERR_FILE_NOT_FOUND, "no such file in the IM cloud: " + uuid);
            return;
        }
        try {
            // A download here is a plain copy of the stored local file to the given path, where
            // the real SDK fetches the file from the cloud over the network.
            copy(src, new File(path));
        } catch (IOException e) {
            fail(cb, ERR_FILE_NOT_FOUND, e.getMessage());
            return;
        }
        ok(cb);
    }

    /** Uploads the files an image or video element names; false when one is missing. */
    private static boolean uploadFiles(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem e = msg.getElement(i);
            if (e instanceof TIMImageElem) {
                TIMImageElem img = (TIMImageElem) e;
                if (!img.getImageList().isEmpty()) {
                    continue;
                }
                String uuid = upload(img.getPath());
                if (uuid == null) {
                    return false;
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(img.getPath(), o);
                ArrayList<TIMImage> list = new ArrayList<>();
                // Each TIMImageType value is mapped to the same copied file and given the
                // original's decoded width and height. The real IM cloud makes scaled-down copies
                // for the thumbnail and large image types.
                for (TIMImageType type : TIMImageType.values()) {
                    String id = uuid + "_" + type.ordinal();
                    files.put(id, files.get(uuid));
                    list.add(new TIMImage(type, id, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)));
                }
                img.setImageList(list);
            } else if (e instanceof TIMVideoElem) {
                TIMVideoElem v = (TIMVideoElem) e;
                if (!v.getVideoInfo().getUuid().isEmpty()) {
                    continue;
                }
                String video = upload(v.getVideoPath());
                String cover = upload(v.getSnapshotPath());
                if (video == null || cover == null) {
                    return false;
                }
                v.getVideoInfo().setUuid(video);
                v.getSnapshotInfo().setUuid(cover);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- login

    static void login(String user, String sig, TIMCallBack cb) {
        if (empty(user)) {
            fail(cb, ERR_INVALID_PARAMETERS, "identifier is empty");
            return;
        }
        // Any non-empty userSig is accepted here. The real IM service checks the signature against
        // the app's secret key and rejects a sig that does not match or has expired.
        if (empty(sig)) {
            fail(cb, ERR_USER_SIG_INVALID, "userSig is empty");
            return;
        }
        synchronized (LOCK) {
            login = user;
            profile(user);
        }
        changed();
        ok(cb);
    }

    static void logout(TIMCallBack cb) {
        synchronized (LOCK) {
            login = null;
        }
        changed();
        ok(cb);
    }

    // ---------------------------------------------------------------- messages

    static void send(TIMConversationType type, String peer, TIMMessage msg, boolean online,
                     final TIMValueCallBack<TIMMessage> cb) {
        final TIMMessage m;
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (empty(peer) || msg == null || msg.getElementCount() == 0) {
                fail(cb, ERR_INVALID_PARAMETERS, "no peer or an empty message");
                return;
            }
            m = msg.seq != 0 || msg.uniqueId != 0 ? msg.copyUnsent() : msg;
            if (type == TIMConversationType.C2C) {
                profile(peer);
                if (blackListOf(peer).contains(login)) {
                    fail(cb, ERR_BLOCKED_BY_PEER, "the receiver has put you on the black list");
                    return;
                }
            } else {
                Group g = groups.get(peer);
                if (g == null) {
                    fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + peer);
                    return;
                }
                if (!g.members.containsKey(login)) {
                    fail(cb, ERR_NO_PERMISSION, "not a member of group " + peer);
                    return;
                }
            }
            if (!uploadFiles(m)) {
                fail(cb, ERR_FILE_NOT_FOUND, "a file of the message does not exist");
                return;
            }
            m.sender = login;
            m.timestamp = now();
            m.conversationType = type;
            m.target = peer;
            m.uniqueId = ++uniqueCounter;
            if (!online) {
                // An online message reaches only a receiver logged in now; in one process that is never
                // another account, so it is not kept.
                String key = threadKey(type, login, peer);
                MsgThread t = thread(key);
                m.seq = ++t.lastSeq;
                t.messages.add(m);
                state(login, key).readSeq = m.seq;
            }
        }
        changed();
        ok(cb, m);
    }

    static long unreadCount(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            if (login == null || empty(peer)) {
                return 0;
            }
            String key = threadKey(type, login, peer);
            MsgThread t = threads.get(key);
            if (t == null) {
                return 0;
            }
            ConvState s = state(login, key);
            long n = 0;
            for (TIMMessage m : t.messages) {
                if (m.seq > s.readSeq && visible(m, s) && !login.equals(m.sender) && !isTip(m)) {
                    n++;
                }
            }
            return n;
        }
    }

    static void markRead(TIMConversationType type, String peer, TIMMessage lastRead, TIMCallBack cb) {
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String key = threadKey(type, login, peer);
            MsgThread t = thread(key);
            ConvState s = state(login, key);
            long upTo = lastRead == null ? t.lastSeq : lastRead.seq;
            if (upTo <= s.readSeq) {
                ok(cb);
                return;
            }
            s.readSeq = upTo;
        }
        changed();
        ok(cb);
    }

    static void history(TIMConversationType type, String peer, int count, TIMMessage last,
                        TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String key = threadKey(type, login, peer);
            MsgThread t = threads.get(key);
            if (t != null) {
                ConvState s = state(login, key);
                for (int i = t.messages.size() - 1; i >= 0 && out.size() < count; i--) {
                    TIMMessage m = t.messages.get(i);
                    if (visible(m, s) && (last == null || m.seq < last.seq)) {
                        out.add(m);
                    }
                }
            }
        }
        ok(cb, out);
    }

    static TIMMessage lastMessage(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            if (login == null) {
                return null;
            }
            String key = threadKey(type, login, peer);
            MsgThread t = threads.get(key);
            if (t == null) {
                return null;
            }
            ConvState s = state(login, key);
            for (int i = t.messages.size() - 1; i >= 0; i--) {
                if (visible(t.messages.get(i), s)) {
                    return t.messages.get(i);
                }
            }
            return null;
        }
    }

    static boolean removeForLoginUser(TIMMessage m) {
        synchronized (LOCK) {
            if (login == null || m.conversationType == null || m.seq == 0) {
                return false;
            }
            String peer = m.conversationType == TIMConversationType.Group ? m.target
                    : (login.equals(m.sender) ? m.target : m.sender);
            state(login, threadKey(m.conversationType, login, peer)).removed.add(m.uniqueId);
        }
        changed();
        return true;
    }

    /** The logged-in account's conversations that hold a message it can see. */
    static List<TIMConversation> conversations() {
        List<TIMConversation> out = new ArrayList<>();
        synchronized (LOCK) {
            if (login == null) {
                return out;
            }
            for (Map.Entry<String, MsgThread> e : threads.entrySet()) {
                String key = e.getKey();
                TIMConversationType type;
                String peer;
                if (key.startsWith("group:")) {
                    peer = key.substring(6);
                    Group g = groups.get(peer);
                    if (g == null || !g.members.containsKey(login)) {
                        continue;
                    }
                    type = TIMConversationType.Group;
                } else {
                    String[] pair = key.substring(4).split("\\|", -1);
                    if (pair[0].equals(login)) {
                        peer = pair[1];
                    } else if (pair[1].equals(login)) {
                        peer = pair[0];
                    } else {
                        continue;
                    }
                    type = TIMConversationType.C2C;
                }
                ConvState s = state(login, key);
                for (TIMMessage m : e.getValue().messages) {
                    if (visible(m, s)) {
                        out.add(new TIMConversation(type, peer));
                        break;
                    }
                }
            }
        }
        return out;
    }

    static boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            if (login == null || empty(peer)) {
                return false;
            }
            String key = threadKey(type, login, peer);
            MsgThread t = threads.get(key);
            ConvState s = state(login, key);
            if (t != null) {
                s.clearedSeq = t.lastSeq;
                s.readSeq = Math.max(s.readSeq, t.lastSeq);
            }
        }
        changed();
        return true;
    }

    // ---------------------------------------------------------------- profiles

    static TIMUserProfile queryProfile(String id) {
        synchronized (LOCK) {
            return empty(id) ? null : profile(id).snapshot();
        }
    }

    static TIMFriend queryFriend(String id) {
        synchronized (LOCK) {
            Friend f = login == null ? null : friendsOf(login).get(id);
            return f == null ? null : new TIMFriend(id, f.remark, f.addTime, profile(id).snapshot());
        }
    }

    static TIMUserProfile selfProfile() {
        synchronized (LOCK) {
            return login == null ? null : profile(login).snapshot();
        }
    }

    static void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        TIMUserProfile p = selfProfile();
        if (p == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            ok(cb, p);
        }
    }

    static void modifySelfProfile(Map<String, Object> values, TIMCallBack cb) {
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String key = e.getKey();
                String v = e.getValue() == null ? "" : e.getValue().toString();
                if (!key.equals("Tag_Profile_IM_Nick") && !key.equals("Tag_Profile_IM_SelfSignature")
                        && !key.equals("Tag_Profile_IM_Image") && !key.equals("Tag_Profile_IM_Location")
                        && !key.equals("Tag_Profile_IM_AllowType")) {
                    fail(cb, ERR_INVALID_PARAMETERS, "unknown profile key: " + key);
                    return;
                }
                if (key.equals("Tag_Profile_IM_AllowType") && !v.equals("AllowType_Type_AllowAny")
                        && !v.equals("AllowType_Type_DenyAny") && !v.equals("AllowType_Type_NeedConfirm")) {
                    fail(cb, ERR_INVALID_PARAMETERS, "unknown allow type: " + v);
                    return;
                }
            }
            Profile p = profile(login);
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String v = e.getValue() == null ? "" : e.getValue().toString();
                switch (e.getKey()) {
                    case "Tag_Profile_IM_Nick":
                        p.nick = v;
                        break;
                    case "Tag_Profile_IM_SelfSignature":
                        p.signature = v;
                        break;
                    case "Tag_Profile_IM_Image":
                        p.face = v;
                        break;
                    case "Tag_Profile_IM_Location":
                        p.location = v;
                        break;
                    default:
                        p.allowType = v;
                        break;
                }
            }
        }
        changed();
        ok(cb);
    }

    /** The app's backend sets a user's IM name and face (the IM's account import, done by the server stand-in). */
    public static void importAccount(String id, String nick, String face) {
        synchronized (LOCK) {
            Profile p = profile(id);
            p.nick = nick == null ? "" : nick;
            p.face = face == null ? "" : face;
        }
        changed();
    }

    static void usersProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> out = new ArrayList<>();
        synchronized (LOCK) {
            for (String id : ids) {
                if (!empty(id)) {
                    out.add(profile(id).snapshot());
                }
            }
        }
        ok(cb, out);
    }

    // ---------------------------------------------------------------- friends

    /** The remark owner gave friend, null when friend is not owner's friend (read by the server stand-in). */
    public static String friendRemark(String owner, String friend) {
        synchronized (LOCK) {
            Friend f = friends.containsKey(owner) ? friends.get(owner).get(friend) : null;
            return f == null ? null : f.remark;
        }
    }

    static void addFriend(TIMFriendRequest req, TIMValueCallBack<TIMFriendResult> cb) {
        TIMFriendResult result;
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String to = req.getIdentifier();
            if (empty(to) || to.equals(login)) {
                fail(cb, ERR_INVALID_PARAMETERS, "cannot add this user: " + to);
                return;
            }
            Profile target = profile(to);
            if (friendsOf(login).containsKey(to)) {
                result = new TIMFriendResult(to, 30001, "Err_SNS_FriendAdd_Friend_Exist");
            } else if (blackListOf(login).contains(to)) {
                result = new TIMFriendResult(to, 30515, "Err_SNS_FriendAdd_Peer_In_Your_BlackList");
            } else if (blackListOf(to).contains(login)) {
                result = new TIMFriendResult(to, 30525, "Err_SNS_FriendAdd_You_In_Peer_BlackList");
            } else if ("AllowType_Type_DenyAny".equals(target.allowType)) {
                result = new TIMFriendResult(to, 30516, "Err_SNS_FriendAdd_Peer_Deny_Any");
            } else if ("AllowType_Type_AllowAny".equals(target.allowType)) {
                befriend(login, to, req.getRemark());
                befriend(to, login, "");
                result = new TIMFriendResult(to, 0, "");
            } else {
                for (int i = pendencies.size() - 1; i >= 0; i--) {
                    Pendency p = pendencies.get(i);
                    if (p.from.equals(login) && p.to.equals(to)) {
                        pendencies.remove(i);
                    }
                }
                Pendency p = new Pendency();
                p.from = login;
                p.to = to;
                p.wording = req.getAddWording();
                p.source = req.getAddSource();
                p.remark = req.getRemark();
                p.addTime = now();
                p.seq = ++pendencySeq;
                pendencies.add(p);
                result = new TIMFriendResult(to, 30539, "Err_SNS_FriendAdd_Need_Confirm");
            }
        }
        changed();
        ok(cb, result);
    }

    private static void befriend(String owner, String friend, String remark) {
        Friend f = new Friend();
        f.remark = remark == null ? "" : remark;
        f.addTime = now();
        friendsOf(owner).put(friend, f);
    }

    /** Sets the remark owner gives friend (the app's server keeps friend names here); false when not friends. */
    public static boolean setFriendRemark(String owner, String friend, String remark) {
        synchronized (LOCK) {
            Friend f = friendsOf(owner).get(friend);
            if (f == null) {
                return false;
            }
            f.remark = remark == null ? "" : remark;
        }
        changed();
        return true;
    }

    static void doResponse(TIMFriendResponse resp, TIMValueCallBack<TIMFriendResult> cb) {
        String from = resp.getIdentifier();
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Pendency found = null;
            for (Pendency p : pendencies) {
                if (p.from.equals(from) && p.to.equals(login)) {
                    found = p;
                }
            }
            if (found == null) {
                fail(cb, ERR_PENDENCY_NOT_FOUND, "no friend request from " + from);
                return;
            }
            pendencies.remove(found);
            int type = resp.getResponseType();
            if (type != TIMFriendResponse.TIM_FRIEND_RESPONSE_REJECT) {
                befriend(from, login, found.remark);
                if (type == TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD) {
                    befriend(login, from, "");
                    for (int i = pendencies.size() - 1; i >= 0; i--) {
                        Pendency p = pendencies.get(i);
                        if (p.from.equals(login) && p.to.equals(from)) {
                            pendencies.remove(i);
                        }
                    }
                }
            }
        }
        changed();
        ok(cb, new TIMFriendResult(from, 0, ""));
    }

    static void pendencyList(int getType, TIMValueCallBack<TIMFriendPendencyResponse> cb) {
        List<TIMFriendPendencyItem> items = new ArrayList<>();
        long seq = 0;
        long time = 0;
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (int i = pendencies.size() - 1; i >= 0; i--) {
                Pendency p = pendencies.get(i);
                if (p.to.equals(login) && (getType == 1 || getType == 3)) {
                    items.add(new TIMFriendPendencyItem(p.from, profile(p.from).nick, 1, p.source, p.wording, p.addTime));
                } else if (p.from.equals(login) && (getType == 2 || getType == 3)) {
                    items.add(new TIMFriendPendencyItem(p.to, profile(p.to).nick, 2, p.source, p.wording, p.addTime));
                } else {
                    continue;
                }
                seq = Math.max(seq, p.seq);
                time = Math.max(time, p.addTime);
            }
        }
        ok(cb, new TIMFriendPendencyResponse(items, seq, time));
    }

    static void deleteFriends(List<String> ids, int delType, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> out = new ArrayList<>();
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : ids) {
                if (friendsOf(login).remove(id) == null) {
                    out.add(new TIMFriendResult(id, 31704, "Err_SNS_FriendDelete_Not_Friend"));
                    continue;
                }
                if (delType == 2) {
                    friendsOf(id).remove(login);
                }
                out.add(new TIMFriendResult(id, 0, ""));
            }
        }
        changed();
        ok(cb, out);
    }

    static void friendList(TIMValueCallBack<List<TIMFriend>> cb) {
        List<TIMFriend> out = new ArrayList<>();
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (Map.Entry<String, Friend> e : friendsOf(login).entrySet()) {
                out.add(new TIMFriend(e.getKey(), e.getValue().remark, e.getValue().addTime, profile(e.getKey()).snapshot()));
            }
        }
        ok(cb, out);
    }

    static void blackList(TIMValueCallBack<List<TIMFriend>> cb) {
        List<TIMFriend> out = new ArrayList<>();
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : blackListOf(login)) {
                out.add(new TIMFriend(id, "", 0, profile(id).snapshot()));
            }
        }
        ok(cb, out);
    }

    static void changeBlackList(List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> out = new ArrayList<>();
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : ids) {
                if (add) {
                    // Putting someone on the black list ends the friendship both ways.
                    blackListOf(login).add(id);
                    friendsOf(login).remove(id);
                    friendsOf(id).remove(login);
                } else {
                    blackListOf(login).remove(id);
                }
                out.add(new TIMFriendResult(id, 0, ""));
            }
        }
        changed();
        ok(cb, out);
    }

    // ---------------------------------------------------------------- groups

    private static void tip(Group g, TIMGroupTipsType type, String op, List<String> users) {
        TIMMessage m = new TIMMessage();
        m.addElement(new TIMGroupTipsElem(type, op, users));
        MsgThread t = thread("group:" + g.id);
        m.sender = op;
        m.timestamp = now();
        m.conversationType = TIMConversationType.Group;
        m.target = g.id;
        m.uniqueId = ++uniqueCounter;
        m.seq = ++t.lastSeq;
        t.messages.add(m);
    }

    private static void join(Group g, String user, int role) {
        TIMGroupMemberInfo info = new TIMGroupMemberInfo(user);
        info.role = role;
        info.joinTime = now();
        g.members.put(user, info);
        profile(user);
        // A new member sees what is said from now on, not the history before joining.
        String key = "group:" + g.id;
        ConvState s = state(user, key);
        long last = thread(key).lastSeq;
        s.clearedSeq = last;
        s.readSeq = last;
        s.removed.clear();
    }

    static void createGroup(String type, String name, List<TIMGroupMemberInfo> members, TIMGroupAddOpt addOpt,
                            TIMValueCallBack<String> cb) {
        String id;
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (empty(type) || empty(name)) {
                fail(cb, ERR_INVALID_PARAMETERS, "group type and name are required");
                return;
            }
            Group g = new Group();
            g.id = id = "@TGS#" + (++groupCounter) + Long.toHexString(System.nanoTime() & 0xffffff).toUpperCase();
            g.type = type;
            g.name = name;
            g.owner = login;
            g.createTime = now();
            if (addOpt != null) {
                g.addOpt = addOpt;
            }
            groups.put(id, g);
            join(g, login, 400);
            for (TIMGroupMemberInfo m : members) {
                if (!empty(m.getUser()) && !g.members.containsKey(m.getUser())) {
                    join(g, m.getUser(), 200);
                }
            }
        }
        changed();
        ok(cb, id);
    }

    static void applyJoinGroup(String groupId, TIMCallBack cb) {
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group g = groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            if (g.members.containsKey(login)) {
                fail(cb, ERR_ALREADY_MEMBER, "already a group member");
                return;
            }
            if ("Private".equals(g.type)) {
                fail(cb, ERR_NO_PERMISSION, "a private group is joined by invitation only");
                return;
            }
            if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
                fail(cb, ERR_GROUP_FORBIDS_JOIN, "the group does not take new members");
                return;
            }
            if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                join(g, login, 200);
                tip(g, TIMGroupTipsType.Join, login, Collections.singletonList(login));
            }
            // TIM_GROUP_ADD_AUTH: the request waits for the owner; nothing in the app answers it.
        }
        changed();
        ok(cb);
    }

    static void quitGroup(String groupId, TIMCallBack cb) {
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            if (login == null || g == null || !g.members.containsKey(login)) {
                fail(cb, g == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "not a member of " + groupId);
                return;
            }
            if (login.equals(g.owner) && !"Private".equals(g.type)) {
                fail(cb, ERR_OWNER_CANNOT_QUIT, "the owner cannot quit; dismiss the group instead");
                return;
            }
            g.members.remove(login);
            if (login.equals(g.owner)) {
                g.owner = g.members.isEmpty() ? "" : g.members.keySet().iterator().next();
                if (!g.owner.isEmpty()) {
                    g.members.get(g.owner).role = 400;
                }
            }
            tip(g, TIMGroupTipsType.Quit, login, Collections.singletonList(login));
        }
        changed();
        ok(cb);
    }

    static void deleteGroup(String groupId, TIMCallBack cb) {
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            if (login == null || !login.equals(g.owner)) {
                fail(cb, ERR_NO_PERMISSION, "only the owner can dismiss the group");
                return;
            }
            groups.remove(groupId);
            threads.remove("group:" + groupId);
        }
        changed();
        ok(cb);
    }

    private static TIMGroupDetailInfoResult detail(Group g) {
        return new TIMGroupDetailInfoResult(g.id, g.name, g.type, g.owner, g.notice, g.faceUrl,
                g.members.size(), g.createTime, g.addOpt);
    }

    static TIMGroupDetailInfoResult queryGroup(String id) {
        synchronized (LOCK) {
            Group g = groups.get(id);
            return g == null ? null : detail(g);
        }
    }

    /** A group's member ids at once, as the SDK's local cache has them (the UI kit draws group heads from it). */
    public static List<String> groupMemberIds(String groupId) {
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            return g == null ? new ArrayList<String>() : new ArrayList<>(g.members.keySet());
        }
    }

    static void groupInfo(List<String> ids, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        List<TIMGroupDetailInfoResult> out = new ArrayList<>();
        synchronized (LOCK) {
            for (String id : ids) {
                Group g = groups.get(id);
                // An unknown group answers a null entry.
                out.add(g == null ? null : detail(g));
            }
        }
        ok(cb, out);
    }

    static void modifyGroupInfo(String groupId, String name, String notice, TIMGroupAddOpt addOpt, TIMCallBack cb) {
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            boolean member = login != null && g.members.containsKey(login);
            boolean owner = login != null && login.equals(g.owner);
            if (!owner && !(member && "Private".equals(g.type) && addOpt == null)) {
                fail(cb, ERR_NO_PERMISSION, "only the owner can change this group");
                return;
            }
            if (name != null) {
                g.name = name;
            }
            if (notice != null) {
                g.notice = notice;
            }
            if (addOpt != null) {
                g.addOpt = addOpt;
            }
        }
        changed();
        ok(cb);
    }

    static void groupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            if (login == null || !g.members.containsKey(login)) {
                fail(cb, ERR_NO_PERMISSION, "not a member of " + groupId);
                return;
            }
            ok(cb, (List<TIMGroupMemberInfo>) new ArrayList<>(g.members.values()));
        }
    }

    static void inviteMembers(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<TIMGroupMemberResult> out = new ArrayList<>();
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            boolean member = login != null && g.members.containsKey(login);
            boolean mayInvite = member && ("Private".equals(g.type) || login.equals(g.owner));
            if (!mayInvite) {
                fail(cb, ERR_NO_PERMISSION, "you cannot invite members into " + groupId);
                return;
            }
            List<String> added = new ArrayList<>();
            for (String u : users) {
                if (empty(u)) {
                    out.add(new TIMGroupMemberResult(u, 0));
                } else if (g.members.containsKey(u)) {
                    out.add(new TIMGroupMemberResult(u, 2));
                } else {
                    join(g, u, 200);
                    added.add(u);
                    out.add(new TIMGroupMemberResult(u, 1));
                }
            }
            if (!added.isEmpty()) {
                tip(g, TIMGroupTipsType.Join, login, added);
            }
        }
        changed();
        ok(cb, out);
    }

    static void kickMembers(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<TIMGroupMemberResult> out = new ArrayList<>();
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            if (login == null || !login.equals(g.owner)) {
                fail(cb, ERR_NO_PERMISSION, "only the owner can remove members");
                return;
            }
            List<String> removedUsers = new ArrayList<>();
            for (String u : users) {
                if (u.equals(g.owner) || g.members.remove(u) == null) {
                    out.add(new TIMGroupMemberResult(u, 0));
                } else {
                    removedUsers.add(u);
                    out.add(new TIMGroupMemberResult(u, 1));
                }
            }
            if (!removedUsers.isEmpty()) {
                tip(g, TIMGroupTipsType.Kick, login, removedUsers);
            }
        }
        changed();
        ok(cb, out);
    }

    static void groupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        List<TIMGroupBaseInfo> out = new ArrayList<>();
        synchronized (LOCK) {
            if (login == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (Group g : groups.values()) {
                if (g.members.containsKey(login)) {
                    out.add(new TIMGroupBaseInfo(g.id, g.name, g.type, g.faceUrl));
                }
            }
        }
        ok(cb, out);
    }
}
