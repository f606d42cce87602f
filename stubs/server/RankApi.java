/* Stand-in for the platform API's ranking boards (live/getRankingList, getPKRanking, setHideRank, cancelHideRank): ranks summed from the seed's gift and PK records. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ranking boards, from the seed's "rank" part: gifts {from, to, coin, day}, PK results {uid, auid, pk_number, day}
 * and families {uid (the leader), name, familyLevel, members}; day counts the days before today. A board sums its
 * period: "spend" the coins users sent, "consume" the coins users received, "family" the coins a family's members sent.
 */
class RankApi implements BackendServer.Module {
    /** Days back each period of getRankingList covers. */
    private static final Map<String, Integer> PERIODS = new LinkedHashMap<>();

    static {
        PERIODS.put("daily", 1);
        PERIODS.put("week", 7);
        PERIODS.put("month", 30);
        PERIODS.put("total", Integer.MAX_VALUE);
    }

    private final PlatformApi api;
    private final List<JsonObject> gifts = new ArrayList<>();
    private final List<JsonObject> pks = new ArrayList<>();
    private final List<JsonObject> families = new ArrayList<>();
    /** "uid/posi" of each user hiding on a board; hide requests name a board with "Chart" after it (spendChart). */
    private final Set<String> hidden = new HashSet<>();

    RankApi(PlatformApi api) {
        this.api = api;
    }

    @Override
    public void load(JsonObject all) {
        if (!all.has("rank")) return;
        JsonObject seed = all.getAsJsonObject("rank");
        add(seed, "gifts", gifts);
        add(seed, "pks", pks);
        add(seed, "families", families);
    }

