/* Stand-in for the app's platform API (the backend at EnvironmentConfig.HOST_URL): the chat's peer profile lookup, answered from the users PlatformApi keeps. */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/** The chat's path on the platform API: a peer's name, avatar and worn medal, as conversation rows and chat messages show them. */
class MessageApi implements BackendServer.Module {
    private final PlatformApi api;

    MessageApi(PlatformApi api) {
        this.api = api;
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/getUinfo", this::getUinfo);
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
}
