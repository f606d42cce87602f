/* Stand-in for the platform API's red-envelope paths (red/...): group and room packets kept in memory. */
package server;

import static server.PlatformApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * red/getRedConfig, sendGroupRed, checkRedPackStatus, receiveGroupRed, getGroupRedList, sendRoomRedPack,
 * grabRoomRedPack (a room packet's share: 403 for a followers' packet (type 2) to a user who doesn't follow the anchor,
 * 101 for a second grab while shares are left, 401 when none are). Seed part
 * "red": {"platformAssign": fee in percent, "packets": [{id, groupId, sender, send_word, shares: [coins...],
 * time (seconds), receipts?: [{uid, get_money, get_time}]}]}. Sending takes the coins from the sender, keeps the
 * fee and splits the rest at random into the shares (at least 1 coin each). Each user gets one share once, paid
 * into the user's coins. A packet is valid for 24 hours; then what is left goes back to the sender. Refusals carry
 * the codes the app reads: 406 the user already has a share, 402 expired, 401 none left, 407 anything else.
 */
public class RedApi implements BackendServer.Module {
    static final long VALID_SECONDS = 24 * 3600;
    private final PlatformApi platform;
    /** (uid, other): whether uid follows other */
    private final java.util.function.BiPredicate<String, String> follows;
    private final Random random = new Random();
    private double platformAssign;
    /** Packet id -> {id, groupId, sender, send_word, shares, time, receipts, refunded?}; room packets have auid instead of groupId. */
    private final Map<String, JsonObject> packets = new LinkedHashMap<>();
    private int nextId = 1;

    RedApi(PlatformApi platform, java.util.function.BiPredicate<String, String> follows) {
        this.platform = platform;
        this.follows = follows;
    }