    private static void add(JsonObject seed, String key, List<JsonObject> to) {
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) to.add(e.getAsJsonObject());
    }

    @Override
    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/live/getRankingList", this::rankingList);
        routes.put("/live/getPKRanking", this::pkRanking);
        routes.put("/live/setHideRank", p -> hide(p, true));
        routes.put("/live/cancelHideRank", p -> hide(p, false));
        routes.put("/user/getFansRankList", this::fansRank);
    }

    private JsonObject rankingList(Map<String, String> p) {
        String posi = p.get("posi");
        Integer days = PERIODS.get(p.get("type"));
        if (days == null || !java.util.Arrays.asList("spend", "consume", "family").contains(posi)) {
            return PlatformApi.fail(1002, "参数错误");
        }
        JsonArray rows = new JsonArray();
        sums(days, gift -> {
            String key = posi.equals("consume") ? gift.get("to").getAsString() : gift.get("from").getAsString();
            return posi.equals("family") ? familyOf(key) : key;
        }).forEach(e -> {
            JsonObject user = api.user(e.getKey());
            JsonObject row = new JsonObject();
            boolean hide = hidden.contains(e.getKey() + "/" + posi + "Chart");
            row.addProperty("uid", hide ? "0" : e.getKey());
            row.addProperty("avatar", hide || user == null ? "" : user.get("avatar").getAsString());
            row.addProperty("nickname", hide ? "神秘人" : posi.equals("family") ? family(e.getKey()).get("name").getAsString()
                    : user == null ? e.getKey() : user.get("nickname").getAsString());
            row.addProperty("level", hide || user == null ? 0 : user.get("level").getAsInt());
            row.addProperty("numval", String.valueOf(e.getValue()));
            if (posi.equals("family")) row.addProperty("familyLevel", family(e.getKey()).get("familyLevel").getAsString());
            rows.add(row);
        });
        JsonObject reply = PlatformApi.ok(rows);
        reply.addProperty("countNum", rows.size());
        reply.addProperty("is_set_btn", hidden.contains(p.get("uid") + "/" + posi + "Chart"));
        return reply;
    }

    /** The coins of the gifts of the last days summed per key (gifts whose key is null left out), most first. */
    private List<Map.Entry<String, Long>> sums(int days, java.util.function.Function<JsonObject, String> key) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JsonObject gift : gifts) {
            String k = gift.get("day").getAsInt() < days ? key.apply(gift) : null;
            if (k != null) sums.merge(k, gift.get("coin").getAsLong(), Long::sum);
        }
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return sorted;
    }

    /** The anchor's (uid) fans by the coins each sent in the period (type), 20 a page from cpi. */
    private JsonObject fansRank(Map<String, String> p) {
        Integer days = PERIODS.get(p.get("type"));
        if (days == null) return PlatformApi.fail(1002, "参数错误");
        List<Map.Entry<String, Long>> sorted = sums(days, gift -> gift.get("to").getAsString().equals(p.get("uid")) ? gift.get("from").getAsString() : null);
        int cpi = Integer.parseInt(p.getOrDefault("cpi", "0"));
        JsonArray rows = new JsonArray();
        for (int i = cpi * 20; i < Math.min(sorted.size(), cpi * 20 + 20); i++) {
            JsonObject user = api.user(sorted.get(i).getKey());
            JsonObject row = new JsonObject();
            row.addProperty("uid", sorted.get(i).getKey());
            row.addProperty("nickname", user == null ? sorted.get(i).getKey() : user.get("nickname").getAsString());
            row.addProperty("avatar", user == null ? "" : user.get("avatar").getAsString());
            row.addProperty("coin", sorted.get(i).getValue());
            rows.add(row);
        }
        JsonObject reply = PlatformApi.ok(rows);
        reply.addProperty("countNum", sorted.size());
        reply.addProperty("npi", sorted.size() > cpi * 20 + 20 ? cpi + 1 : -1);
        return reply;
    }

    /** The leader's uid of the user's family, or null. */
    private String familyOf(String uid) {
        for (JsonObject f : families) {
            for (JsonElement m : f.getAsJsonArray("members")) if (m.getAsString().equals(uid)) return f.get("uid").getAsString();
        }
        return null;
    }

    private JsonObject family(String leader) {
        for (JsonObject f : families) if (f.get("uid").getAsString().equals(leader)) return f;
        return null;
    }

    /** PK pairs (viewer and anchor) by their summed PK value of today ("daily") or yesterday; the first holds the castle. */
    private JsonObject pkRanking(Map<String, String> p) {
        String type = p.get("type");
        if (!"daily".equals(type) && !"yesterday".equals(type)) return PlatformApi.fail(1002, "参数错误");
        int day = type.equals("daily") ? 0 : 1;
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JsonObject pk : pks) {
            if (pk.get("day").getAsInt() == day) {
                sums.merge(pk.get("uid").getAsString() + "/" + pk.get("auid").getAsString(), pk.get("pk_number").getAsLong(), Long::sum);
            }
        }
        JsonArray list = new JsonArray();
        JsonObject castellan = new JsonObject();
        castellan.addProperty("auid", "");
        sums.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> {
            String[] pair = e.getKey().split("/");
            JsonObject row = new JsonObject();
            pairFields(row, pair[0], pair[1]);
            row.addProperty("pk_number", String.valueOf(e.getValue()));
            list.add(row);
            if (castellan.get("auid").getAsString().isEmpty()) {
                pairFields(castellan, pair[0], pair[1]);
                castellan.addProperty("auid", pair[1]);
            }
        });
        JsonObject data = new JsonObject();
        data.add("castellanList", castellan);
        data.add("list", list);
        return PlatformApi.ok(data);
    }

    private void pairFields(JsonObject row, String uid, String auid) {
        JsonObject viewer = api.user(uid);
        JsonObject anchor = api.user(auid);
        row.addProperty("uid_avatar", viewer == null ? "" : viewer.get("avatar").getAsString());
        row.addProperty("uid_nickname", viewer == null ? uid : viewer.get("nickname").getAsString());
        row.addProperty("auid_avatar", anchor == null ? "" : anchor.get("avatar").getAsString());
        row.addProperty("auid_nickname", anchor == null ? auid : anchor.get("nickname").getAsString());
    }

    /** Hiding takes VIP level 6 (marquis) or more; showing again is always allowed. */
    private JsonObject hide(Map<String, String> p, boolean hide) {
        JsonObject user = api.user(p.get("uid"));
        if (user == null) return PlatformApi.fail(1004, "用户不存在");
        String key = p.get("uid") + "/" + p.get("posi");
        if (!hide) {
            hidden.remove(key);
        } else if (!user.has("vip") || user.getAsJsonObject("vip").get("level").getAsDouble() < 6) {
            return PlatformApi.fail(1201, "侯爵及以上可隐藏排名");
        } else {
            hidden.add(key);
        }
        return PlatformApi.ok(new JsonObject());
    }
}
