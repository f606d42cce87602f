/* Stand-in for the platform API's wallet, profile-tab banner and click-statistics paths (the backend is not reachable). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * user/getMyWallet, live/getHotLiveBanner and user/liveListStatistics. Seed part "user": {"wallets": {uid: {balance
 * fields of the app's MyWalletModel}}, "banners": [BannerModel...]}. A wallet's coins are the user's own "coin".
 */
public class UserApi implements BackendServer.Module {
    private final PlatformApi platform;
    private final Map<String, JsonObject> wallets = new HashMap<>();
    private JsonArray banners = new JsonArray();
    /** "uid/type/posi" -> clicks counted */
    private final Map<String, Integer> clicks = new HashMap<>();

    UserApi(PlatformApi platform) {
        this.platform = platform;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("user")) return;
        JsonObject part = api.getAsJsonObject("user");
        if (part.has("wallets")) {
            for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("wallets").entrySet()) {
                wallets.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        if (part.has("banners")) banners = part.getAsJsonArray("banners");
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/getMyWallet", this::myWallet);
        routes.put("/live/getHotLiveBanner", p -> platform.user(p.get("uid")) == null
                ? PlatformApi.fail(1004, "用户不存在") : PlatformApi.ok(banners.deepCopy()));
        routes.put("/user/liveListStatistics", this::statistics);
    }

    /** How often the user clicked the entry (type, posi) so far. */
    public synchronized int clicks(String uid, String type, String posi) {
        return clicks.getOrDefault(uid + "/" + type + "/" + posi, 0);
    }

    private JsonObject myWallet(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject wallet = wallets.containsKey(p.get("uid")) ? wallets.get(p.get("uid")).deepCopy() : new JsonObject();
        wallet.addProperty("coin_remain", user.has("coin") ? user.get("coin").getAsString() : "0");
        return PlatformApi.ok(wallet);
    }

    private synchronized JsonObject statistics(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        String type = p.get("type"), posi = p.get("posi");
        if (type == null || type.isEmpty() || posi == null || posi.isEmpty()) return PlatformApi.fail(1002, "参数错误");
        clicks.merge(p.get("uid") + "/" + type + "/" + posi, 1, Integer::sum);
        return PlatformApi.ok(new JsonObject());
    }
}
