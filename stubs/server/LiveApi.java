/* Stand-in for the platform API's live lists and room entry (the backend at EnvironmentConfig.HOST_URL): anchors, rooms and blacklists from the seed's "live" part; the follows are PlatformApi's. */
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
    /** anchor uid -> uids the anchor has blacklisted */
    private final Map<String, List<String>> blacklists = new HashMap<>();
    private JsonArray homeTexts = new JsonArray();
    private JsonObject switches = new JsonObject();
    JsonObject firstCharge = new JsonObject();
    /** Draw sizes a room's lucky draw may pick from: [{id, num}] */
    private JsonArray luckLimits = new JsonArray();
    /** room uid -> its announced draws, newest first */
    private final Map<String, JsonArray> draws = new HashMap<>();
    /** home text id -> clicks */
    final Map<String, Integer> textClicks = new HashMap<>();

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
        readLists(live.getAsJsonObject("blacklists"), blacklists);
        if (live.has("homeTexts")) homeTexts = live.getAsJsonArray("homeTexts");
        if (live.has("switches")) switches = live.getAsJsonObject("switches");
        if (live.has("firstCharge")) firstCharge = live.getAsJsonObject("firstCharge");
        if (live.has("luckLimits")) luckLimits = live.getAsJsonArray("luckLimits");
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
        routes.put("/live/rwLiveList", p -> PlatformApi.ok(byWatchers(liveList(p).getAsJsonArray("data"))));
        routes.put("/live/newFollowList", this::followList);
        routes.put("/live/nearbyList", p -> nearby(p, false));
        routes.put("/live/rwNewNearbyList", p -> nearby(p, true));
        routes.put("/live/getTjAnchorList", p -> PlatformApi.ok(byWatchers(others(p.get("auid")))));
        routes.put("/live/randRmListLive", this::randomRooms);
        routes.put("/live/getAvRoom", this::avRoom);
        routes.put("/user/fineQualityAnchor", this::bestAnchor);
        routes.put("/user/homeTextClick", this::textClick);
        routes.put("/live/luckDexctxt", p -> roomOf(p.getOrDefault("room_uid", "")) == null ? PlatformApi.fail(1010, "直播已结束") : PlatformApi.ok(luckLimits.deepCopy()));
        routes.put("/live/luckAnnounce", this::announceDraw);
        routes.put("/live/luckView", p -> PlatformApi.ok(draws.getOrDefault(p.get("room_uid"), new JsonArray()).deepCopy()));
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
        for (String anchorUid : new ArrayList<>(users.following(p.get("uid")))) {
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

    private static int watchers(JsonObject model) {
        return model.has("watchCount") ? model.get("watchCount").getAsInt() : 0;
    }

    /** The rooms, most watched first. */
    private static JsonArray byWatchers(JsonArray models) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : models) sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> watchers(b) - watchers(a));
        JsonArray list = new JsonArray();
        sorted.forEach(list::add);
        return list;
    }

    /** The live rooms of anchors other than the one given. */
    private JsonArray others(String anchorUid) {
        JsonArray list = new JsonArray();
        for (JsonObject room : rooms) {
            if (!room.get("anchor").getAsString().equals(anchorUid)) list.add(liveModel(room));
        }
        return list;
    }

    /** Hot rooms (tag rm) the user has not been shown yet (ids), in random order. */
    private JsonObject randomRooms(Map<String, String> p) {
        Map<String, String> hot = new HashMap<>(p);
        hot.put("posi", "rm");
        List<JsonElement> list = new ArrayList<>();
        List<String> skip = java.util.Arrays.asList(p.getOrDefault("ids", "").split(","));
        for (JsonElement e : liveList(hot).getAsJsonArray("data")) {
            if (!skip.contains(e.getAsJsonObject().get("avRoomId").getAsString())) list.add(e);
        }
        java.util.Collections.shuffle(list);
        JsonArray reply = new JsonArray();
        list.forEach(reply::add);
        return PlatformApi.ok(reply);
    }

    /** The user's live room id; refused while the user is not live. */
    private JsonObject avRoom(Map<String, String> p) {
        JsonObject room = roomOf(p.getOrDefault("uid", ""));
        if (room == null) return PlatformApi.fail(1010, "直播已结束");
        JsonObject data = new JsonObject();
        data.add("avRoomId", room.get("avRoomId"));
        return PlatformApi.ok(data);
    }

    /** The most watched live room of another anchor. */
    private JsonObject bestAnchor(Map<String, String> p) {
        JsonArray list = byWatchers(others(p.get("uid")));
        return list.size() == 0 ? PlatformApi.fail(1010, "暂无主播在直播") : PlatformApi.ok(list.get(0));
    }

    private JsonObject textClick(Map<String, String> p) {
        for (JsonElement e : homeTexts) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (id.equals(p.get("textid"))) {
                textClicks.merge(id, 1, Integer::sum);
                return PlatformApi.ok(new JsonObject());
            }
        }
        return PlatformApi.fail(1013, "文案不存在");
    }

    /**
     * Anchors with a location ("lng", "lat") by their distance from the user: those live now (their rooms) and the
     * others; the hot list puts the most watched rooms first instead of the nearest.
     */
    private JsonObject nearby(Map<String, String> p, boolean hot) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(p.get("longitude"));
            lat = Double.parseDouble(p.get("latitude"));
        } catch (RuntimeException e) {
            return PlatformApi.fail(1014, "无法获取位置");
        }
        List<JsonObject> online = new ArrayList<>();
        List<JsonObject> offline = new ArrayList<>();
        Map<JsonObject, Double> km = new java.util.IdentityHashMap<>();
        for (JsonObject anchor : anchors.values()) {
            if (!anchor.has("lng") || !anchor.has("lat") || anchor.get("uid").getAsString().equals(p.get("uid"))) continue;
            JsonObject room = roomOf(anchor.get("uid").getAsString());
            JsonObject model = room == null ? anchorModel(anchor) : liveModel(room);
            km.put(model, distance(lat, lng, anchor.get("lat").getAsDouble(), anchor.get("lng").getAsDouble()));
            model.addProperty("distance", String.format(java.util.Locale.ROOT, "%.1fkm", km.get(model)));
            model.addProperty("state", room == null ? "0" : "1");
            (room == null ? offline : online).add(model);
        }
        java.util.Comparator<JsonObject> nearest = java.util.Comparator.comparingDouble(km::get);
        online.sort(hot ? (a, b) -> watchers(b) - watchers(a) : nearest);
        offline.sort(nearest);
        JsonObject data = new JsonObject();
        JsonArray on = new JsonArray();
        online.forEach(on::add);
        JsonArray off = new JsonArray();
        offline.forEach(off::add);
        data.add("online_list", on);
        data.add("offline_list", off);
        return PlatformApi.ok(data);
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * The anchor (room_uid) announces a lucky draw of the live room: its winner (dell_uid), kind (type_id), coins, id
     * (grab_id, once per room) and the draw size chosen from luckDexctxt's list (num_limit_id).
     */
    private synchronized JsonObject announceDraw(Map<String, String> p) {
        String roomUid = p.getOrDefault("room_uid", "");
        if (roomOf(roomUid) == null) return PlatformApi.fail(1010, "直播已结束");
        if (users.user(p.get("dell_uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject limit = null;
        for (JsonElement e : luckLimits) if (e.getAsJsonObject().get("id").getAsString().equals(p.get("num_limit_id"))) limit = e.getAsJsonObject();
        if (limit == null) return PlatformApi.fail(1015, "请选择开奖人数");
        int coins;
        try {
            coins = Integer.parseInt(p.get("coin_num"));
        } catch (NumberFormatException e) {
            coins = 0;
        }
        if (coins <= 0) return PlatformApi.fail(1016, "金币数不正确");
        JsonArray list = draws.computeIfAbsent(roomUid, k -> new JsonArray());
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("grab_id").getAsString().equals(p.get("grab_id"))) return PlatformApi.fail(1017, "已开奖");
        }
        JsonObject draw = new JsonObject();
        for (String key : new String[]{"grab_id", "dell_uid", "type_id"}) draw.addProperty(key, p.get(key));
        draw.addProperty("coin_num", coins);
        draw.add("num", limit.get("num"));
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(draw);
        newestFirst.addAll(list);
        draws.put(roomUid, newestFirst);
        return PlatformApi.ok(new JsonObject());
    }
}
