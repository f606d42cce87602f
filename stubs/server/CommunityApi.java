/* Stand-in for the platform API's community feed (moment/recommendList, from the moments the moment module holds) and video reports (user/reportVideo). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The community feed: pages of PAGE moments as the feed reads them (RecommendBean: id = authid, cover, userAvatar,
 * userName, msg, likeNum), newest first, taken from moment/momentList so it shows what the viewer may see there.
 * Also user/reportVideo (video reports kept in memory). No seed part of its own ("community" is left unread).
 */
class CommunityApi implements BackendServer.Module {
    static final int PAGE = 5;

    private final PlatformApi api;
    private Map<String, BackendServer.Handler> routes;
    /** Video reports: {uid, ruid, reason, type, video_id}. */
    private final List<JsonObject> reports = new ArrayList<>();

    CommunityApi(PlatformApi api) {
        this.api = api;
    }

    @Override
    public void load(JsonObject all) {
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        this.routes = routes;
        routes.put("/moment/recommendList", this::recommend);
        routes.put("/user/reportVideo", this::reportVideo);
    }

    private JsonObject recommend(Map<String, String> p) {
        int page;
        try {
            page = Integer.parseInt(p.getOrDefault("page", ""));
        } catch (NumberFormatException e) {
            page = -1;
        }
        if (page < 0) {
            JsonObject fail = PlatformApi.fail(1001, "页码不对");
            fail.add("data", new JsonArray());
            return fail;
        }
        Map<String, String> q = new HashMap<>();
        q.put("uid", p.getOrDefault("uid", ""));
        q.put("last_id", String.valueOf(page * PAGE));
        q.put("list_num", String.valueOf(PAGE));
        JsonArray list = new JsonArray();
        for (JsonElement e : routes.get("/moment/momentList").handle(q).getAsJsonObject("data").getAsJsonArray("list")) {
            list.add(MomentMoreApi.recommendBean(e.getAsJsonObject()));
        }
        return PlatformApi.ok(list);
    }

    /** A user's report of a video: stored once per user and video; a reason is needed. */
    private JsonObject reportVideo(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        if (p.getOrDefault("reason", "").isEmpty() || p.getOrDefault("video_id", "").isEmpty()) return PlatformApi.fail(1006, "请选择举报理由");
        for (JsonObject r : reports) {
            if (r.get("uid").getAsString().equals(p.get("uid")) && r.get("video_id").getAsString().equals(p.get("video_id"))) {
                return PlatformApi.fail(1007, "已经举报过了");
            }
        }
        JsonObject r = new JsonObject();
        for (String k : new String[]{"uid", "ruid", "reason", "type", "video_id"}) r.addProperty(k, p.getOrDefault(k, ""));
        reports.add(r);
        return PlatformApi.ok(new JsonObject());
    }

    /** The reports of a video (for tests). */
    List<JsonObject> reports(String videoId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : reports) if (r.get("video_id").getAsString().equals(videoId)) found.add(r);
        return found;
    }
}
