/* Stand-in for the local-video mode's server paths: the published-video feed (the table API's custom AGetVideoMoment) and the share sheet's title (room/wxShareTitle). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The feed lists the rows of the data table "video_moment" (what the app's publish screen adds), newest first, a page
 * (from 1) of perpage at a time. Share titles come from the seed's "localVideo" part: {"shareTitles": {type: {title,
 * desc, shareUrl}}}.
 */
class LocalVideoApi implements BackendServer.Module {
    private final PlatformApi api;
    private final Function<String, List<JsonObject>> table;
    private JsonObject shareTitles = new JsonObject();

    LocalVideoApi(PlatformApi api, Function<String, List<JsonObject>> table) {
        this.api = api;
        this.table = table;
    }

    @Override
    public void load(JsonObject all) {
        if (all.has("localVideo")) shareTitles = all.getAsJsonObject("localVideo").getAsJsonObject("shareTitles");
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/api/SVIP/S00000000000_MyApi/AGetVideoMoment", this::videoMoments);
        routes.put("/room/wxShareTitle", p -> {
            if (api.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
            if (p.get("type") == null || !shareTitles.has(p.get("type"))) return PlatformApi.fail(1501, "分享类型不存在");
            return PlatformApi.ok(shareTitles.getAsJsonObject(p.get("type")));
        });
    }

    private JsonObject videoMoments(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>(table.apply("video_moment"));
        Collections.reverse(rows);
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int perpage = Math.max(1, Integer.parseInt(p.getOrDefault("perpage", "15")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perpage; i < Math.min(rows.size(), page * perpage); i++) {
            JsonObject row = rows.get(i), video = new JsonObject();
            video.add("videoUrl", row.get("videoUrl"));
            video.add("cover", row.get("cover"));
            video.add("nickName", row.get("userName"));
            video.add("msg", row.get("msg"));
            list.add(video);
        }
        JsonObject data = new JsonObject();
        data.addProperty("err_code", 0);
        data.addProperty("err_msg", "");
        data.add("list", list);
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 200);
        reply.add("data", data);
        return reply;
    }
}
