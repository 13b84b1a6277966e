// Server stand-in (for the app's backend, which can't be had): accounts (registration, the four logins,
// SMS codes, password change and reset, user record and edits, WeChat code exchange, logout), file
// upload, and the config lists from config.json (regions, grades, subjects, textbook versions, schools,
// specialities, proves, complaint/feedback reasons, ad banners).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.ImCloud;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class AccountApi {

    private AccountApi() {
    }

    /** This area's own table: the stored banner images, by config picture name. */
    static final class Tables {
        final Map<String, Store.Upload> adImages = new HashMap<>();
    }

    static void register(ApiServer s) {
        s.post("/Customer/reg", AccountApi::reg);
        s.post("/Customer/login", AccountApi::login);
        s.post("/Other/sendRegisterCode", AccountApi::sendRegisterCode);
        s.post("/customer/updatePassWord", AccountApi::updatePassWord);
        s.post("/customer/customerInfo", AccountApi::customerInfo);
        s.post("/customer/customerEdit", AccountApi::customerEdit);
        s.post("/Customer/logout", AccountApi::logout);
        s.post("/Customer/wxCode", AccountApi::wxCode);
        s.post("/Customer/unBindOpenId", AccountApi::unBindOpenId);
        s.post("/Attach/upload", AccountApi::upload);
        s.post("/Customer/courseApply", AccountApi::courseApply);
        s.post("/Customer/roleChange", AccountApi::courseApply);

        s.post("/Other/getAllRegionList", req -> Reply.ok(map("data", Reply.gson().toJson(config().get("regions")))));
        s.post("/Other/getRegionList", AccountApi::regionList);
        s.post("/config/grade", req -> Reply.ok(idNames(config().getAsJsonArray("grades"))));
        s.post("/config/subject", AccountApi::subject);
        s.post("/config/subjectList", req -> Reply.ok(idNames(config().getAsJsonArray("subjects"))));
        s.post("/config/textbookVersion", req -> Reply.ok(idNames(config().getAsJsonArray("textbook_versions"))));
        s.post("/config/school", AccountApi::school);
        s.post("/config/speciality", req -> Reply.ok(config().get("specialities")));
        s.post("/config/prove", req -> Reply.ok(idNames(config().getAsJsonArray("proves"))));
        s.post("/config/reason", AccountApi::reason);
        s.post("/config/ad", AccountApi::ad);
    }

    // ---- accounts ----

    private static Reply reg(Req req) {
        Store store = ApiServer.store();
        String userName = trim(req.param("user_name"));
        String password = trim(req.param("password"));
        String phone = trim(req.param("mobile_phone"));
        String openid = trim(req.param("openid"));
        if (userName.isEmpty()) {
            return Reply.fail("账号不能为空");
        }
        if (password.isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        if (!isPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        if (store.accountByUserName(userName) != null) {
            return Reply.fail("账号已存在");
        }
        if (store.accountByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!openid.isEmpty() && store.accountByUnionid(openid) != null) {
            return Reply.fail("该微信已绑定其他账号");
        }
        if (!store.checkSms(phone, req.param("code"))) {
            return Reply.fail("验证码错误");
        }
        Account a = new Account();
        a.user_name = userName;
        a.pass_word = password;
        a.mobile_phone = phone;
        a.source = req.intParam("source", 0);
        a.role_id = req.intParam("role_id", 0);
        a.customer_name = trim(req.param("customer_name"));
        a.nickname = trim(req.param("nickname"));
        a.sex = req.intParam("sex", 0);
        a.age = req.intParam("age", 0);
        a.province_id = req.intParam("province_id", 0);
        a.city_id = req.intParam("city_id", 0);
        a.area_id = req.intParam("area_id", 0);
        a.unionid = openid;
        a.avatar_url = trim(req.param("avatar_url"));
        a.video_background_url = trim(req.param("video_background_url"));
        store.addAccount(a);
        store.newToken(a);
        return Reply.ok(a.info(), "注册成功");
    }

    private static Reply login(Req req) {
        Store store = ApiServer.store();
        Account a;
        switch (req.intParam("login_type", 0)) {
            case 1:
                a = store.accountByUserName(trim(req.param("user_name")));
                if (a == null || !a.pass_word.equals(req.param("pass_word"))) {
                    return Reply.fail("账号或密码错误");
                }
                break;
            case 2: {
                String phone = trim(req.param("mobile_phone"));
                a = store.accountByPhone(phone);
                if (a == null) {
                    return Reply.fail("该手机号未注册");
                }
                if (!store.checkSms(phone, req.param("code"))) {
                    return Reply.fail("验证码错误");
                }
                break;
            }
            case 3:
                a = store.accountByUnionid(trim(req.param("unionid")));
                if (a == null) {
                    return Reply.fail("该微信未绑定账号，请先注册");
                }
                break;
            case 5: {
                String partnerId = trim(req.param("user_name"));
                if (partnerId.isEmpty()) {
                    return Reply.fail("账号不能为空");
                }
                a = store.accountByPartnerId(partnerId);
                if (a == null) {
                    a = store.accountByUserName(partnerId);
                    if (a != null) {
                        return Reply.fail("账号已存在");
                    }
                    a = new Account();
                    a.user_name = partnerId;
                    a.partner_id = partnerId;
                    a.customer_name = partnerId;
                    a.role_id = 2;
                    store.addAccount(a);
                }
                break;
            }
            default:
                return Reply.fail("不支持的登录方式");
        }
        store.newToken(a);
        return Reply.ok(a.info(), "登录成功");
    }

    private static Reply sendRegisterCode(Req req) {
        String phone = trim(req.param("mobile_phone"));
        if (!isPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        ApiServer.store().sendSms(phone);
        return Reply.ok(null, "验证码已发送");
    }

    private static Reply updatePassWord(Req req) {
        Store store = ApiServer.store();
        String phone = trim(req.param("mobile_phone"));
        String password = trim(req.param("password"));
        Account a = store.accountByPhone(phone);
        if (a == null) {
            return Reply.fail("该手机号未注册");
        }
        if (password.isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        if (!store.checkSms(phone, req.param("code"))) {
            return Reply.fail("验证码错误");
        }
        a.pass_word = password;
        return Reply.ok(null, "密码已重置");
    }

    private static Reply customerInfo(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        return Reply.ok(a.info());
    }

    private static Reply customerEdit(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        for (Map.Entry<String, String> e : req.params().entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue().trim();
            switch (e.getKey()) {
                case "password":
                case "pass_word":
                    if (value.isEmpty()) {
                        return Reply.fail("密码不能为空");
                    }
                    a.pass_word = value;
                    break;
                case "customer_name":
                    a.customer_name = value;
                    break;
                case "nickname":
                    a.nickname = value;
                    break;
                case "avatar_url":
                    a.avatar_url = value;
                    break;
                case "video_background_url":
                    a.video_background_url = value;
                    break;
                case "birthday":
                    a.birthday = value;
                    break;
                case "email":
                    a.email = value;
                    break;
                case "dream":
                    a.dream = value;
                    break;
                case "unionid":
                    a.unionid = value;
                    break;
                case "subject_id":
                    a.subject_id = value;
                    break;
                case "speciality_id":
                    a.speciality_id = value;
                    break;
                case "sex":
                    a.sex = req.intParam("sex", a.sex);
                    break;
                case "age":
                    a.age = req.intParam("age", a.age);
                    break;
                case "province_id":
                    a.province_id = req.intParam("province_id", a.province_id);
                    break;
                case "city_id":
                    a.city_id = req.intParam("city_id", a.city_id);
                    break;
                case "area_id":
                    a.area_id = req.intParam("area_id", a.area_id);
                    break;
                case "school_id":
                    a.school_id = req.intParam("school_id", a.school_id);
                    break;
                case "grade_id":
                    a.grade_id = req.intParam("grade_id", a.grade_id);
                    break;
                default:
                    a.extra.put(e.getKey(), value);
            }
        }
        if (req.params().containsKey("customer_name") || req.params().containsKey("avatar_url")) {
            // the IM account shows the new name or face too
            ImCloud.importAccount(a.user_name, a.customer_name, ApiServer.store().fileUrl(a.avatar_url));
        }
        return Reply.ok(a.info(), "修改成功");
    }

    private static Reply logout(Req req) {
        Account a = req.account();
        if (a != null) {
            a.token = "";
        }
        return Reply.ok(null, "已退出登录");
    }

    /**
     * Exchanges the code the app got from WeChat for the user's unionid. WeChat can't be reached here, so
     * the unionid is derived from the code (the same code always gives the same unionid). Login and
     * registration: code 1 when an account has that unionid, else code 2; binding (is_bind): code 1
     * unless another account has it.
     */
    private static Reply wxCode(Req req) throws Exception {
        String code = trim(req.param("code"));
        if (code.isEmpty()) {
            return Reply.fail("授权失败");
        }
        String unionid = unionid(code);
        Account owner = ApiServer.store().accountByUnionid(unionid);
        String bind = trim(req.param("is_bind"));
        if (bind.equals("1") || bind.equalsIgnoreCase("true")) {
            Account self = req.account();
            if (owner != null && owner != self) {
                return Reply.fail("该微信已绑定其他账号");
            }
            return Reply.ok(map("unionid", unionid));
        }
        if (owner != null) {
            return Reply.ok(map("unionid", unionid));
        }
        return Reply.code(2, "该微信尚未注册，请先注册", map("unionid", unionid));
    }

    private static Reply unBindOpenId(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        a.unionid = "";
        return Reply.ok(null, "解绑成功");
    }

    /**
     * A teacher's certification (courseApply), or a parent's application to teach (roleChange): kept on
     * the account for review (status 2).
     */
    private static Reply courseApply(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        String idNumber = trim(req.param("id_number"));
        String proveId = trim(req.param("prove_id"));
        String pics = trim(req.param("id_number_pics"));
        String subjects = trim(req.param("subject_name"));
        int schoolId = req.intParam("school_id", 0);
        if (idNumber.isEmpty() || Store.configName("proves", req.intParam("prove_id", 0)).isEmpty()) {
            return Reply.fail("证件信息不完整");
        }
        if (pics.isEmpty()) {
            return Reply.fail("请上传证件照片");
        }
        if (Store.configName("schools", schoolId).isEmpty()) {
            return Reply.fail("任职学校不存在");
        }
        if (subjects.isEmpty()) {
            return Reply.fail("请选择擅长学科");
        }
        a.extra.put("id_number", idNumber);
        a.extra.put("prove_id", proveId);
        a.extra.put("id_number_pics", pics);
        a.school_id = schoolId;
        a.subject_name = subjects;
        a.course_apply_status = 2;
        return Reply.ok(null, "提交成功，请等待审核");
    }

    private static Reply upload(Req req) throws Exception {
        Req.FilePart part = req.file("file");
        if (part == null && !req.files().isEmpty()) {
            part = req.files().values().iterator().next();
        }
        if (part == null) {
            return Reply.fail("请选择文件");
        }
        Store.Upload u = ApiServer.store().saveFile(part.fileName, part.bytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", u.id);
        data.put("oss_key", u.ossKey);
        data.put("path", u.url);
        data.put("name", u.fileName);
        return Reply.ok(data, "上传成功");
    }

    // ---- config lists ----

    private static Reply regionList(Req req) {
        int id = req.intParam("id", 0);
        JsonArray regions = config().getAsJsonArray("regions");
        if (id != 0) {
            JsonObject parent = Store.findRegion(regions, String.valueOf(id));
            regions = parent != null && parent.has("children") ? parent.getAsJsonArray("children") : new JsonArray();
        }
        return Reply.ok(idNames(regions));
    }

    private static Reply subject(Req req) {
        int gradeId = req.intParam("grade_id", 0);
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : config().getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (gradeId == 0 || (gradeId >= s.get("min_grade").getAsInt() && gradeId <= s.get("max_grade").getAsInt())) {
                list.add(idName(s));
            }
        }
        return Reply.ok(list);
    }

    private static Reply school(Req req) {
        String name = trim(req.param("name"));
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : config().getAsJsonArray("schools")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("name").getAsString().contains(name)) {
                list.add(idName(s));
            }
        }
        return Reply.ok(list);
    }

    private static Reply reason(Req req) {
        JsonObject reasons = config().getAsJsonObject("reasons");
        String type = String.valueOf(req.intParam("type", 0));
        return Reply.ok(reasons.has(type) ? idNames(reasons.getAsJsonArray(type)) : new ArrayList<>());
    }

    private static Reply ad(Req req) throws Exception {
        JsonObject ads = config().getAsJsonObject("ads");
        String type = String.valueOf(req.intParam("type", 0));
        List<Map<String, Object>> list = new ArrayList<>();
        if (ads.has(type)) {
            Tables tables = ApiServer.store().area(Tables.class);
            for (JsonElement e : ads.getAsJsonArray(type)) {
                JsonObject ad = e.getAsJsonObject();
                String pic = ad.get("pic").getAsString();
                Store.Upload image = tables.adImages.get(pic);
                if (image == null) {
                    image = ApiServer.store().saveFile(pic, solidPng(Color.decode(ad.get("color").getAsString())));
                    tables.adImages.put(pic, image);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", ad.get("id").getAsString());
                item.put("title", ad.get("title").getAsString());
                item.put("pic_url", image.url);
                item.put("url", ApiServer.url(ad.get("url").getAsString()));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    // ---- helpers ----

    private static JsonObject config() {
        return Store.config();
    }

    private static List<Map<String, String>> idNames(JsonArray array) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(idName(e.getAsJsonObject()));
        }
        return list;
    }

    private static Map<String, String> idName(JsonObject item) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", item.get("id").getAsString());
        m.put("name", item.get("name").getAsString());
        return m;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * WeChat gives the unionid from its own server and takes each code only once. Here it is "o"
     * followed by the first 14 bytes of the code's SHA-256 digest as 28 lowercase hex digits, so
     * any non-empty code yields a unionid, and it does so each time the code is sent.
     */
    private static String unionid(String code) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder("o");
        for (int i = 0; i < 14; i++) {
            sb.append(String.format("%02x", digest[i]));
        }
        return sb.toString();
    }

    private static byte[] solidPng(Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
