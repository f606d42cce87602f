/* Stand-in for the platform API's settings and account paths (passwords, feedback, blacklist, ...): each works on the users the PlatformApi holds. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user centre's settings: user/lostPasswd resets a password with an SMS code sent for type "3" (the PlatformApi's
 * code store), user/modifyPwd changes it with the old one; user/postFeedBack keeps what was sent; user/optionBlackList
 * adds ("add") or removes ("cancel") a user on the caller's blacklist, which user/getBlacklist lists in pages of
 * PAGE from index inx. Seed part "setting": {"blacklists": {uid: [blocked uid...]}}.
 */
public class SettingApi implements BackendServer.Module {
    /** Blacklist page size. */
    static final int PAGE = 20;
    private final PlatformApi api;
    /** uid -> blocked uids, in the order they were added */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** {uid, contact, content} of each feedback sent */
    private final List<JsonObject> feedback = new ArrayList<>();

    SettingApi(PlatformApi api) {
        this.api = api;
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("setting")) return;
        JsonObject part = all.getAsJsonObject("setting");
        if (part.has("blacklists")) {
            for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("blacklists").entrySet()) {
                for (JsonElement buid : e.getValue().getAsJsonArray()) blocked(e.getKey()).add(buid.getAsString());
            }
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/lostPasswd", this::lostPasswd);
        routes.put("/user/modifyPwd", this::modifyPwd);
        routes.put("/user/postFeedBack", this::postFeedBack);
        routes.put("/user/getBlacklist", this::getBlacklist);
        routes.put("/user/optionBlackList", this::optionBlackList);
    }

    /** The feedback the user sent so far: {uid, contact, content} (copies). */
    public synchronized List<JsonObject> feedback(String uid) {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject f : feedback) if (f.get("uid").getAsString().equals(uid)) sent.add(f.deepCopy());
        return sent;
    }

    /** The uids on the user's blacklist. */
    public synchronized List<String> blacklist(String uid) {
        return new ArrayList<>(blocked(uid));
    }

    private Set<String> blocked(String uid) {
        return blacklists.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 8;
    }

    /** The code is used up only when the phone belongs to a user, so a wrong number costs no code. */
    private JsonObject lostPasswd(Map<String, String> p) {
        String phone = p.get("cellphone");
        JsonObject user = phone == null || phone.isEmpty() ? null : api.userByPhone(phone);
        if (user == null) return PlatformApi.fail(1004, "该手机号未注册");
        if (!validPassword(p.get("password"))) return PlatformApi.fail(1002, "密码必须大于8位");
        if (!api.useCode(p.get("cid"), phone, "3", p.get("code"))) return PlatformApi.fail(1003, "验证码错误");
        user.addProperty("password", p.get("password"));
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject modifyPwd(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (!user.has("password") || !user.get("password").getAsString().equals(p.get("oldpassword"))) {
            return PlatformApi.fail(1001, "原密码错误");
        }
        if (!validPassword(p.get("newpassword"))) return PlatformApi.fail(1002, "密码必须大于8位");
        user.addProperty("password", p.get("newpassword"));
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject postFeedBack(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        String contact = p.get("contact"), content = p.get("content");
        if (contact == null || contact.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            return PlatformApi.fail(1002, "请填写联系方式和内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("uid", p.get("uid"));
        f.addProperty("contact", contact);
        f.addProperty("content", content);
        feedback.add(f);
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject getBlacklist(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        List<String> uids = new ArrayList<>(blocked(p.get("uid")));
        int inx = p.get("inx") == null ? 0 : Math.max(0, Integer.parseInt(p.get("inx")));
        JsonArray list = new JsonArray();
        for (int i = inx; i < Math.min(uids.size(), inx + PAGE); i++) {
            JsonObject u = api.user(uids.get(i));
            JsonObject row = new JsonObject();
            row.addProperty("uid", uids.get(i));
            row.addProperty("nickname", u == null ? "" : u.get("nickname").getAsString());
            row.addProperty("avatar", u == null || !u.has("avatar") ? "" : u.get("avatar").getAsString());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("inx", inx + list.size());
        data.addProperty("seq", p.get("seq") == null ? 0 : Long.parseLong(p.get("seq")));
        data.add("list", list);
        return PlatformApi.ok(data);
    }

    private JsonObject optionBlackList(Map<String, String> p) {
        String uid = p.get("uid"), buid = p.get("buid");
        if (api.user(uid) == null || api.user(buid) == null) return PlatformApi.fail(1004, "用户不存在");
        if (uid.equals(buid)) return PlatformApi.fail(1002, "不能拉黑自己");
        if ("add".equals(p.get("command"))) {
            blocked(uid).add(buid);
        } else if ("cancel".equals(p.get("command"))) {
            if (!blocked(uid).remove(buid)) return PlatformApi.fail(1402, "该用户不在黑名单中");
        } else {
            return PlatformApi.fail(1002, "参数错误");
        }
        return PlatformApi.ok(new JsonObject());
    }
}
