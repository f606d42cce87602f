/* Stand-in for the platform API's remaining paths (guild invites and managers, achievements, profile edits, quick phrases, the main screen's middle button, photo albums, room switches): state from the seed's "more" part. */
package server;

import static server.PlatformApi.text;
import static server.PlatformApi.empty;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed part "more": {"invites": [{invited_log_id, organize_id, inviter, uid (the invited user), status}], "achievements": {uid:
 * AchievementModel}, "keySpeech": [quick phrases], "middleButton": MiddleButtonConfigBean, "maoTai":
 * MaoTaiBagInformation, "giftBags": {uid: UserGiftBagBean}, "albums": {uid: [PhotoOrVideoBeen with "type"]}}.
 * Guild invites: status "4" pending; the invited user accepts once (an invite from the president: "2", the user joins
 * as a member; from a member: "1", waiting for the president, who lets the user in, "2", or not, "6") or refuses ("3"). The president makes members admins and takes the role back. Achievements:
 * one medal and one entry effect are worn at a time. A profile edit is stored on the user; phrase uses are counted.
 */
class MoreApi implements BackendServer.Module {
    static final String PENDING = "4";
    static final String ACCEPTED = "2";
    static final String REFUSED = "3";
    static final String WAITING = "1";
    static final String TURNED_AWAY = "6";
    private final PlatformApi platform;
    private final LiveApi live;
    private final UserCenterApi center;
    private final Map<String, JsonObject> invites = new LinkedHashMap<>();
    private final Map<String, JsonObject> achievements = new HashMap<>();
    private final Map<String, JsonObject> giftBags = new HashMap<>();
    private final Map<String, JsonArray> albums = new HashMap<>();
    private final JsonArray keySpeech = new JsonArray();
    private int albumUploads;
    /** "uid posi type" -> times sent */
    final Map<String, Integer> speechUses = new HashMap<>();
    /** uid -> achievement-to-fans switch */
    final Map<String, Integer> fansSwitch = new HashMap<>();
    private JsonObject middleButton = new JsonObject();
    private JsonObject maoTai = new JsonObject();
    private JsonObject bootImg = new JsonObject();
    private JsonObject showAd = new JsonObject();
    /** uid -> the last step of the new WeChat user's guide whose gift was handed out */
    final Map<String, Integer> guideSteps = new HashMap<>();
    /** "auid uid" -> times the user shared the anchor's room */
    final Map<String, Integer> shares = new HashMap<>();

