/*
 * Stands in for the app's REST backend (the django-rest-auth style API that core.ApiClient talks to),
 * which can't be had here. A small in-memory server on 127.0.0.1: named tables of JSON objects,
 * loaded from the classpath resource /backend/seed.json, and a route table of handlers that compute
 * every answer from those tables and the request. Start it in-process with StubBackend.start(port)
 * (0 = any free port) and point the app at it with System property "wizuser.api.base" = baseUrl().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubBackend {

    /** Credits a referrer gets when someone signs up with their code. */
    static final int REFERRAL_CREDIT = 100;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    // region start / stop

    public static StubBackend start(int port) throws IOException {
        StubBackend backend = new StubBackend();
        backend.load();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.executor = Executors.newCachedThreadPool();
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.baseUrl());
    }

    /** Copies of the rows of a table, for tests that check what reached the backend. */
    public synchronized List<JsonObject> table(String name) {
        return t(name).stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    private void load() throws IOException {
        InputStream in = StubBackend.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IOException("classpath resource /backend/seed.json is missing");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) insert(table.getKey(), row.getAsJsonObject());
        }
        routes();
    }

    // endregion

    // region HTTP plumbing

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-z]+\\}", "([^/]+)") + "/?");
            this.handler = handler;
        }
    }

    static class Http extends RuntimeException {
        final int code;
        final JsonElement body;

        Http(int code, String detail) {
            this(code, obj("detail", detail));
        }

        Http(int code, JsonElement body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    static class Resp {
        final int code;
        final JsonElement json;
        byte[] raw;
        String type = "application/json";

        Resp(int code, JsonElement json) {
            this.code = code;
            this.json = json;
        }
    }

    class Req {
        final String method, path;
        final Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;
        String token;
        String[] args;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    body = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Http(400, "JSON parse error - " + e.getMessage());
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Token ")) token = auth.substring(6).trim();
        }

        int arg(int n) {
            try {
                return Integer.parseInt(args[n]);
            } catch (NumberFormatException e) {
                throw new Http(404, "Not found.");
            }
        }

        int qi(String key, int def) {
            try {
                return q.containsKey(key) ? Integer.parseInt(q.get(key)) : def;
            } catch (NumberFormatException e) {
                throw new Http(400, "Invalid " + key);
            }
        }

        JsonObject me() {
            if (user == null) throw new Http(401, "Authentication credentials were not provided.");
            return user;
        }

        int meId() {
            return user == null ? 0 : i(user, "id");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req(ex);
            resp = dispatch(r);
        } catch (Http h) {
            resp = new Resp(h.code, h.body);
        } catch (Exception e) {
            resp = new Resp(500, obj("detail", e.toString()));
        }
        byte[] bytes = resp.raw != null ? resp.raw : resp.json == null ? new byte[0] : resp.json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", resp.type);
        // One request per connection: the JDK server picks up a request on a kept-alive connection
        // late, and now and then not before the client gives up.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(resp.code, resp.code == 204 || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (resp.code != 204) out.write(bytes);
        }
        ex.close();
    }

    private synchronized Resp dispatch(Req r) throws Exception {
        if (r.token != null) {
            JsonObject token = first("tokens", o -> r.token.equals(s(o, "key")));
            r.user = token == null ? null : find("users", i(token, "user"));
            if (r.user == null || !b(r.user, "is_active", true)) throw new Http(401, "Invalid token.");
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.args = new String[m.groupCount()];
            for (int g = 0; g < m.groupCount(); g++) r.args[g] = m.group(g + 1);
            return route.handler.handle(r);
        }
        throw pathKnown ? new Http(405, "Method \"" + r.method + "\" not allowed.") : new Http(404, "Not found.");
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    static Resp ok(JsonElement body) {
        return new Resp(200, body);
    }

    static Resp created(JsonElement body) {
        return new Resp(201, body);
    }

    static Resp noContent() {
        return new Resp(204, null);
    }

    static Http bad(String field, String message) {
        JsonObject errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
        return new Http(400, errors);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // endregion

    // region store and JSON helpers

    private List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private JsonObject insert(String table, JsonObject row) {
        int next = seq.getOrDefault(table, 1);
        if (i(row, "id") == 0 && !row.has("id")) row.addProperty("id", next);
        seq.put(table, Math.max(next, i(row, "id") + 1));
        if (!row.has("created")) row.addProperty("created", now());
        t(table).add(row);
        return row;
    }

    private JsonObject find(String table, int id) {
        return first(table, o -> i(o, "id") == id);
    }

    private JsonObject get(String table, int id) {
        JsonObject row = find(table, id);
        if (row == null) throw new Http(404, "Not found.");
        return row;
    }

    private JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : t(table)) if (p.test(o)) return o;
        return null;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    static String now() {
        return TIME.format(Instant.now());
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (RuntimeException x) {
            try {
                return (int) Double.parseDouble(e.getAsString());
            } catch (RuntimeException y) {
                return 0;
            }
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String k, boolean def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return def;
        return e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    static boolean b(JsonObject o, String k) {
        return b(o, k, false);
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static JsonObject o(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static JsonArray a(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Builds an object from key/value pairs; values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) put(o, (String) kv[n], kv[n + 1]);
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) o.add(key, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(key, (Number) v);
        else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
        else o.addProperty(key, v.toString());
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** Copies the listed keys of the request body that are present into the row. */
    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k).deepCopy());
    }

    static String required(JsonObject body, String key) {
        String v = s(body, key);
        if (v == null || v.trim().isEmpty()) throw bad(key, "This field is required.");
        return v;
    }

    /** {count, next, previous, results} with page/limit from the query. */
    static JsonObject page(Req r, List<? extends JsonElement> items, int defaultLimit) {
        int limit = Math.max(1, r.qi("limit", defaultLimit)), page = Math.max(1, r.qi("page", 1));
        int from = Math.min(items.size(), (page - 1) * limit), to = Math.min(items.size(), from + limit);
        return obj("count", items.size(),
                "next", to < items.size() ? "?page=" + (page + 1) + "&limit=" + limit : null,
                "previous", page > 1 ? "?page=" + (page - 1) + "&limit=" + limit : null,
                "results", arr(items.subList(from, to)));
    }

    static boolean contains(String text, String search) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    static Comparator<JsonObject> newestFirst() {
        return Comparator.comparing((JsonObject o) -> s(o, "created")).thenComparing(o -> i(o, "id")).reversed();
    }

    // endregion

    // region people

    private JsonObject clientOf(int userId) {
        return first("clients", c -> i(c, "user") == userId);
    }

    private JsonObject myClient(Req r) {
        JsonObject client = clientOf(i(r.me(), "id"));
        if (client == null) throw new Http(403, "Only clients can do this.");
        return client;
    }

    private JsonObject proOfUser(int userId) {
        return first("professionals", p -> i(p, "user") == userId);
    }

    private JsonObject phoneOf(int userId) {
        return first("phones", p -> i(p, "user") == userId);
    }

    private String nameOf(int userId) {
        JsonObject u = find("users", userId);
        return u == null ? "User" : (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    private String avatarOf(int userId) {
        JsonObject c = clientOf(userId), p = proOfUser(userId);
        return has(c, "avatar") ? s(c, "avatar") : p != null ? s(p, "avatar") : null;
    }

    private JsonObject cityView(int cityId) {
        JsonObject city = find("cities", cityId);
        if (city == null) return null;
        JsonObject state = find("states", i(city, "state"));
        JsonObject v = city.deepCopy();
        v.add("state_data", state == null ? JsonNull.INSTANCE : state.deepCopy());
        return v;
    }

    private JsonObject userView(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        JsonObject client = clientOf(i(user, "id"));
        v.add("client", client == null ? JsonNull.INSTANCE : clientView(client));
        return v;
    }

    private JsonObject clientView(JsonObject client) {
        JsonObject v = client.deepCopy();
        int userId = i(client, "user");
        JsonObject phone = phoneOf(userId);
        v.add("phone", phone == null ? JsonNull.INSTANCE : phone.deepCopy());
        JsonObject address = o(client, "address");
        if (address != null) {
            JsonObject av = address.deepCopy();
            JsonObject city = cityView(i(address, "city"));
            av.add("city_data", city == null ? JsonNull.INSTANCE : city);
            av.add("state_data", city == null ? JsonNull.INSTANCE : city.get("state_data"));
            v.add("address", av);
        }
        // One free service per client: the freebie is offered until a freebie job exists.
        v.addProperty("has_freebie", first("jobs", j -> i(j, "user") == userId && b(j, "is_freebie")) == null);
        JsonObject u = find("users", userId);
        if (u != null) copy(u, v, "first_name", "last_name", "email");
        return v;
    }

    private JsonObject reviewView(JsonObject review) {
        JsonObject v = review.deepCopy();
        v.addProperty("author", s(review, "user_name"));
        return v;
    }

    private JsonObject proView(JsonObject pro) {
        if (pro == null) return null;
        JsonObject v = pro.deepCopy();
        int id = i(pro, "id"), userId = i(pro, "user");
        v.addProperty("user_id", userId);
        v.addProperty("name", s(pro, "first_name") + " " + s(pro, "last_name"));
        JsonObject phone = phoneOf(userId);
        v.add("phone", phone == null ? JsonNull.INSTANCE : phone.deepCopy());
        v.addProperty("mobile", phone == null ? null : s(phone, "phone"));
        JsonObject city = cityView(i(pro, "city"));
        if (city != null) {
            v.add("address", obj("city", i(city, "id"), "city_data", city, "state_data", city.get("state_data")));
            v.addProperty("state", s(o(city, "state_data"), "name"));
        }
        List<JsonObject> reviews = where("reviews", rv -> i(rv, "professional") == id);
        reviews.sort(newestFirst());
        v.add("reviews", arr(reviews.stream().map(this::reviewView).collect(Collectors.toList())));
        v.addProperty("review_count", reviews.size());
        if (!reviews.isEmpty())
            v.addProperty("rating", round2(reviews.stream().mapToDouble(rv -> d(rv, "rating")).average().orElse(0)));
        int completed = where("jobs", j -> i(j, "professional") == id && "Completed".equals(s(j, "status"))).size();
        v.addProperty("job_completed_count", completed);
        v.addProperty("job_complete", completed);
        return v;
    }

    private JsonObject simpleUser(int userId) {
        JsonObject u = find("users", userId), c = clientOf(userId), p = proOfUser(userId);
        return obj("user_id", userId, "first_name", s(u, "first_name"), "last_name", s(u, "last_name"),
                "display_name", nameOf(userId), "avatar", avatarOf(userId),
                "is_default_professional", c == null ? p != null : b(c, "is_default_professional"),
                "client_id", i(c, "id"), "professional_id", i(p, "id"));
    }

    private String newKey(int userId) {
        String key = UUID.randomUUID().toString().replace("-", "") + Integer.toHexString(userId);
        insert("tokens", obj("key", key, "user", userId));
        return key;
    }

    // endregion

    // region catalogue views

    /** Average of the given price field over a product's gigs, or the product's own price. */
    private double avgPrice(JsonObject product, String field) {
        int id = i(product, "id");
        return where("gigs", g -> i(g, "product") == id).stream().mapToDouble(g -> d(g, field)).average()
                .orElse(d(product, "price") * ("price".equals(field) ? 1 : "price_standard".equals(field) ? 1.5 : 2));
    }

    private JsonObject productView(JsonObject product) {
        if (product == null) return null;
        JsonObject v = product.deepCopy();
        int id = i(product, "id");
        double avg = avgPrice(product, "price");
        v.addProperty("avg_price", money(avg));
        v.addProperty("avg_price_standard", money(avgPrice(product, "price_standard")));
        v.addProperty("avg_price_premium", money(avgPrice(product, "price_premium")));
        v.addProperty("commission_tax", money(avg * 0.18));
        v.addProperty("avg_price_commission", money(avg * 0.18));
        v.addProperty("price", money(d(product, "price")));
        List<JsonElement> options = new ArrayList<>();
        for (JsonElement option : a(product, "service_options")) {
            String name = option.getAsString();
            long count = where("gigs", g -> i(g, "product") == id).stream()
                    .filter(g -> a(g, "service_options").contains(new JsonPrimitive(name))).count();
            options.add(obj("option", name, "count", count));
        }
        v.add("service_options_list", arr(options));
        return v;
    }

    private JsonObject gigView(JsonObject gig) {
        JsonObject v = gig.deepCopy();
        double price = d(gig, "price"), standard = d(gig, "price_standard"), premium = d(gig, "price_premium");
        v.addProperty("price", money(price));
        v.addProperty("price_standard", money(standard));
        v.addProperty("price_premium", money(premium));
        v.addProperty("commission", "0.00");
        v.addProperty("commission_tax", money(price * 0.18));
        v.addProperty("commission_tax_standard", money(standard * 0.18));
        v.addProperty("commission_tax_premium", money(premium * 0.18));
        v.addProperty("professional_amount_tax", "0.00");
        v.addProperty("actual_amount_enter_by_professional", money(price));
        v.addProperty("standard_multiplier", price == 0 ? 1 : standard / price);
        v.addProperty("premium_multiplier", price == 0 ? 1 : premium / price);
        v.add("product_details", productView(find("products", i(gig, "product"))));
        v.add("professional_details", proView(find("professionals", i(gig, "professional"))));
        // Whether the gig belongs to a core legal/tax practise area.
        v.addProperty("is_core_legal_tax_product", b(find("practise_areas", i(find("products", i(gig, "product")), "practise_area")), "is_core_legal_tax"));
        return v;
    }

    // endregion

    // region job views

    private JsonObject accepted(JsonObject job) {
        return find("proposals", i(job, "proposal"));
    }

    private double paidTotal(int jobId) {
        return where("payments", p -> i(p, "job") == jobId && "paid".equals(s(p, "status"))).stream().mapToDouble(p -> d(p, "amount")).sum();
    }

    private JsonObject milestoneView(JsonObject milestone) {
        JsonObject v = milestone.deepCopy();
        v.add("amount", has(milestone, "amount") ? new JsonPrimitive(money(d(milestone, "amount"))) : JsonNull.INSTANCE);
        return v;
    }

    private List<JsonElement> milestones(int proposalId) {
        return where("milestones", m -> i(m, "proposal") == proposalId).stream().map(this::milestoneView).collect(Collectors.toList());
    }

    private JsonObject jobView(JsonObject job, boolean withProposal) {
        JsonObject v = job.deepCopy();
        int id = i(job, "id");
        JsonObject client = clientOf(i(job, "user"));
        v.add("user_details", client == null ? JsonNull.INSTANCE : clientView(client));
        JsonObject city = cityView(i(job, "city"));
        v.add("city_data", city == null ? JsonNull.INSTANCE : city);
        JsonObject pro = find("professionals", i(job, "professional"));
        if (pro != null) v.add("professional_details", proView(pro));
        v.add("feedback", arr(where("feedback", f -> i(f, "job") == id)));
        v.add("job_milestone", arr(where("milestones", m -> i(m, "job") == id).stream().map(this::milestoneView).collect(Collectors.toList())));
        v.addProperty("proposal_count", where("proposals", p -> i(p, "job") == id).size());
        JsonObject proposal = accepted(job);
        if (withProposal && proposal != null) v.add("proposal_details", proposalView(proposal, false));
        return v;
    }

    private JsonObject proposalView(JsonObject proposal, boolean withJob) {
        JsonObject v = proposal.deepCopy();
        int id = i(proposal, "id"), jobId = i(proposal, "job");
        JsonObject pro = proView(find("professionals", i(proposal, "sender")));
        v.add("sender_details", pro == null ? JsonNull.INSTANCE : pro);
        v.add("professional_details", pro == null ? JsonNull.INSTANCE : pro);
        List<JsonElement> milestones = milestones(id);
        v.add("milestone_json", arr(milestones));
        v.addProperty("milestone_left", (int) milestones.stream().filter(m -> !has(m.getAsJsonObject(), "completed_date")).count());
        v.addProperty("file_shared", where("documents", doc -> i(doc, "job") == jobId).size());
        JsonObject job = find("jobs", jobId);
        if (withJob && job != null) v.add("job_details", jobView(job, false));
        if (job != null && !has(proposal, "hiring_date")) v.add("hiring_date", job.get("hiring_date"));
        return v;
    }

    /** A job of the signed-in client, or 404. */
    private JsonObject myJob(Req r, int jobId) {
        JsonObject job = get("jobs", jobId);
        if (i(job, "user") != i(r.me(), "id")) throw new Http(404, "Not found.");
        return job;
    }

    private JsonObject myProposal(Req r, int proposalId) {
        JsonObject proposal = get("proposals", proposalId);
        myJob(r, i(proposal, "job"));
        return proposal;
    }

    // endregion

    // region chat and notification helpers

    private JsonObject myRoom(Req r, int roomId) {
        JsonObject room = get("rooms", roomId);
        JsonObject client = clientOf(r.meId());
        JsonObject pro = find("professionals", i(room, "professional"));
        if ((client == null || i(room, "client") != i(client, "id")) && (pro == null || i(pro, "user") != r.meId()))
            throw new Http(403, "You are not a member of this room.");
        return room;
    }

    private JsonObject roomView(JsonObject room, int meId) {
        int id = i(room, "id");
        JsonObject pro = find("professionals", i(room, "professional"));
        JsonObject job = find("jobs", i(room, "job"));
        JsonObject proposal = job == null ? null : accepted(job);
        List<JsonObject> messages = where("messages", m -> i(m, "room") == id);
        JsonObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        JsonObject phone = pro == null ? null : phoneOf(i(pro, "user"));
        return obj("id", id, "room_name", s(room, "room_name"), "job", i(room, "job"),
                "is_one_to_one", b(room, "is_one_to_one"), "product_professional", i(room, "product_professional"),
                "professional_id", i(pro, "id"), "professional_user_id", i(pro, "user"),
                "professional_name", pro == null ? null : s(pro, "first_name") + " " + s(pro, "last_name"),
                "professional_image", s(pro, "avatar"), "professional_phone", s(phone, "phone"),
                "job_name", job == null ? null : s(job, "title"), "status", job == null ? null : s(job, "status"),
                "in_progress", job != null && "In Progess".equals(s(job, "status")),
                "proposal_id", i(proposal, "id"), "proposal_amount", d(proposal, "fixed_amount"),
                "last_message", s(last, "message"), "last_message_type", s(last, "type"),
                "last_message_timestamp", last == null ? s(room, "created") : s(last, "created"),
                "unread_message_count", messages.stream().filter(m -> i(m, "sender_id") != meId && !"read".equals(s(m, "status"))).count(),
                "pinned_index_client", i(room, "pinned_index_client"), "archived_index", i(room, "archived_index"));
    }

    private JsonObject addMessage(JsonObject room, int senderId, String text, String type, String tempId) {
        JsonObject job = find("jobs", i(room, "job"));
        JsonObject message = insert("messages", obj("room", i(room, "id"), "sender_id", senderId, "sender_name", nameOf(senderId),
                "message", text, "type", type, "temp_id", tempId, "status", "delivered",
                "job_id", i(job, "id"), "proposal_id", job == null ? 0 : i(job, "proposal")));
        message.addProperty("message_id", i(message, "id"));
        return message;
    }

    /** Files a notification for a user; data carries what the app's inbox reads. */
    private void notify(int userId, int modelType, String text, int senderId, JsonObject job, JsonObject extra) {
        if (userId == 0 || userId == senderId) return;
        JsonObject data = obj("model_type", modelType, "text", text, "label", text, "sender_id", senderId, "user_id", senderId,
                "sender_name", nameOf(senderId), "name", nameOf(senderId));
        if (job != null) {
            data.addProperty("job_id", i(job, "id"));
            data.addProperty("job_title", s(job, "title"));
            data.addProperty("job_status", s(job, "status"));
            data.addProperty("proposal_id", i(job, "proposal"));
        }
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) data.add(e.getKey(), e.getValue());
        insert("notifications", obj("user", userId, "data", data, "model_type", modelType, "user_name", nameOf(senderId),
                "job_id", job == null ? 0 : i(job, "id"), "read", false, "delivered", false));
    }

    private int proUserOf(JsonObject job) {
        return i(find("professionals", i(job, "professional")), "user");
    }

    private String mediaUrl(String base64, String name) {
        String file = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw bad("document_base64", "Invalid base64 data.");
        }
        JsonObject media = insert("media", obj("name", file, "data", base64));
        return baseUrl() + "media/" + i(media, "id") + "/" + file;
    }

    // endregion

    // region community views

    private JsonObject likeOf(int userId, String field, int id) {
        return first("likes", l -> i(l, "user") == userId && i(l, field) == id);
    }

    private void author(JsonObject v, int userId) {
        JsonObject c = clientOf(userId), p = proOfUser(userId);
        v.addProperty("user_name", nameOf(userId));
        v.addProperty("user_avatar", avatarOf(userId));
        v.addProperty("client_id", i(c, "id"));
        v.addProperty("professional_id", i(p, "id"));
    }

    private JsonObject commentView(JsonObject comment, int meId) {
        JsonObject v = comment.deepCopy();
        int id = i(comment, "id");
        author(v, i(comment, "created_by"));
        JsonObject pro = proOfUser(i(comment, "created_by"));
        v.addProperty("professional_bio", pro == null ? null : s(pro, "bio_caption"));
        v.addProperty("likes", where("likes", l -> i(l, "comment") == id).size());
        v.addProperty("comments", where("comments", c -> i(c, "comment") == id).size());
        JsonObject like = likeOf(meId, "comment", id);
        v.addProperty("has_liked", like != null);
        v.addProperty("like_id", i(like, "id"));
        return v;
    }

    private JsonObject postView(JsonObject post, int meId) {
        JsonObject v = post.deepCopy();
        int id = i(post, "id"), by = i(post, "created_by");
        author(v, by);
        if (b(post, "is_anonymous")) v.addProperty("user_avatar", (String) null);
        JsonObject pro = proOfUser(by);
        v.addProperty("user_caption", pro == null || !has(pro, "bio_caption") ? "" : s(pro, "bio_caption"));
        v.addProperty("likes", where("likes", l -> i(l, "post") == id).size());
        List<JsonObject> comments = where("comments", c -> i(c, "post") == id);
        v.addProperty("comments", comments.size());
        JsonObject like = likeOf(meId, "post", id);
        v.addProperty("has_liked", like != null);
        v.addProperty("like_id", i(like, "id"));
        v.addProperty("is_saved", first("saves", sv -> i(sv, "post") == id && i(sv, "user") == meId) != null);
        List<JsonObject> samples = where("samples", sm -> i(sm, "post") == id);
        samples.sort(Comparator.comparing(sm -> i(sm, "id") != i(post, "cover_sample")));
        v.add("samples", arr(samples));
        Matcher link = Pattern.compile("https?://\\S+").matcher(s(post, "description") == null ? "" : s(post, "description"));
        v.addProperty("has_link", link.find());
        if (b(v, "has_link")) {
            v.addProperty("link", link.group());
            // The link preview card: no page can be fetched here, so it is made from the link itself.
            v.add("preview", obj("title", link.group().replaceFirst("^https?://(www\\.)?([^/?#]+).*$", "$2"),
                    "description", link.group(), "image", null));
        }
        comments.stream().filter(c -> b(c, "is_featured")).findFirst().ifPresent(c -> v.add("comment_featured", commentView(c, meId)));
        return v;
    }

    // endregion

    // region routes

    private void routes() {
        // ---- sign-in, registration, profile
        on("GET", "users/login-phone/{phone}/{vid}/{flag}", r -> {
            JsonObject phone = first("phones", p -> r.args[0].replace(" ", "").equals(s(p, "phone")));
            JsonObject user = phone == null ? null : find("users", i(phone, "user"));
            if (user == null || !b(user, "is_active", true)) throw new Http(404, "No user with this phone number.");
            return ok(obj("key", newKey(i(user, "id"))));
        });
        on("POST", "rest-auth/login", r -> {
            String email = required(r.body, "email"), password = required(r.body, "password");
            JsonObject user = first("users", u -> email.equalsIgnoreCase(s(u, "email")) && password.equals(s(u, "password")) && b(u, "is_active", true));
            if (user == null) throw bad("non_field_errors", "Unable to log in with provided credentials.");
            return ok(obj("key", newKey(i(user, "id"))));
        });
        on("GET", "rest-auth/user", r -> ok(userView(r.me())));
        on("PATCH", "rest-auth/user", this::patchUser);
        on("POST", "rest-auth/registration", r -> {
            String email = required(r.body, "email"), password = required(r.body, "password1");
            required(r.body, "first_name");
            if (!password.equals(s(r.body, "password2"))) throw bad("non_field_errors", "The two password fields didn't match.");
            if (password.length() < 8) throw bad("password1", "This password is too short. It must contain at least 8 characters.");
            JsonObject user = createClient(r.body, email, password);
            return created(obj("key", newKey(i(user, "id"))));
        });
        on("POST", "users/create-client", r -> {
            JsonObject user = createClient(r.body, required(r.body, "email"), null);
            return ok(obj("key", newKey(i(user, "id"))));
        });
        on("POST", "rest-auth/password/change", r -> {
            JsonObject me = r.me();
            if (!required(r.body, "old_password").equals(s(me, "password")))
                throw bad("old_password", "Your old password was entered incorrectly. Please enter it again.");
            String password = required(r.body, "new_password1");
            if (!password.equals(s(r.body, "new_password2"))) throw bad("new_password2", "The two password fields didn't match.");
            if (password.length() < 8) throw bad("new_password2", "This password is too short. It must contain at least 8 characters.");
            me.addProperty("password", password);
            return ok(obj("detail", "New password has been saved."));
        });
        on("POST", "users/validate-phone", r -> {
            String phone = required(r.body, "phone").replace(" ", ""), cc = s(r.body, "country_code");
            JsonObject found = first("phones", p -> ((cc == null ? "" : cc) + phone).equals(s(p, "phone")) || phone.equals(s(p, "phone")));
            if (found == null) throw new Http(404, "Phone number is not registered.");
            return ok(obj("detail", "Phone number is already registered."));
        });
        on("POST", "users/refer", r -> {
            JsonObject mine = myClient(r);
            String code = required(r.body, "referral_code").trim();
            JsonObject referrer = first("clients", c -> code.equalsIgnoreCase(s(c, "referral_code")));
            if (referrer == null) throw new Http(400, obj("Error", "Invalid referral code."));
            if (referrer == mine) throw new Http(400, obj("Error", "You can't use your own referral code."));
            if (first("referrals", f -> i(f, "referred") == i(mine, "id")) != null)
                throw new Http(400, obj("Error", "A referral code has already been applied."));
            JsonObject referral = insert("referrals", obj("referrer", i(referrer, "id"), "referred", i(mine, "id"), "code", code, "credits", REFERRAL_CREDIT));
            referrer.addProperty("referral_credits_earned", i(referrer, "referral_credits_earned") + REFERRAL_CREDIT);
            notify(i(referrer, "user"), 17, nameOf(r.meId()) + " joined with your referral code", r.meId(), null, null);
            return created(referral.deepCopy());
        });
        on("POST", "users/account-deactivate", r -> {
            JsonObject me = r.me();
            if (!where("jobs", j -> i(j, "user") == i(me, "id") && !"Completed".equals(s(j, "status"))).isEmpty())
                throw new Http(400, "The account has jobs in progress and can't be deactivated.");
            me.addProperty("is_active", false);
            me.addProperty("deactivated", now());
            t("tokens").removeIf(k -> i(k, "user") == i(me, "id"));
            return ok(obj("detail", "Account deactivated."));
        });
        on("POST", "users/otp/send", r -> {
            String number = required(r.body, "phone").replace(" ", "");
            JsonObject phone = phoneOf(i(r.me(), "id"));
            String known = s(phone, "country_code");
            String cc = known != null && number.startsWith(known) ? known : number.matches("\\+\\d{11,13}") ? number.substring(0, number.length() - 10) : null;
            if (cc == null || !number.matches("\\+\\d{8,15}")) throw bad("phone", "Enter a valid phone number with its country code.");
            JsonObject taken = first("phones", p -> number.equals(s(p, "phone")) && i(p, "user") != r.meId());
            if (taken != null) throw bad("phone", "This number is already registered with another user.");
            if (phone == null) phone = insert("phones", obj("user", r.meId()));
            if (!number.equals(s(phone, "phone"))) phone.addProperty("verified", false);
            phone.addProperty("country_code", cc);
            phone.addProperty("phone", number);
            phone.addProperty("otp_sent", b(r.body, "send_otp"));
            return ok(phone.deepCopy());
        });
        on("PATCH", "users/phone/{id}", r -> {
            JsonObject phone = get("phones", r.arg(0));
            if (i(phone, "user") != i(r.me(), "id")) throw new Http(404, "Not found.");
            if (r.body.has("verified")) phone.addProperty("verified", b(r.body, "verified"));
            return ok(phone.deepCopy());
        });
        on("GET", "users/phone", r -> {
            r.me();
            int userId = r.qi("professional_profile__user", 0);
            JsonObject pro = proOfUser(userId);
            return ok(arr(pro == null ? new ArrayList<>() : where("phones", p -> i(p, "user") == userId)));
        });
        on("POST", "users/email/resend-confirmation", r -> {
            JsonObject me = r.me();
            boolean send = has(me, "email") && !b(me, "email_verified");
            if (send) insert("emails", obj("user", i(me, "id"), "to", s(me, "email"), "subject", "Confirm your e-mail for Worklane"));
            return ok(obj("success", send));
        });
        on("GET", "users/client-search", r -> {
            r.me();
            String search = r.q.getOrDefault("search", "").trim();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject u : t("users")) {
                int id = i(u, "id");
                if (id != r.meId() && b(u, "is_active", true) && !search.isEmpty() && contains(nameOf(id), search))
                    found.add(simpleUser(id));
            }
            return ok(arr(found));
        });
        on("GET", "users/public-by-id/{id}", r -> ok(proView(get("professionals", r.arg(0)))));
        on("GET", "users/public-by-user-id/{id}", r -> {
            JsonObject pro = proOfUser(r.arg(0));
            if (pro == null) throw new Http(404, "Not found.");
            return ok(proView(pro));
        });
        on("POST", "users/agora-drop", r -> {
            JsonObject call = r.body.deepCopy();
            call.addProperty("user", i(r.me(), "id"));
            if (has(r.body, "room")) {
                JsonObject room = myRoom(r, i(r.body, "room"));
                addMessage(room, r.meId(), "", "agora_call_message", null);
            }
            return created(insert("calls", call).deepCopy());
        });
        on("DELETE", "device/gcm/{token}", r -> {
            r.me();
            boolean removed = t("devices").removeIf(dv -> r.args[0].equals(s(dv, "registration_id")) && i(dv, "user") == r.meId());
            if (!removed) throw new Http(404, "Not found.");
            return noContent();
        });

        // ---- catalogue
        on("GET", "users/product", r -> {
            String popular = r.q.get("is_popular"), area = r.q.get("practise_area"), inApp = r.q.get("show_in_app");
            return ok(arr(where("products", p -> (area == null || area.equals(s(p, "practise_area")))
                    && (popular == null || b(p, "is_popular") == "true".equalsIgnoreCase(popular))
                    && (inApp == null || b(p, "show_in_app") == "true".equalsIgnoreCase(inApp)) && !has(p, "freebie_parent"))
                    .stream().map(this::productView).collect(Collectors.toList())));
        });
        on("GET", "users/product/{id}", r -> ok(productView(get("products", r.arg(0)))));
        on("GET", "users/product-search", r -> {
            String search = r.q.getOrDefault("search", "").trim();
            return ok(page(r, where("products", p -> !search.isEmpty() && !has(p, "freebie_parent")
                    && (contains(s(p, "name"), search) || contains(s(p, "description"), search)))
                    .stream().map(this::productView).collect(Collectors.toList()), 20));
        });
        on("GET", "users/product-freebies", r -> ok(obj("freebies", arr(where("products", p -> has(p, "freebie_parent"))
                .stream().map(this::productView).collect(Collectors.toList())))));
        on("GET", "users/product-custom/{id}", r -> {
            JsonObject custom = get("product_customs", r.arg(0));
            JsonObject v = custom.deepCopy();
            v.add("professional_details", proView(find("professionals", i(custom, "professional"))));
            return ok(v);
        });
        on("GET", "users/professional-product/{id}", r -> ok(gigView(get("gigs", r.arg(0)))));
        on("GET", "users/professional-product", r -> {
            String pro = r.q.get("professional"), product = r.q.get("product");
            return ok(arr(where("gigs", g -> (pro == null || pro.equals(s(g, "professional"))) && (product == null || product.equals(s(g, "product"))))
                    .stream().map(this::gigView).collect(Collectors.toList())));
        });
        on("GET", "users/professional-product-min", r -> {
            String pro = r.q.get("professional"), product = r.q.get("product"), option = r.q.get("service_option");
            boolean trending = "1".equals(r.q.get("is_trending"));
            List<JsonObject> gigs = where("gigs", g -> (pro == null || pro.equals(s(g, "professional")))
                    && (product == null || product.equals(s(g, "product"))) && (!trending || b(g, "is_trending"))
                    && (option == null || a(g, "service_options").contains(new JsonPrimitive(option))));
            if (r.q.containsKey("sort_price")) {
                gigs.sort(Comparator.comparingDouble(g -> d(g, "price")));
                if ("h2l".equals(r.q.get("sort_price"))) java.util.Collections.reverse(gigs);
            } else if (r.q.containsKey("sort_exp")) {
                gigs.sort(Comparator.comparingInt(g -> i(find("professionals", i(g, "professional")), "work_experience")));
                if ("h2l".equals(r.q.get("sort_exp"))) java.util.Collections.reverse(gigs);
            }
            return ok(page(r, gigs.stream().map(this::gigView).collect(Collectors.toList()), 20));
        });
        on("GET", "users/discount", r -> {
            int me = i(r.me(), "id");
            String code = r.q.getOrDefault("coupon_code", "").trim();
            return ok(arr(where("discounts", dc -> code.equalsIgnoreCase(s(dc, "coupon_code"))).stream().map(dc -> {
                JsonObject v = dc.deepCopy();
                v.addProperty("is_expired", has(dc, "valid_to") && s(dc, "valid_to").compareTo(now()) < 0);
                v.addProperty("has_user_redeemed", first("redemptions", x -> i(x, "discount") == i(dc, "id") && i(x, "user") == me) != null);
                return v;
            }).collect(Collectors.toList())));
        });

        // ---- rewards
        on("GET", "users/rewards", r -> {
            JsonObject client = myClient(r);
            return ok(arr(t("rewards").stream().map(rw -> {
                JsonObject v = rw.deepCopy();
                v.remove("code");
                JsonObject claim = first("reward_claims", c -> i(c, "reward") == i(rw, "id") && i(c, "client") == i(client, "id"));
                v.add("coupon_code", claim == null ? JsonNull.INSTANCE : claim.get("coupon_code"));
                v.addProperty("is_expired", has(rw, "valid_to") && s(rw, "valid_to").compareTo(now()) < 0);
                return v;
            }).collect(Collectors.toList())));
        });
        on("GET", "users/check-reward-count/{cid}", r -> {
            JsonObject client = ownClient(r, r.arg(0));
            return ok(obj("count", rewardCount(client), "claimed", where("reward_claims", c -> i(c, "client") == i(client, "id")).size()));
        });
        on("GET", "users/apply-reward/{cid}/{rid}", r -> {
            JsonObject client = ownClient(r, r.arg(0));
            JsonObject reward = get("rewards", r.arg(1));
            int claimed = where("reward_claims", c -> i(c, "client") == i(client, "id")).size();
            if (first("reward_claims", c -> i(c, "reward") == i(reward, "id") && i(c, "client") == i(client, "id")) != null)
                throw new Http(400, obj("Error", "This reward has already been redeemed."));
            if (claimed >= rewardCount(client)) throw new Http(400, obj("Error", "You have no rewards left to claim."));
            if (has(reward, "valid_to") && s(reward, "valid_to").compareTo(now()) < 0) throw new Http(400, obj("Error", "This reward has expired."));
            String code = b(reward, "is_unique_coupon_code") ? s(reward, "code") + "-" + i(client, "id") + "-" + (claimed + 1) : s(reward, "code");
            insert("reward_claims", obj("reward", i(reward, "id"), "client", i(client, "id"), "coupon_code", code));
            return ok(obj("Done", code));
        });

        // ---- jobs and proposals
        on("POST", "job/job", r -> {
            JsonObject me = r.me();
            required(r.body, "title");
            JsonObject job = obj("user", i(me, "id"), "status", "Posted", "paid", false, "plan", 0);
            copy(r.body, job, "title", "description", "practise_area", "send_notification_to_all", "is_direct_hire", "is_freebie", "job_question");
            if (has(r.body, "product_custom")) job.addProperty("product_custom", i(get("product_customs", i(r.body, "product_custom")), "id"));
            else job.addProperty("product", i(get("products", i(r.body, "product")), "id"));
            if (find("cities", i(r.body, "city")) == null) throw bad("city", "Invalid pk \"" + s(r.body, "city") + "\" - object does not exist.");
            job.addProperty("city", i(r.body, "city"));
            return created(jobView(insert("jobs", job), false));
        });
        on("GET", "job/job/{id}", r -> ok(jobView(myJob(r, r.arg(0)), true)));
        on("PATCH", "job/job/{id}", r -> {
            JsonObject job = myJob(r, r.arg(0));
            if (b(r.body, "marked_complete_by_user") && !"Completed".equals(s(job, "status"))) {
                if (accepted(job) == null) throw new Http(400, "This job has no hired professional yet.");
                job.addProperty("marked_complete_by_user", true);
                job.addProperty("status", "Completed");
                job.addProperty("completed_date", now());
                notify(proUserOf(job), 1, nameOf(r.meId()) + " marked " + s(job, "title") + " complete", r.meId(), job, null);
            }
            return ok(jobView(job, true));
        });
        on("GET", "job/check-list", r -> {
            JsonObject product = find("products", r.qi("product", 0));
            return ok(arr(product == null || !has(product, "check_list") ? new ArrayList<>()
                    : java.util.Collections.singletonList(obj("product", i(product, "id"), "check_list", s(product, "check_list")))));
        });
        on("POST", "job/proposal", r -> {
            JsonObject job = myJob(r, i(r.body, "job"));
            JsonObject pro = find("professionals", i(r.body, "sender"));
            if (pro == null) throw bad("sender", "Invalid pk \"" + s(r.body, "sender") + "\" - object does not exist.");
            JsonObject proposal = obj("job", i(job, "id"), "sender", i(pro, "id"), "created_by", r.meId(), "status", "Pending",
                    "schedule_unit_proposed", i(r.body, "schedule_unit_proposed"));
            for (String k : new String[]{"fixed_amount", "commission", "commission_tax", "professional_amount_tax", "actual_amount_enter_by_professional"})
                proposal.addProperty(k, money(d(r.body, k)));
            copy(r.body, proposal, "message");
            insert("proposals", proposal);
            notify(i(pro, "user"), 2, nameOf(r.meId()) + " created a proposal for " + s(job, "title"), r.meId(), job, obj("object_id", i(proposal, "id")));
            JsonObject v = proposalView(proposal, false);
            v.add("sender_detail", obj("avatar", s(pro, "avatar"), "first_name", s(pro, "first_name"), "last_name", s(pro, "last_name"), "user_id", i(pro, "user")));
            return created(v);
        });
        on("POST", "job/proposal-accept", this::acceptProposal);
        on("GET", "job/proposal-professional-details/{id}", r -> ok(proposalView(myProposal(r, r.arg(0)), true)));
        on("GET", "job/contracted-job-lite", r -> {
            int me = i(r.me(), "id");
            return ok(arr(where("jobs", j -> i(j, "user") == me && "In Progess".equals(s(j, "status"))).stream()
                    .sorted(newestFirst()).map(j -> proposalView(accepted(j), true)).collect(Collectors.toList())));
        });
        on("GET", "job/job-completed-lite", r -> {
            int me = i(r.me(), "id");
            return ok(page(r, where("jobs", j -> i(j, "user") == me && "Completed".equals(s(j, "status"))).stream()
                    .sorted(newestFirst()).map(j -> jobView(j, true)).collect(Collectors.toList()), 50));
        });
        on("GET", "job/job-list-for-support", r -> {
            int me = i(r.me(), "id");
            return ok(arr(where("jobs", j -> i(j, "user") == me && accepted(j) != null).stream()
                    .sorted(newestFirst()).map(j -> jobView(j, false)).collect(Collectors.toList())));
        });
        on("GET", "job/job-upgrade-package/{id}/{plan}", r -> {
            JsonObject job = myJob(r, r.arg(0));
            int plan = r.arg(1);
            JsonObject proposal = accepted(job);
            if (proposal == null || !"In Progess".equals(s(job, "status"))) throw new Http(400, "Only a job in progress can be upgraded.");
            if (plan < 1 || plan > 2) throw new Http(400, "Plan must be 1 (standard) or 2 (premium).");
            if (plan <= i(job, "plan")) throw new Http(400, "This job is already on this plan or a higher one.");
            JsonObject gig = first("gigs", g -> i(g, "professional") == i(job, "professional") && i(g, "product") == i(job, "product"));
            if (gig == null) throw new Http(404, "This professional offers no packages for this service.");
            String field = plan == 1 ? "price_standard" : "price_premium";
            double price = d(gig, field);
            proposal.addProperty("actual_amount_enter_by_professional", money(price));
            proposal.addProperty("commission_tax", money(price * 0.18));
            proposal.addProperty("fixed_amount", money(price * 1.18));
            proposal.addProperty("schedule_unit_proposed", i(gig, plan == 1 ? "delivery_time_standard" : "delivery_time_premium"));
            job.addProperty("plan", plan);
            return ok(proposalView(proposal, true));
        });
        on("GET", "job/suggested-product-new", r -> {
            int me = r.meId();
            return ok(obj("products", arr(where("products", p -> b(p, "is_popular")
                    && first("jobs", j -> i(j, "user") == me && i(j, "product") == i(p, "id")) == null)
                    .stream().map(this::productView).collect(Collectors.toList()))));
        });

        // ---- milestones
        on("GET", "job/job-milestone-custom", r -> ok(arr(milestones(i(myProposal(r, r.qi("proposal", 0)), "id")))));
        on("POST", "job/job-milestone-custom", r -> {
            JsonObject proposal = myProposal(r, i(r.body, "proposal"));
            JsonObject job = get("jobs", i(proposal, "job"));
            JsonObject milestone = obj("job", i(job, "id"), "proposal", i(proposal, "id"), "text", required(r.body, "text"), "created_by", r.meId());
            if (has(r.body, "amount")) milestone.addProperty("amount", money(d(r.body, "amount")));
            copy(r.body, milestone, "due_date");
            insert("milestones", milestone);
            if (b(r.body, "send_notification"))
                notify(proUserOf(job), 5, nameOf(r.meId()) + " added the milestone " + s(milestone, "text") + " to " + s(job, "title"), r.meId(), job, obj("object_id", i(milestone, "id")));
            return created(milestoneView(milestone));
        });
        on("PATCH", "job/job-milestone-custom/{id}", r -> {
            JsonObject milestone = get("milestones", r.arg(0));
            myJob(r, i(milestone, "job"));
            if (has(r.body, "completed_date")) completeMilestone(r, milestone, s(r.body, "completed_date"));
            copy(r.body, milestone, "text", "due_date");
            if (has(r.body, "amount")) milestone.addProperty("amount", money(d(r.body, "amount")));
            return ok(milestoneView(milestone));
        });
        on("DELETE", "job/job-milestone-custom/{id}", r -> {
            JsonObject milestone = get("milestones", r.arg(0));
            myJob(r, i(milestone, "job"));
            if (has(milestone, "completed_date")) throw new Http(400, "A completed milestone can't be deleted.");
            t("milestones").remove(milestone);
            return noContent();
        });
        on("POST", "job/milestone-custom-bulk-update/{id}", r -> {
            JsonObject job = myJob(r, r.arg(0));
            int updated = 0;
            for (JsonElement e : a(r.body, "milestone")) {
                JsonObject change = e.getAsJsonObject();
                JsonObject milestone = get("milestones", i(change, "id"));
                if (i(milestone, "job") != i(job, "id")) throw bad("milestone", "Milestone " + i(change, "id") + " is not part of this job.");
                copy(change, milestone, "text", "due_date");
                if (has(change, "amount")) milestone.addProperty("amount", money(d(change, "amount")));
                updated++;
            }
            return ok(obj("updated", updated));
        });
        on("PATCH", "job/job-milestone/{id}", r -> {
            JsonObject milestone = get("milestones", r.arg(0));
            myJob(r, i(milestone, "job"));
            completeMilestone(r, milestone, has(r.body, "completed_date") ? s(r.body, "completed_date") : now());
            return ok(milestoneView(milestone));
        });
        on("POST", "payments/custom-milestone-done", r -> {
            JsonObject milestone = get("milestones", i(r.body, "milestone_id"));
            myJob(r, i(milestone, "job"));
            completeMilestone(r, milestone, has(r.body, "completed_date") ? s(r.body, "completed_date") : now());
            return ok(milestoneView(milestone));
        });

        // ---- documents, feedback, testimonials, calls, consultations
        on("GET", "job/document", r -> {
            JsonObject job = myJob(r, r.qi("job", 0));
            return ok(arr(where("documents", doc -> i(doc, "job") == i(job, "id"))));
        });
        on("GET", "job/document/{id}", r -> {
            JsonObject doc = get("documents", r.arg(0));
            if (i(doc, "user") != i(r.me(), "id") && (i(doc, "job") == 0 || i(find("jobs", i(doc, "job")), "user") != r.meId()))
                throw new Http(404, "Not found.");
            return ok(doc.deepCopy());
        });
        on("POST", "job/document", r -> {
            String url = required(r.body, "document_firebase_url");
            JsonObject doc = obj("user", i(r.me(), "id"), "document_firebase_url", url, "document", url,
                    "document_file_name", required(r.body, "document_file_name"));
            if (has(r.body, "job")) doc.addProperty("job", i(myJob(r, i(r.body, "job")), "id"));
            if (has(r.body, "room")) doc.addProperty("room", i(myRoom(r, i(r.body, "room")), "id"));
            return created(insert("documents", doc).deepCopy());
        });
        on("POST", "job/job-feedback", r -> {
            JsonObject job = myJob(r, i(r.body, "job"));
            JsonObject feedback = obj("job", i(job, "id"), "user", r.meId());
            copy(r.body, feedback, "rating", "responsive_rating", "milestone_tracking_rating", "comment", "reason_for_termination", "other_reason_for_termination");
            insert("feedback", feedback);
            if (has(r.body, "reason_for_termination")) {
                job.addProperty("termination_requested", true);
            } else {
                insert("reviews", obj("professional", i(job, "professional"), "product", i(job, "product"), "job", i(job, "id"), "user", r.meId(),
                        "user_name", nameOf(r.meId()), "job_name", s(job, "title"), "comment", s(r.body, "comment"), "rating", i(r.body, "rating")));
                job.addProperty("professional_feedback_available", true);
            }
            return created(feedback.deepCopy());
        });
        on("GET", "job/product-testimonial/{id}", r -> ok(arr(where("reviews", rv -> i(rv, "product") == r.arg(0)).stream()
                .sorted(newestFirst()).map(this::reviewView).collect(Collectors.toList()))));
        on("GET", "job/job-testimonial", r -> ok(page(r, t("reviews").stream().filter(rv -> has(rv, "comment"))
                .sorted(newestFirst()).map(this::reviewView).collect(Collectors.toList()), 36)));
        on("POST", "job/before-call", r -> {
            JsonObject room = myRoom(r, i(r.body, "room"));
            String from = required(r.body, "call_from"), to = required(r.body, "call_to");
            if (!from.matches("0\\d{10}") || !to.matches("0\\d{10}")) throw bad("call_from", "Numbers must be 0 followed by 10 digits.");
            return created(insert("calls", obj("user", r.meId(), "room", i(room, "id"), "call_from", from, "call_to", to, "Direction", "bridged")).deepCopy());
        });
        on("POST", "consultants/consultant", r -> {
            JsonObject consult = r.body.deepCopy();
            consult.addProperty("user", i(r.me(), "id"));
            required(r.body, "message");
            return created(insert("consults", consult).deepCopy());
        });
        on("POST", "consultants/feedback", r -> {
            JsonObject consult = get("consults", i(r.body, "consult"));
            if (i(consult, "user") != i(r.me(), "id")) throw new Http(404, "Not found.");
            JsonObject feedback = r.body.deepCopy();
            feedback.addProperty("user", r.meId());
            return created(insert("consult_feedback", feedback).deepCopy());
        });

        // ---- chat
        on("GET", "chat/chat-new", r -> {
            JsonObject client = myClient(r);
            JsonObject pro = proOfUser(r.qi("user", 0));
            List<JsonObject> messages = new ArrayList<>();
            if (pro != null) for (JsonObject room : where("rooms", rm -> i(rm, "client") == i(client, "id") && i(rm, "professional") == i(pro, "id")))
                messages.addAll(where("messages", m -> i(m, "room") == i(room, "id")));
            messages.sort(newestFirst());
            return ok(page(r, messages.stream().map(JsonObject::deepCopy).collect(Collectors.toList()), 30));
        });
        on("GET", "chat/history-client", r -> {
            JsonObject client = myClient(r);
            String search = r.q.get("search"), oneToOne = r.q.get("1to1");
            List<JsonObject> rooms = where("rooms", rm -> i(rm, "client") == i(client, "id")).stream()
                    .map(rm -> roomView(rm, r.meId()))
                    .filter(v -> oneToOne == null || b(v, "is_one_to_one") == "1".equals(oneToOne))
                    .filter(v -> search == null || contains(s(v, "professional_name"), search) || contains(s(v, "job_name"), search))
                    .sorted(Comparator.comparing((JsonObject v) -> s(v, "last_message_timestamp")).reversed())
                    .collect(Collectors.toList());
            return ok(search != null ? arr(rooms) : page(r, rooms, 20));
        });
        on("GET", "chat/room-proposals/{room}", r -> {
            JsonObject room = myRoom(r, r.arg(0));
            return ok(obj("id", i(room, "id"), "proposals_details", arr(where("proposals", p -> i(p, "room") == i(room, "id"))
                    .stream().map(p -> proposalView(p, true)).collect(Collectors.toList()))));
        });
        on("GET", "chat/room-mark-read/{room}", r -> {
            JsonObject room = myRoom(r, r.arg(0));
            int marked = 0;
            for (JsonObject m : where("messages", m -> i(m, "room") == i(room, "id") && i(m, "sender_id") != r.meId() && !"read".equals(s(m, "status")))) {
                m.addProperty("status", "read");
                marked++;
            }
            return ok(obj("room", i(room, "id"), "marked_read", marked));
        });
        on("GET", "chat/room-enter/{room}", r -> presence(r, true));
        on("GET", "chat/room-exit/{room}", r -> presence(r, false));
        on("GET", "chat/create-room/{cid}/{pro}", r -> createRoom(r, 0));
        on("GET", "chat/create-roompp/{cid}/{pro}/{pp}", r -> createRoom(r, r.arg(2)));
        on("POST", "chat/chat-fallback-create", r -> {
            JsonObject room = myRoom(r, i(r.body, "room"));
            JsonObject chat = o(r.body, "chat");
            if (chat == null) throw bad("chat", "This field is required.");
            String type = s(chat, "message_type") == null ? "chat_message" : s(chat, "message_type");
            JsonObject message = addMessage(room, r.meId(), required(chat, "message"), type, s(chat, "temp_id"));
            JsonObject pro = find("professionals", i(room, "professional"));
            notify(i(pro, "user"), 4, nameOf(r.meId()) + " sent you a message", r.meId(), find("jobs", i(room, "job")),
                    obj("room_id", i(room, "id"), "one_to_one", b(room, "is_one_to_one"), "object_id", i(message, "id")));
            return ok(message.deepCopy());
        });
        on("POST", "chat/schedule-call", r -> {
            JsonObject room = myRoom(r, i(r.body, "room"));
            String time = required(r.body, "call_time");
            if (time.compareTo(now()) < 0) throw bad("call_time", "The call time must be in the future.");
            JsonObject call = insert("scheduled_calls", obj("room", i(room, "id"), "user", r.meId(), "call_time", time, "channel_name", s(r.body, "channel_name")));
            return created(call.deepCopy());
        });

        // ---- community
        on("GET", "community/post-filter", r -> {
            int me = r.meId();
            String type = r.q.get("type"), createdBy = r.q.get("created_by");
            boolean saved = "1".equals(r.q.get("is_saved")), visible = "true".equals(r.q.get("is_visible_to_user"));
            return ok(page(r, where("posts", p -> !b(p, "removed") && (type == null || type.equals(s(p, "type")))
                    && (createdBy == null || createdBy.equals(s(p, "created_by")))
                    && (!saved || first("saves", sv -> i(sv, "post") == i(p, "id") && i(sv, "user") == me) != null)
                    && (!visible || b(p, "is_public") || (me != 0 && i(p, "created_by") == me)))
                    .stream().sorted(newestFirst()).map(p -> postView(p, me)).collect(Collectors.toList()), 20));
        });
        on("POST", "community/post", r -> {
            JsonObject post = obj("created_by", i(r.me(), "id"), "is_public", false, "is_visible_to_user", false, "is_anonymous", false);
            copy(r.body, post, "type", "title", "description", "is_public", "is_anonymous", "is_visible_to_user", "tagged_users");
            required(r.body, "description");
            if (has(r.body, "document_base64")) {
                post.addProperty("document", mediaUrl(s(r.body, "document_base64"), s(r.body, "document_file_name")));
                post.addProperty("document_file_name", s(r.body, "document_file_name"));
            }
            insert("posts", post);
            for (JsonElement tagged : a(r.body, "tagged_users"))
                notify(i(tagged.getAsJsonObject(), "user_id"), 10, nameOf(r.meId()) + " tagged you in a post", r.meId(), null, obj("post_id", i(post, "id"), "object_id", i(post, "id")));
            return created(postView(post, r.meId()));
        });
        on("GET", "community/post/{id}", r -> {
            JsonObject post = get("posts", r.arg(0));
            if (b(post, "removed")) throw new Http(404, "Not found.");
            return ok(postView(post, r.meId()));
        });
        on("PATCH", "community/post/{id}", r -> {
            JsonObject post = get("posts", r.arg(0));
            if (i(post, "created_by") != i(r.me(), "id")) throw new Http(403, "You can only change your own posts.");
            copy(r.body, post, "title", "description", "is_anonymous");
            // The app withdraws (deletes) its post by setting is_public to false.
            if (r.body.has("is_public") && !b(r.body, "is_public")) post.addProperty("removed", true);
            return ok(postView(post, r.meId()));
        });
        on("GET", "community/post-save/{id}", r -> {
            JsonObject post = get("posts", r.arg(0));
            r.me();
            if (first("saves", sv -> i(sv, "post") == i(post, "id") && i(sv, "user") == r.meId()) == null)
                insert("saves", obj("post", i(post, "id"), "user", r.meId()));
            return ok(obj("post", i(post, "id"), "is_saved", true));
        });
        on("GET", "community/post-save-remove/{id}", r -> {
            JsonObject post = get("posts", r.arg(0));
            r.me();
            t("saves").removeIf(sv -> i(sv, "post") == i(post, "id") && i(sv, "user") == r.meId());
            return ok(obj("post", i(post, "id"), "is_saved", false));
        });
        on("POST", "community/community-sample", r -> {
            JsonObject post = get("posts", i(r.body, "post"));
            if (i(post, "created_by") != i(r.me(), "id")) throw new Http(403, "You can only add samples to your own posts.");
            String name = required(r.body, "document_file_name");
            JsonObject sample = obj("post", i(post, "id"), "sample_type", s(r.body, "sample_type"), "document_file_name", name,
                    "document", mediaUrl(required(r.body, "document_base64"), name));
            return created(insert("samples", sample).deepCopy());
        });
        on("GET", "community/fix-sample/{id}/{n}", r -> {
            JsonObject post = get("posts", r.arg(0));
            if (i(post, "created_by") != i(r.me(), "id")) throw new Http(403, "You can only change your own posts.");
            List<JsonObject> samples = where("samples", sm -> i(sm, "post") == i(post, "id"));
            if (samples.isEmpty()) throw new Http(400, "This post has no samples.");
            post.addProperty("cover_sample", i(samples.get(Math.min(r.arg(1), samples.size() - 1)), "id"));
            return ok(postView(post, r.meId()));
        });
        on("GET", "community/comment", r -> {
            int post = r.qi("post", 0), parent = r.qi("comment", 0);
            return ok(page(r, where("comments", c -> post != 0 ? i(c, "post") == post : parent != 0 && i(c, "comment") == parent)
                    .stream().map(c -> commentView(c, r.meId())).collect(Collectors.toList()), 10));
        });
        on("POST", "community/comment", r -> {
            JsonObject me = r.me();
            JsonObject comment = obj("created_by", i(me, "id"), "text", required(r.body, "text"), "is_featured", false);
            copy(r.body, comment, "tagged_users");
            JsonObject post, parent = null;
            if (has(r.body, "comment")) {
                parent = get("comments", i(r.body, "comment"));
                comment.addProperty("comment", i(parent, "id"));
                post = find("posts", i(parent, "post"));
            } else {
                post = get("posts", i(r.body, "post"));
                comment.addProperty("post", i(post, "id"));
            }
            insert("comments", comment);
            JsonObject extra = obj("post_id", i(post, "id"), "object_id", i(comment, "id"));
            notify(parent != null ? i(parent, "created_by") : i(post, "created_by"), 12, nameOf(r.meId()) + (parent != null ? " replied to your comment" : " commented on your post"), r.meId(), null, extra);
            for (JsonElement tagged : a(r.body, "tagged_users"))
                notify(i(tagged.getAsJsonObject(), "user_id"), 12, nameOf(r.meId()) + " tagged you in a comment", r.meId(), null, extra);
            return created(commentView(comment, r.meId()));
        });
        on("GET", "community/like", r -> {
            int post = r.qi("post", 0), comment = r.qi("comment", 0);
            return ok(page(r, where("likes", l -> post != 0 ? i(l, "post") == post : comment != 0 && i(l, "comment") == comment).stream()
                    .map(l -> obj("id", i(l, "id"), "user", i(l, "user"), "post", i(l, "post"), "comment", i(l, "comment"), "created", s(l, "created"),
                            "user_name", nameOf(i(l, "user")), "user_avatar", avatarOf(i(l, "user"))))
                    .collect(Collectors.toList()), 10));
        });
        on("POST", "community/like", r -> {
            int me = i(r.me(), "id");
            String field = has(r.body, "comment") ? "comment" : "post";
            JsonObject target = get(field + "s", i(r.body, field));
            JsonObject like = likeOf(me, field, i(target, "id"));
            if (like == null) {
                like = insert("likes", obj("user", me, field, i(target, "id")));
                int postId = "post".equals(field) ? i(target, "id") : i(target, "post");
                notify(i(target, "created_by"), 11, nameOf(me) + " liked your " + field, me, null, obj("post_id", postId, "object_id", i(like, "id")));
            }
            return created(like.deepCopy());
        });
        on("DELETE", "community/like/{id}", r -> {
            JsonObject like = get("likes", r.arg(0));
            if (i(like, "user") != i(r.me(), "id")) throw new Http(403, "You can only remove your own likes.");
            t("likes").remove(like);
            return noContent();
        });

        // ---- notifications
        on("GET", "notifications/notification", r -> {
            int me = i(r.me(), "id");
            return ok(page(r, where("notifications", n -> i(n, "user") == me).stream().sorted(newestFirst())
                    .map(JsonObject::deepCopy).collect(Collectors.toList()), 20));
        });
        on("POST", "notifications/notification", r -> {
            JsonObject to = get("users", i(r.body, "user"));
            JsonObject data = o(r.body, "data");
            if (data == null) throw bad("data", "This field is required.");
            JsonObject n = insert("notifications", obj("user", i(to, "id"), "data", data.deepCopy(), "sender", i(r.me(), "id"),
                    "user_name", nameOf(r.meId()), "read", false, "delivered", false));
            return created(n.deepCopy());
        });
        on("POST", "notifications/mark-all-read", r -> {
            int me = i(r.me(), "id"), marked = 0;
            for (JsonObject n : where("notifications", n -> i(n, "user") == me && !b(n, "read"))) {
                n.addProperty("read", true);
                marked++;
            }
            return ok(obj("marked_read", marked));
        });
        on("GET", "notifications/report-delivery/{object}/{type}/{n}", r -> {
            int me = i(r.me(), "id"), marked = 0;
            for (JsonObject n : where("notifications", n -> i(n, "user") == me && i(o(n, "data"), "object_id") == r.arg(0) && i(o(n, "data"), "model_type") == r.arg(1))) {
                n.addProperty("delivered", true);
                marked++;
            }
            return ok(obj("delivered", marked));
        });

        // ---- e-commerce store
        on("GET", "ecommerce/store", r -> {
            r.me();
            String client = r.q.get("client");
            return ok(arr(where("stores", st -> client == null || client.equals(s(st, "client")))));
        });
        on("POST", "ecommerce/store", r -> {
            JsonObject client = ownClient(r, i(r.body, "client"));
            if (first("stores", st -> i(st, "client") == i(client, "id")) != null) throw new Http(400, "This client already has a store.");
            JsonObject store = obj("client", i(client, "id"), "name", required(r.body, "name"));
            copy(r.body, store, "location", "logo_url");
            return created(insert("stores", store).deepCopy());
        });
        on("PATCH", "ecommerce/store/{id}", r -> {
            JsonObject store = get("stores", r.arg(0));
            ownClient(r, i(store, "client"));
            copy(r.body, store, "name", "location", "logo_url");
            return ok(store.deepCopy());
        });
        on("GET", "ecommerce/product", r -> {
            r.me();
            String client = r.q.get("client");
            return ok(page(r, where("store_products", sp -> client == null || client.equals(s(find("stores", i(sp, "store")), "client")))
                    .stream().map(JsonObject::deepCopy).collect(Collectors.toList()), 20));
        });
        on("POST", "ecommerce/product", r -> created(insert("store_products", saveStoreProduct(r, new JsonObject())).deepCopy()));
        on("PATCH", "ecommerce/product/{id}", r -> ok(saveStoreProduct(r, get("store_products", r.arg(0))).deepCopy()));
        on("GET", "ecommerce/category", r -> ok(arr(t("store_categories"))));

        // ---- invoices (computed from the job's payments)
        on("GET", "invoice/milestone-payment-receipt/by-job/{id}", r -> {
            JsonObject job = myJob(r, r.arg(0));
            return ok(arr(where("payments", p -> i(p, "job") == i(job, "id") && "paid".equals(s(p, "status"))).stream()
                    .map(p -> obj("id", i(p, "id"), "name", "Payment for " + s(job, "title"), "receipt_number", "RCPT-" + i(p, "id"),
                            "total_amount", d(p, "amount"), "created", s(p, "paid_on"), "modified", s(p, "paid_on"),
                            "document", baseUrl() + "invoice/document/receipt/" + i(p, "id")))
                    .collect(Collectors.toList())));
        });
        on("GET", "invoice/user-invoice/by-job/{id}", r -> {
            JsonObject job = myJob(r, r.arg(0));
            double total = round2(paidTotal(i(job, "id")));
            if (!"Completed".equals(s(job, "status")) || total == 0) return ok(new JsonArray());
            String url = baseUrl() + "invoice/document/invoice/" + i(job, "id");
            JsonArray list = new JsonArray();
            list.add(obj("id", i(job, "id"), "name", "Invoice for " + s(job, "title"), "invoice_number", "INV-" + i(job, "id"),
                    "total_amount", total, "created", s(job, "completed_date"), "document", url, "Gigzoe_invoice", obj("document", url)));
            return ok(list);
        });
        on("GET", "invoice/document/{kind}/{id}", r -> {
            boolean receipt = "receipt".equals(r.args[0]);
            JsonObject payment = receipt ? get("payments", r.arg(1)) : null;
            JsonObject job = get("jobs", receipt ? i(payment, "job") : r.arg(1));
            double amount = receipt ? d(payment, "amount") : paidTotal(i(job, "id"));
            Resp resp = ok(null);
            resp.type = "text/html; charset=utf-8";
            resp.raw = ("<html><body><h2>Worklane " + (receipt ? "receipt RCPT-" + i(payment, "id") : "invoice INV-" + i(job, "id")) + "</h2><p>"
                    + s(job, "title") + "</p><p>Billed to " + nameOf(i(job, "user")) + "</p><p>Amount: INR " + money(amount) + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            return resp;
        });

        // ---- geo
        on("GET", "geo/city", r -> {
            String state = r.q.get("state");
            return ok(arr(where("cities", c -> state == null || state.equals(s(c, "state"))).stream().map(c -> cityView(i(c, "id"))).collect(Collectors.toList())));
        });
        on("GET", "geo/city-for-user", r -> ok(arr(where("cities", c -> b(c, "serviceable", true)).stream()
                .map(c -> cityView(i(c, "id"))).collect(Collectors.toList()))));

        // ---- payments
        on("POST", "webhooks/razor-pay-mobile", r -> {
            JsonObject me = r.me();
            double amount = d(r.body, "amount");
            if (amount <= 0) throw bad("amount", "Enter an amount above zero.");
            JsonObject payment = obj("user", i(me, "id"), "amount", round2(amount), "status", "issued", "productinfo", s(r.body, "productinfo"));
            if (has(r.body, "job")) payment.addProperty("job", i(myJob(r, i(r.body, "job")), "id"));
            else payment.addProperty("consult", i(get("consults", i(r.body, "consult")), "id"));
            insert("payments", payment);
            payment.addProperty("order_id", "order_" + i(payment, "id"));
            payment.addProperty("invoice_id", "inv_" + i(payment, "id"));
            return ok(obj("id", s(payment, "invoice_id"), "order_id", s(payment, "order_id"), "amount", (long) Math.round(amount * 100), "currency", "INR", "status", "issued"));
        });
        on("GET", "webhooks/payment/razorpay/success", r -> {
            r.me();
            String status = r.q.get("razorpay_invoice_status");
            if (!"paid".equals(status) && !"unpaid".equals(status)) throw bad("razorpay_invoice_status", "Must be paid or unpaid.");
            JsonObject payment = first("payments", p -> String.valueOf(r.q.get("razorpay_invoice_id")).equals(s(p, "invoice_id"))
                    && String.valueOf(r.q.get("razorpay_invoice_receipt")).equals(s(p, "order_id")) && i(p, "user") == r.meId());
            if (payment == null) throw new Http(404, "No such payment order.");
            payment.addProperty("status", status);
            payment.addProperty("payment_id", r.q.get("razorpay_payment_id"));
            payment.addProperty("device", r.q.get("device"));
            JsonObject job = find("jobs", i(payment, "job"));
            if ("paid".equals(status)) {
                payment.addProperty("paid_on", now());
                if (job != null) {
                    job.addProperty("paid", true);
                    notify(proUserOf(job), 3, nameOf(r.meId()) + " paid INR " + money(d(payment, "amount")) + " for " + s(job, "title"), r.meId(), job, obj("object_id", i(payment, "id")));
                }
            }
            return ok(obj("status", status, "order_id", s(payment, "order_id")));
        });

        // ---- support tickets
        on("GET", "crm/ticket-reasons", r -> {
            String parent = r.q.get("parent");
            return ok(arr(where("ticket_reasons", tr -> parent == null || parent.equals(s(tr, "parent")))));
        });
        on("POST", "crm/ticket", r -> {
            JsonObject reason = find("ticket_reasons", i(r.body, "ticket_reason"));
            if (reason == null) throw bad("ticket_reason", "Invalid pk \"" + s(r.body, "ticket_reason") + "\" - object does not exist.");
            JsonObject ticket = obj("user", i(r.me(), "id"), "ticket_reason", i(reason, "id"), "text", required(r.body, "text"), "status", "Open");
            if (has(r.body, "job")) ticket.addProperty("job", i(myJob(r, i(r.body, "job")), "id"));
            return created(insert("tickets", ticket).deepCopy());
        });

        // ---- uploaded files (avatars, community images)
        on("GET", "media/{id}/{name}", r -> {
            JsonObject media = get("media", r.arg(0));
            Resp resp = ok(null);
            resp.raw = Base64.getMimeDecoder().decode(s(media, "data"));
            String name = s(media, "name").toLowerCase(Locale.ROOT);
            resp.type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            return resp;
        });
    }

    // endregion

    // region handlers with more logic

    private Resp patchUser(Req r) {
        JsonObject me = r.me();
        copy(r.body, me, "first_name", "last_name");
        JsonObject change = o(r.body, "client");
        if (change != null) {
            JsonObject client = myClient(r);
            copy(change, client, "company_name", "gst_number", "referral_credits_earned");
            if (has(change, "referral_code")) {
                String code = s(change, "referral_code");
                if (first("clients", c -> c != client && code.equalsIgnoreCase(s(c, "referral_code"))) != null)
                    throw bad("referral_code", "This referral code is taken.");
                client.addProperty("referral_code", code);
            }
            if (has(change, "avatar_base64"))
                client.addProperty("avatar", mediaUrl(s(change, "avatar_base64"), s(change, "avatar_file_name")));
            JsonObject address = o(change, "address");
            if (address != null) {
                if (has(address, "city") && find("cities", i(address, "city")) == null)
                    throw bad("city", "Invalid pk \"" + s(address, "city") + "\" - object does not exist.");
                JsonObject stored = o(client, "address") == null ? new JsonObject() : o(client, "address");
                copy(address, stored, "line_one", "line_two", "zipcode");
                if (has(address, "city")) stored.addProperty("city", i(address, "city"));
                client.add("address", stored);
            }
        }
        return ok(userView(me));
    }

    /** New user + client + phone, for registration (with password) and guest sign-up (without). */
    private JsonObject createClient(JsonObject body, String email, String password) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("email", "Enter a valid email address.");
        if (first("users", u -> email.equalsIgnoreCase(s(u, "email"))) != null)
            throw bad("email", "A user is already registered with this e-mail address.");
        String cc = s(body, "country_code") == null ? "" : s(body, "country_code");
        String phone = s(body, "phone") == null ? "" : s(body, "phone").replace(" ", "");
        String number = phone.isEmpty() || phone.startsWith("+") ? phone : cc + phone;
        if (!number.isEmpty() && first("phones", p -> number.equals(s(p, "phone"))) != null)
            throw bad("phone", "This number is already registered with another user.");
        JsonObject user = insert("users", obj("first_name", s(body, "first_name"), "last_name", s(body, "last_name"), "email", email,
                "username", s(body, "username") == null ? email : s(body, "username"), "password", password,
                "email_verified", false, "is_active", true, "is_professional", b(body, "is_professional")));
        insert("clients", obj("user", i(user, "id"), "is_default_professional", false, "referral_code", null,
                "referral_credits_earned", 0, "is_guest", password == null));
        if (!number.isEmpty()) insert("phones", obj("user", i(user, "id"), "phone", number, "country_code", cc, "verified", true));
        return user;
    }

    private JsonObject ownClient(Req r, int clientId) {
        JsonObject client = myClient(r);
        if (i(client, "id") != clientId) throw new Http(403, "You can only act for your own client account.");
        return client;
    }

    /** One reward per paid order. */
    private int rewardCount(JsonObject client) {
        return where("jobs", j -> i(j, "user") == i(client, "user") && b(j, "paid") && d(accepted(j), "fixed_amount") > 0).size();
    }

    private Resp acceptProposal(Req r) {
        JsonObject proposal = myProposal(r, i(r.body, "proposal"));
        JsonObject job = get("jobs", i(proposal, "job"));
        if (has(r.body, "job") && i(r.body, "job") != i(job, "id")) throw bad("job", "The proposal is not for this job.");
        if (accepted(job) != null) throw new Http(400, "A proposal has already been accepted for this job.");
        if (has(r.body, "discount")) {
            JsonObject discount = get("discounts", i(r.body, "discount"));
            if (first("redemptions", x -> i(x, "discount") == i(discount, "id") && i(x, "user") == r.meId()) != null)
                throw bad("discount", "This code has already been used.");
            insert("redemptions", obj("discount", i(discount, "id"), "user", r.meId(), "job", i(job, "id")));
            job.addProperty("discount", i(discount, "id"));
        }
        JsonObject pro = get("professionals", i(proposal, "sender"));
        String hired = now();
        proposal.addProperty("status", "Accepted");
        proposal.addProperty("hiring_date", hired);
        proposal.addProperty("is_hire_from_1_to_1_chat", b(r.body, "is_hire_from_1_to_1_chat"));
        job.addProperty("proposal", i(proposal, "id"));
        job.addProperty("professional", i(pro, "id"));
        job.addProperty("status", "In Progess");
        job.addProperty("hiring_date", hired);
        job.addProperty("completed_date_expected", TIME.format(Instant.now().plusSeconds(86400L * Math.max(1, i(proposal, "schedule_unit_proposed")))));
        job.addProperty("paid", d(proposal, "fixed_amount") == 0);
        JsonObject client = myClient(r);
        JsonObject room = insert("rooms", obj("client", i(client, "id"), "professional", i(pro, "id"), "job", i(job, "id"),
                "is_one_to_one", false, "room_name", "job_" + i(job, "id")));
        proposal.addProperty("room", i(room, "id"));
        addMessage(room, i(pro, "user"), "Hi " + s(r.me(), "first_name") + ", I'm " + s(pro, "first_name") + " and I'll be working on " + s(job, "title") + ".", "chat_message", null);
        notify(r.meId(), 14, s(pro, "first_name") + " " + s(pro, "last_name") + " has been assigned to " + s(job, "title"), i(pro, "user"), job, obj("object_id", i(proposal, "id"), "room_id", i(room, "id")));
        return created(obj("id", i(proposal, "id"), "proposal", i(proposal, "id"), "job", i(job, "id"), "status", "Accepted", "room", i(room, "id")));
    }

    /** Completing a milestone with an amount needs the job's payments to cover every completed amount. */
    private void completeMilestone(Req r, JsonObject milestone, String date) {
        if (has(milestone, "completed_date")) return;
        int jobId = i(milestone, "job");
        double due = d(milestone, "amount") + where("milestones", m -> i(m, "job") == jobId && has(m, "completed_date")).stream().mapToDouble(m -> d(m, "amount")).sum();
        double paid = paidTotal(jobId);
        if (due > paid) throw new Http(400, "Payment pending: INR " + money(paid) + " paid of INR " + money(due) + " needed to complete this milestone.");
        milestone.addProperty("completed_date", date);
        JsonObject job = find("jobs", jobId);
        notify(proUserOf(job), 5, nameOf(r.meId()) + " marked the milestone " + s(milestone, "text") + " as completed", r.meId(), job, obj("object_id", i(milestone, "id")));
    }

    private Resp presence(Req r, boolean inRoom) {
        JsonObject room = myRoom(r, r.arg(0));
        room.addProperty(clientOf(r.meId()) != null ? "client_in_room" : "professional_in_room", inRoom);
        return ok(obj("room", i(room, "id"), "in_room", inRoom));
    }

    private Resp createRoom(Req r, int productProfessional) {
        JsonObject client = ownClient(r, r.arg(0));
        JsonObject pro = get("professionals", r.arg(1));
        if (productProfessional != 0 && i(get("gigs", productProfessional), "professional") != i(pro, "id"))
            throw new Http(400, "This gig belongs to another professional.");
        JsonObject room = first("rooms", rm -> b(rm, "is_one_to_one") && i(rm, "client") == i(client, "id") && i(rm, "professional") == i(pro, "id")
                && i(rm, "product_professional") == productProfessional);
        JsonObject greeting = null;
        if (room == null) {
            room = insert("rooms", obj("client", i(client, "id"), "professional", i(pro, "id"), "product_professional", productProfessional,
                    "is_one_to_one", true, "room_name", "client_" + i(client, "id") + "_pro_" + i(pro, "id")));
            greeting = addMessage(room, i(pro, "user"), "Hi " + s(r.me(), "first_name") + ", I'm " + s(pro, "first_name") + ". How can I help you?", "chat_message", null);
        }
        JsonObject result = obj("room", roomView(room, r.meId()));
        if (greeting != null) result.add("chat", greeting.deepCopy());
        return ok(result);
    }

    private JsonObject saveStoreProduct(Req r, JsonObject product) {
        JsonObject store = get("stores", has(r.body, "store") ? i(r.body, "store") : i(product, "store"));
        ownClient(r, i(store, "client"));
        if (has(r.body, "category") && find("store_categories", i(r.body, "category")) == null)
            throw bad("category", "Invalid pk \"" + s(r.body, "category") + "\" - object does not exist.");
        copy(r.body, product, "name", "description", "urls");
        product.addProperty("store", i(store, "id"));
        if (has(r.body, "category")) product.addProperty("category", i(r.body, "category"));
        if (has(r.body, "price_mrp")) product.addProperty("price_mrp", money(d(r.body, "price_mrp")));
        if (has(r.body, "price_selling")) product.addProperty("price_selling", money(d(r.body, "price_selling")));
        required(product, "name");
        if (d(product, "price_selling") > d(product, "price_mrp")) throw bad("price_selling", "Selling price can't be above the MRP.");
        if (!product.has("urls")) product.add("urls", new JsonArray());
        return product;
    }

    // endregion
}
