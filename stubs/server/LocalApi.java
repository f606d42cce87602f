/* Stand-in for the platform API's local-video mode (user/getMovieWebSite, addMovieWebSite, deleteMovieWebSite): each user's saved movie sites. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Movie-site bookmarks per user; the seed's "local" part lists saved ones: {"sites": [{uid, name, url, icon}]}. */
class LocalApi implements BackendServer.Module {
    private final PlatformApi api;
    /** uid -> that user's sites, in the order added. */
    private final Map<String, List<JsonObject>> sites = new LinkedHashMap<>();
    private long nextId = 1;

    LocalApi(PlatformApi api) {
        this.api = api;
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("local")) return;
        for (JsonElement e : all.getAsJsonObject("local").getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject();
            add(s.get("uid").getAsString(), s.get("name").getAsString(), s.get("url").getAsString(), s.has("icon") ? s.get("icon").getAsString() : "");
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/getMovieWebSite", this::list);
        routes.put("/user/addMovieWebSite", this::addSite);
        routes.put("/user/deleteMovieWebSite", this::delete);
    }

    private JsonObject add(String uid, String name, String url, String icon) {
        JsonObject site = new JsonObject();
        site.addProperty("id", String.valueOf(nextId++));
        site.addProperty("name", name);
        site.addProperty("url", url);
        site.addProperty("icon", icon);
        sites.computeIfAbsent(uid, k -> new ArrayList<>()).add(site);
        return site;
    }

    private JsonObject list(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray data = new JsonArray();
        for (JsonObject s : sites.getOrDefault(p.get("uid"), new ArrayList<>())) data.add(s);
        return PlatformApi.ok(data);
    }

    private JsonObject addSite(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        String name = p.get("name"), url = p.get("url");
        if (name == null || name.isEmpty() || url == null || !url.matches("https?://\\S+")) return PlatformApi.fail(1401, "网址无效");
        for (JsonObject s : sites.getOrDefault(p.get("uid"), new ArrayList<>())) {
            if (s.get("url").getAsString().equals(url)) return PlatformApi.fail(1402, "该网址已添加");
        }
        JsonObject reply = PlatformApi.ok(add(p.get("uid"), name, url, ""));
        reply.addProperty("message", "添加成功");
        return reply;
    }

    private JsonObject delete(Map<String, String> p) {
        List<JsonObject> own = sites.getOrDefault(p.get("uid"), new ArrayList<>());
        if (!own.removeIf(s -> s.get("id").getAsString().equals(p.get("id")))) return PlatformApi.fail(1403, "网址不存在");
        return PlatformApi.ok(new JsonObject());
    }
}
