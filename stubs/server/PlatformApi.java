/* Stand-in for the app's platform API (the backend at EnvironmentConfig.HOST_URL): every reply comes from its in-memory state. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.UUID;

/**
 * The platform API's paths ("/&lt;service&gt;/&lt;method&gt;", form fields as the app's Retrofit services name them) and
 * their state: users (with cellphone and password), SMS codes, sessions and the app's config. Replies are
 * {code, message, data}; code 200 is success.
 */
class PlatformApi implements BackendServer.Module {
    static final int OK = 200;

    /** uid -> user profile (UserInfo fields, plus "password" and "uuid" which are never sent). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** uid -> uids the user follows, in follow order: the follow lists, the fan lists and the counts all read it */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** smsid -> {cellphone, type, code} */
    private final Map<String, JsonObject> smsCodes = new HashMap<>();
    /** token -> uid */
    private final Map<String, String> sessions = new HashMap<>();
    private JsonObject config = new JsonObject();
    /** uid -> the user's guild role, which the login carries (the guild part answers it) */
    java.util.function.Function<String, JsonObject> guildRole = uid -> null;
    /** (current uid, uid logged in): a login that carries the current uid links the two accounts (the settings part keeps them) */
    java.util.function.BiConsumer<String, String> link = (uid, added) -> { };
    private final Random random = new Random();
    private int nextUid = 100000;

    @Override
    public void load(JsonObject api) {
        if (api.has("users")) {
            for (JsonElement e : api.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                users.put(user.get("uid").getAsString(), user);
                nextUid = Math.max(nextUid, user.get("uid").getAsInt() + 1);
            }
        }
        if (api.has("config")) config = api.getAsJsonObject("config");
        if (api.has("follows")) {
            for (Map.Entry<String, JsonElement> e : api.getAsJsonObject("follows").entrySet()) {
                for (JsonElement uid : e.getValue().getAsJsonArray()) following(e.getKey()).add(uid.getAsString());
            }
        }
    }

    /** The uids the user follows (the set itself: a follow adds to it). */
    synchronized Set<String> following(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** The uids that follow the user. */
    synchronized List<String> fans(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(uid)) fans.add(e.getKey());
        }
        return fans;
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/sendSms", this::sendSms);
        routes.put("/login/login", this::login);
        routes.put("/login/loginByCode", this::loginByCode);
        routes.put("/login/autoLogin", p -> loginAs(user(p.get("uid")), false));
        routes.put("/login/touristLogin", this::touristLogin);
        routes.put("/user/getUserInfo", p -> {
            JsonObject user = user(p.get("uid"));
            return user == null ? fail(1004, "用户不存在") : ok(profile(user));
        });
        routes.put("/user/getVipHonor", p -> {
            JsonObject user = user(p.get("uid"));
            if (user == null) return fail(1004, "用户不存在");
            JsonObject honor = user.has("vip") ? user.getAsJsonObject("vip").deepCopy() : new JsonObject();
            honor.addProperty("isMember", user.has("isMember") && user.get("isMember").getAsBoolean());
            return ok(honor);
        });
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.addProperty("message", "");
        reply.add("data", data == null ? new JsonObject() : data);
        return reply;
    }

    /** The field as text; "" when the object or the field is missing or null. */
    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", new JsonObject());
        return reply;
    }

    /** The last code issued to the phone (as written to the log), or null. */
    String lastCode(String phone) {
        String code = null;
        for (JsonObject sms : smsCodes.values()) {
            if (sms.get("cellphone").getAsString().equals(phone)) code = sms.get("code").getAsString();
        }
        return code;
    }

    /** The user with this uid, or null (feature modules share it). */
    JsonObject user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** Every user (feature modules search them). */
    Iterable<JsonObject> users() {
        return users.values();
    }

    /** The app's config row (ConfigBean). */
    JsonObject config() {
        return config;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (u.has("cellphone") && u.get("cellphone").getAsString().equals(phone)) return u;
        }
        return null;
    }

    /** The profile as the app sees it: without the password and device id. */
    private JsonObject profile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("uuid");
        String uid = text(user, "uid");
        copy.addProperty("concern", String.valueOf(following(uid).size()));
        copy.addProperty("fans", String.valueOf(fans(uid).size()));
        return copy;
    }

    private JsonObject newUser(String cellphone, boolean tourist) {
        JsonObject user = new JsonObject();
        String uid = String.valueOf(nextUid++);
        user.addProperty("uid", uid);
        user.addProperty("nickname", (tourist ? "游客" : "用户") + uid);
        user.addProperty("avatar", "");
        user.addProperty("cellphone", cellphone);
        user.addProperty("is_tourist", tourist ? 1 : 0);
        user.addProperty("level", 1);
        user.addProperty("coin", "0");
        users.put(uid, user);
        return user;
    }

    JsonObject loginAs(JsonObject user, boolean isNew) {
        if (user == null) return fail(1004, "用户不存在");
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("uid").getAsString());
        JsonObject login = new JsonObject();
        login.addProperty("uid", user.get("uid").getAsInt());
        login.addProperty("token", token);
        login.addProperty("isNewX", isNew);
        login.addProperty("shareAnchorUid", 0);
        login.addProperty("openAdolescent", user.has("openAdolescent") && user.get("openAdolescent").getAsBoolean());
        login.add("organizeUserType", guildRole.apply(user.get("uid").getAsString()));
        return ok(login);
    }

    /** Issues a 6-digit code for the phone and the purpose ("2" login, "3" reset, "4" bind, "6" verify). */
    private JsonObject sendSms(Map<String, String> p) {
        String phone = p.get("cellphone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) return fail(1005, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        String smsid = UUID.randomUUID().toString();
        JsonObject sms = new JsonObject();
        sms.addProperty("cellphone", phone);
        sms.addProperty("type", p.get("type"));
        sms.addProperty("code", code);
        smsCodes.put(smsid, sms);
        System.out.println("SMS code for " + phone + " (type " + p.get("type") + "): " + code);
        JsonObject data = new JsonObject();
        data.addProperty("smsid", smsid);
        return ok(data);
    }

    /** True, and the code used up, when smsid was issued to the phone for the purpose with this code. */
    boolean useCode(String smsid, String phone, String type, String code) {
        JsonObject sms = smsid == null ? null : smsCodes.get(smsid);
        if (sms == null || !sms.get("cellphone").getAsString().equals(phone) || !sms.get("type").getAsString().equals(type)
                || !sms.get("code").getAsString().equals(code)) return false;
        smsCodes.remove(smsid);
        return true;
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = userByPhone(p.get("phone"));
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(p.get("pwd"))) {
            return fail(1001, "账号或密码错误");
        }
        link.accept(p.get("uid"), user.get("uid").getAsString());
        return loginAs(user, false);
    }

    /** A code login signs a new phone number up. */
    private JsonObject loginByCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (!useCode(p.get("smsid"), phone, "2", p.get("code"))) return fail(1003, "验证码错误");
        JsonObject user = userByPhone(phone);
        boolean isNew = user == null;
        if (isNew) user = newUser(phone, false);
        link.accept(p.get("uid"), user.get("uid").getAsString());
        return loginAs(user, isNew);
    }

    /** The device's tourist account, made on its first login. */
    private JsonObject touristLogin(Map<String, String> p) {
        String uuid = p.get("uuid");
        for (JsonObject u : users.values()) {
            if (u.has("uuid") && u.get("uuid").getAsString().equals(uuid)) return loginAs(u, false);
        }
        JsonObject user = newUser("", true);
        user.addProperty("uuid", uuid);
        return loginAs(user, true);
    }
}
