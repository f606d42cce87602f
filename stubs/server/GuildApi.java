/* Stand-in for the platform API's fan groups (fan/...), guilds (guild/...) and user search (search/...): state from the seed's "guild" part. */
package server;

import static server.PlatformApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Seed part "guild": {"fanGroups": [{auid (the anchor), groupID (IM group), fans_name, onLive, members: [{uid,
 * fans_level, expire_time}], muted: [uids] (the fan chat's)}], "recommend": [uids the search screen suggests]}; FanApi's
 * groups join this one list, which every fan-group path and the fan chat read. Leaving a fan group removes the member.
 * Search finds users of the platform's user store by uid or by a part of the nickname.
 */
class GuildApi implements BackendServer.Module {
    private final PlatformApi platform;
    final List<JsonObject> fanGroups = new ArrayList<>();
    private final List<String> recommend = new ArrayList<>();

    GuildApi(PlatformApi platform) {
        this.platform = platform;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("guild")) return;
        JsonObject seed = api.getAsJsonObject("guild");
        if (seed.has("fanGroups")) for (JsonElement e : seed.getAsJsonArray("fanGroups")) fanGroups.add(e.getAsJsonObject());
        if (seed.has("recommend")) for (JsonElement e : seed.getAsJsonArray("recommend")) recommend.add(e.getAsString());
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/fan/getHomeFansGroupPage", this::joinedFanGroups);
        routes.put("/fan/goOutFanGroup", this::leaveFanGroup);
        routes.put("/search/searchRecommendedAnchor", this::recommended);
        routes.put("/search/searchRwRecommendedAnchor", this::recommended);
        routes.put("/search/searchResult", this::search);
    }

    JsonObject fanGroup(String auid) {
        for (JsonObject g : fanGroups) if (g.get("auid").getAsString().equals(auid)) return g;
        return null;
    }

    /** The fan group's member entry of the user, or null. */
    static JsonObject member(JsonObject group, String uid) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("uid").getAsString().equals(uid)) return m.getAsJsonObject();
        }
        return null;
    }

    /** The fan groups the user belongs to, as FanModelBean. */
    private JsonObject joinedFanGroups(Map<String, String> p) {
        String uid = p.get("uid");
        if (platform.user(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray list = new JsonArray();
        for (JsonObject g : fanGroups) {
            JsonObject m = member(g, uid);
            if (m == null) continue;
            JsonObject anchor = platform.user(g.get("auid").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("auid", g.get("auid").getAsString());
            row.addProperty("groupID", g.get("groupID").getAsString());
            row.addProperty("nickname", text(anchor, "nickname"));
            row.addProperty("avatar", text(anchor, "avatar"));
            row.addProperty("fans_name", g.get("fans_name").getAsString());
            row.addProperty("fans_level", text(m, "fans_level"));
            row.addProperty("onLive", g.has("onLive") ? g.get("onLive").getAsInt() : 0);
            row.addProperty("expire_time", text(m, "expire_time"));
            row.addProperty("fansCnt", g.getAsJsonArray("members").size());
            list.add(row);
        }
        return PlatformApi.ok(list);
    }

    private JsonObject leaveFanGroup(Map<String, String> p) {
        JsonObject g = fanGroup(p.get("auid"));
        JsonObject m = g == null ? null : member(g, p.get("uid"));
        if (m == null) return PlatformApi.fail(1006, "你不在该真爱团中");
        g.getAsJsonArray("members").remove(m);
        return PlatformApi.ok(new JsonObject());
    }

    /** A user as SearchModel, seen by the viewer; the follow button shows for everyone but the viewer. */
    private static JsonObject searchModel(JsonObject user, String viewer) {
        JsonObject row = new JsonObject();
        String uid = user.get("uid").getAsString();
        row.addProperty("uid", uid);
        row.addProperty("avatar", text(user, "avatar"));
        row.addProperty("nickname", text(user, "nickname"));
        row.addProperty("level", user.has("level") ? user.get("level").getAsInt() : 0);
        row.addProperty("showfollowbtn", uid.equals(viewer) ? 0 : 1);
        row.addProperty("isFollow", false);
        return row;
    }

    private JsonObject recommended(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (String uid : recommend) {
            JsonObject user = platform.user(uid);
            if (user != null && !uid.equals(p.get("uid"))) list.add(searchModel(user, p.get("uid")));
        }
        return PlatformApi.ok(list);
    }

    /** Users whose uid is the keyword or whose nickname contains it; an empty keyword finds nobody. */
    private JsonObject search(Map<String, String> p) {
        String kws = p.get("kws") == null ? "" : p.get("kws").trim();
        JsonArray list = new JsonArray();
        if (!kws.isEmpty()) {
            for (JsonObject user : platform.users()) {
                if (user.get("uid").getAsString().equals(kws) || text(user, "nickname").contains(kws)) {
                    list.add(searchModel(user, p.get("uid")));
                }
            }
        }
        return PlatformApi.ok(list);
    }
}
