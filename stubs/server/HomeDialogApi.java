/* Stand-in for the platform API's paths behind the main screen's pop-ups (sign-in, activity, new-user anchors, version, rooms): state from the seed's "dialogs" part. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Daily sign-in (a week of rewards; signing adds the day's coins to the user), the sign entry's state, activity
 * columns (optionally only for users up to a level), the live rooms (new-user suggestions, a fitting room, an
 * anchor's room), the app version and click counts.
 */
class HomeDialogApi implements BackendServer.Module {
    private final PlatformApi api;
    /** The week's rewards, day 1 first: {days, coins}. */
    private JsonArray rewards = new JsonArray();
    /** uid -> {keepOn: days signed in a row up to lastDay, lastDay: epoch day of the last sign}. */
    private final Map<String, JsonObject> signs = new HashMap<>();
    /** The sign entry's icons; the sign-in season ends at signEnd (null: never). */
    private JsonObject signEntry = new JsonObject();
    private LocalDateTime signEnd;
    /** {type, img, maxLevel?}: maxLevel limits a column to users up to that level. */
    private JsonArray columns = new JsonArray();
    /** Anchor uid -> the anchor's live room (LiveModel); an anchor not here is not live. */
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** Anchors suggested to new users. */
    private JsonArray newUserAnchors = new JsonArray();
    private JsonObject version = new JsonObject();
    /** "uid action" (xrtjAndFirstEnter) and "posi type" (addClickFunctionNum) -> count. */
    private final Map<String, Integer> counts = new HashMap<>();

