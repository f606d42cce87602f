/* Stand-in for the platform API's gift, coin-balance and recharge-order paths (the backend is not reachable). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * gift/otherGrabList, gift/kmvideobuygrab, room/mycoinremain and config/aliPay. Seed part "gift": {"outGifts":
 * [{id, grab_name, img, grab_price, heat}]}. A gift bought outside a room costs its price in the sender's coins
 * (the user's "coin") and is kept as a sent gift; the recharge order is never paid (no payment here).
 */
public class GiftApi implements BackendServer.Module {
    private final PlatformApi platform;
    private JsonArray outGifts = new JsonArray();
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
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/gift/otherGrabList", this::otherGrabList);
        routes.put("/gift/kmvideobuygrab", this::buyOutGift);
        routes.put("/room/mycoinremain", this::coinRemain);
        routes.put("/config/aliPay", p -> PlatformApi.fail(1301, "支付未完成"));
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
}
