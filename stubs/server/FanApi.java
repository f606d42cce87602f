/* Stand-in for the platform API's fan-group panel (fan/...): titles, members, tasks, privileges, rankings and chat management, on the fan groups GuildApi keeps; extra state from the seed's "fan" part. */
package server;

import static server.PlatformApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Seed part "fan": levels (intimacy needed for level 1, 2, ...), tasks [{id, desctxt, img, target, amount, words}],
 * privileges [{icon, prerogative, level}], fanGroups (as GuildApi's, plus fans_title, muted: [uids], and per member
 * intimacy, week_intimacy, joined, tasks: {task id: times done}, claimed: [task ids]). Those groups join GuildApi's
 * list (so leaving one removes the member here too, and the fan chat's bar shows them). A group's intimacy is the sum of
 * its members'; claiming a finished task adds its amount to the member's intimacy once.
 */
class FanApi implements BackendServer.Module {
    private final PlatformApi platform;
    private final GuildApi guild;
    private final List<Integer> levels = new ArrayList<>();
    private final List<JsonObject> tasks = new ArrayList<>();
    private final List<JsonObject> privileges = new ArrayList<>();

    FanApi(PlatformApi platform, GuildApi guild) {
        this.platform = platform;
        this.guild = guild;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("fan")) return;
        JsonObject seed = api.getAsJsonObject("fan");
        for (JsonElement e : seed.getAsJsonArray("levels")) levels.add(e.getAsInt());
        for (JsonElement e : seed.getAsJsonArray("tasks")) tasks.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("privileges")) privileges.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("fanGroups")) guild.fanGroups.add(e.getAsJsonObject());
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/fan/getFansTitleInfo", this::titleInfo);
        routes.put("/fan/getFansMember", this::members);
        routes.put("/fan/getFansGroupTask", this::groupTasks);
        routes.put("/fan/finishFansGroupTask", this::finishTask);
        routes.put("/fan/getFansGroupPrivilegePage", this::privileges);
        routes.put("/fan/getAllFansTotalList", this::ranking);
        routes.put("/fan/getFansGroupManagement", this::management);
    }

    private static int number(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static boolean expired(JsonObject member) {
        return LocalDate.parse(text(member, "expire_time")).isBefore(LocalDate.now());
    }

    /** The level an intimacy reaches: the count of thresholds it meets (at least 1). */
    private int level(int intimacy) {
        int level = 1;
        while (level < levels.size() && intimacy >= levels.get(level)) level++;
        return level;
    }

    /** The intimacy the next level needs (the top threshold at the top level). */
    private int next(int level) {
        return levels.get(Math.min(level, levels.size() - 1));
    }

    private static int sum(JsonObject group, String key) {
        int total = 0;
        for (JsonElement m : group.getAsJsonArray("members")) total += number(m.getAsJsonObject(), key);
        return total;
    }

    /** Groups with intimacy (this week's or in total), most first; the others are not ranked. */
    private List<JsonObject> ranked(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : guild.fanGroups) if (sum(g, key) > 0) list.add(g);
        list.sort(Comparator.comparingInt((JsonObject g) -> sum(g, key)).reversed());
        return list;
    }

    private JsonObject titleInfo(Map<String, String> p) {
        JsonObject g = guild.fanGroup(p.get("auid"));
        if (g == null) return PlatformApi.fail(1006, "粉丝团不存在");
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject anchor = platform.user(p.get("auid"));
        int total = sum(g, "intimacy");
        int level = level(total);
        JsonObject head = new JsonObject();
        head.addProperty("avatar", text(anchor, "avatar"));
        head.addProperty("nickname", text(anchor, "nickname"));
        head.addProperty("fans_title", text(g, "fans_title"));
        head.addProperty("fansRankNum", String.valueOf(ranked("intimacy").indexOf(g) + 1));
        head.addProperty("level", level);
        int from = levels.get(level - 1);
        head.addProperty("progress", next(level) > from ? Math.min(100, (total - from) * 100 / (next(level) - from)) : 100);
        head.addProperty("total_intimacy", total);
        head.addProperty("next_intimacy", next(level));
        JsonObject m = GuildApi.member(g, p.get("uid"));
        JsonObject fan = new JsonObject();
        fan.addProperty("isFans", m == null ? 0 : 1);
        if (m != null) {
            int intimacy = number(m, "intimacy");
            fan.addProperty("isExpire", expired(m) ? 1 : 0);
            fan.addProperty("fans_level", number(m, "fans_level"));
            fan.addProperty("intimacy", intimacy);
            fan.addProperty("next_intimacy", next(number(m, "fans_level")));
            fan.addProperty("diff_intimacy", Math.max(0, next(number(m, "fans_level")) - intimacy));
        }
        JsonObject data = new JsonObject();
        data.add("anchorList", head);
        data.add("fansList", fan);
        return PlatformApi.ok(data);
    }

    /** The members by intimacy, a page (cpi from 1) of limit; online counts the members signed in now. */
    private JsonObject members(Map<String, String> p) {
        JsonObject g = guild.fanGroup(p.get("auid"));
        if (g == null) return PlatformApi.fail(1006, "粉丝团不存在");
        List<JsonObject> all = new ArrayList<>();
        int online = 0;
        for (JsonElement e : g.getAsJsonArray("members")) {
            all.add(e.getAsJsonObject());
            if (text(platform.user(text(e.getAsJsonObject(), "uid")), "is_online").equals("1")) online++;
        }
        all.sort(Comparator.comparingInt((JsonObject m) -> number(m, "intimacy")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject m : page(all, p)) {
            JsonObject user = platform.user(text(m, "uid"));
            JsonObject row = new JsonObject();
            row.addProperty("uid", text(m, "uid"));
            row.addProperty("nickname", text(user, "nickname"));
            row.addProperty("avatar", text(user, "avatar"));
            row.addProperty("fans_name", text(g, "fans_name"));
            row.addProperty("fans_level", number(m, "fans_level"));
            row.addProperty("week_intimacy", String.valueOf(number(m, "week_intimacy")));
            row.addProperty("total_intimacy", String.valueOf(number(m, "intimacy")));
            row.addProperty("keepdays", m.has("joined") ? ChronoUnit.DAYS.between(LocalDate.parse(text(m, "joined")), LocalDate.now()) : 0);
            page.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("groupId", text(g, "groupID"));
        data.addProperty("groupName", text(g, "fans_name"));
        data.addProperty("groupNum", online);
        data.addProperty("memNum", all.size());
        data.add("memList", page);
        return PlatformApi.ok(data);
    }

    private static List<JsonObject> page(List<JsonObject> all, Map<String, String> p) {
        int limit = Integer.parseInt(p.get("limit"));
        int from = Math.max(0, Integer.parseInt(p.get("cpi")) - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    private JsonObject task(String id) {
        for (JsonObject t : tasks) if (text(t, "id").equals(id)) return t;
        return null;
    }

    private static boolean claimed(JsonObject member, String taskId) {
        if (!member.has("claimed")) return false;
        for (JsonElement e : member.getAsJsonArray("claimed")) if (e.getAsString().equals(taskId)) return true;
        return false;
    }

    /** Tasks as the user sees them: 0 not an active member (join first), 1 to do, 2 done and claimable, 3 claimed. */
    private JsonObject groupTasks(Map<String, String> p) {
        JsonObject g = guild.fanGroup(p.get("auid"));
        if (g == null) return PlatformApi.fail(1006, "粉丝团不存在");
        JsonObject m = GuildApi.member(g, p.get("uid"));
        JsonArray list = new JsonArray();
        for (JsonObject t : tasks) {
            String id = text(t, "id");
            int target = number(t, "target");
            int done = m != null && m.has("tasks") ? number(m.getAsJsonObject("tasks"), id) : 0;
            int status = m == null || expired(m) ? 0 : claimed(m, id) ? 3 : done >= target ? 2 : 1;
            JsonObject row = new JsonObject();
            row.addProperty("id", number(t, "id"));
            row.addProperty("status", status);
            row.addProperty("img", text(t, "img"));
            row.addProperty("desctxt", text(t, "desctxt"));
            row.addProperty("complete", Math.min(done, target));
            row.addProperty("target", target);
            row.addProperty("amounttxt", "亲密度+" + number(t, "amount"));
            row.addProperty("words", text(t, "words"));
            list.add(row);
        }
        return PlatformApi.ok(list);
    }

    /** Claims a finished task's intimacy, once; the member's level follows its intimacy. */
    private JsonObject finishTask(Map<String, String> p) {
        JsonObject g = guild.fanGroup(p.get("auid"));
        JsonObject m = g == null ? null : GuildApi.member(g, p.get("uid"));
        if (m == null) return PlatformApi.fail(1006, "你不在该真爱团中");
        if (expired(m)) return PlatformApi.fail(1011, "真爱团已过期，请续费");
        String id = p.get("taskid");
        JsonObject t = task(id);
        if (t == null) return PlatformApi.fail(1008, "任务不存在");
        if (claimed(m, id)) return PlatformApi.fail(1010, "奖励已领取");
        int done = m.has("tasks") ? number(m.getAsJsonObject("tasks"), id) : 0;
        if (done < number(t, "target")) return PlatformApi.fail(1009, "任务未完成");
        if (!m.has("claimed")) m.add("claimed", new JsonArray());
        m.getAsJsonArray("claimed").add(id);
        int amount = number(t, "amount");
        m.addProperty("intimacy", number(m, "intimacy") + amount);
        m.addProperty("week_intimacy", number(m, "week_intimacy") + amount);
        m.addProperty("fans_level", String.valueOf(level(number(m, "intimacy"))));
        JsonObject data = new JsonObject();
        data.addProperty("task_id", id);
        data.addProperty("desctxt", "亲密度+" + amount);
        return PlatformApi.ok(data);
    }

    /** Each privilege is unlocked (1) for an active member of at least its level. */
    private JsonObject privileges(Map<String, String> p) {
        JsonObject g = guild.fanGroup(p.get("auid"));
        if (g == null) return PlatformApi.fail(1006, "粉丝团不存在");
        JsonObject m = GuildApi.member(g, p.get("uid"));
        JsonArray list = new JsonArray();
        for (JsonObject pr : privileges) {
            boolean open = m != null && !expired(m) && number(m, "fans_level") >= number(pr, "level");
            JsonObject row = new JsonObject();
            row.addProperty("icon", text(pr, "icon"));
            row.addProperty("prerogative", text(pr, "prerogative"));
            row.addProperty("statusWords", open ? "已解锁" : "Lv." + number(pr, "level") + "解锁");
            row.addProperty("status", open ? 1 : 0);
            list.add(row);
        }
        return PlatformApi.ok(list);
    }

    private JsonObject rankRow(JsonObject g, int rank) {
        JsonObject anchor = platform.user(text(g, "auid"));
        JsonObject row = new JsonObject();
        row.addProperty("rank", rank);
        row.addProperty("avatar", text(anchor, "avatar"));
        row.addProperty("name", text(anchor, "nickname"));
        row.addProperty("fans_name", text(g, "fans_name"));
        row.addProperty("level", level(sum(g, "intimacy")));
        row.addProperty("week_intimacy", String.valueOf(sum(g, "week_intimacy")));
        row.addProperty("total_intimacy", String.valueOf(sum(g, "intimacy")));
        return row;
    }

    /** Fan groups ranked by this week's (isTotal 0) or all intimacy (1); selfList is the anchor uid's group (rank 0: not ranked). */
    private JsonObject ranking(Map<String, String> p) {
        List<JsonObject> ranked = ranked("1".equals(p.get("isTotal")) ? "intimacy" : "week_intimacy");
        JsonArray list = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) list.add(rankRow(ranked.get(i), i + 1));
        JsonObject data = new JsonObject();
        data.add("allList", list);
        JsonObject own = guild.fanGroup(p.get("uid"));
        if (own != null) data.add("selfList", rankRow(own, ranked.indexOf(own) + 1));
        return PlatformApi.ok(data);
    }

    /** The chat room's members for its anchor only: noword 1 muted, 2 may speak, 0 the anchor itself; gnid "1" an unexpired member. */
    private JsonObject management(Map<String, String> p) {
        JsonObject g = guild.fanGroup(p.get("auid"));
        if (g == null) return PlatformApi.fail(1006, "粉丝团不存在");
        if (!p.get("auid").equals(p.get("uid"))) return PlatformApi.fail(1012, "只有主播可以管理聊天室");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("members")) all.add(e.getAsJsonObject());
        List<String> muted = new ArrayList<>();
        if (g.has("muted")) for (JsonElement e : g.getAsJsonArray("muted")) muted.add(e.getAsString());
        JsonArray list = new JsonArray();
        for (JsonObject m : page(all, p)) {
            String uid = text(m, "uid");
            JsonObject user = platform.user(uid);
            JsonObject row = new JsonObject();
            row.addProperty("nickname", text(user, "nickname"));
            row.addProperty("avatar", text(user, "avatar"));
            row.addProperty("noword", uid.equals(p.get("auid")) ? 0 : muted.contains(uid) ? 1 : 2);
            row.addProperty("is_online", text(user, "is_online").equals("1") ? "1" : "0");
            row.addProperty("vip_level", text(user, "vip_level"));
            row.addProperty("gnid", expired(m) ? "0" : "1");
            row.addProperty("fans_name", text(g, "fans_name"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return PlatformApi.ok(data);
    }
}
