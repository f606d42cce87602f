/* Stand-in for the platform API's moments (moment/*, user/pubMoment, user/topicList, user/enterVideo, likeVideo, shareVideo): feeds, likes, comments, replies, shares and notices kept in memory from the seed's "moment" part. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Moments, from the seed's "moment" part: "topics" [{id, content}], "moments" [{authid, uid, content, mine_type ("0"
 * text, "1" photos, "2" video), pic_path, video_path, topic_id, topic_name, heat_num, status (2 approved), ...}] and
 * "likes" {authid: [uids]}. Feeds page by last_id (the index of the next row; "-1" after the last page). Others see
 * approved moments only, the author sees all own. A like, comment or reply by another user leaves a notice for the
 * author (moment/momentActivity).
 */
class MomentApi implements BackendServer.Module {
    private static final int COMMENT_PAGE = 20;

    private final PlatformApi api;
    private final List<JsonObject> topics = new ArrayList<>();
    private final List<JsonObject> moments = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** Comments and replies by id; a reply has "cid", the id of its comment. */
    private final Map<String, JsonObject> comments = new java.util.LinkedHashMap<>();
    private final Map<String, Set<String>> commentLikes = new HashMap<>();
    private final Map<String, String> shareTokens = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private int nextId = 1;

    private final ProfileApi profile;

