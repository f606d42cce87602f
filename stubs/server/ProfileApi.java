/* Stand-in for the platform API's profile paths (the backend at EnvironmentConfig.HOST_URL): follows, fans and follow lists, another user's home page, family anchors, joining a family and the picture upload. */
package server;

import static server.PlatformApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * user/followUser, follow/getFansList, follow/getMyConcernList, user/userHomePage, user/familyAnchorList,
 * user/joinfamily and upload/pic, on the follows PlatformApi keeps. Seed part "profile": {"families": {code:
 * {"name": .., "anchors": [uids]}}}. A user's "fans" and "concern" counts are counted from the follows; a user's family is
 * the user's "familyname" (shown by the app) and "familycode".
 */
public class ProfileApi implements BackendServer.Module {
    static final int PAGE = 10;
    private final PlatformApi platform;
    private final LiveApi live;
    /** invite code -> {name, anchors: [uids]} */
    private final Map<String, JsonObject> families = new HashMap<>();

    ProfileApi(PlatformApi platform, LiveApi live) {
        this.platform = platform;
        this.live = live;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("profile")) return;
        JsonObject part = api.getAsJsonObject("profile");
        if (part.has("families")) {
            for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("families").entrySet()) {
                families.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/followUser", this::follow);
        routes.put("/follow/getFansList", p -> list(p, true));
        routes.put("/follow/getMyConcernList", p -> list(p, false));
        routes.put("/user/userHomePage", this::homePage);
        routes.put("/user/familyAnchorList", this::familyAnchors);
        routes.put("/user/joinfamily", this::joinFamily);
        routes.put("/upload/pic", this::upload);
    }

    /** Whether the user follows the other (tests read the state). */
    public boolean follows(String uid, String other) {
        return platform.following(uid).contains(other);
    }

    /** A platform user, or else an anchor of the live lists, or null. */
    private JsonObject person(String uid) {
        JsonObject user = platform.user(uid);
        return user != null ? user : live.anchor(uid);
    }

    private static int count(JsonObject person, String field) {
        return person.has(field) ? person.get(field).getAsInt() : 0;
    }

    /** Follows or unfollows; the reply is the bare {code, message, isData, isYaMedals}. */
    private JsonObject follow(Map<String, String> p) {
        String uid = p.get("uid"), other = p.get("followuid"), type = p.get("type");
        JsonObject user = platform.user(uid), target = person(other);
        if (user == null || target == null) return PlatformApi.fail(1004, "用户不存在");
        if (uid.equals(other)) return PlatformApi.fail(1020, "不能关注自己");
        if ("follow".equals(type)) platform.following(uid).add(other);
        else if ("cancel".equals(type)) platform.following(uid).remove(other);
        else return PlatformApi.fail(1002, "参数错误");
        JsonObject reply = PlatformApi.ok(null);
        reply.remove("data");
        reply.addProperty("isData", true);
        reply.addProperty("isYaMedals", false);
        return reply;
    }

    /** A page (cpi from 1) of the user's fans or followed users, flagged with whether the viewer (muid) follows each. */
    private JsonObject list(Map<String, String> p, boolean fans) {
        String uid = p.get("uid"), viewer = p.get("muid");
        if (person(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        List<String> uids = fans ? platform.fans(uid) : new ArrayList<>(platform.following(uid));
        int cpi = Math.max(1, Integer.parseInt(p.getOrDefault("cpi", "1")));
        JsonArray rows = new JsonArray();
        for (int i = (cpi - 1) * PAGE; i < Math.min(uids.size(), cpi * PAGE); i++) {
            JsonObject person = person(uids.get(i));
            if (person == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("uid", uids.get(i));
            row.addProperty("nickname", text(person, "nickname"));
            row.addProperty("avatar", text(person, "avatar"));
            row.addProperty("sign", text(person, "sign"));
            row.addProperty("level", count(person, "level"));
            boolean followed = follows(viewer, uids.get(i));
            row.addProperty("is_follow", followed);
            row.addProperty("is_concern", followed);
            rows.add(row);
        }
        JsonObject reply = PlatformApi.ok(rows);
        reply.addProperty("countNum", uids.size());
        reply.addProperty("npi", cpi * PAGE < uids.size() ? cpi + 1 : -1);
        return reply;
    }

    /** The user's page as the viewer (muid) sees it: profile, counts, whether the viewer follows, the live room if live. */
    private JsonObject homePage(Map<String, String> p) {
        String uid = p.get("uid");
        JsonObject person = person(uid);
        if (person == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject home = new JsonObject();
        home.addProperty("uid", Integer.parseInt(uid));
        home.addProperty("nickname", text(person, "nickname"));
        home.addProperty("avatar", text(person, "avatar"));
        home.addProperty("sign", text(person, "sign"));
        home.addProperty("level", count(person, "level"));
        home.addProperty("fans", platform.fans(uid).size());
        home.addProperty("concern", platform.following(uid).size());
        home.addProperty("isFollow", follows(p.get("muid"), uid));
        JsonObject room = live.liveModelOf(uid);
        home.addProperty("isIsLive", room != null);
        if (room != null) home.add("onLiving", room);
        return PlatformApi.ok(home);
    }

    /** The anchors of the family the user belongs to (none without a family). */
    private JsonObject familyAnchors(Map<String, String> p) {
        JsonObject user = person(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray list = new JsonArray();
        JsonObject family = families.get(text(user, "familycode"));
        if (family != null) {
            for (JsonElement anchor : family.getAsJsonArray("anchors")) {
                JsonObject person = person(anchor.getAsString());
                if (person == null) continue;
                JsonObject bean = new JsonObject();
                bean.addProperty("avatar", text(person, "avatar"));
                bean.addProperty("isIs_live", live.liveModelOf(anchor.getAsString()) != null);
                list.add(bean);
            }
        }
        return PlatformApi.ok(list);
    }

    /** Joins the family whose invite code this is; a user in a family can't join another. */
    private JsonObject joinFamily(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (!text(user, "familyname").isEmpty()) return PlatformApi.fail(1031, "你已加入家族");
        JsonObject family = families.get(p.getOrDefault("code", ""));
        if (family == null) return PlatformApi.fail(1030, "邀请码不存在");
        user.addProperty("familycode", p.get("code"));
        user.add("familyname", family.get("name"));
        JsonObject joined = new JsonObject();
        joined.add("familyname", family.get("name"));
        return PlatformApi.ok(joined);
    }

    /** A picture the server stored (multipart part "file"): its URL. */
    private JsonObject upload(Map<String, String> p) {
        String url = p.get("file");
        if (url == null || !url.contains("/files/")) return PlatformApi.fail(1002, "没有文件");
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return PlatformApi.ok(data);
    }
}