    HomeDialogApi(PlatformApi api) {
        this.api = api;
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("dialogs")) return;
        JsonObject seed = all.getAsJsonObject("dialogs");
        if (seed.has("signRewards")) rewards = seed.getAsJsonArray("signRewards");
        if (seed.has("signs")) {
            for (JsonElement e : seed.getAsJsonArray("signs")) {
                JsonObject s = e.getAsJsonObject();
                sign(s.get("uid").getAsString(), s.get("keepOn").getAsInt(), LocalDate.now().toEpochDay() - s.get("daysAgo").getAsLong());
            }
        }
        if (seed.has("signEntry")) {
            signEntry = seed.getAsJsonObject("signEntry");
            if (signEntry.has("endsInSeconds")) signEnd = LocalDateTime.now().plusSeconds(signEntry.get("endsInSeconds").getAsLong());
        }
        if (seed.has("activeColumns")) columns = seed.getAsJsonArray("activeColumns");
        if (seed.has("rooms")) {
            for (JsonElement e : seed.getAsJsonArray("rooms")) {
                rooms.put(e.getAsJsonObject().getAsJsonObject("host").get("uid").getAsString(), e.getAsJsonObject());
            }
        }
        if (seed.has("newUserAnchors")) newUserAnchors = seed.getAsJsonArray("newUserAnchors");
        if (seed.has("version")) version = seed.getAsJsonObject("version");
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/signinLog", p -> PlatformApi.ok(signList(p.get("uid"))));
        routes.put("/user/signin", p -> signin(p.get("uid")));
        routes.put("/config/luxurySignIn", p -> PlatformApi.ok(signEntry(p.get("uid"))));
        routes.put("/config/activeColumn", this::activeColumn);
        routes.put("/live/getNewUserAnchorPush", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement uid : newUserAnchors) {
                if (rooms.containsKey(uid.getAsString())) list.add(rooms.get(uid.getAsString()));
            }
            return PlatformApi.ok(list);
        });
        routes.put("/live/addClickFunctionNum", p -> count(p.get("posi") + " " + p.get("type")));
        routes.put("/config/xrtjAndFirstEnter", p -> count(p.get("uid") + " " + p.get("action")));
        routes.put("/config/getVersion", p -> "android".equals(p.get("platform")) && version.size() > 0
                ? PlatformApi.ok(version) : PlatformApi.fail(1201, "没有该平台的版本"));
        routes.put("/config/getFitRoom", p -> {
            JsonObject best = null;
            for (JsonObject room : rooms.values()) {
                if (best == null || watchers(room) > watchers(best)) best = room;
            }
            return best == null ? PlatformApi.fail(1202, "暂无直播") : PlatformApi.ok(best);
        });
        routes.put("/user/enterlive", p -> rooms.containsKey(p.get("uid"))
                ? PlatformApi.ok(rooms.get(p.get("uid"))) : PlatformApi.fail(1203, "直播已结束"));
    }

    private void sign(String uid, int keepOn, long day) {
        JsonObject s = new JsonObject();
        s.addProperty("keepOn", keepOn);
        s.addProperty("lastDay", day);
        signs.put(uid, s);
    }

    /** Days signed in a row that still count today (0 when a day was missed), and whether today is signed. */
    private JsonObject status(String uid) {
        JsonObject s = signs.get(uid);
        long today = LocalDate.now().toEpochDay();
        long last = s == null ? Long.MIN_VALUE : s.get("lastDay").getAsLong();
        JsonObject status = new JsonObject();
        status.addProperty("keepOn", last >= today - 1 ? s.get("keepOn").getAsInt() : 0);
        status.addProperty("isTodaySignIn", last == today);
        return status;
    }

    private JsonObject signList(String uid) {
        JsonObject status = status(uid);
        // the week starts over after its last day
        status.addProperty("keepOn", String.valueOf(status.get("keepOn").getAsInt() % rewards.size()));
        JsonObject list = new JsonObject();
        list.add("items", rewards);
        list.add("status", status);
        return list;
    }

    /** Signs today in: the next day of the week, its coins added to the user's balance. Once a day. */
    private JsonObject signin(String uid) {
        JsonObject status = status(uid);
        if (status.get("isTodaySignIn").getAsBoolean()) return PlatformApi.fail(1204, "今天已经签到过了");
        int day = status.get("keepOn").getAsInt() % rewards.size();
        String coins = rewards.get(day).getAsJsonObject().get("coins").getAsString();
        JsonObject user = api.user(uid);
        if (user != null) {
            long balance = user.has("coin") ? Long.parseLong(user.get("coin").getAsString()) : 0;
            user.addProperty("coin", String.valueOf(balance + Long.parseLong(coins)));
        }
        sign(uid, day + 1, LocalDate.now().toEpochDay());
        JsonObject data = new JsonObject();
        data.addProperty("coins", coins);
        return PlatformApi.ok(data);
    }

    /** popup_type 3 once the season is over, 1 while today is not signed (the app opens the sign-in), else 2 with a countdown to tomorrow's sign. */
    private JsonObject signEntry(String uid) {
        JsonObject bean = new JsonObject();
        LocalDateTime now = LocalDateTime.now();
        boolean signed = status(uid).get("isTodaySignIn").getAsBoolean();
        bean.addProperty("popup_type", signEnd != null && !now.isBefore(signEnd) ? 3 : signed ? 2 : 1);
        bean.addProperty("is_hh_show", signed ? 1 : 0);
        bean.addProperty("surplus_time", signed ? now.until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS) : 0);
        bean.addProperty("sign_icon", signEntry.has("sign_icon") ? signEntry.get("sign_icon").getAsString() : "");
        bean.addProperty("sign_timeIcon", signEntry.has("sign_timeIcon") ? signEntry.get("sign_timeIcon").getAsString() : "");
        return bean;
    }

    private JsonObject activeColumn(Map<String, String> p) {
        JsonObject user = api.user(p.get("uid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : columns) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("type").getAsString().equals(p.get("type"))) continue;
            if (c.has("maxLevel") && (user == null || !user.has("level") || user.get("level").getAsInt() > c.get("maxLevel").getAsInt())) continue;
            list.add(c);
        }
        return PlatformApi.ok(list);
    }

    private JsonObject count(String key) {
        counts.merge(key, 1, Integer::sum);
        return PlatformApi.ok(new JsonObject());
    }

    private static long watchers(JsonObject room) {
        return room.has("watchCount") ? Long.parseLong(room.get("watchCount").getAsString()) : 0;
    }
}