    MomentApi(PlatformApi api, ProfileApi profile) {
        this.api = api;
        this.profile = profile;
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("moment")) return;
        JsonObject seed = all.getAsJsonObject("moment");
        if (seed.has("topics")) for (JsonElement e : seed.getAsJsonArray("topics")) topics.add(e.getAsJsonObject());
        if (seed.has("moments")) for (JsonElement e : seed.getAsJsonArray("moments")) moments.add(e.getAsJsonObject());
        if (seed.has("likes")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("likes").entrySet()) {
                for (JsonElement uid : e.getValue().getAsJsonArray()) likers(e.getKey()).add(uid.getAsString());
            }
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/moment/momentList", p -> list(p, null));
        routes.put("/moment/smallMomentList", p -> list(p, p.get("mine_type")));
        routes.put("/moment/singmoment", this::single);
        routes.put("/moment/shortVideo", this::shortVideo);
        routes.put("/moment/singleShortVideo", this::singleShortVideo);
        routes.put("/moment/momentLike", p -> like(p.get("uid"), p.get("authid"), p.get("type")));
        routes.put("/user/enterVideo", this::enterVideo);
        routes.put("/user/likeVideo", p -> like(p.get("uid"), p.get("id"), p.get("type")));
        routes.put("/moment/destroy", this::destroy);
        routes.put("/moment/reportMoment", this::report);
        routes.put("/moment/shareMoment", p -> share(p.get("uid"), p.get("authid")));
        routes.put("/user/shareVideo", p -> share(p.get("uid"), p.get("id")));
        routes.put("/moment/shareConfirm", this::shareConfirm);
        routes.put("/moment/viewCount", this::viewCount);
        routes.put("/moment/comment", this::comment);
        routes.put("/moment/reply", this::reply);
        routes.put("/moment/commentList", this::commentList);
        routes.put("/moment/replyList", this::replyList);
        routes.put("/moment/commentLike", this::commentLike);
        routes.put("/moment/delcomment", this::delComment);
        routes.put("/moment/momentActivity", this::activity);
        routes.put("/moment/setRead", this::setRead);
        routes.put("/user/topicList", p -> PlatformApi.ok(topicArray()));
        routes.put("/user/pubMoment", this::publish);
        routes.put("/room/isRecharge", this::isRecharge);
    }

    private Set<String> likers(String authid) {
        return likes.computeIfAbsent(authid, k -> new HashSet<>());
    }

    private JsonObject moment(String authid) {
        for (JsonObject m : moments) if (m.get("authid").getAsString().equals(authid)) return m;
        return null;
    }

    private static String str(JsonObject o, String key, String dflt) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : dflt;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? Integer.parseInt(o.get(key).getAsString()) : 0;
    }

    private static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, String.valueOf(num(o, key) + delta));
    }

    private boolean visible(JsonObject m, String viewer) {
        return "2".equals(str(m, "status", "2")) || str(m, "uid", "").equals(viewer);
    }

    private int commentCount(String authid) {
        int n = 0;
        for (JsonObject c : comments.values()) if (authid.equals(str(c, "authid", null))) n++;
        return n;
    }

    /** The row the app reads (MomentModel), as seen by viewer. */
    private JsonObject row(JsonObject m, String viewer) {
        String authid = m.get("authid").getAsString();
        JsonObject author = api.user(str(m, "uid", ""));
        JsonObject r = new JsonObject();
        for (String k : new String[]{"authid", "uid", "content", "topic_id", "topic_name", "mine_type", "size", "video_path", "address", "init_time"}) {
            r.addProperty(k, str(m, k, ""));
        }
        r.addProperty("nickname", author == null ? "" : str(author, "nickname", ""));
        r.addProperty("avatar", author == null ? "" : str(author, "avatar", ""));
        r.addProperty("sex", author == null ? "" : str(author, "sex", ""));
        r.add("pic_path", m.has("pic_path") ? m.get("pic_path") : new JsonArray());
        r.addProperty("video_time", num(m, "video_time"));
        r.addProperty("status", num(m, "status") == 0 ? 2 : num(m, "status"));
        r.addProperty("heat_num", String.valueOf(num(m, "heat_num")));
        r.addProperty("view_num", String.valueOf(num(m, "view_num")));
        r.addProperty("like_num", likers(authid).size());
        r.addProperty("share_num", num(m, "share_num"));
        r.addProperty("gift_num", num(m, "gift_num"));
        r.addProperty("comment_num", commentCount(authid));
        r.addProperty("is_like", likers(authid).contains(viewer));
        r.addProperty("isfollow", false);
        r.addProperty("isOn_live", false);
        r.addProperty("isTop", false);
        return r;
    }

    private JsonObject page(List<JsonObject> rows, String lastId, int size, String viewer, boolean video) {
        int from = lastId == null || lastId.isEmpty() || lastId.equals("-1") ? 0 : Integer.parseInt(lastId);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.add(video ? videoRow(rows.get(i), viewer) : row(rows.get(i), viewer));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("last_id", from + size < rows.size() ? String.valueOf(from + size) : "-1");
        data.addProperty("is_fake", 0);
        return data;
    }

    /** momentList / smallMomentList: hot (by heat, then newest) or newest first; one user's (muid) or one topic's. */
    private JsonObject list(Map<String, String> p, String mineType) {
        String viewer = p.get("uid");
        String muid = "me".equals(p.get("from_type")) ? viewer : p.getOrDefault("muid", "");
        String topic = p.getOrDefault("topicid", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : moments) {
            if (!muid.isEmpty() && !str(m, "uid", "").equals(muid)) continue;
            if (!topic.isEmpty() && !java.util.Arrays.asList(str(m, "topic_id", "").split(",")).contains(topic)) continue;
            if (mineType != null && !mineType.equals("0") && !str(m, "mine_type", "0").equals(mineType)) continue;
            if ("1".equals(p.get("is_fine")) && !"1".equals(str(m, "is_fine", "0"))) continue;
            if (visible(m, viewer)) rows.add(m);
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject m) -> Long.parseLong(str(m, "init_time", "0"))).reversed();
        boolean hot = "hot".equals(p.get("from_type")) || "fine".equals(p.get("topic_sort")) || "like".equals(p.get("topic_sort"));
        rows.sort(hot ? Comparator.comparing((JsonObject m) -> num(m, "heat_num")).reversed().thenComparing(newest) : newest);
        String size = p.getOrDefault("list_num", "10");
        return PlatformApi.ok(page(rows, p.get("last_id"), size.isEmpty() ? 10 : Integer.parseInt(size), viewer, false));
    }

    private JsonObject single(Map<String, String> p) {
        JsonObject m = moment(p.get("singleid"));
        List<JsonObject> rows = new ArrayList<>();
        if (m != null && visible(m, p.get("uid"))) rows.add(m);
        return PlatformApi.ok(page(rows, "0", 1, p.get("uid"), false));
    }

    /** A video moment as the video pager reads it (MomentVideo). */
    private JsonObject videoRow(JsonObject m, String viewer) {
        JsonObject r = row(m, viewer);
        JsonObject v = new JsonObject();
        v.addProperty("id", r.get("authid").getAsString());
        for (String k : new String[]{"authid", "uid", "avatar", "nickname", "content"}) v.add(k, r.get(k));
        v.addProperty("path", str(m, "video_path", ""));
        JsonArray pics = r.getAsJsonArray("pic_path");
        v.addProperty("cover", pics.size() > 0 ? pics.get(0).getAsString() : "");
        v.addProperty("comment_num", String.valueOf(r.get("comment_num").getAsInt()));
        for (String k : new String[]{"gift_num", "like_num", "share_num"}) v.add(k, r.get(k));
        v.addProperty("isIs_follow", false);
        v.addProperty("isIs_star", r.get("is_like").getAsBoolean());
        v.addProperty("isOn_live", false);
        return v;
    }

    private List<JsonObject> videos(String viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : moments) if ("2".equals(str(m, "mine_type", "0")) && visible(m, viewer)) rows.add(m);
        rows.sort(Comparator.comparing((JsonObject m) -> Long.parseLong(str(m, "init_time", "0"))).reversed());
        return rows;
    }

    private JsonObject shortVideo(Map<String, String> p) {
        return PlatformApi.ok(page(videos(p.get("uid")), p.get("last_id"), 10, p.get("uid"), true));
    }

    /** The video moment authid; a user's page passes the user's uid there instead: that user's newest video (none: refused). */
    private JsonObject singleShortVideo(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : videos(p.get("uid"))) if (m.get("authid").getAsString().equals(p.get("authid"))) rows.add(m);
        for (JsonObject m : videos(p.get("uid"))) if (rows.isEmpty() && str(m, "uid", "").equals(p.get("authid"))) rows.add(m);
        if (rows.isEmpty()) return PlatformApi.fail(1002, "暂无视频");
        return PlatformApi.ok(page(rows, "0", 1, p.get("uid"), true));
    }

    private void notice(JsonObject m, String from, String posi, String msg) {
        if (from == null || from.equals(str(m, "uid", ""))) return;
        JsonObject user = api.user(from);
        JsonObject n = new JsonObject();
        n.addProperty("to", str(m, "uid", ""));
        n.addProperty("uid", from);
        n.addProperty("avatar", user == null ? "" : str(user, "avatar", ""));
        n.addProperty("nickname", user == null ? "" : str(user, "nickname", ""));
        n.addProperty("type", "2".equals(str(m, "mine_type", "0")) ? "2" : "1");
        n.addProperty("authid", m.get("authid").getAsString());
        n.addProperty("is_read", "0");
        n.addProperty("posi", posi);
        n.addProperty("time_desc", "刚刚");
        n.addProperty("mine_type", str(m, "mine_type", "0"));
        JsonArray pics = m.has("pic_path") ? m.getAsJsonArray("pic_path") : new JsonArray();
        // a text moment is shown by its text, others by their cover
        n.addProperty("content", "0".equals(str(m, "mine_type", "0")) ? str(m, "content", "") : pics.size() > 0 ? pics.get(0).getAsString() : "");
        n.addProperty("msg", msg);
        notices.add(0, n);
    }

    /** The viewer's (uid) state of targetUid's video moment (id) as it opens: followed, liked, like count. */
    private JsonObject enterVideo(Map<String, String> p) {
        JsonObject m = moment(p.get("id"));
        if (m == null || !"2".equals(str(m, "mine_type", "0")) || !str(m, "uid", "").equals(p.get("targetUid")) || !visible(m, p.get("uid"))) {
            return PlatformApi.fail(1002, "动态不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("isFollowed", profile.follows(p.get("uid"), p.get("targetUid")) ? 1 : 0);
        r.addProperty("isLiked", likers(p.get("id")).contains(p.get("uid")) ? 1 : 0);
        r.addProperty("like_num", likers(p.get("id")).size());
        return PlatformApi.ok(r);
    }

    /** type 1 likes, 2 takes the like back; a like adds one heat. */
    private JsonObject like(String uid, String authid, String type) {
        JsonObject m = moment(authid);
        if (m == null || api.user(uid) == null) return PlatformApi.fail(1002, "动态不存在");
        boolean on = "1".equals(type);
        boolean changed = on ? likers(authid).add(uid) : likers(authid).remove(uid);
        if (!changed) return PlatformApi.fail(1003, on ? "已经点过赞了" : "还没有点赞");
        add(m, "heat_num", on ? 1 : -1);
        if (on) notice(m, uid, "1", "赞了你的动态");
        JsonObject r = new JsonObject();
        r.addProperty("addHeat", on ? 1 : -1);
        r.addProperty("addcoin", 0);
        return PlatformApi.ok(r);
    }

    private JsonObject destroy(Map<String, String> p) {
        JsonObject m = moment(p.get("authid"));
        if (m == null) return PlatformApi.fail(1002, "动态不存在");
        if (!str(m, "uid", "").equals(p.get("uid"))) return PlatformApi.fail(1004, "只能删除自己的动态");
        moments.remove(m);
        comments.values().removeIf(c -> m.get("authid").getAsString().equals(str(c, "authid", null)));
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject report(Map<String, String> p) {
        if (moment(p.get("authid")) == null) return PlatformApi.fail(1002, "动态不存在");
        JsonObject r = new JsonObject();
        r.addProperty("uid", p.get("uid"));
        r.addProperty("authid", p.get("authid"));
        r.addProperty("reason", p.get("reason"));
        reports.add(r);
        return PlatformApi.ok(new JsonObject());
    }

    /** Hands out the token a finished share is confirmed with. */
    private JsonObject share(String uid, String authid) {
        if (moment(authid) == null) return PlatformApi.fail(1002, "动态不存在");
        String token = UUID.randomUUID().toString();
        shareTokens.put(token, uid + "/" + authid);
        JsonObject r = new JsonObject();
        r.addProperty("addHeat", 0);
        r.addProperty("authRandStr", token);
        return PlatformApi.ok(r);
    }

    private JsonObject shareConfirm(Map<String, String> p) {
        JsonObject m = moment(p.get("authid"));
        String key = shareTokens.remove(p.getOrDefault("authRandStr", ""));
        if (m == null || !(p.get("uid") + "/" + p.get("authid")).equals(key)) return PlatformApi.fail(1005, "分享无效");
        add(m, "share_num", 1);
        add(m, "heat_num", 1);
        JsonObject r = new JsonObject();
        r.addProperty("num", 1);
        return PlatformApi.ok(r);
    }

    private JsonObject viewCount(Map<String, String> p) {
        for (String authid : p.getOrDefault("authids", "").split(",")) {
            JsonObject m = moment(authid);
            if (m != null) add(m, "view_num", 1);
        }
        return PlatformApi.ok(new JsonObject());
    }

    /** A comment (no "cid") or reply as the app reads it (CommentBean / ReplyBean), as seen by viewer. */
    private JsonObject commentRow(JsonObject c, String viewer) {
        JsonObject user = api.user(str(c, "uid", ""));
        JsonObject r = new JsonObject();
        String id = c.get("id").getAsString();
        r.addProperty("id", id);
        r.addProperty("content", str(c, "content", ""));
        r.addProperty("nickname", user == null ? "" : str(user, "nickname", ""));
        r.addProperty("avatar", user == null ? "" : str(user, "avatar", ""));
        JsonObject m = moment(str(c, "authid", ""));
        boolean mine = str(c, "uid", "").equals(viewer) || (m != null && str(m, "uid", "").equals(viewer));
        r.addProperty("can_delete", mine ? "1" : "0");
        r.addProperty("isIs_like", commentLikes.getOrDefault(id, new HashSet<>()).contains(viewer));
        r.addProperty("like_num", String.valueOf(commentLikes.getOrDefault(id, new HashSet<>()).size()));
        int replies = 0;
        for (JsonObject x : comments.values()) if (id.equals(str(x, "cid", null))) replies++;
        r.addProperty("reply_num", String.valueOf(replies));
        r.addProperty("comment_num", String.valueOf(commentCount(str(c, "authid", ""))));
        r.addProperty("addHeat", 1);
        r.addProperty("time_desc", "刚刚");
        if (c.has("cid")) {
            JsonObject parent = comments.get(c.get("cid").getAsString());
            JsonObject to = parent == null ? null : api.user(str(parent, "uid", ""));
            r.addProperty("reply_nickname", to == null ? "" : str(to, "nickname", ""));
        }
        return r;
    }

    private JsonObject newComment(String uid, String authid, String cid, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId++));
        c.addProperty("uid", uid);
        c.addProperty("authid", authid);
        if (cid != null) c.addProperty("cid", cid);
        c.addProperty("content", content);
        comments.put(c.get("id").getAsString(), c);
        return c;
    }

    private JsonObject comment(Map<String, String> p) {
        JsonObject m = moment(p.get("authid"));
        String content = p.getOrDefault("content", "").trim();
        if (m == null) return PlatformApi.fail(1002, "动态不存在");
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1001, "请先登录");
        if (content.isEmpty()) return PlatformApi.fail(1006, "评论内容不能为空");
        JsonObject c = newComment(p.get("uid"), p.get("authid"), null, content);
        add(m, "heat_num", 1);
        notice(m, p.get("uid"), "3", content);
        return PlatformApi.ok(commentRow(c, p.get("uid")));
    }

    private JsonObject reply(Map<String, String> p) {
        JsonObject parent = comments.get(p.getOrDefault("id", ""));
        String content = p.getOrDefault("content", "").trim();
        if (parent == null) return PlatformApi.fail(1002, "评论不存在");
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1001, "请先登录");
        if (content.isEmpty()) return PlatformApi.fail(1006, "回复内容不能为空");
        String cid = parent.has("cid") ? parent.get("cid").getAsString() : parent.get("id").getAsString();
        JsonObject c = newComment(p.get("uid"), str(parent, "authid", ""), cid, content);
        JsonObject m = moment(str(parent, "authid", ""));
        if (m != null) notice(m, p.get("uid"), "5", content);
        return PlatformApi.ok(commentRow(c, p.get("uid")));
    }

    /** cid is the page, from 1; newest first. */
    private JsonObject commentList(Map<String, String> p) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (!c.has("cid") && p.getOrDefault("authid", "").equals(str(c, "authid", null))) top.add(0, c);
        }
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("cid", "1").isEmpty() ? "1" : p.get("cid")));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * COMMENT_PAGE; i < Math.min(top.size(), pageNo * COMMENT_PAGE); i++) {
            list.add(commentRow(top.get(i), p.get("uid")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("comment_num", commentCount(p.getOrDefault("authid", "")));
        data.add("list", list);
        return PlatformApi.ok(data);
    }

    /** cpi is the page, from 1; oldest first. */
    private JsonObject replyList(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : comments.values()) if (p.getOrDefault("id", "").equals(str(c, "cid", null))) rows.add(c);
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("cpi", "1").isEmpty() ? "1" : p.get("cpi")));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * COMMENT_PAGE; i < Math.min(rows.size(), pageNo * COMMENT_PAGE); i++) {
            list.add(commentRow(rows.get(i), p.get("uid")));
        }
        return PlatformApi.ok(list);
    }

    private JsonObject commentLike(Map<String, String> p) {
        String id = p.getOrDefault("id", "");
        if (!comments.containsKey(id)) return PlatformApi.fail(1002, "评论不存在");
        Set<String> set = commentLikes.computeIfAbsent(id, k -> new HashSet<>());
        if ("1".equals(p.get("type"))) set.add(p.get("uid"));
        else set.remove(p.get("uid"));
        return PlatformApi.ok(new JsonObject());
    }

    /** Removes a comment with its replies, or one reply; answers the moment's comment count now. */
    private JsonObject delComment(Map<String, String> p) {
        JsonObject c = comments.remove(p.getOrDefault("id", ""));
        if (c == null) return PlatformApi.fail(1002, "评论不存在");
        comments.values().removeIf(x -> c.get("id").getAsString().equals(str(x, "cid", null)));
        JsonObject r = new JsonObject();
        r.addProperty("id", c.get("id").getAsString());
        r.addProperty("comment_num", String.valueOf(commentCount(str(c, "authid", ""))));
        return PlatformApi.ok(r);
    }

    /** The notices for uid's moments, newest first, 20 a page (cpi from 1). */
    private JsonObject activity(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notices) if (n.get("to").getAsString().equals(p.get("uid"))) mine.add(n);
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("cpi", "1").isEmpty() ? "1" : p.get("cpi")));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * COMMENT_PAGE; i < Math.min(mine.size(), pageNo * COMMENT_PAGE); i++) list.add(mine.get(i));
        JsonObject r = PlatformApi.ok(list);
        r.addProperty("countNum", mine.size());
        return r;
    }

    private JsonObject setRead(Map<String, String> p) {
        for (JsonObject n : notices) if (n.get("to").getAsString().equals(p.get("uid"))) n.addProperty("is_read", "1");
        return PlatformApi.ok(new JsonObject());
    }

    private JsonArray topicArray() {
        JsonArray a = new JsonArray();
        for (JsonObject t : topics) a.add(t);
        return a;
    }

    /** Payments answer unpaid on this host, so no user has recharged. */
    private JsonObject isRecharge(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1001, "请先登录");
        JsonObject r = new JsonObject();
        r.addProperty("isRecharge", false);
        return PlatformApi.ok(r);
    }

    /** A new moment of the signed-in user, shown at once (no review on this stand-in). */
    private JsonObject publish(Map<String, String> p) {
        if (api.user(p.get("uid")) == null) return PlatformApi.fail(1001, "请先登录");
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) return PlatformApi.fail(1006, "内容不能为空");
        JsonObject m = new JsonObject();
        m.addProperty("authid", "m" + (nextId++));
        m.addProperty("uid", p.get("uid"));
        m.addProperty("content", content);
        m.addProperty("topic_id", p.getOrDefault("topic_id", ""));
        m.addProperty("topic_name", p.getOrDefault("topic_name", ""));
        m.addProperty("address", p.getOrDefault("address", ""));
        m.addProperty("mine_type", p.getOrDefault("mine_type", "0"));
        m.add("pic_path", new JsonArray());
        m.addProperty("init_time", String.valueOf(System.currentTimeMillis() / 1000));
        m.addProperty("status", "2");
        m.addProperty("heat_num", "0");
        moments.add(m);
        return PlatformApi.ok(m.get("authid"));
    }

    /** Stores a moment published with its files (PublishApi); answers its authid. */
    String store(JsonObject m) {
        m.addProperty("authid", "m" + (nextId++));
        moments.add(m);
        return m.get("authid").getAsString();
    }
}
