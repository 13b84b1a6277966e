// Server stand-in (for the app's backend, which can't be had): one user account, shared by all areas.
// info() is the user record the app keeps as "userInfo" (login, registration and customerInfo replies).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Account {
    public int id;
    /** The account name; also the IM user id. */
    public String user_name = "";
    public String pass_word = "";
    public String mobile_phone = "";
    /** The push alias. */
    public String customer_alias = "";
    /** 1 parent, 2 student, 3 teacher. */
    public int role_id;
    /** The name shown to others. */
    public String customer_name = "";
    public String nickname = "";
    public String avatar_url = "";
    public String video_background_url = "";
    /** 0 not given, 1 male, 2 female. */
    public int sex;
    public int age;
    public String birthday = "";
    public String email = "";
    public String dream = "";
    public int province_id;
    public int city_id;
    public int area_id;
    public int school_id;
    public int grade_id;
    /** Comma-joined subject ids. */
    public String subject_id = "";
    /** Comma-joined subject names (a teacher's application). */
    public String subject_name = "";
    /** Comma-joined speciality ids. */
    public String speciality_id = "";
    public double balance;
    public String token = "";
    public String unionid = "";
    public String partner_id = "";
    public int source;
    /** 1 when the account may open courses. */
    public int is_auth;
    /** 0 none, 1 passed, 2 in review, 3 rejected, 4 to be completed. */
    public int course_apply_status;
    public String reject_reason = "";
    public int red_heart_num;
    public int finish_rate;
    public long create_time = System.currentTimeMillis() / 1000;
    /** Further fields other areas keep on the account; they go into info() as they are. */
    public final Map<String, Object> extra = new LinkedHashMap<>();

    /** The IM user signature handed out at login; the IM stand-in accepts it for user_name. */
    public String imSig() {
        return "sig-" + user_name;
    }

    /** The user record as the app reads it from the login / customerInfo reply's data. */
    public Map<String, Object> info() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("customer_id", id);
        m.put("user_name", user_name);
        m.put("customer_name", customer_name);
        m.put("nickname", nickname);
        m.put("customer_alias", customer_alias);
        m.put("tencent_im_usersig", imSig());
        m.put("role_id", role_id);
        m.put("mobile_phone", mobile_phone);
        m.put("avatar_url", ApiServer.store().fileUrl(avatar_url));
        m.put("video_background_url", ApiServer.store().fileUrl(video_background_url));
        m.put("sex", sex);
        m.put("sex_text", sex == 1 ? "男" : sex == 2 ? "女" : "");
        m.put("age", age > 0 ? String.valueOf(age) : "");
        m.put("birthday", birthday);
        m.put("email", email);
        m.put("dream", dream);
        m.put("province_id", province_id);
        m.put("city_id", city_id);
        m.put("area_id", area_id);
        m.put("region", region());
        m.put("school_id", school_id);
        m.put("school_text", Store.configName("schools", school_id));
        m.put("grade_id", grade_id);
        m.put("grade_text", Store.configName("grades", grade_id));
        m.put("subject_id", subject_id);
        m.put("subject_text", subjectNames());
        m.put("speciality_id", speciality_id);
        m.put("speciality_text", specialities());
        m.put("unionid", unionid);
        m.put("balance", balance);
        m.put("is_auth", is_auth);
        m.put("course_apply_status", course_apply_status);
        m.put("course_apply_text", applyText());
        m.put("reject_reason", reject_reason);
        m.put("red_heart_num", red_heart_num);
        m.put("finish_rate", finish_rate);
        m.put("finish_rate_text", finish_rate >= 90 ? "优秀" : finish_rate >= 60 ? "良好" : finish_rate > 0 ? "进步中" : "新手");
        m.put("create_time", create_time);
        m.putAll(extra);
        return m;
    }

    /** "Province City Area" names (a city named like its province is written once). */
    public String region() {
        List<String> parts = new ArrayList<>();
        for (int regionId : new int[]{province_id, city_id, area_id}) {
            String name = Store.regionName(regionId);
            if (!name.isEmpty() && !parts.contains(name)) {
                parts.add(name);
            }
        }
        return String.join(" ", parts);
    }

    private String applyText() {
        switch (course_apply_status) {
            case 1:
                return "已认证";
            case 2:
                return "认证中";
            case 3:
                return "已驳回";
            case 4:
                return "待完善";
            default:
                return "未认证";
        }
    }

    private List<String> subjectNames() {
        List<String> names = new ArrayList<>();
        for (String subjectId : subject_id.split(",")) {
            String name = subjectId.trim().isEmpty() ? "" : Store.configName("subjects", Integer.parseInt(subjectId.trim()));
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        if (names.isEmpty() && !subject_name.isEmpty()) {
            for (String name : subject_name.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    private List<Map<String, String>> specialities() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String wanted : speciality_id.split(",")) {
            for (JsonElement category : Store.config().getAsJsonArray("specialities")) {
                JsonArray children = category.getAsJsonObject().getAsJsonArray("children");
                for (JsonElement child : children) {
                    JsonObject item = child.getAsJsonObject();
                    if (item.get("id").getAsString().equals(wanted.trim())) {
                        Map<String, String> entry = new LinkedHashMap<>();
                        entry.put("id", item.get("id").getAsString());
                        entry.put("name", item.get("name").getAsString());
                        list.add(entry);
                    }
                }
            }
        }
        return list;
    }
}
