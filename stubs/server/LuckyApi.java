/* Stand-in for the app's platform API (the backend at EnvironmentConfig.HOST_URL): safety props used on a gift, and the gold-anchor unlocks. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * gift/useprop and config/getUnlockGoldAnchor, getUnlockGoldTimes, unlockGoldAnchor. Seed part "lucky":
 * {"props": {uid: {prid: count}}, "propSeconds": {prid: seconds}, "goldUnlocks": {uid: {"times": n, "list": [position]}}}.
 * Using a safety prop on a gift spends one and keeps it in force for its seconds from now; unlocking a gold anchor's
 * position spends one of the user's unlocks, and a position is unlocked once.
 */
class LuckyApi implements BackendServer.Module {
    private final PlatformApi platform;
    /** uid -> prop id -> count */
    private final Map<String, Map<String, Integer>> props = new HashMap<>();
    private JsonObject propSeconds = new JsonObject();
    /** uid -> {times, list} */
    private final Map<String, JsonObject> goldUnlocks = new HashMap<>();

    LuckyApi(PlatformApi platform) {
        this.platform = platform;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("lucky")) return;
        JsonObject part = api.getAsJsonObject("lucky");
        if (part.has("props")) {
            for (Map.Entry<String, JsonElement> u : part.getAsJsonObject("props").entrySet()) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> c : u.getValue().getAsJsonObject().entrySet()) counts.put(c.getKey(), c.getValue().getAsInt());
                props.put(u.getKey(), counts);
            }
        }
        if (part.has("propSeconds")) propSeconds = part.getAsJsonObject("propSeconds");
        if (part.has("goldUnlocks")) {
            for (Map.Entry<String, JsonElement> u : part.getAsJsonObject("goldUnlocks").entrySet()) goldUnlocks.put(u.getKey(), u.getValue().getAsJsonObject().deepCopy());
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/gift/useprop", this::useprop);
        routes.put("/config/getUnlockGoldAnchor", this::unlocked);
        routes.put("/config/getUnlockGoldTimes", this::unlockTimes);
        routes.put("/config/unlockGoldAnchor", this::unlock);
    }

    private JsonObject useprop(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        String uid = p.get("uid"), prid = p.getOrDefault("prid", "");
        if (p.getOrDefault("choose", "").isEmpty() || p.getOrDefault("roomId", "").isEmpty()) return PlatformApi.fail(1002, "参数错误");
        Map<String, Integer> counts = props.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        if (counts.getOrDefault(prid, 0) <= 0 || !propSeconds.has(prid)) return PlatformApi.fail(1404, "道具不足");
        counts.merge(prid, -1, Integer::sum);
        long expire = System.currentTimeMillis() / 1000 + propSeconds.get(prid).getAsLong();
        JsonObject result = new JsonObject();
        result.addProperty("safty_expire_time", String.valueOf(expire));
        return PlatformApi.ok(result);
    }

    private JsonObject unlocksOf(String uid) {
        return goldUnlocks.computeIfAbsent(uid, k -> {
            JsonObject u = new JsonObject();
            u.addProperty("times", 0);
            u.add("list", new JsonArray());
            return u;
        });
    }

    private JsonObject unlocked(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject bean = new JsonObject();
        bean.add("list", unlocksOf(p.get("uid")).getAsJsonArray("list").deepCopy());
        return PlatformApi.ok(bean);
    }

    private JsonObject unlockTimes(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject bean = new JsonObject();
        bean.addProperty("times", unlocksOf(p.get("uid")).get("times").getAsInt());
        return PlatformApi.ok(bean);
    }

    private JsonObject unlock(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject u = unlocksOf(p.get("uid"));
        String position = p.getOrDefault("position", "");
        if (!"1".equals(position) && !"2".equals(position)) return PlatformApi.fail(1002, "参数错误");
        for (JsonElement e : u.getAsJsonArray("list")) {
            if (e.getAsString().equals(position)) return PlatformApi.fail(1405, "该主播已解锁");
        }
        if (u.get("times").getAsInt() <= 0) return PlatformApi.fail(1406, "解锁次数不足");
        u.addProperty("times", u.get("times").getAsInt() - 1);
        u.getAsJsonArray("list").add(Integer.parseInt(position));
        return PlatformApi.ok(new JsonObject());
    }
}