    MoreApi(PlatformApi platform, LiveApi live, UserCenterApi center) {
        this.platform = platform;
        this.live = live;
        this.center = center;
        platform.guildRole = uid -> organizeUserType(java.util.Map.of("uid", uid)).getAsJsonObject("data");
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("more")) return;
        JsonObject seed = api.getAsJsonObject("more");
        if (seed.has("invites")) {
            for (JsonElement e : seed.getAsJsonArray("invites")) invites.put(e.getAsJsonObject().get("invited_log_id").getAsString(), e.getAsJsonObject());
        }
        if (seed.has("achievements")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("achievements").entrySet()) achievements.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        if (seed.has("giftBags")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("giftBags").entrySet()) giftBags.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        if (seed.has("albums")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("albums").entrySet()) albums.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        if (seed.has("keySpeech")) keySpeech.addAll(seed.getAsJsonArray("keySpeech"));
        if (seed.has("middleButton")) middleButton = seed.getAsJsonObject("middleButton");
        if (seed.has("maoTai")) maoTai = seed.getAsJsonObject("maoTai");
        if (seed.has("bootImg")) bootImg = seed.getAsJsonObject("bootImg");
        if (seed.has("showAd")) showAd = seed.getAsJsonObject("showAd");
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/guild/getGuildApplyStatus", this::inviteStatus);
        routes.put("/guild/inviteUserOperate", this::answerInvite);
        routes.put("/guild/dealGuildApply", this::dealApply);
        routes.put("/guild/organizeUserList", this::guildPeople);
        routes.put("/guild/searchMemberList", this::searchMembers);
        routes.put("/guild/addOrgAdmin", this::addAdmin);
        routes.put("/guild/delOrgMember", this::delAdmin);
        routes.put("/user/getAchievement", this::achievements);
        routes.put("/user/getWearMedals", this::wearMedal);
        routes.put("/user/wearEffect", this::wearEffect);
        routes.put("/user/achievementSwitchFans", this::switchFans);
        routes.put("/user/updateUserInfo", this::updateUserInfo);
        routes.put("/user/speechStatistics", this::countSpeech);
        routes.put("/room/getKeySpeech", p -> PlatformApi.ok(keySpeech.deepCopy()));
        routes.put("/user/middleButtonConfig", p -> PlatformApi.ok(middleButton.deepCopy()));
        routes.put("/user/listUserPhotoVideo", this::album);
        routes.put("/user/delUserVideoPhoto", this::deleteFromAlbum);
        routes.put("/user/uploadPhotoVideo", this::addToAlbum);
        routes.put("/room/switchState", live::switchState);
        routes.put("/room/isOpenGeneral", p -> PlatformApi.ok(new JsonObject()));
        routes.put("/live/getGroupManagerBlack", live::groupManage);
        routes.put("/config/getFirstChangeConfig", p -> PlatformApi.ok(live.firstCharge.deepCopy()));
        routes.put("/config/getUserGiftBag", p -> PlatformApi.ok(giftBags.getOrDefault(p.get("uid"), new JsonObject()).deepCopy()));
        routes.put("/config/getMaoTaiInformation", p -> PlatformApi.ok(maoTai.deepCopy()));
        routes.put("/config/weixPay", p -> PlatformApi.fail(1901, "支付暂不可用"));
        routes.put("/user/confirmRechargeSms", p -> PlatformApi.fail(1901, "支付暂不可用"));
        routes.put("/login/onekeylogin", p -> PlatformApi.fail(1913, "一键登录不可用，请使用手机号登录"));
        routes.put("/user/wearVipEffect", this::wearEffect);
        routes.put("/user/getOrganizeUserType", this::organizeUserType);
        routes.put("/user/getMultInfo", p -> platform.user(p.get("uid")) == null ? PlatformApi.fail(1004, "用户不存在") : PlatformApi.ok(new JsonObject()));
        routes.put("/config/getHostConfig", p -> PlatformApi.ok(platform.config().deepCopy()));
        routes.put("/config/commonUserConfig", p -> PlatformApi.ok(platform.config().deepCopy()));
        routes.put("/config/getBootImg", p -> PlatformApi.ok(bootImg.deepCopy()));
        routes.put("/config/getShowAdConf", p -> PlatformApi.ok(showAd.deepCopy()));
        routes.put("/config/getWxUserGuideGift", this::guideGift);
        routes.put("/room/sharecallback", this::shared);
        routes.put("/user/getCancelAccount", this::cancelAccount);
        routes.put("/user/uidBindWeiXin", this::bindWeiXin);
    }

    private JsonObject guild(String organizeId) {
        for (JsonObject g : center.guilds) if (text(g, "organize_id").equals(organizeId)) return g;
        return null;
    }

    private synchronized JsonObject inviteStatus(Map<String, String> p) {
        JsonObject invite = invites.get(p.get("invited_log_id"));
        if (invite == null) return PlatformApi.fail(1901, "邀请不存在");
        JsonObject data = new JsonObject();
        data.addProperty("status", text(invite, "status"));
        return PlatformApi.ok(data);
    }

    /**
     * The invited user answers a pending ("4") invite: "1" accepts, "0" refuses ("3"). Accepting the president's own
     * invite makes the user a member ("2"); accepting a member's invite files an application ("1") the president
     * then answers.
     */
    private synchronized JsonObject answerInvite(Map<String, String> p) {
        JsonObject invite = invites.get(p.get("invited_log_id"));
        if (invite == null) return PlatformApi.fail(1901, "邀请不存在");
        JsonObject guild = guild(text(invite, "organize_id"));
        if (guild == null) return PlatformApi.fail(1801, "公会不存在");
        if (!PENDING.equals(text(invite, "status"))) return PlatformApi.fail(1903, "邀请已处理");
        String uid = text(invite, "uid");
        if (!"1".equals(p.get("status"))) {
            invite.addProperty("status", REFUSED);
        } else if (center.guildOf(uid) != null) {
            return PlatformApi.fail(1802, "你已加入公会");
        } else if (text(guild, "owner").equals(text(invite, "inviter"))) {
            guild.getAsJsonArray("members").add(uid);
            invite.addProperty("status", ACCEPTED);
        } else {
            center.applies.computeIfAbsent(text(guild, "organize_id"), k -> new java.util.LinkedHashSet<>()).add(uid);
            invite.addProperty("status", WAITING);
        }
        return PlatformApi.ok(new JsonObject());
    }

    /** The president (uid) lets in ("2") or turns away ("6") a user who accepted a member's invite. */
    private synchronized JsonObject dealApply(Map<String, String> p) {
        JsonObject invite = invites.get(p.get("invited_log_id"));
        if (invite == null) return PlatformApi.fail(1901, "邀请不存在");
        JsonObject guild = guild(text(invite, "organize_id"));
        if (guild == null || !text(guild, "owner").equals(p.get("uid"))) return PlatformApi.fail(1902, "只有会长可以处理申请");
        if (!WAITING.equals(text(invite, "status"))) return PlatformApi.fail(1903, "申请已处理");
        String uid = text(invite, "uid");
        boolean accept = "1".equals(p.get("status"));
        if (accept && center.guildOf(uid) != null) return PlatformApi.fail(1802, "对方已加入公会");
        center.applies.getOrDefault(text(guild, "organize_id"), new java.util.LinkedHashSet<>()).remove(uid);
        if (accept) guild.getAsJsonArray("members").add(uid);
        invite.addProperty("status", accept ? ACCEPTED : TURNED_AWAY);
        return PlatformApi.ok(new JsonObject());
    }

    /** A guild's owner, admins and members as GuildMemberListModel, by guild id. */
    private synchronized JsonObject guildPeople(Map<String, String> p) {
        JsonObject guild = guild(p.get("guildId"));
        if (guild == null) return PlatformApi.fail(1801, "公会不存在");
        JsonObject data = new JsonObject();
        data.add("owner", center.member(text(guild, "owner"), ""));
        for (String list : new String[]{"admins", "members"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement u : guild.getAsJsonArray(list)) rows.add(center.member(u.getAsString(), ""));
            data.add(list.equals("admins") ? "admin" : "memeber", rows);
        }
        return PlatformApi.ok(data);
    }

    /** The user's guild admins and members whose uid is searchId or whose nickname contains it. */
    private synchronized JsonObject searchMembers(Map<String, String> p) {
        JsonObject guild = center.guildOf(p.get("uid"));
        if (guild == null) return PlatformApi.fail(1804, "你还没有加入公会");
        String search = p.get("searchId") == null ? "" : p.get("searchId").trim();
        JsonArray rows = new JsonArray();
        for (String list : new String[]{"admins", "members"}) {
            for (JsonElement u : guild.getAsJsonArray(list)) {
                JsonObject user = platform.user(u.getAsString());
                if (search.isEmpty() || u.getAsString().equals(search) || text(user, "nickname").contains(search)) {
                    rows.add(center.member(u.getAsString(), p.get("uid")));
                }
            }
        }
        return PlatformApi.ok(rows);
    }

    private static boolean remove(JsonArray uids, String uid) {
        for (JsonElement u : uids) {
            if (u.getAsString().equals(uid)) {
                uids.remove(u);
                return true;
            }
        }
        return false;
    }

    /** The president makes a member of the guild an admin. */
    private synchronized JsonObject addAdmin(Map<String, String> p) {
        JsonObject guild = center.guildOf(p.get("uid"));
        if (guild == null || !text(guild, "owner").equals(p.get("uid"))) return PlatformApi.fail(1904, "只有会长可以设置管理员");
        if (UserCenterApi.has(guild, "admins", p.get("addUid"))) return PlatformApi.fail(1905, "该用户已是管理员");
        if (!remove(guild.getAsJsonArray("members"), p.get("addUid"))) return PlatformApi.fail(1808, "该用户不在公会中");
        guild.getAsJsonArray("admins").add(p.get("addUid"));
        return PlatformApi.ok(new JsonObject());
    }

    /** The president takes an admin's role back; the admin stays a member. */
    private synchronized JsonObject delAdmin(Map<String, String> p) {
        JsonObject guild = center.guildOf(p.get("uid"));
        if (guild == null || !text(guild, "owner").equals(p.get("operateUid"))) return PlatformApi.fail(1904, "只有会长可以设置管理员");
        if (!remove(guild.getAsJsonArray("admins"), p.get("delUid"))) return PlatformApi.fail(1906, "该用户不是管理员");
        guild.getAsJsonArray("members").add(p.get("delUid"));
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject achievement(String uid) {
        return achievements.computeIfAbsent(uid == null ? "" : uid, k -> {
            JsonObject model = new JsonObject();
            model.add("medals_items", new JsonArray());
            model.add("entry_effect", new JsonArray());
            return model;
        });
    }

    /** The user's medals and entry effects, with the fans switch. */
    private synchronized JsonObject achievements(Map<String, String> p) {
        JsonObject model = achievement(p.get("uid")).deepCopy();
        model.addProperty("fans_switch", fansSwitch.getOrDefault(p.get("uid"), 0));
        return PlatformApi.ok(model);
    }

    /** Wears the medal whose field is given (taking off any other); "unweare" takes the worn one off. */
    private synchronized JsonObject wearMedal(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        String field = p.getOrDefault("medals", "");
        boolean found = "unweare".equals(field);
        JsonObject worn = null;
        for (JsonElement group : achievement(p.get("uid")).getAsJsonArray("medals_items")) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject medal = item.getAsJsonObject();
                boolean on = text(medal, "field").equals(field);
                if (on && Double.parseDouble(text(medal, "process").isEmpty() ? "0" : text(medal, "process")) < 1) return PlatformApi.fail(1907, "尚未获得该勋章");
                found |= on;
                medal.addProperty("isOnWeared", on);
                if (on) worn = medal;
            }
        }
        if (!found) return PlatformApi.fail(1908, "勋章不存在");
        platform.user(p.get("uid")).addProperty("medal", worn == null ? "" : text(worn, "img"));
        return PlatformApi.ok(new JsonObject());
    }

    /** Wears the entry effect with the id (obtained ones only); 0 takes the worn one off. */
    private synchronized JsonObject wearEffect(Map<String, String> p) {
        String id = p.getOrDefault("effect", "0");
        boolean found = "0".equals(id);
        for (JsonElement e : achievement(p.get("uid")).getAsJsonArray("entry_effect")) {
            JsonObject effect = e.getAsJsonObject();
            boolean on = text(effect, "id").equals(id);
            if (on && effect.get("process").getAsInt() == 0) return PlatformApi.fail(1909, "尚未获得该特效");
            found |= on;
            effect.addProperty("isWear", on);
        }
        return found ? PlatformApi.ok(new JsonObject()) : PlatformApi.fail(1910, "特效不存在");
    }

    private synchronized JsonObject switchFans(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        fansSwitch.put(p.get("uid"), Integer.parseInt(p.getOrDefault("status", "0")));
        return PlatformApi.ok(new JsonObject());
    }

    /** Stores the edited profile fields on the user; a nickname must not be empty. */
    private synchronized JsonObject updateUserInfo(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (p.containsKey("nickname") && empty(p.get("nickname"))) return PlatformApi.fail(1911, "昵称不能为空");
        for (String key : new String[]{"nickname", "age", "sign", "sex", "constellation"}) {
            if (p.get(key) != null) user.addProperty(key, p.get(key).trim());
        }
        return PlatformApi.ok(new JsonObject());
    }

    private synchronized JsonObject countSpeech(Map<String, String> p) {
        speechUses.merge(p.get("uid") + " " + p.get("posi") + " " + p.get("type"), 1, Integer::sum);
        return PlatformApi.ok(new JsonObject());
    }

    /** The target user's photos or videos (type), 20 a page from cpi. */
    private synchronized JsonObject album(Map<String, String> p) {
        int cpi = Integer.parseInt(p.getOrDefault("cpi", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : albums.getOrDefault(p.get("targetUid"), new JsonArray())) {
            if (text(e.getAsJsonObject(), "type").equals(p.get("type"))) found.add(e.getAsJsonObject());
        }
        JsonArray page = new JsonArray();
        for (int i = cpi * 20; i < Math.min(found.size(), cpi * 20 + 20); i++) page.add(found.get(i).deepCopy());
        return PlatformApi.ok(page);
    }

    /** A photo or video the user sends to the album (multipart "file", type "photo" or "video"): under review ("1") at first. */
    private synchronized JsonObject addToAlbum(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        String url = p.get("file");
        if (url == null || !url.contains("/files/")) return PlatformApi.fail(1002, "没有文件");
        if (!"photo".equals(p.get("type")) && !"video".equals(p.get("type"))) return PlatformApi.fail(1914, "类型不支持");
        JsonObject item = new JsonObject();
        item.addProperty("id", "a" + (++albumUploads));
        item.addProperty("uid", p.get("uid"));
        item.addProperty("path", url);
        item.addProperty("cover_path", url);
        item.addProperty("status", "1");
        item.addProperty("type", p.get("type"));
        albums.computeIfAbsent(p.get("uid"), k -> new JsonArray()).add(item);
        return PlatformApi.ok(item.deepCopy());
    }

    /** Deletes the user's own photos or videos whose ids are in pass_list or on_list (comma-separated). */
    private synchronized JsonObject deleteFromAlbum(Map<String, String> p) {
        List<String> ids = new ArrayList<>();
        for (String list : new String[]{p.get("pass_list"), p.get("on_list")}) {
            if (!empty(list)) for (String id : list.split(",")) ids.add(id.trim());
        }
        JsonArray own = albums.getOrDefault(p.get("uid"), new JsonArray());
        int removed = 0;
        for (int i = own.size() - 1; i >= 0; i--) {
            if (ids.contains(text(own.get(i).getAsJsonObject(), "id"))) {
                own.remove(i);
                removed++;
            }
        }
        return removed == 0 ? PlatformApi.fail(1912, "没有可删除的内容") : PlatformApi.ok(new JsonObject());
    }

    /** The user's role in a guild: 3 president, 2 admin, 1 member, 0 none; with the guild's ids. */
    private synchronized JsonObject organizeUserType(Map<String, String> p) {
        String uid = p.get("uid");
        JsonObject guild = center.guildOf(uid);
        JsonObject data = new JsonObject();
        data.addProperty("organize_id", text(guild, "organize_id"));
        data.addProperty("group_id", text(guild, "group_id"));
        data.addProperty("organize_user_type", guild == null ? 0 : text(guild, "owner").equals(uid) ? 3 : UserCenterApi.has(guild, "admins", uid) ? 2 : 1);
        return PlatformApi.ok(data);
    }

    /** Each guide step's gift is handed out once, in order. */
    private synchronized JsonObject guideGift(Map<String, String> p) {
        if (platform.user(p.get("uid")) == null) return PlatformApi.fail(1004, "用户不存在");
        int step = Integer.parseInt(p.getOrDefault("step", "0"));
        if (step <= guideSteps.getOrDefault(p.get("uid"), 0)) return PlatformApi.fail(1914, "礼物已领取");
        guideSteps.put(p.get("uid"), step);
        return PlatformApi.ok(new JsonObject());
    }

    private synchronized JsonObject shared(Map<String, String> p) {
        shares.merge(p.get("auid") + " " + p.get("uid"), 1, Integer::sum);
        JsonObject data = new JsonObject();
        data.addProperty("isYaMedals", false);
        return PlatformApi.ok(data);
    }

    /** Files the user's account for cancellation (kept on the user as "cancel_apply"). */
    private synchronized JsonObject cancelAccount(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        if (user.has("cancel_apply")) return PlatformApi.fail(1915, "已提交注销申请");
        user.addProperty("cancel_apply", true);
        return PlatformApi.ok(new JsonObject());
    }

    /** Binds a WeChat account (openid) to the user; one WeChat account binds one user. */
    private synchronized JsonObject bindWeiXin(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        String openid = p.get("openid");
        if (empty(openid) || empty(p.get("token"))) return PlatformApi.fail(1916, "微信授权失败");
        for (JsonObject other : platform.users()) {
            if (other != user && openid.equals(text(other, "wx_openid"))) return PlatformApi.fail(1917, "该微信已绑定其他账号");
        }
        user.addProperty("wx_openid", openid);
        user.addProperty("uidBindWeiXin", true);
        return PlatformApi.ok(new JsonObject());
    }
}
