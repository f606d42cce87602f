/* Stand-in for the platform API's gift, coin-balance and recharge-order paths (the backend is not reachable). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.tencent.imsdk.TIMManager;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * gift/otherGrabList, gift/kmvideobuygrab, room/mycoinremain, config/aliPay and the games (game/*). Seed part "gift":
 * {"outGifts": [{id, grab_name, img, grab_price, heat}], "wheels": {"1".."3": {price, maxTechfit, prizes: [{order,
 * msg, img, weight, prop?}]}}, "props": {id: {grab_name, img, intensify_price, rate, result, result_img}},
 * "pots": {uid: {propId: count}}, "mopoints": {uid: {"turnplate"|"intensifyPot": count}}}. Coins are the user's
 * "coin"; a gift bought outside a room costs its price; the recharge order is never paid (no payment here). A wheel
 * spin costs price x draws (or one free draw point each), draws each prize by weight, fills the wheel's magic
 * energy, puts won props into the user's pot and logs the win; strengthening a prop costs its price (or a voucher)
 * and succeeds with its rate (percent), using the prop up. A wheel win is also told on the all-site IM group.
 */
public class GiftApi implements BackendServer.Module {
    /** The platform's all-site IM group (the app's EnvironmentConfig.IMSDK_BIGGROUDID). */
    private static final String BIG_GROUP = "@TGS#aBIGGROUP";
    private final PlatformApi platform;
    private final Random random = new Random();
    private JsonArray outGifts = new JsonArray();
    private JsonObject wheels = new JsonObject();
    private JsonObject props = new JsonObject();
    /** uid -> prop id -> count */
    private final Map<String, Map<String, Integer>> pots = new HashMap<>();
    /** uid -> kind -> free points */
    private final Map<String, Map<String, Integer>> mopoints = new HashMap<>();
    /** uid -> wheel type -> energy */
    private final Map<String, Map<String, Integer>> techfit = new HashMap<>();
    /** Win log, newest first: {uid, content, init_time} */
    private final List<JsonObject> records = new ArrayList<>();
    /** Gifts sent: {uid, to_user, id, authid, live_type, price} */
    private final List<JsonObject> sent = new ArrayList<>();

