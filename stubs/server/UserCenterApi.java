/* Stand-in for the platform API's user-centre leftovers (level, identity check, room managers, mute and blacklists, reports, share text) and guilds (list, applying, members, mutes): state from the seed's "userCenter" part. */
package server;

import static server.PlatformApi.text;
import static server.PlatformApi.empty;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed part "userCenter": {"exp": {uid: experience}, "rooms": {room uid: {"admins": [uid], "nowords": [uid],
 * "blacklist": [uid]}}, "share": ShareMaoBean, "guilds": [{organize_id, name, avatar, level, group_id, owner, admins:
 * [uid], members: [uid], forbidden: {uid: mute id}, forbiddenSeconds: {uid: the mute's length from the start}}]}.
 * Level: every EXP_PER_LEVEL experience is a level. Identity check: a complete form (name, 18-character id card, 11-digit
 * phone) puts the user's authStatus to AUDITING until someone reviews it. A room's owner sets its admins; owner and
 * admins read and edit the room's mute and blacklists. A report is kept. Guilds: a user outside every guild may apply
 * once; managers and the president unmute and dismiss members (not the president). A user outside every guild
 * creates one (guild/createOrganize), its managers change its name and "notice" (editOrganize); names are unique;
 * guild/searchOrganize finds guilds by id or a part of the name.
 */
public class UserCenterApi implements BackendServer.Module {
    static final int EXP_PER_LEVEL = 500;
    /** authStatus of a submitted identity check (AuthType.Auditing). */
    static final String AUDITING = "2";
    private final PlatformApi platform;
    private final ProfileApi profile;
    private final Map<String, Integer> exp = new HashMap<>();
    /** uid -> when the user's mute ends (seconds) */
    private final Map<String, Long> muteEnds = new HashMap<>();
    /** room uid -> list name ("admins", "nowords", "blacklist") -> uids */
    private final Map<String, Map<String, Set<String>>> rooms = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    /** {uid, name, cardId, cellphone} of each identity check sent */
    private final List<JsonObject> identityChecks = new ArrayList<>();
    final List<JsonObject> guilds = new ArrayList<>();
    /** organize_id -> uids that applied */
    final Map<String, Set<String>> applies = new HashMap<>();
    private JsonObject share = new JsonObject();

    UserCenterApi(PlatformApi platform, ProfileApi profile) {
        this.platform = platform;
        this.profile = profile;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("userCenter")) return;
        JsonObject part = api.getAsJsonObject("userCenter");
        if (part.has("exp")) {
            for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("exp").entrySet()) exp.put(e.getKey(), e.getValue().getAsInt());
        }
        if (part.has("rooms")) {
            for (Map.Entry<String, JsonElement> room : part.getAsJsonObject("rooms").entrySet()) {
                for (Map.Entry<String, JsonElement> list : room.getValue().getAsJsonObject().entrySet()) {
                    for (JsonElement uid : list.getValue().getAsJsonArray()) roomSet(room.getKey(), list.getKey()).add(uid.getAsString());
                }
            }
        }
        if (part.has("share")) share = part.getAsJsonObject("share");
        if (part.has("guilds")) for (JsonElement g : part.getAsJsonArray("guilds")) guilds.add(g.getAsJsonObject());
        for (JsonObject g : guilds) {
            if (!g.has("forbiddenSeconds")) continue;
            for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("forbiddenSeconds").entrySet()) {
                muteEnds.put(e.getKey(), System.currentTimeMillis() / 1000 + e.getValue().getAsLong());
            }
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/user/getUserLevel", this::userLevel);
        routes.put("/user/identityAuth", this::identityAuth);
        routes.put("/user/getManager", this::managedRooms);
        routes.put("/user/getGroupadminList", p -> admins(p, ""));
        routes.put("/user/searchGroupadminList", p -> admins(p, p.get("adminUid")));
        routes.put("/user/addGroupadmin", this::addAdmin);
        routes.put("/user/delGroupadmin", this::delAdmin);
        routes.put("/user/getManagerGroupList", p -> roomList(p, ""));
        routes.put("/user/searchManagerGroupList", p -> roomList(p, p.get("dellUid")));
        routes.put("/user/delManagerGroupList", this::delFromRoomList);
        routes.put("/user/reportUser", this::report);
        routes.put("/user/getShareMaoInformation", p -> PlatformApi.ok(share.deepCopy()));
        routes.put("/guild/organizeList", this::guildList);
        routes.put("/guild/organizeApply", this::apply);
        routes.put("/guild/organizeMemberList", this::members);
        routes.put("/guild/checkIsForbidden", this::checkForbidden);
        routes.put("/guild/unforbiddenTalk", this::unforbid);
        routes.put("/guild/leaveOrganizeMember", this::dismiss);
        BackendServer.Handler fanGroup = routes.get("/guild/getOrganizeInfo");
        routes.put("/guild/getOrganizeInfo", p -> p.containsKey("organize_id") ? guildInfo(p) : fanGroup.handle(p));
        routes.put("/guild/createOrganize", this::create);
        routes.put("/guild/editOrganize", this::edit);
        routes.put("/guild/searchOrganize", this::search);
    }

    /** A guild's details (organize_id) for userId: status "1" once the user applied. */
    private synchronized JsonObject guildInfo(Map<String, String> p) {
        for (JsonObject g : guilds) {
            if (!text(g, "organize_id").equals(p.get("organize_id"))) continue;
            JsonObject data = new JsonObject();
            for (String key : new String[]{"organize_id", "name", "avatar", "level"}) data.addProperty(key, text(g, key));
            data.addProperty("member_num", 1 + g.getAsJsonArray("admins").size() + g.getAsJsonArray("members").size());
            data.addProperty("status", applicants(p.get("organize_id")).contains(p.get("userId")) ? "1" : "0");
            return PlatformApi.ok(data);
        }
        return PlatformApi.fail(1801, "公会不存在");
    }

    /** The reports sent about ruid: {uid, ruid, reason} (copies). */
    public synchronized List<JsonObject> reportsAbout(String ruid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : reports) if (r.get("ruid").getAsString().equals(ruid)) found.add(r.deepCopy());
        return found;
    }

    /** The uids on a room's list ("admins", "nowords" or "blacklist"). */
    public synchronized List<String> roomList(String roomUid, String list) {
        return new ArrayList<>(rooms.computeIfAbsent(roomUid, k -> new HashMap<>()).computeIfAbsent(list, k -> new LinkedHashSet<>()));
    }

    /** The uids that applied to the guild. */
    public synchronized List<String> applicants(String organizeId) {
        return new ArrayList<>(applies.getOrDefault(organizeId, new LinkedHashSet<>()));
    }

    /** The uids of the guild's members (admins and plain members; not the owner). */
    public synchronized List<String> guildMembers(String organizeId) {
        List<String> uids = new ArrayList<>();
        for (JsonObject g : guilds) {
            if (!text(g, "organize_id").equals(organizeId)) continue;
            for (JsonElement u : g.getAsJsonArray("admins")) uids.add(u.getAsString());
            for (JsonElement u : g.getAsJsonArray("members")) uids.add(u.getAsString());
        }
        return uids;
    }

    private Set<String> roomSet(String roomUid, String list) {
        return rooms.computeIfAbsent(roomUid, k -> new HashMap<>()).computeIfAbsent(list, k -> new LinkedHashSet<>());
    }

    /** A user as ManagerModel. */
    private JsonObject person(String uid) {
        JsonObject user = platform.user(uid);
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("nickname", text(user, "nickname"));
        row.addProperty("avatar", text(user, "avatar"));
        return row;
    }

    private synchronized JsonObject userLevel(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        int have = exp.getOrDefault(p.get("uid"), 0);
        int lev = have / EXP_PER_LEVEL;
        JsonObject data = new JsonObject();
        data.addProperty("exp", have);
        data.addProperty("nextexp", (lev + 1) * EXP_PER_LEVEL - have);
        data.addProperty("lev", lev);
        return PlatformApi.ok(data);
    }

    private synchronized JsonObject identityAuth(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        String status = text(user, "authStatus");
        if ("1".equals(status)) return PlatformApi.fail(1601, "已通过认证");
        if (AUDITING.equals(status)) return PlatformApi.fail(1602, "认证资料审核中");
        String name = p.get("name"), card = p.get("cardId"), phone = p.get("cellphone");
        if (empty(name)) return PlatformApi.fail(1002, "请填写真实姓名");
        if (card == null || !card.matches("\\d{17}[\\dXx]")) return PlatformApi.fail(1603, "身份证号码格式不正确");
        if (phone == null || !phone.matches("1\\d{10}")) return PlatformApi.fail(1604, "手机号码格式不正确");
        JsonObject check = new JsonObject();
        check.addProperty("uid", p.get("uid"));
        check.addProperty("name", name);
        check.addProperty("cardId", card);
        check.addProperty("cellphone", phone);
        identityChecks.add(check);
        user.addProperty("authStatus", AUDITING);
        return PlatformApi.ok(new JsonObject());
    }

    /** The rooms whose admin the user is, as their owners. */
    private synchronized JsonObject managedRooms(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Map<String, Set<String>>> room : rooms.entrySet()) {
            if (room.getValue().getOrDefault("admins", new LinkedHashSet<>()).contains(p.get("uid"))) list.add(person(room.getKey()));
        }
        return PlatformApi.ok(list);
    }

    /** The admins of the user's own room (uid), only the searched one when search is given. */
    private synchronized JsonObject admins(Map<String, String> p, String search) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonArray list = new JsonArray();
        for (String uid : roomSet(p.get("uid"), "admins")) if (empty(search) || uid.equals(search.trim())) list.add(person(uid));
        return PlatformApi.ok(list);
    }

    private synchronized JsonObject addAdmin(Map<String, String> p) {
        String owner = p.get("uid"), admin = p.get("adminUid");
        if (platform.user(owner) == null || platform.user(admin) == null) return PlatformApi.fail(1004, "用户不存在");
        if (owner.equals(admin)) return PlatformApi.fail(1002, "不能设置自己为管理员");
        if (!roomSet(owner, "admins").add(admin)) return PlatformApi.fail(1701, "该用户已是管理员");
        return PlatformApi.ok(person(admin));
    }

    private synchronized JsonObject delAdmin(Map<String, String> p) {
        if (!roomSet(p.get("uid"), "admins").remove(p.get("adminUid"))) return PlatformApi.fail(1702, "该用户不是管理员");
        return PlatformApi.ok(new JsonObject());
    }

    /** Whether the user may edit the room's mute and blacklists: its owner or one of its admins. */
    private boolean mayManage(String roomUid, String uid) {
        return roomUid != null && (roomUid.equals(uid) || roomSet(roomUid, "admins").contains(uid));
    }

    private static boolean knownList(String commandType) {
        return "nowords".equals(commandType) || "blacklist".equals(commandType);
    }

    /** A room's mute or blacklist (uid = room, adminUid = who asks), only the searched one when search is given. */
    private synchronized JsonObject roomList(Map<String, String> p, String search) {
        if (!knownList(p.get("commandType"))) return PlatformApi.fail(1002, "参数错误");
        if (!mayManage(p.get("uid"), p.get("adminUid"))) return PlatformApi.fail(1703, "你不是该直播间的管理员");
        JsonArray list = new JsonArray();
        for (String uid : roomSet(p.get("uid"), p.get("commandType"))) {
            if (empty(search) || uid.equals(search.trim())) list.add(person(uid));
        }
        return PlatformApi.ok(list);
    }

    private synchronized JsonObject delFromRoomList(Map<String, String> p) {
        if (!knownList(p.get("commandType"))) return PlatformApi.fail(1002, "参数错误");
        if (!mayManage(p.get("uid"), p.get("adminUid"))) return PlatformApi.fail(1703, "你不是该直播间的管理员");
        if (!roomSet(p.get("uid"), p.get("commandType")).remove(p.get("dellUid"))) return PlatformApi.fail(1704, "该用户不在列表中");
        return PlatformApi.ok(person(p.get("dellUid")));
    }

    private synchronized JsonObject report(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null || platform.user(p.get("ruid")) == null) return PlatformApi.fail(1004, "用户不存在");
        if (p.get("uid").equals(p.get("ruid"))) return PlatformApi.fail(1002, "不能举报自己");
        if (empty(p.get("reason"))) return PlatformApi.fail(1002, "请选择举报原因");
        JsonObject r = new JsonObject();
        r.addProperty("uid", p.get("uid"));
        r.addProperty("ruid", p.get("ruid"));
        r.addProperty("reason", p.get("reason"));
        reports.add(r);
        return PlatformApi.ok(new JsonObject());
    }

    static boolean has(JsonObject guild, String list, String uid) {
        for (JsonElement u : guild.getAsJsonArray(list)) if (u.getAsString().equals(uid)) return true;
        return false;
    }

    /** The guild the user belongs to (as owner, admin or member), or null. */
    JsonObject guildOf(String uid) {
        for (JsonObject g : guilds) {
            if (text(g, "owner").equals(uid) || has(g, "admins", uid) || has(g, "members", uid)) return g;
        }
        return null;
    }

    static boolean manages(JsonObject guild, String uid) {
        return guild != null && (text(guild, "owner").equals(uid) || has(guild, "admins", uid));
    }

    /** Guilds of one level (0: all) as GuildListModel; status "1" where the user applied. */
    private synchronized JsonObject guildList(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        int level = empty(p.get("level")) ? 0 : Integer.parseInt(p.get("level"));
        JsonArray list = new JsonArray();
        for (JsonObject g : guilds) {
            if (level != 0 && g.get("level").getAsInt() != level) continue;
            list.add(listRow(g, p.get("uid")));
        }
        return PlatformApi.ok(list);
    }

    /** The guild as GuildListModel, seen by uid. */
    private JsonObject listRow(JsonObject g, String uid) {
        JsonObject row = new JsonObject();
        row.addProperty("id", text(g, "organize_id"));
        row.addProperty("uid", text(g, "organize_id"));
        row.addProperty("name", text(g, "name"));
        row.addProperty("avatar", text(g, "avatar"));
        row.addProperty("status", applicants(text(g, "organize_id")).contains(uid) ? "1" : "0");
        return row;
    }

    private synchronized JsonObject apply(Map<String, String> p) {
        String uid = p.get("userId"), id = p.get("organizeId");
        if (platform.user(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject guild = null;
        for (JsonObject g : guilds) if (text(g, "organize_id").equals(id)) guild = g;
        if (guild == null) return PlatformApi.fail(1801, "公会不存在");
        if (guildOf(uid) != null) return PlatformApi.fail(1802, "你已加入公会");
        if (!applies.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(uid)) return PlatformApi.fail(1803, "已申请，请等待审核");
        return PlatformApi.ok(new JsonObject());
    }

    /** A guild member as MemeberBean (OwnerBean has the same fields but isOwner), seen by viewer. */
    JsonObject member(String uid, String viewer) {
        JsonObject user = platform.user(uid);
        JsonObject row = person(uid);
        row.addProperty("level", user != null && user.has("level") ? user.get("level").getAsString() : "0");
        row.addProperty("today_active", user != null && user.has("today_active") ? user.get("today_active").getAsString() : "0");
        row.addProperty("all_active", user != null && user.has("all_active") ? user.get("all_active").getAsString() : "0");
        row.addProperty("last_login_time", "1".equals(text(user, "online_status")) ? "在线" : "离线");
        row.addProperty("isIs_concern", profile.follows(viewer, uid));
        return row;
    }

    /** The user's guild: owner, admins and members (searchId: only the member with that uid). */
    private synchronized JsonObject members(Map<String, String> p) {
        JsonObject guild = guildOf(p.get("uid"));
        if (guild == null) return PlatformApi.fail(1804, "你还没有加入公会");
        String search = p.get("searchId");
        JsonObject data = new JsonObject();
        data.add("owner", member(text(guild, "owner"), p.get("uid")));
        for (String list : new String[]{"admins", "members"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement u : guild.getAsJsonArray(list)) {
                if (empty(search) || u.getAsString().equals(search)) rows.add(member(u.getAsString(), p.get("uid")));
            }
            data.add(list.equals("admins") ? "admin" : "memeber", rows);
        }
        return PlatformApi.ok(data);
    }

    /** Whether the user is muted in the guild group: the mute id and the seconds left if so. */
    private synchronized JsonObject checkForbidden(Map<String, String> p) {
        JsonObject guild = guildOf(p.get("uid"));
        JsonObject data = new JsonObject();
        JsonObject forbidden = guild != null && guild.has("forbidden") ? guild.getAsJsonObject("forbidden") : new JsonObject();
        boolean muted = forbidden.has(p.get("uid"));
        data.addProperty("id", text(forbidden, p.get("uid")));
        data.addProperty("is_forbidden", muted);
        data.addProperty("left_time", muted ? Math.max(0, muteEnds.getOrDefault(p.get("uid"), 0L) - System.currentTimeMillis() / 1000) : 0);
        return PlatformApi.ok(data);
    }

    private synchronized JsonObject unforbid(Map<String, String> p) {
        JsonObject guild = guildOf(p.get("uid"));
        if (!manages(guild, p.get("uid"))) return PlatformApi.fail(1805, "只有公会管理员可以解除禁言");
        JsonObject forbidden = guild.has("forbidden") ? guild.getAsJsonObject("forbidden") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(forbidden.entrySet())) {
            if (e.getValue().getAsString().equals(p.get("bannedId"))) {
                forbidden.remove(e.getKey());
                return PlatformApi.ok(new JsonObject());
            }
        }
        return PlatformApi.fail(1806, "该禁言不存在");
    }

    /** A manager or the president dismisses a member or admin of their guild. */
    private synchronized JsonObject dismiss(Map<String, String> p) {
        JsonObject guild = guildOf(p.get("uid"));
        String leave = p.get("leaveUid");
        if (!manages(guild, p.get("uid"))) return PlatformApi.fail(1805, "只有公会管理员可以请离成员");
        if (text(guild, "owner").equals(leave)) return PlatformApi.fail(1807, "不能请离会长");
        for (String list : new String[]{"admins", "members"}) {
            JsonArray uids = guild.getAsJsonArray(list);
            for (JsonElement u : uids) {
                if (u.getAsString().equals(leave)) {
                    uids.remove(u);
                    return PlatformApi.ok(new JsonObject());
                }
            }
        }
        return PlatformApi.fail(1808, "该用户不在公会中");
    }

    /** The guild's name, unless it is empty or another guild has it: null when it may be used, else the refusal. */
    private JsonObject badName(String name, JsonObject self) {
        if (empty(name)) return PlatformApi.fail(1809, "请输入公会名称");
        for (JsonObject g : guilds) if (g != self && text(g, "name").equals(name.trim())) return PlatformApi.fail(1810, "公会名称已存在");
        return null;
    }

    /** A user outside every guild founds one (level 1) and is its president. */
    private synchronized JsonObject create(Map<String, String> p) {
        String uid = p.get("uid");
        if (platform.user(uid) == null) return PlatformApi.fail(1004, "用户不存在");
        if (guildOf(uid) != null) return PlatformApi.fail(1802, "你已加入公会");
        JsonObject refused = badName(p.get("name"), null);
        if (refused != null) return refused;
        int id = 1;
        for (JsonObject g : guilds) id = Math.max(id, Integer.parseInt(text(g, "organize_id")) + 1);
        JsonObject guild = new JsonObject();
        guild.addProperty("organize_id", String.valueOf(id));
        guild.addProperty("name", p.get("name").trim());
        guild.addProperty("notice", p.get("notice") == null ? "" : p.get("notice"));
        guild.addProperty("avatar", "");
        guild.addProperty("level", 1);
        guild.addProperty("group_id", "@TGS#guild" + id);
        guild.addProperty("owner", uid);
        guild.add("admins", new JsonArray());
        guild.add("members", new JsonArray());
        guilds.add(guild);
        return PlatformApi.ok(new JsonObject());
    }

    /** The president or a manager renames the guild and sets its notice. */
    private synchronized JsonObject edit(Map<String, String> p) {
        JsonObject guild = null;
        for (JsonObject g : guilds) if (text(g, "organize_id").equals(p.get("organize_id"))) guild = g;
        if (guild == null) return PlatformApi.fail(1801, "公会不存在");
        if (!manages(guild, p.get("uid"))) return PlatformApi.fail(1811, "只有公会管理员可以编辑公会资料");
        JsonObject refused = badName(p.get("name"), guild);
        if (refused != null) return refused;
        guild.addProperty("name", p.get("name").trim());
        guild.addProperty("notice", p.get("notice") == null ? "" : p.get("notice"));
        return PlatformApi.ok(new JsonObject());
    }

    /** The guilds whose id is the keyword or whose name holds it, as GuildListModel; none for no keyword. */
    private synchronized JsonObject search(Map<String, String> p) {
        String keyword = empty(p.get("keyword")) ? null : p.get("keyword").trim();
        JsonArray list = new JsonArray();
        for (JsonObject g : guilds) {
            if (keyword != null && (text(g, "organize_id").equals(keyword) || text(g, "name").contains(keyword))) list.add(listRow(g, p.get("uid")));
        }
        return PlatformApi.ok(list);
    }
}
