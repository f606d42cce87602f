/* Stand-in for the platform API's publishing paths (the backend at EnvironmentConfig.HOST_URL): the moment upload with its pictures or video, the user's address and recommended cities, and the own-moments feed. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * user/uploadMoment (multipart: the moment's fields, pictures "photo0".."photo8" or one "video"; the server stores the
 * files and the moment, under review: only its author's feeds show it), and user/getAddress (MomentApi's
 * momentList with from_type "me" lists the viewer's own moments). Seed part "publish": {"addresses": {uid: address}}.
 */
class PublishApi implements BackendServer.Module {
    private static final int MAX_PICTURES = 9;

    private final PlatformApi api;
    private final MomentApi moments;
    private final Map<String, String> addresses = new HashMap<>();

    PublishApi(PlatformApi api, MomentApi moments) {
        this.api = api;
        this.moments = moments;
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("publish")) return;
        JsonObject seed = all.getAsJsonObject("publish");
        if (seed.has("addresses")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("addresses").entrySet()) {
                addresses.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/uploadMoment", this::upload);
        routes.put("/user/getAddress", this::address);
        routes.put("/user/setAddress", this::setAddress);
        routes.put("/user/getRmCity", this::cities);
    }

    private JsonObject address(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1001, "请先登录");
        JsonObject r = new JsonObject();
        r.addProperty("address", addresses.getOrDefault(p.get("uid"), ""));
        return PlatformApi.ok(r);
    }

    /** Keeps the user's chosen city (the province when no city is given) as the moment address. */
    private synchronized JsonObject setAddress(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1001, "请先登录");
        String city = PlatformApi.empty(p.get("city")) ? p.getOrDefault("province", "").trim() : p.get("city").trim();
        if (city.isEmpty()) return PlatformApi.fail(1007, "请选择城市");
        addresses.put(p.get("uid"), city);
        return PlatformApi.ok(new JsonObject());
    }

    /** The user's city and the cities users chose, the most chosen first. */
    private synchronized JsonObject cities(Map<String, String> p) {
        Map<String, Integer> counts = new HashMap<>();
        for (String city : addresses.values()) counts.merge(city, 1, Integer::sum);
        JsonArray list = new JsonArray();
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> list.add(e.getKey()));
        JsonObject r = new JsonObject();
        r.addProperty("city", addresses.getOrDefault(p.get("uid"), ""));
        r.add("list", list);
        return PlatformApi.ok(r);
    }

    /** mine_type 0 text (not empty), 1 pictures (1 to 9), 2 one video. */
    private JsonObject upload(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1001, "请先登录");
        String type = p.getOrDefault("mine_type", "0");
        String content = p.getOrDefault("content", "").trim();
        JsonArray pics = new JsonArray();
        for (int i = 0; p.containsKey("photo" + i); i++) pics.add(p.get("photo" + i));
        String video = p.getOrDefault("video", "");
        if (type.equals("0") && content.isEmpty()) return PlatformApi.fail(1006, "内容不能为空");
        if (type.equals("1") && (pics.size() == 0 || pics.size() > MAX_PICTURES)) return PlatformApi.fail(1008, "图片数量不对");
        if (type.equals("2") && video.isEmpty()) return PlatformApi.fail(1008, "请上传视频");
        JsonObject m = new JsonObject();
        m.addProperty("uid", p.get("uid"));
        m.addProperty("content", content);
        m.addProperty("topic_id", p.getOrDefault("topic_id", ""));
        m.addProperty("topic_name", p.getOrDefault("topic_name", ""));
        m.addProperty("address", p.getOrDefault("address", ""));
        m.addProperty("mine_type", type);
        m.add("pic_path", pics);
        m.addProperty("video_path", video);
        m.addProperty("size", p.getOrDefault("size", ""));
        m.addProperty("init_time", String.valueOf(System.currentTimeMillis() / 1000));
        m.addProperty("status", "1");
        m.addProperty("heat_num", "0");
        return PlatformApi.ok(new com.google.gson.JsonPrimitive(moments.store(m)));
    }
}
