/* Stand-in for the platform API's settings and account paths (passwords, feedback, blacklist, phone binding, linked accounts, wealth safe box): each works on the users the PlatformApi holds. */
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
 * PAGE from index inx. Phones: user/bindMobilePhone binds one with a code sent for type "4"; changing it takes
 * user/changePhoneCheck (a code sent to the old phone for type "6") before user/changePhoneBind (the new one, type "4");
 * user/cancelBindPhone unbinds it with a code of type "6" too.
 * Linked accounts (config/accountRelationPage, delAccountRelation, switchLogin): groups of uids that may switch
 * among each other, at most MAX_LINKED; a login that carries the current uid adds its account to that uid's group.
 * Wealth box (user/myWealthBox, lockBox, saveCoin, takeoutCoin): coins moved
 * between the user's "coin" and the box, taking out needs the box's 6-digit password; a forgotten one is replaced by
 * lockBox after user/changePhoneCheck (the phone checked once, for either use). Seed part "setting":
 * {"blacklists": {uid: [blocked uid...]}, "accounts": [[uid...]...], "boxes": {uid: {pwd, coin}}}.
 */
public class SettingApi implements BackendServer.Module {
    /** Blacklist page size. */
    static final int PAGE = 20;
    /** Most accounts linked together. */
    static final int MAX_LINKED = 5;
    private final PlatformApi api;
    /** uid -> its group of linked uids (shared by the group's members) */
    private final Map<String, Set<String>> linked = new HashMap<>();
    /** uid -> {pwd, coin} of the user's wealth box */
    private final Map<String, JsonObject> boxes = new HashMap<>();
    /** uids whose phone was checked, for a change of number or a new wealth-box password */
    private final Set<String> phoneChecked = new java.util.HashSet<>();
    /** uid -> blocked uids, in the order they were added */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** {uid, contact, content} of each feedback sent */
    private final List<JsonObject> feedback = new ArrayList<>();

