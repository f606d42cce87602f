/* Stand-in for the platform API's youth mode (user/startAdolescent, user/closeAdolescent, user/closeAdolescentByCode): each user's mode and its password. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Youth mode per user: turned on with a password, which turning it off must repeat. The mode shows as the user's
 * "openAdolescent" (sent with the login); the seed's "youth" part lists users already in it: {uid, passwd}.
 */
class YouthApi implements BackendServer.Module {
    private final PlatformApi api;
    /** uid -> the password youth mode was turned on with; a user is in youth mode while listed. */
    private final Map<String, String> passwords = new HashMap<>();

    YouthApi(PlatformApi api) {
        this.api = api;
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("youth")) return;
        for (JsonElement e : all.getAsJsonObject("youth").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            set(api.user(u.get("uid").getAsString()), u.get("passwd").getAsString());
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/startAdolescent", this::start);
        routes.put("/user/closeAdolescent", this::close);
        routes.put("/user/closeAdolescentByCode", this::closeByCode);
    }

    private void set(JsonObject user, String passwd) {
        String uid = user.get("uid").getAsString();
        if (passwd == null) passwords.remove(uid);
        else passwords.put(uid, passwd);
        user.addProperty("openAdolescent", passwd != null);
    }

    private JsonObject start(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (passwords.containsKey(p.get("uid"))) return PlatformApi.fail(1301, "青少年模式已开启");
        String passwd = p.get("passwd");
        if (passwd == null || passwd.isEmpty()) return PlatformApi.fail(1302, "请设置密码");
        set(user, passwd);
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject close(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (!passwords.containsKey(p.get("uid"))) return PlatformApi.fail(1303, "青少年模式未开启");
        if (!passwords.get(p.get("uid")).equals(p.get("passwd"))) return PlatformApi.fail(1304, "密码错误");
        set(user, null);
        return PlatformApi.ok(new JsonObject());
    }

    /** The forgotten password: a code sent to the user's own phone for type "6" turns the mode off instead. */
    private JsonObject closeByCode(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (!passwords.containsKey(p.get("uid"))) return PlatformApi.fail(1303, "青少年模式未开启");
        if (!api.useCode(p.get("smsid"), PlatformApi.text(user, "cellphone"), "6", p.get("code"))) return PlatformApi.fail(1003, "验证码错误");
        set(user, null);
        return PlatformApi.ok(new JsonObject());
    }
}
