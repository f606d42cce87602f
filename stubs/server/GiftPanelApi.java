/* Stand-in for the platform API's in-room gift panel paths (the backend is not reachable). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * gift/allgrab (the panel's gift tabs), gift/sendgrab (a gift paid in coins), gift/rucksack (the backpack),
 * gift/sendrucksack (a backpack gift, taken from the backpack) and user/getTSData (the four prize pools). Seed part
 * "giftPanel": {"grabs": {tab list name: [{id, cid, grab_name, grab_price, ...}]}, "rucksacks": {uid: [{grab_id, cid,
 * grab_name, num, ...}]}, "ts": {tx, tl, tf, tb}}. A send goes to every uid of to_user (comma-separated: users or
 * anchors) and costs price x num for each; with too few coins or backpack gifts nothing is taken.
 */
public class GiftPanelApi implements BackendServer.Module {
    private final PlatformApi platform;
    private final LiveApi live;
    private JsonObject grabs = new JsonObject();
    private JsonObject ts = new JsonObject();
    /** uid -> backpack gifts (num kept as the count left) */
    private final Map<String, JsonArray> rucksacks = new LinkedHashMap<>();
    /** Gifts sent: {uid, anchorId, to_user, id, num, from} */
    private final List<JsonObject> sent = new ArrayList<>();

    GiftPanelApi(PlatformApi platform, LiveApi live) {
        this.platform = platform;
        this.live = live;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("giftPanel")) return;
        JsonObject part = api.getAsJsonObject("giftPanel");
        if (part.has("grabs")) grabs = part.getAsJsonObject("grabs");
        if (part.has("ts")) ts = part.getAsJsonObject("ts");
        if (part.has("rucksacks")) {
            for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("rucksacks").entrySet()) {
                rucksacks.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
            }
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/gift/allgrab", this::allgrab);
        routes.put("/gift/sendgrab", this::sendgrab);
        routes.put("/gift/rucksack", this::rucksack);
        routes.put("/gift/sendrucksack", this::sendrucksack);
        routes.put("/user/getTSData", p -> PlatformApi.ok(ts.deepCopy()));
    }

    private JsonObject allgrab(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject model = new JsonObject();
        model.add("grabs", grabs.deepCopy());
        model.addProperty("viplevel", user.has("vip") ? user.get("vip").getAsInt() : 0);
        model.addProperty("isMember", false);
        return PlatformApi.ok(model);
    }

    private JsonObject grab(String id) {
        for (Map.Entry<String, JsonElement> tab : grabs.entrySet()) {
            for (JsonElement g : tab.getValue().getAsJsonArray()) {
                if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The receivers (users or anchors) named in to_user, or null when one of them is unknown or the sender. */
    private List<JsonObject> receivers(JsonObject user, String toUser) {
        List<JsonObject> list = new ArrayList<>();
        for (String uid : (toUser == null ? "" : toUser).split(",")) {
            JsonObject target = platform.user(uid.trim());
            if (target == null) target = live.anchor(uid.trim());
            if (target == null || target == user) return null;
            list.add(target);
        }
        return list;
    }

    private static int num(Map<String, String> p) {
        try {
            return Integer.parseInt(p.getOrDefault("num", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void record(Map<String, String> p, String id, String from) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"uid", "anchorId", "to_user", "num"}) r.addProperty(key, p.getOrDefault(key, ""));
        r.addProperty("id", id);
        r.addProperty("from", from);
        sent.add(r);
    }

    private JsonObject sendgrab(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        List<JsonObject> to = receivers(user, p.get("to_user"));
        if (to == null) return PlatformApi.fail(1402, "送礼对象不存在");
        JsonObject gift = grab(p.get("id"));
        if (gift == null) return PlatformApi.fail(1401, "礼物不存在");
        int num = num(p);
        if (num <= 0) return PlatformApi.fail(1403, "礼物数量不正确");
        BigDecimal cost = new BigDecimal(gift.get("grab_price").getAsString()).multiply(BigDecimal.valueOf((long) num * to.size()));
        BigDecimal left = GiftApi.coins(user).subtract(cost);
        if (left.signum() < 0) return PlatformApi.fail(1400, "金币不足");
        user.addProperty("coin", left.toPlainString());
        record(p, p.get("id"), "coin");
        JsonObject data = new JsonObject();
        data.addProperty("remainCoins", left.toPlainString());
        return PlatformApi.ok(data);
    }

    private JsonArray backpack(String uid) {
        return rucksacks.computeIfAbsent(uid, k -> new JsonArray());
    }

    private JsonObject rucksack(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray list = new JsonArray();
        for (JsonElement g : backpack(p.get("uid"))) {
            if (g.getAsJsonObject().get("num").getAsInt() <= 0) continue;
            JsonObject item = new JsonObject();
            item.add("rucksackGrab", g.deepCopy());
            list.add(item);
        }
        return PlatformApi.ok(list);
    }

    private JsonObject sendrucksack(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        List<JsonObject> to = receivers(user, p.get("to_user"));
        if (to == null) return PlatformApi.fail(1402, "送礼对象不存在");
        JsonObject gift = null;
        for (JsonElement g : backpack(p.get("uid"))) {
            if (g.getAsJsonObject().get("grab_id").getAsString().equals(p.get("grab_id"))) gift = g.getAsJsonObject();
        }
        if (gift == null) return PlatformApi.fail(1401, "背包里没有这个礼物");
        int num = num(p);
        if (num <= 0) return PlatformApi.fail(1403, "礼物数量不正确");
        int left = gift.get("num").getAsInt() - num * to.size();
        if (left < 0) return PlatformApi.fail(1404, "背包礼物数量不足");
        gift.addProperty("num", left);
        record(p, p.get("grab_id"), "rucksack");
        JsonObject data = new JsonObject();
        data.addProperty("num", left);
        return PlatformApi.ok(data);
    }
}
