/* Stand-in for the platform API's live lists and room entry (the backend at EnvironmentConfig.HOST_URL): anchors, rooms, follows and blacklists from the seed's "live" part. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home page's paths: live lists by tag (posi: rm hot, zx newest, rb daily, cy talent, lt chat), the followed
 * anchors, the home texts, the blacklist check and room entry, the app switches, the first-charge offer and the (unpaid)
 * recharge state.
 * Rooms are live rooms; an anchor without one is offline.
 */
class LiveApi implements BackendServer.Module {
    private final PlatformApi users;
    /** uid -> anchor {uid, nickname, avatar, address} */
    private final Map<String, JsonObject> anchors = new LinkedHashMap<>();
    /** Live rooms {anchor, avRoomId, cover, watchCount, createTime, posi: [tags], isSecret, password, ...}, in list order. */
    private final List<JsonObject> rooms = new ArrayList<>();
    /** uid -> anchor uids the user follows */
    private final Map<String, List<String>> follows = new HashMap<>();
    /** anchor uid -> uids the anchor has blacklisted */
    private final Map<String, List<String>> blacklists = new HashMap<>();
    private JsonArray homeTexts = new JsonArray();
    private JsonObject switches = new JsonObject();
    JsonObject firstCharge = new JsonObject();

    LiveApi(PlatformApi users) {
        this.users = users;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("live")) return;
        JsonObject live = api.getAsJsonObject("live");
        for (JsonElement e : live.getAsJsonArray("anchors")) {
            anchors.put(e.getAsJsonObject().get("uid").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : live.getAsJsonArray("rooms")) rooms.add(e.getAsJsonObject());
        readLists(live.getAsJsonObject("follows"), follows);
        readLists(live.getAsJsonObject("blacklists"), blacklists);
        if (live.has("homeTexts")) homeTexts = live.getAsJsonArray("homeTexts");
        if (live.has("switches")) switches = live.getAsJsonObject("switches");
        if (live.has("firstCharge")) firstCharge = live.getAsJsonObject("firstCharge");
    }

    private static void readLists(JsonObject from, Map<String, List<String>> into) {
        if (from == null) return;
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            List<String> list = new ArrayList<>();
            for (JsonElement uid : e.getValue().getAsJsonArray()) list.add(uid.getAsString());
            into.put(e.getKey(), list);
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/live/liveList", this::liveList);
        routes.put("/live/liveGuanzhuList", this::followList);
        routes.put("/live/homeText", p -> PlatformApi.ok(homeTexts));
        routes.put("/live/getGroupManage", this::groupManage);
        routes.put("/live/getEntenModel", this::enterRoom);
        routes.put("/config/isRecharge", p -> PlatformApi.ok(recharge()));
        routes.put("/config/getSwitchs", this::switchState);
        routes.put("/config/getFirstChargeConfigNew", p -> PlatformApi.ok(firstCharge));
    }

    /** A room as the app's LiveModel: the anchor as host, online_live "1". */
    private JsonObject liveModel(JsonObject room) {
        JsonObject model = anchorModel(anchors.get(room.get("anchor").getAsString()));
        for (Map.Entry<String, JsonElement> e : room.entrySet()) {
            if (!e.getKey().equals("anchor") && !e.getKey().equals("posi") && !e.getKey().equals("password")) {
                model.add(e.getKey(), e.getValue());
            }
        }
        model.addProperty("online_live", "1");
        return model;
    }

    /** An anchor without a room, offline. */
    private static JsonObject anchorModel(JsonObject anchor) {
        JsonObject host = new JsonObject();
        host.add("uid", anchor.get("uid"));
        host.add("username", anchor.get("nickname"));
        host.add("avatar", anchor.get("avatar"));
        JsonObject lbs = new JsonObject();
        lbs.add("address", anchor.get("address"));
        JsonObject model = new JsonObject();
        model.add("uid", anchor.get("uid"));
        model.add("host", host);
        model.add("lbs", lbs);
        model.addProperty("online_live", "0");
        return model;
    }

