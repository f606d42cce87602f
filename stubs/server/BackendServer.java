/** Stand-in for the app's backend and the data-table API (not reachable): a local HTTP server holding its state in memory, loaded from a seed JSON file. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class BackendServer {

    /** Answers one request; params hold the query and form fields. The reply is written as JSON with HTTP 200. */
    public interface Handler {
        JsonObject handle(Map<String, String> params);
    }

    /** A part of the platform API: its paths and its part of the seed's "api" object. */
    interface Module {
        void register(Map<String, Handler> routes);

        void load(JsonObject api);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One table: its rows and the next automatic id. */
    private static class Table {
        final List<JsonObject> rows = new ArrayList<>();
        long nextId = 1;

        JsonObject add(JsonObject row) {
            if (row.has("id")) {
                nextId = Math.max(nextId, row.get("id").getAsLong() + 1);
            } else {
                row.addProperty("id", nextId++);
            }
            rows.add(row);
            return row;
        }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();
    /** The platform API's state, from the seed's "api" part: users and login first, then each feature's module. */
    final PlatformApi api = new PlatformApi();
    private final LiveApi live = new LiveApi(api);
    private final GuildApi guild = new GuildApi(api);
    private final ChatApi chat = new ChatApi(api, guild);
    private final ProfileApi profile = new ProfileApi(api, live);
    private final MomentApi moment = new MomentApi(api, profile);
    private final UserCenterApi center = new UserCenterApi(api, profile);
    private final List<Module> modules = java.util.Arrays.asList(api, live, new HomeDialogApi(api), new UserApi(api), new MessageApi(api, profile, center), new RankApi(api), new YouthApi(api), new SettingApi(api), profile, new LocalApi(api), chat, moment, guild, new GiftApi(api), new RedApi(api, profile::follows), new FanApi(api, guild), new MomentMoreApi(), new LocalVideoApi(api, this::rows), new GiftPanelApi(api, live), new LuckyApi(api), new PublishApi(api, moment), center, new MoreApi(api, live, center), new CommunityApi(api));
    /** Every path the server answers; platform-API handlers (/user/..., /live/...) are added here. */
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();
    /** Files of multipart uploads: name -> bytes, served at /files/<name>. */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    private BackendServer() {
        routes.put("/", this::table);
        for (Module m : modules) m.register(routes);
        routes.put("/api/App/Table/MultiUpdate", this::multiUpdate);
        routes.put("/chat_ser/getTime", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("time", System.currentTimeMillis());
            return chatReply(200, "", data);
        });
        // VIP activation codes are a licence check: the stand-in accepts none. Payment orders: nothing is paid here.
        routes.put("/chat_ser/activeVip", p -> chatReply(1901, "激活码无效", new com.google.gson.JsonPrimitive("")));
        routes.put("/chat_ser/subGetAliPayOrder", p -> chatReply(1901, "支付暂不可用", new com.google.gson.JsonPrimitive("")));
        routes.put("/app/getTextJokeDetail", this::jokes);
    }

    private static JsonObject chatReply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? new JsonObject() : data);
        return reply;
    }

    /** The rows of table "jokes" whose content holds the text searched, of the joke type asked for (any when empty). */
    private JsonObject jokes(Map<String, String> p) {
        String text = p.getOrDefault("content", "");
        String type = p.getOrDefault("jokeType", "");
        JsonArray found = new JsonArray();
        for (JsonObject row : rows("jokes")) {
            if (row.get("content").getAsString().contains(text) && (type.isEmpty() || row.get("jokeType").getAsString().equals(type))) found.add(row);
        }
        return chatReply(200, "", found);
    }

    public static BackendServer start(File seedJson) throws IOException {
        return start(seedJson, 0);
    }

    private static BackendServer start(File seedJson, int port) throws IOException {
        BackendServer backend = new BackendServer();
        if (seedJson != null) {
            backend.load(seedJson);
        }
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.createContext("/files/", backend::serveFile);
        backend.server.start();
        return backend;
    }

    /** The last SMS code the server sent to the phone (it also writes each one to its log). */
    public String smsCode(String phone) {
        return api.lastCode(phone);
    }

    /** A platform-API user as the server holds it (a copy), or null. */
    public synchronized JsonObject user(String uid) {
        JsonObject user = api.user(uid);
        return user == null ? null : user.deepCopy();
    }

    /** The rows of a data table (a copy). */
    public synchronized List<JsonObject> rows(String table) {
        return tables.containsKey(table) ? new ArrayList<>(tables.get(table).rows) : new ArrayList<>();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File seed = args.length > 0 ? new File(args[0]) : null;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println("Backend stand-in at " + start(seed, port).url());
    }

    private void load(File seedJson) throws IOException {
        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(seedJson), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            if (seed.has("api")) {
                for (Module m : modules) m.load(seed.getAsJsonObject("api"));
            }
            if (!seed.has("tables")) {
                return;
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
                Table table = new Table();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table.add(row.getAsJsonObject());
                }
                tables.put(e.getKey(), table);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> params = new HashMap<>();
        parseForm(query, params);
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else {
            parseForm(new String(raw, StandardCharsets.UTF_8), params);
        }
        Handler handler = routes.get(path);
        byte[] body;
        int status = 200;
        if (handler == null) {
            status = 404;
            body = ("no handler for " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = handler.handle(params);
                } catch (RuntimeException e) {
                    reply = error(e.toString());
                }
            }
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Text parts become fields; a file part is stored and its field holds the file's URL. */
    private synchronized void parseMultipart(byte[] raw, String boundary, Map<String, String> params) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String[] parts = body.split(Pattern.quote("--" + boundary));
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                String stored = files.size() + "_" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(stored, bytes);
                params.put(name.group(1), url() + "/files/" + stored);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] body;
        synchronized (this) {
            body = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /** An uploaded file's bytes (by the URL the server gave), or null. */
    public synchronized byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- table API ----

    private JsonObject table(Map<String, String> p) {
        String s = p.get("s");
        if (s == null || !s.startsWith("App.Table.")) {
            return error("unknown service: " + s);
        }
        Table table = tables.get(p.get("model_name"));
        if (table == null) {
            return error("unknown table: " + p.get("model_name"));
        }
        String op = s.substring("App.Table.".length());
        switch (op) {
            case "FreeFindOne": {
                List<JsonObject> found = find(table, p);
                return found.isEmpty() ? ok(1, "not found", "data", "")
                        : ok(0, "", "data", found.get(0).toString());
            }
            case "FreeRandOne": {
                List<JsonObject> found = find(table, p);
                return found.isEmpty() ? ok(1, "not found", "data", "")
                        : ok(0, "", "data", found.get(random.nextInt(found.size())).toString());
            }
            case "FreeQuery":
                return freeQuery(table, p);
            case "Create":
                return ok(0, "", "id", table.add(json(p.get("data")).getAsJsonObject()).get("id").getAsLong());
            case "CheckCreate": {
                JsonObject data = json(p.get("data")).getAsJsonObject();
                String field = p.get("check_field");
                JsonElement value = data.get(field);
                for (JsonObject row : table.rows) {
                    if (value != null && row.has(field) && compare(row.get(field), value.getAsString()) == 0) {
                        return ok(3, "data exists", "id", row.get("id").getAsLong());
                    }
                }
                return ok(0, "", "id", table.add(data).get("id").getAsLong());
            }
            case "Delete": {
                for (Iterator<JsonObject> it = table.rows.iterator(); it.hasNext(); ) {
                    if (it.next().get("id").getAsString().equals(p.get("id"))) {
                        it.remove();
                        return ok(0, "");
                    }
                }
                return ok(1, "not found");
            }
            case "FreeUpdate": {
                List<JsonObject> found = find(table, p);
                JsonObject data = json(p.get("data")).getAsJsonObject();
                for (JsonObject row : found) {
                    merge(row, data);
                }
                return ok(0, "", "update_num", found.size());
            }
            case "FreeChangeNumber":
                return changeNumber(table, p);
            default:
                return error("unknown operation: " + op);
        }
    }

    private JsonObject freeQuery(Table table, Map<String, String> p) {
        List<JsonObject> found = find(table, p);
        JsonElement order = json(p.get("order"));
        if (order != null) {
            List<String> keys = new ArrayList<>();
            if (order.isJsonArray()) {
                for (JsonElement key : order.getAsJsonArray()) {
                    keys.add(key.getAsString());
                }
            } else {
                keys.add(order.getAsString());
            }
            Collections.reverse(keys);
            for (String key : keys) {
                String[] parts = key.trim().split("\\s+");
                Comparator<JsonObject> by = (a, b) -> compareFields(a.get(parts[0]), b.get(parts[0]));
                found.sort(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? by.reversed() : by);
            }
        }
        int page = Math.max(1, number(p.get("page"), 1));
        int perpage = Math.max(1, number(p.get("perpage"), 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perpage; i < Math.min(found.size(), page * perpage); i++) {
            list.add(found.get(i));
        }
        return ok(0, "", "list", list, "total", found.size());
    }

    private JsonObject changeNumber(Table table, Map<String, String> p) {
        String field = p.get("change_field");
        BigDecimal change = new BigDecimal(p.get("change_value"));
        List<JsonObject> found = find(table, p);
        if (found.isEmpty()) {
            JsonElement tryAdd = json(p.get("try_add_data"));
            if (tryAdd == null || !tryAdd.isJsonObject()) {
                return ok(1, "not found");
            }
            JsonObject row = tryAdd.getAsJsonObject();
            if (!row.has(field)) {
                row.addProperty(field, change);
            }
            return ok(0, "", "id", table.add(row).get("id").getAsLong());
        }
        for (JsonObject row : found) {
            BigDecimal old = row.has(field) ? new BigDecimal(row.get(field).getAsString()) : BigDecimal.ZERO;
            row.addProperty(field, old.add(change));
        }
        return ok(0, "", "update_num", found.size());
    }

    private JsonObject multiUpdate(Map<String, String> p) {
        Table table = tables.get(p.get("model_name"));
        if (table == null) {
            return error("unknown table: " + p.get("model_name"));
        }
        List<String> ids = new ArrayList<>();
        for (String id : p.getOrDefault("ids", "").split(",")) {
            ids.add(id.trim());
        }
        JsonObject data = json(p.get("data")).getAsJsonObject();
        int n = 0;
        for (JsonObject row : table.rows) {
            if (ids.contains(row.get("id").getAsString())) {
                merge(row, data);
                n++;
            }
        }
        return ok(0, "", "update_num", n);
    }

    /** Rows matching the `where` conditions joined by `logic` (and/or). */
    private List<JsonObject> find(Table table, Map<String, String> p) {
        JsonElement where = json(p.get("where"));
        boolean or = "or".equalsIgnoreCase(p.get("logic"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table.rows) {
            if (where == null || where.getAsJsonArray().size() == 0) {
                found.add(row);
                continue;
            }
            boolean match = !or;
            for (JsonElement c : where.getAsJsonArray()) {
                JsonArray cond = c.getAsJsonArray();
                boolean hit = test(row.get(cond.get(0).getAsString()), cond.get(1).getAsString(), cond.get(2).getAsString());
                match = or ? match || hit : match && hit;
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean test(JsonElement value, String op, String operand) {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (op.equalsIgnoreCase("like")) {
            StringBuilder regex = new StringBuilder();
            for (char ch : operand.toCharArray()) {
                regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                    .matcher(value.getAsString()).matches();
        }
        int c = compare(value, operand);
        switch (op) {
            case "=": return c == 0;
            case "!=": case "<>": return c != 0;
            case ">": return c > 0;
            case "<": return c < 0;
            case ">=": return c >= 0;
            case "<=": return c <= 0;
            default: throw new IllegalArgumentException("unknown operator: " + op);
        }
    }

    /** Compares as numbers when both sides are numbers, else as text. */
    private static int compare(JsonElement value, String operand) {
        String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        try {
            return new BigDecimal(text).compareTo(new BigDecimal(operand));
        } catch (NumberFormatException e) {
            return text.compareTo(operand);
        }
    }

    private static int compareFields(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) {
            return b == null || b.isJsonNull() ? 0 : -1;
        }
        if (b == null || b.isJsonNull()) {
            return 1;
        }
        return compare(a, b.isJsonPrimitive() ? b.getAsString() : b.toString());
    }

    private static void merge(JsonObject row, JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getKey().equals("id")) {
                row.add(e.getKey(), e.getValue());
            }
        }
    }

    private static JsonElement json(String text) {
        return text == null || text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- replies ----

    /** {"ret":200,"data":{"err_code":..,"err_msg":..,key:value...}}, with the extra fields given as key, value pairs. */
    private static JsonObject ok(int errCode, String errMsg, Object... more) {
        JsonObject data = new JsonObject();
        data.addProperty("err_code", errCode);
        data.addProperty("err_msg", errMsg);
        for (int i = 0; i < more.length; i += 2) {
            data.add((String) more[i], GSON.toJsonTree(more[i + 1]));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 200);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("err_code", 400);
        data.addProperty("err_msg", msg);
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 400);
        reply.add("data", data);
        reply.addProperty("msg", msg);
        return reply;
    }
}
