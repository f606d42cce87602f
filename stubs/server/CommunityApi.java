/* Stand-in for the platform API's community feed (moment/recommendList), read from the moments the moment module holds. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The community feed: pages of PAGE moments as the feed reads them (RecommendBean: id = authid, cover, userAvatar,
 * userName, msg, likeNum), newest first, taken from moment/momentList so it shows what the viewer may see there.
 * No seed part of its own ("community" is left unread).
 */
class CommunityApi implements BackendServer.Module {
    static final int PAGE = 5;

    private Map<String, BackendServer.Handler> routes;

    @Override
    public void load(JsonObject all) {
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        this.routes = routes;
        routes.put("/moment/recommendList", this::recommend);
    }

    private JsonObject recommend(Map<String, String> p) {
        int page;
        try {
            page = Integer.parseInt(p.getOrDefault("page", ""));
        } catch (NumberFormatException e) {
            page = -1;
        }
        if (page < 0) return PlatformApi.fail(1001, "页码不对");
        Map<String, String> q = new HashMap<>();
        q.put("uid", p.getOrDefault("uid", ""));
        q.put("last_id", String.valueOf(page * PAGE));
        q.put("list_num", String.valueOf(PAGE));
        JsonArray list = new JsonArray();
        for (JsonElement e : routes.get("/moment/momentList").handle(q).getAsJsonObject("data").getAsJsonArray("list")) {
            JsonObject m = e.getAsJsonObject();
            JsonArray pics = m.getAsJsonArray("pic_path");
            JsonObject r = new JsonObject();
            r.addProperty("id", Integer.parseInt(m.get("authid").getAsString()));
            r.addProperty("cover", pics.size() > 0 ? pics.get(0).getAsString() : "");
            r.addProperty("userAvatar", m.get("avatar").getAsString());
            r.addProperty("userName", m.get("nickname").getAsString());
            r.addProperty("msg", m.get("content").getAsString());
            r.addProperty("likeNum", String.valueOf(m.get("like_num").getAsInt()));
            list.add(r);
        }
        return PlatformApi.ok(list);
    }
}