    GiftApi(PlatformApi platform) {
        this.platform = platform;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("gift")) return;
        JsonObject part = api.getAsJsonObject("gift");
        if (part.has("outGifts")) outGifts = part.getAsJsonArray("outGifts");
        if (part.has("wheels")) wheels = part.getAsJsonObject("wheels");
        if (part.has("props")) props = part.getAsJsonObject("props");
        loadCounts(part, "pots", pots);
        loadCounts(part, "mopoints", mopoints);
    }

    private static void loadCounts(JsonObject part, String key, Map<String, Map<String, Integer>> into) {
        if (!part.has(key)) return;
        for (Map.Entry<String, JsonElement> u : part.getAsJsonObject(key).entrySet()) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : u.getValue().getAsJsonObject().entrySet()) counts.put(c.getKey(), c.getValue().getAsInt());
            into.put(u.getKey(), counts);
        }
    }

    private static Map<String, Integer> counts(Map<String, Map<String, Integer>> all, String uid) {
        return all.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/gift/otherGrabList", this::otherGrabList);
        routes.put("/gift/kmvideobuygrab", this::buyOutGift);
        routes.put("/room/mycoinremain", this::coinRemain);
        routes.put("/config/aliPay", p -> PlatformApi.fail(1301, "支付未完成"));
        routes.put("/game/getTurnplateTechfit", this::techfit);
        routes.put("/game/buyTurnplate", this::spin);
        routes.put("/game/getTurnplateRecordLog", this::recordLog);
        routes.put("/game/getMopoints", this::mopoints);
        routes.put("/game/getIntensifyPot", this::pot);
        routes.put("/game/setIntensifyPot", this::strengthen);
    }

    private JsonObject otherGrabList(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray grabs = new JsonArray();
        for (JsonElement g : outGifts) {
            JsonObject gift = g.getAsJsonObject().deepCopy();
            gift.remove("heat");
            grabs.add(gift);
        }
        JsonObject model = new JsonObject();
        model.add("grabs", grabs);
        return PlatformApi.ok(model);
    }

    private JsonObject outGift(String id) {
        for (JsonElement g : outGifts) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        }
        return null;
    }

    static BigDecimal coins(JsonObject user) {
        return user.has("coin") ? new BigDecimal(user.get("coin").getAsString()) : BigDecimal.ZERO;
    }

    private JsonObject buyOutGift(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        JsonObject target = platform.user(p.get("to_user"));
        if (user == null || target == null) return PlatformApi.fail(1004, "用户不存在");
        if (user == target) return PlatformApi.fail(1402, "不能给自己赠送礼物");
        JsonObject gift = outGift(p.get("id"));
        if (gift == null) return PlatformApi.fail(1401, "礼物不存在");
        BigDecimal price = new BigDecimal(gift.get("grab_price").getAsString());
        BigDecimal left = coins(user).subtract(price);
        if (left.signum() < 0) return PlatformApi.fail(1400, "金币不足");
        user.addProperty("coin", left.toPlainString());
        JsonObject record = new JsonObject();
        for (String key : new String[]{"uid", "to_user", "id", "authid", "live_type"}) record.addProperty(key, p.getOrDefault(key, ""));
        record.addProperty("price", price.toPlainString());
        sent.add(record);
        JsonObject data = new JsonObject();
        data.addProperty("remainCoins", left.toPlainString());
        data.addProperty("addHeat", gift.has("heat") ? gift.get("heat").getAsString() : "0");
        JsonObject model = new JsonObject();
        model.addProperty("id", gift.get("id").getAsString());
        model.addProperty("name", gift.get("grab_name").getAsString());
        model.addProperty("img", gift.has("img") ? gift.get("img").getAsString() : "");
        model.addProperty("giftCount", 1);
        model.addProperty("giftAmount", price.intValue());
        model.addProperty("uid", user.get("uid").getAsString());
        model.addProperty("userName", user.get("nickname").getAsString());
        model.addProperty("otherUid", target.get("uid").getAsString());
        model.addProperty("otherName", target.get("nickname").getAsString());
        model.add("data", data);
        return PlatformApi.ok(model);
    }

    private JsonObject coinRemain(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject coin = new JsonObject();
        coin.addProperty("coin_ramin", coins(user).toPlainString());
        return PlatformApi.ok(coin);
    }

    // ---- games ----

    private JsonObject techfitOf(String uid, String type) {
        JsonObject t = new JsonObject();
        JsonObject wheel = wheels.has(type) ? wheels.getAsJsonObject(type) : new JsonObject();
        t.addProperty("techfitNum", String.valueOf(counts(techfit, uid).getOrDefault(type, 0)));
        t.addProperty("maxTechfitNum", wheel.has("maxTechfit") ? wheel.get("maxTechfit").getAsString() : "0");
        return t;
    }

    private JsonObject techfit(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject bean = new JsonObject();
        bean.add("two", techfitOf(p.get("uid"), "2"));
        bean.add("three", techfitOf(p.get("uid"), "3"));
        return PlatformApi.ok(bean);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private JsonObject spin(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        String uid = user.get("uid").getAsString(), type = p.getOrDefault("type", "");
        int num = number(p.get("num"));
        if (!wheels.has(type) || num <= 0) return PlatformApi.fail(1002, "参数错误");
        JsonObject wheel = wheels.getAsJsonObject(type);
        if ("1".equals(p.get("isFree"))) {
            Map<String, Integer> points = counts(mopoints, uid);
            if (points.getOrDefault("turnplate", 0) < num) return PlatformApi.fail(1403, "免费次数不足");
            points.merge("turnplate", -num, Integer::sum);
        } else {
            BigDecimal left = coins(user).subtract(wheel.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(num)));
            if (left.signum() < 0) return PlatformApi.fail(1400, "金币不足");
            user.addProperty("coin", left.toPlainString());
        }
        JsonArray prizes = wheel.getAsJsonArray("prizes");
        int weights = 0;
        for (JsonElement e : prizes) weights += e.getAsJsonObject().get("weight").getAsInt();
        JsonArray list = new JsonArray();
        Map<Integer, JsonObject> total = new LinkedHashMap<>();
        Map<Integer, Integer> times = new HashMap<>();
        for (int i = 0; i < num; i++) {
            int r = random.nextInt(weights);
            JsonObject prize = null;
            for (JsonElement e : prizes) {
                prize = e.getAsJsonObject();
                r -= prize.get("weight").getAsInt();
                if (r < 0) break;
            }
            int order = prize.get("order").getAsInt();
            JsonObject one = new JsonObject();
            one.addProperty("order", order);
            one.addProperty("msg", prize.get("msg").getAsString());
            list.add(one);
            total.putIfAbsent(order, prize);
            times.merge(order, 1, Integer::sum);
            if (prize.has("prop")) counts(pots, uid).merge(prize.get("prop").getAsString(), 1, Integer::sum);
        }
        JsonArray totals = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : total.entrySet()) {
            JsonObject prize = e.getValue();
            JsonObject t = new JsonObject();
            t.addProperty("order", e.getKey());
            t.addProperty("msg", prize.get("msg").getAsString() + " x" + times.get(e.getKey()));
            t.addProperty("img", prize.has("img") ? prize.get("img").getAsString() : "");
            totals.add(t);
            if (prize.has("prop")) {
                String win = user.get("nickname").getAsString() + " 获得 " + t.get("msg").getAsString();
                log(uid, win);
                broadcast(win);
            }
        }
        int max = wheel.has("maxTechfit") ? wheel.get("maxTechfit").getAsInt() : 0;
        int energy = max == 0 ? 0 : Math.min(max, counts(techfit, uid).getOrDefault(type, 0) + num);
        counts(techfit, uid).put(type, energy);
        JsonObject info = new JsonObject();
        info.addProperty("image", "");
        info.addProperty("remain", coins(user).toPlainString());
        info.addProperty("techfitNum", energy);
        info.addProperty("maxTechfitNum", max);
        info.addProperty("isIs_additional", false);
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.add("total", totals);
        result.add("info", info);
        return PlatformApi.ok(result);
    }

    /** A wheel win told to everyone on the platform's all-site IM group, as a group notice through the IM server. */
    private static void broadcast(String content) {
        JsonObject body = new JsonObject();
        body.addProperty("turnplateBingo", content);
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "normal_turnplateBingo");
        notice.addProperty("msgBody", body.toString());
        TIMManager.getInstance().sendGroupNotice(BIG_GROUP, notice.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void log(String uid, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("uid", uid);
        record.addProperty("content", content);
        record.addProperty("init_time", String.valueOf(System.currentTimeMillis() / 1000));
        records.add(0, record);
    }

    /** The win log, 20 a page: the user's with a uid, else everyone's. */
    private JsonObject recordLog(Map<String, String> p) {
        String uid = p.get("uid");
        if (uid != null && platform.user(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : records) if (uid == null || r.get("uid").getAsString().equals(uid)) found.add(r);
        int cpi = Math.max(1, number(p.get("cpi")));
        JsonArray page = new JsonArray();
        for (int i = (cpi - 1) * 20; i < Math.min(found.size(), cpi * 20); i++) {
            JsonObject r = found.get(i).deepCopy();
            r.remove("uid");
            page.add(r);
        }
        JsonObject reply = PlatformApi.ok(page);
        reply.addProperty("countNum", found.size());
        reply.addProperty("npi", cpi * 20 < found.size() ? cpi + 1 : -1);
        return reply;
    }

    private JsonObject mopoints(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject bean = new JsonObject();
        bean.addProperty("num", counts(mopoints, p.get("uid")).getOrDefault(p.getOrDefault("type", ""), 0));
        return PlatformApi.ok(bean);
    }

    private JsonObject propOf(String id, int num) {
        JsonObject prop = props.getAsJsonObject(id);
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("grab_name", prop.get("grab_name").getAsString());
        bean.addProperty("img", prop.has("img") ? prop.get("img").getAsString() : "");
        bean.addProperty("num", String.valueOf(num));
        bean.addProperty("intensify_price", prop.get("intensify_price").getAsInt());
        return bean;
    }

    private JsonObject pot(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : counts(pots, p.get("uid")).entrySet()) {
            if (e.getValue() > 0 && props.has(e.getKey())) list.add(propOf(e.getKey(), e.getValue()));
        }
        return PlatformApi.ok(list);
    }

    private JsonObject strengthen(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        String uid = user.get("uid").getAsString(), id = p.getOrDefault("id", "");
        Map<String, Integer> pot = counts(pots, uid);
        if (!props.has(id) || pot.getOrDefault(id, 0) <= 0) return PlatformApi.fail(1404, "道具不足");
        JsonObject prop = props.getAsJsonObject(id);
        if ("1".equals(p.get("isFree"))) {
            Map<String, Integer> points = counts(mopoints, uid);
            if (points.getOrDefault("intensifyPot", 0) <= 0) return PlatformApi.fail(1403, "强化券不足");
            points.merge("intensifyPot", -1, Integer::sum);
        } else {
            BigDecimal left = coins(user).subtract(prop.get("intensify_price").getAsBigDecimal());
            if (left.signum() < 0) return PlatformApi.fail(1400, "金币不足");
            user.addProperty("coin", left.toPlainString());
        }
        boolean success = random.nextInt(100) < prop.get("rate").getAsInt();
        JsonObject result = new JsonObject();
        result.addProperty("isIs_success", success);
        if (success) {
            pot.merge(id, -1, Integer::sum);
            result.addProperty("grab_name", prop.get("result").getAsString());
            result.addProperty("grab_img", prop.has("result_img") ? prop.get("result_img").getAsString() : "");
            log(uid, user.get("nickname").getAsString() + " 强化获得 " + prop.get("result").getAsString());
        }
        result.addProperty("remain", coins(user).toPlainString());
        return PlatformApi.ok(result);
    }
}
