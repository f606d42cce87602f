/* Stand-in for the app's platform API (the backend at EnvironmentConfig.HOST_URL): the chat's peer profile lookup (one, many, or in a live room), answered from the users PlatformApi keeps. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The chat's paths on the platform API: a peer's name, avatar and worn medal, as conversation rows and chat messages
 * show them; several peers' portraits at once; a user's card in a live room, with whether the viewer follows them and
 * whether they manage the room.
 */
class MessageApi implements BackendServer.Module {
    private final PlatformApi api;
    private final ProfileApi profile;
    private final UserCenterApi center;

    MessageApi(PlatformApi api, ProfileApi profile, UserCenterApi center) {
        this.api = api;
        this.profile = profile;
        this.center = center;
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/getUinfo", this::getUinfo);
        routes.put("/user/batchPortraitGet", this::portraits);
        routes.put("/user/getRoomUserInfo", this::roomUserInfo);
    }

    /** Nothing of its own to seed: the peers are the platform API's users. */
    @Override
    public void load(JsonObject api) {
    }

    private JsonObject getUinfo(Map<String, String> p) {
        JsonObject user = api.user(p.get("peerId"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject info = new JsonObject();
        info.addProperty("nickname", user.has("nickname") ? user.get("nickname").getAsString() : "");
        info.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        JsonObject medals = new JsonObject();
        medals.addProperty("img", user.has("medals") ? user.getAsJsonObject("medals").get("img").getAsString() : "");
        info.add("medals", medals);
        return PlatformApi.ok(info);
    }

    /** The known users among uids (comma-separated) as UserinfoBean. */
    private JsonObject portraits(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (String uid : p.getOrDefault("uids", "").split(",")) {
            JsonObject info = getUinfo(java.util.Collections.singletonMap("peerId", uid.trim()));
            if (info.get("code").getAsInt() != PlatformApi.OK) continue;
            JsonObject data = info.getAsJsonObject("data");
            JsonObject bean = new JsonObject();
            bean.addProperty("uid", uid.trim());
            bean.add("faceUrl", data.get("avatar"));
            bean.add("nickName", data.get("nickname"));
            bean.add("medalsImg", data.getAsJsonObject("medals").get("img"));
            list.add(bean);
        }
        return PlatformApi.ok(list);
    }

    /** peerId's card in auid's live room, seen by uid. */
    private JsonObject roomUserInfo(Map<String, String> p) {
        JsonObject info = getUinfo(p);
        if (info.get("code").getAsInt() != PlatformApi.OK) return info;
        JsonObject data = info.getAsJsonObject("data");
        data.addProperty("isFollow", profile.follows(p.get("uid"), p.get("peerId")));
        data.addProperty("isAdmin", center.roomList(p.getOrDefault("auid", ""), "admins").contains(p.get("peerId")));
        return info;
    }
}