    @Override
    public void load(JsonObject api) {
        if (!api.has("red")) return;
        JsonObject seed = api.getAsJsonObject("red");
        if (seed.has("platformAssign")) platformAssign = seed.get("platformAssign").getAsDouble();
        if (seed.has("packets")) {
            for (JsonElement e : seed.getAsJsonArray("packets")) {
                JsonObject packet = e.getAsJsonObject();
                if (!packet.has("receipts")) packet.add("receipts", new JsonArray());
                packets.put(packet.get("id").getAsString(), packet);
            }
        }
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/red/getRedConfig", p -> {
            JsonObject config = new JsonObject();
            config.addProperty("platformAssign", platformAssign);
            return PlatformApi.ok(config);
        });
        routes.put("/red/sendGroupRed", this::sendGroupRed);
        routes.put("/red/checkRedPackStatus", p -> refusal(p.get("group_red_id"), p.get("userId"), p.get("group_id")));
        routes.put("/red/receiveGroupRed", this::receiveGroupRed);
        routes.put("/red/getGroupRedList", this::getGroupRedList);
        routes.put("/red/sendRoomRedPack", this::sendRoomRedPack);
        routes.put("/red/grabRoomRedPack", this::grabRoomRedPack);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Takes the coins from the sender and stores a packet of num shares; null when the sender can't pay. */
    private JsonObject newPacket(JsonObject user, String money, String num) {
        long total, count;
        try {
            total = Long.parseLong(money);
            count = Long.parseLong(num);
        } catch (NumberFormatException e) {
            return null;
        }
        long shared = total - (long) Math.floor(total * platformAssign / 100);
        if (count < 1 || count > 100 || shared < count || GiftApi.coins(user).compareTo(BigDecimal.valueOf(total)) < 0) return null;
        user.addProperty("coin", GiftApi.coins(user).subtract(BigDecimal.valueOf(total)).toPlainString());
        JsonArray shares = new JsonArray();
        long left = shared;
        for (long i = count; i > 1; i--) {
            // each share gets 1 to twice the average of what is left, keeping 1 for every later share
            long share = 1 + (long) (random.nextDouble() * Math.min(left - i, 2 * left / i - 1));
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        JsonObject packet = new JsonObject();
        packet.addProperty("id", String.valueOf(nextId++));
        packet.addProperty("sender", user.get("uid").getAsString());
        packet.add("shares", shares);
        packet.addProperty("time", now());
        packet.add("receipts", new JsonArray());
        return packet;
    }

    private JsonObject sendGroupRed(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject packet = newPacket(user, p.get("totalMoney"), p.get("totalNum"));
        if (packet == null) return PlatformApi.fail(1008, "金币不足或红包个数不对");
        packet.addProperty("groupId", p.get("groupId"));
        packet.addProperty("send_word", p.getOrDefault("sendWord", ""));
        packets.put(packet.get("id").getAsString(), packet);
        JsonObject info = new JsonObject();
        info.addProperty("groupId", p.get("groupId"));
        info.addProperty("groupRedId", packet.get("id").getAsString());
        info.addProperty("sendWord", packet.get("send_word").getAsString());
        info.addProperty("sender", user.get("uid").getAsString());
        info.addProperty("nickname", text(user, "nickname"));
        info.addProperty("avatar", text(user, "avatar"));
        return PlatformApi.ok(info);
    }

    private JsonObject sendRoomRedPack(Map<String, String> p) {
        JsonObject user = platform.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        JsonObject packet = newPacket(user, p.get("coin"), p.get("num"));
        if (packet == null) return PlatformApi.fail(1008, "金币不足，请先充值！");
        packet.addProperty("auid", p.get("auid"));
        packet.addProperty("type", p.getOrDefault("type", "0"));
        packets.put(packet.get("id").getAsString(), packet);
        JsonObject model = new JsonObject();
        model.addProperty("id", packet.get("id").getAsString());
        model.addProperty("type", Integer.parseInt(packet.get("type").getAsString()));
        return PlatformApi.ok(model);
    }

    private JsonObject grabRoomRedPack(Map<String, String> p) {
        JsonObject packet = packets.get(p.getOrDefault("id", ""));
        String uid = p.get("uid");
        JsonObject user = platform.user(uid);
        if (packet == null || !packet.has("auid") || user == null) return PlatformApi.fail(407, "红包不存在");
        if (packet.get("type").getAsString().equals("2") && !follows.test(uid, packet.get("auid").getAsString())) {
            return PlatformApi.fail(403, "关注主播后才能领取");
        }
        JsonArray shares = packet.getAsJsonArray("shares");
        if (receipt(packet, uid) != null) return shares.size() > 0 ? PlatformApi.fail(101, "你已领取过该红包") : PlatformApi.fail(401, "红包已领完");
        if (shares.size() == 0) return PlatformApi.fail(401, "手慢了，红包已派完");
        long share = shares.remove(0).getAsLong();
        user.addProperty("coin", GiftApi.coins(user).add(BigDecimal.valueOf(share)).toPlainString());
        JsonObject receipt = new JsonObject();
        receipt.addProperty("uid", uid);
        receipt.addProperty("get_money", share);
        receipt.addProperty("get_time", now());
        packet.getAsJsonArray("receipts").add(receipt);
        JsonObject result = new JsonObject();
        result.addProperty("coin", String.valueOf(share));
        return PlatformApi.ok(result);
    }

    private static JsonObject receipt(JsonObject packet, String uid) {
        for (JsonElement e : packet.getAsJsonArray("receipts")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Why the user can't take a share of the group packet now, or success (and an expired packet's rest is refunded). */
    private JsonObject refusal(String id, String uid, String groupId) {
        JsonObject packet = id == null ? null : packets.get(id);
        if (packet == null || !packet.has("groupId") || !packet.get("groupId").getAsString().equals(groupId) || platform.user(uid) == null) {
            return PlatformApi.fail(407, "红包不存在");
        }
        if (receipt(packet, uid) != null) return PlatformApi.fail(406, "你已领取过该红包");
        JsonArray shares = packet.getAsJsonArray("shares");
        if (now() - packet.get("time").getAsLong() >= VALID_SECONDS) {
            if (!packet.has("refunded")) {
                long left = 0;
                for (JsonElement share : shares) left += share.getAsLong();
                JsonObject sender = platform.user(packet.get("sender").getAsString());
                if (sender != null) sender.addProperty("coin", GiftApi.coins(sender).add(BigDecimal.valueOf(left)).toPlainString());
                packet.addProperty("refunded", true);
            }
            return PlatformApi.fail(402, "红包已过期");
        }
        if (shares.size() == 0) return PlatformApi.fail(401, "手慢了，红包已派完");
        return PlatformApi.ok(new JsonObject());
    }

    private JsonObject receiveGroupRed(Map<String, String> p) {
        String uid = p.get("userId");
        JsonObject refused = refusal(p.get("groupRedId"), uid, p.get("groupId"));
        if (refused.get("code").getAsInt() != PlatformApi.OK) return refused;
        JsonObject packet = packets.get(p.get("groupRedId"));
        long money = packet.getAsJsonArray("shares").remove(0).getAsLong();
        JsonObject user = platform.user(uid);
        user.addProperty("coin", GiftApi.coins(user).add(BigDecimal.valueOf(money)).toPlainString());
        JsonObject receipt = new JsonObject();
        receipt.addProperty("uid", uid);
        receipt.addProperty("get_money", String.valueOf(money));
        receipt.addProperty("get_time", now());
        packet.getAsJsonArray("receipts").add(receipt);
        return PlatformApi.ok(shown(receipt, false));
    }

    /** A receipt as the app shows it, with the receiver's name and avatar. */
    private JsonObject shown(JsonObject receipt, boolean best) {
        JsonObject user = platform.user(receipt.get("uid").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("avatar", user == null ? "" : text(user, "avatar"));
        result.addProperty("nickname", user == null ? "" : text(user, "nickname"));
        result.addProperty("get_time", receipt.get("get_time").getAsLong());
        result.addProperty("get_money", receipt.get("get_money").getAsString());
        result.addProperty("is_best", best);
        return result;
    }

    /** The packet's sender and word, the asking user's share, and the receipts, oldest first (the largest marked once all are taken). */
    private JsonObject getGroupRedList(Map<String, String> p) {
        JsonObject packet = packets.get(p.getOrDefault("groupRedId", ""));
        if (packet == null || !packet.has("groupId") || !packet.get("groupId").getAsString().equals(p.get("groupId"))) {
            return PlatformApi.fail(407, "红包不存在");
        }
        JsonArray receipts = packet.getAsJsonArray("receipts");
        int total = receipts.size() + packet.getAsJsonArray("shares").size();
        boolean done = packet.getAsJsonArray("shares").size() == 0;
        JsonObject best = null;
        for (JsonElement e : receipts) {
            JsonObject r = e.getAsJsonObject();
            if (best == null || Long.parseLong(r.get("get_money").getAsString()) > Long.parseLong(best.get("get_money").getAsString())) best = r;
        }
        JsonObject sender = platform.user(packet.get("sender").getAsString());
        JsonObject mine = receipt(packet, p.get("uid"));
        JsonObject detail = new JsonObject();
        detail.addProperty("avatar", sender == null ? "" : text(sender, "avatar"));
        detail.addProperty("nickname", sender == null ? "" : text(sender, "nickname"));
        detail.addProperty("send_word", text(packet, "send_word"));
        detail.addProperty("self_geted", mine != null);
        detail.addProperty("self_get_amount", mine == null ? "0" : mine.get("get_money").getAsString());
        detail.addProperty("receive_num", receipts.size());
        detail.addProperty("total_num", total);
        long used = done && best != null ? receipts.get(receipts.size() - 1).getAsJsonObject().get("get_time").getAsLong() - packet.get("time").getAsLong() : 0;
        detail.addProperty("use_total_time", used < 60 ? Math.max(used, 1) + "秒" : used < 3600 ? used / 60 + "分钟" : used / 3600 + "小时");
        JsonArray redList = new JsonArray();
        for (JsonElement e : receipts) redList.add(shown(e.getAsJsonObject(), done && e == best));
        detail.add("redList", redList);
        return PlatformApi.ok(detail);
    }
}