    SettingApi(PlatformApi api) {
        this.api = api;
        api.link = this::link;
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
        if (part.has("accounts")) {
            for (JsonElement group : part.getAsJsonArray("accounts")) {
                Set<String> uids = new LinkedHashSet<>();
                for (JsonElement uid : group.getAsJsonArray()) uids.add(uid.getAsString());
                for (String uid : uids) linked.put(uid, uids);
            }
        }
        if (part.has("boxes")) {
            for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("boxes").entrySet()) {
                boxes.put(e.getKey(), e.getValue().getAsJsonObject());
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
        routes.put("/user/bindMobilePhone", p -> bindPhone(p, false));
        routes.put("/user/changePhoneCheck", this::changePhoneCheck);
        routes.put("/user/changePhoneBind", p -> bindPhone(p, true));
        routes.put("/user/cancelBindPhone", this::unbindPhone);
        routes.put("/config/accountRelationPage", this::accountRelationPage);
        routes.put("/config/delAccountRelation", this::delAccountRelation);
        routes.put("/config/switchLogin", p -> api.loginAs(api.user(p.get("uid")), false));
        routes.put("/user/myWealthBox", this::myWealthBox);
        routes.put("/user/lockBox", this::lockBox);
        routes.put("/user/saveCoin", p -> moveCoins(p, true));
        routes.put("/user/takeoutCoin", p -> moveCoins(p, false));
    }

    /** The coins in the user's wealth box, or -1 without a box. */
    public synchronized long boxCoins(String uid) {
        return boxes.containsKey(uid) ? boxes.get(uid).get("coin").getAsLong() : -1;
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

    /** Binds the phone to the user with a code sent to it for type "4"; a change needs the old phone checked first. */
    private JsonObject bindPhone(Map<String, String> p, boolean change) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        String phone = p.get("cellphone");
        if (change && !phoneChecked.contains(p.get("uid"))) return PlatformApi.fail(1501, "请先验证原手机号");
        JsonObject owner = phone == null || phone.isEmpty() ? null : api.userByPhone(phone);
        if (owner != null) return PlatformApi.fail(1502, "该手机号已被绑定");
        if (!api.useCode(p.get("smsid"), phone, "4", p.get("code"))) return PlatformApi.fail(1003, "验证码错误");
        user.addProperty("cellphone", phone);
        user.addProperty("is_tourist", 0);
        phoneChecked.remove(p.get("uid"));
        return PlatformApi.ok(new JsonObject());
    }

    /** Unbinds the user's own phone with a code sent to it for type "6", as for a change of number. */
    private JsonObject unbindPhone(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (!user.has("cellphone") || !user.get("cellphone").getAsString().equals(p.get("cellphone"))) return PlatformApi.fail(1503, "不是绑定的手机号");
        if (!api.useCode(p.get("smsid"), p.get("cellphone"), "6", p.get("code"))) return PlatformApi.fail(1003, "验证码错误");
        user.remove("cellphone");
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject changePhoneCheck(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        String phone = p.get("cellphone");
        if (!user.has("cellphone") || !user.get("cellphone").getAsString().equals(phone)) {
            return PlatformApi.fail(1503, "不是当前绑定的手机号");
        }
        if (!api.useCode(p.get("smsid"), phone, "6", p.get("code"))) return PlatformApi.fail(1003, "验证码错误");
        phoneChecked.add(p.get("uid"));
        return PlatformApi.ok(new JsonObject());
    }

    private Set<String> group(String uid) {
        return linked.computeIfAbsent(uid, k -> new LinkedHashSet<>(java.util.Collections.singleton(k)));
    }

    /** Merges the added account's group into the current one's; a login without a current uid links nothing. */
    private void link(String uid, String added) {
        if (uid == null || api.user(uid) == null) return;
        Set<String> group = group(uid);
        for (String id : group(added)) {
            group.add(id);
            linked.put(id, group);
        }
    }

    private JsonObject accountRelationPage(Map<String, String> p) {
        String uid = p.get("uid");
        if (api.user(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray list = new JsonArray();
        for (String id : group(uid)) {
            JsonObject u = api.user(id);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("nickname", u.get("nickname").getAsString());
            row.addProperty("avatar", u.has("avatar") ? u.get("avatar").getAsString() : "");
            row.addProperty("is_current", id.equals(uid) ? 1 : 0);
            list.add(row);
        }
        boolean full = group(uid).size() >= MAX_LINKED;
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("msg", full ? "最多关联" + MAX_LINKED + "个账号" : "");
        data.addProperty("canBinding", full ? 0 : 1);
        data.addProperty("toAuth", 0);
        return PlatformApi.ok(data);
    }

    private JsonObject delAccountRelation(Map<String, String> p) {
        String uid = p.get("uid"), del = p.get("del_uid");
        if (api.user(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        if (uid.equals(del)) return PlatformApi.fail(1002, "不能删除当前账号");
        Set<String> group = group(uid);
        if (!group.remove(del)) return PlatformApi.fail(1601, "该账号未关联");
        linked.remove(del);
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject myWealthBox(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject box = boxes.get(p.get("uid"));
        JsonObject data = new JsonObject();
        data.addProperty("isHasBox", box != null);
        data.addProperty("cellphone", user.has("cellphone") ? user.get("cellphone").getAsString() : "");
        data.addProperty("coin_box", box == null ? 0 : box.get("coin").getAsLong());
        data.addProperty("coin_remain", coins(user));
        return PlatformApi.ok(data);
    }

    private static long coins(JsonObject user) {
        return user.has("coin") ? Long.parseLong(user.get("coin").getAsString()) : 0;
    }

    /** Opens the box with a password; an open box takes a new one only once the user's phone was checked. */
    private JsonObject lockBox(Map<String, String> p) {
        String uid = p.get("uid");
        if (api.user(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject box = boxes.get(uid);
        if (box != null && !phoneChecked.contains(uid)) return PlatformApi.fail(1701, "保险箱已开启");
        String pwd = p.get("pwd");
        if (pwd == null || !pwd.matches("\\d{6}")) return PlatformApi.fail(1702, "密码须为6位数字");
        if (!pwd.equals(p.get("pwd2"))) return PlatformApi.fail(1703, "两次输入密码不一致");
        if (box == null) {
            box = new JsonObject();
            box.addProperty("coin", 0);
            boxes.put(uid, box);
        } else {
            phoneChecked.remove(uid);
        }
        box.addProperty("pwd", pwd);
        return PlatformApi.ok(new JsonObject());
    }

    /** Puts coins from the user into the box (in) or takes them out with the box's password. */
    private JsonObject moveCoins(Map<String, String> p, boolean in) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject box = boxes.get(p.get("uid"));
        if (box == null) return PlatformApi.fail(1704, "请先开启保险箱");
        if (!in && !box.get("pwd").getAsString().equals(p.get("pwd"))) return PlatformApi.fail(1705, "保险箱密码错误");
        long coin;
        try {
            coin = Long.parseLong(p.get("coin"));
        } catch (NumberFormatException e) {
            coin = 0;
        }
        if (coin <= 0) return PlatformApi.fail(1706, "请输入正确的金币数");
        long held = coins(user), stored = box.get("coin").getAsLong();
        if (in ? coin > held : coin > stored) return PlatformApi.fail(1707, in ? "金币不足" : "保险箱金币不足");
        user.addProperty("coin", String.valueOf(in ? held - coin : held + coin));
        box.addProperty("coin", in ? stored + coin : stored - coin);
        return PlatformApi.ok(new JsonObject());
    }
}
