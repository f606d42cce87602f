/* Stand-in for the app's platform API (the backend at EnvironmentConfig.HOST_URL): the chat screens' paths, answered from the users PlatformApi keeps and the chat state seeded under "chat". */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The chat's paths: who may message whom, a peer's latest moment shown at the top of a private chat, and the fan
 * group bar (of the fan groups GuildApi keeps). State: blocks (uid -> the uids it blocked), nobleOnly (uids that take
 * private messages from nobles only), moments (uid -> its moments, oldest first).
 */
class ChatApi implements BackendServer.Module {
    private final PlatformApi api;
    private final Map<String, Set<String>> blocks = new HashMap<>();
    private final Set<String> nobleOnly = new HashSet<>();
    private final Map<String, JsonArray> moments = new HashMap<>();
    private final GuildApi guild;

    ChatApi(PlatformApi api, GuildApi guild) {
        this.api = api;
        this.guild = guild;
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/room/isPrivateMsgAndLinkMac", this::isPrivateMsgAndLinkMac);
        routes.put("/user/getMomentThreeBefore", this::getMomentThreeBefore);
        routes.put("/guild/getOrganizeInfo", this::getFanGroupInfo);
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("chat")) return;
        JsonObject chat = all.getAsJsonObject("chat");
        if (chat.has("blocks")) {
            for (Map.Entry<String, JsonElement> e : chat.getAsJsonObject("blocks").entrySet()) {
                Set<String> set = new HashSet<>();
                for (JsonElement uid : e.getValue().getAsJsonArray()) set.add(uid.getAsString());
                blocks.put(e.getKey(), set);
            }
        }
        if (chat.has("nobleOnly")) {
            for (JsonElement uid : chat.getAsJsonArray("nobleOnly")) nobleOnly.add(uid.getAsString());
        }
        if (chat.has("moments")) {
            for (Map.Entry<String, JsonElement> e : chat.getAsJsonObject("moments").entrySet()) moments.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    /** Before each private message: both users exist, the receiver has not blocked the sender and, if it takes nobles only, the sender is one (code 400). */
    private JsonObject isPrivateMsgAndLinkMac(Map<String, String> p) {
        JsonObject sender = api.user(p.get("uid"));
        JsonObject receiver = api.user(p.get("touid"));
        if (sender == null || receiver == null) return PlatformApi.fail(1004, "用户不存在");
        Set<String> blocked = blocks.get(p.get("touid"));
        if (blocked != null && blocked.contains(p.get("uid"))) return PlatformApi.fail(1005, "对方已将你拉黑，无法发送私信");
        if (nobleOnly.contains(p.get("touid")) && (!sender.has("noble") || sender.get("noble").getAsInt() <= 0)) {
            return PlatformApi.fail(400, "对方只接收贵族的私信");
        }
        return PlatformApi.ok(new JsonObject());
    }

    /** Whether the user is an anchor, and the latest of its moments if it has any. */
    private JsonObject getMomentThreeBefore(Map<String, String> p) {
        JsonObject user = api.user(p.get("auid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject data = new JsonObject();
        data.addProperty("isIsAnchor", user.has("is_anchor") && user.get("is_anchor").getAsInt() == 1);
        JsonArray list = moments.get(p.get("auid"));
        if (list != null && list.size() > 0) {
            JsonObject moment = list.get(list.size() - 1).getAsJsonObject().deepCopy();
            moment.addProperty("uid", p.get("auid"));
            moment.addProperty("nickname", user.has("nickname") ? user.get("nickname").getAsString() : "");
            data.add("moment", moment);
        }
        return PlatformApi.ok(data);
    }

    /** The fan group bar of an anchor's group as the user sees it: members, whether the user is its anchor, whether the user is muted. */
    private JsonObject getFanGroupInfo(Map<String, String> p) {
        JsonObject group = guild.fanGroup(p.get("auid"));
        if (group == null || api.user(p.get("uid")) == null) return PlatformApi.fail(1006, "粉丝团不存在");
        JsonObject data = new JsonObject();
        data.addProperty("online", group.has("members") ? group.getAsJsonArray("members").size() : 0);
        data.addProperty("is_anchor", p.get("auid").equals(p.get("uid")) ? 1 : 0);
        boolean muted = false;
        if (group.has("muted")) {
            for (JsonElement uid : group.getAsJsonArray("muted")) muted |= uid.getAsString().equals(p.get("uid"));
        }
        data.addProperty("nowords", muted ? 1 : 0);
        return PlatformApi.ok(data);
    }
}