    /** The anchor {uid, nickname, avatar, address}, or null. */
    JsonObject anchor(String uid) {
        return anchors.get(uid);
    }

    /** The user's room as a LiveModel while live, else null. */
    JsonObject liveModelOf(String uid) {
        JsonObject room = roomOf(uid);
        return room == null ? null : liveModel(room);
    }

    private JsonObject roomOf(String anchorUid) {
        for (JsonObject room : rooms) {
            if (room.get("anchor").getAsString().equals(anchorUid)) return room;
        }
        return null;
    }

    private boolean blacklisted(String anchorUid, String uid) {
        return blacklists.getOrDefault(anchorUid, new ArrayList<>()).contains(uid);
    }

    /** The live rooms carrying the tag, in list order. */
    private JsonObject liveList(Map<String, String> p) {
        String posi = p.getOrDefault("posi", "");
        JsonArray list = new JsonArray();
        for (JsonObject room : rooms) {
            for (JsonElement tag : room.getAsJsonArray("posi")) {
                if (tag.getAsString().equals(posi)) {
                    list.add(liveModel(room));
                    break;
                }
            }
        }
        return PlatformApi.ok(list);
    }

    /** The anchors the user follows: those live first (their rooms), then the offline ones. */
    private JsonObject followList(Map<String, String> p) {
        JsonArray live = new JsonArray();
        JsonArray offline = new JsonArray();
        for (String anchorUid : follows.getOrDefault(p.get("uid"), new ArrayList<>())) {
            JsonObject room = roomOf(anchorUid);
            if (room != null) live.add(liveModel(room));
            else if (anchors.containsKey(anchorUid)) offline.add(anchorModel(anchors.get(anchorUid)));
        }
        live.addAll(offline);
        return PlatformApi.ok(live);
    }

    /** Only the blacklist search: countNum 1 (and the entry) when the anchor (uid) has blacklisted dellUid, else 0. */
    JsonObject groupManage(Map<String, String> p) {
        if (!"blacklist".equals(p.get("command")) || !"search".equals(p.get("type"))) {
            return PlatformApi.fail(1006, "不支持的操作");
        }
        JsonArray data = new JsonArray();
        if (blacklisted(p.get("uid"), p.get("dellUid"))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", p.get("dellUid"));
            data.add(entry);
        }
        JsonObject reply = PlatformApi.ok(data);
        reply.addProperty("countNum", data.size());
        reply.addProperty("npi", -1);
        return reply;
    }

    /** Enters the live room: refused when it ended, when the anchor blacklisted the user, or on a wrong password. */
    private JsonObject enterRoom(Map<String, String> p) {
        JsonObject room = roomOf(p.getOrDefault("auid", ""));
        if (room == null || !room.get("avRoomId").getAsString().equals(p.get("rid"))) {
            return PlatformApi.fail(1010, "直播已结束");
        }
        String uid = p.get("uid");
        if (blacklisted(room.get("anchor").getAsString(), uid)) return PlatformApi.fail(1012, "你已被主播拉黑");
        JsonObject user = users.user(uid);
        boolean manager = user != null && user.has("isManager") && user.get("isManager").getAsBoolean();
        if (room.has("isSecret") && room.get("isSecret").getAsBoolean() && !manager
                && !room.get("password").getAsString().equals(p.get("secret"))) {
            return PlatformApi.fail(1011, "房间密码错误");
        }
        JsonObject enter = new JsonObject();
        enter.add("steamurl", room.get("steamurl"));
        return PlatformApi.ok(enter);
    }

    /** Payment stand-in: nobody has recharged. */
    private static JsonObject recharge() {
        JsonObject model = new JsonObject();
        model.addProperty("isRecharge", false);
        return model;
    }

    /** A switch from the seed; unknown ones are off. */
    JsonObject switchState(Map<String, String> p) {
        JsonElement on = switches.get(p.getOrDefault("key", ""));
        JsonObject model = new JsonObject();
        model.addProperty("isSwitchs", on != null && on.getAsBoolean());
        return PlatformApi.ok(model);
    }
}
