/* Stand-in for the platform API's moment detail by id (moment/deMoment), read from the moments the moment module holds. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A moment by id as the detail page reads it (RecommendBean: id, cover, userAvatar, userName, msg, likeNum), taken from
 * moment/singmoment so it sees what the viewer may see there. No seed part of its own ("momentMore" is left unread).
 */
class MomentMoreApi implements BackendServer.Module {
    private Map<String, BackendServer.Handler> routes;

    @Override
    public void load(JsonObject all) {
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        this.routes = routes;
        routes.put("/moment/deMoment", this::detail);
    }

    private JsonObject detail(Map<String, String> p) {
        Map<String, String> q = new HashMap<>();
        q.put("singleid", p.getOrDefault("id", ""));
        q.put("uid", p.getOrDefault("uid", ""));
        JsonObject reply = routes.get("/moment/singmoment").handle(q);
        JsonArray list = reply.getAsJsonObject("data").getAsJsonArray("list");
        if (list.size() == 0) return PlatformApi.fail(1002, "动态不存在");
        return PlatformApi.ok(recommendBean(list.get(0).getAsJsonObject()));
    }

    /** A moment of moment/momentList or moment/singmoment as a RecommendBean. */
    static JsonObject recommendBean(JsonObject m) {
        JsonArray pics = m.getAsJsonArray("pic_path");
        JsonObject r = new JsonObject();
        r.addProperty("id", Integer.parseInt(m.get("authid").getAsString()));
        r.addProperty("cover", pics.size() > 0 ? pics.get(0).getAsString() : "");
        r.addProperty("userAvatar", m.get("avatar").getAsString());
        r.addProperty("userName", m.get("nickname").getAsString());
        r.addProperty("msg", m.get("content").getAsString());
        r.addProperty("likeNum", String.valueOf(m.get("like_num").getAsInt()));
        return r;
    }
}
