/*
 * Stand-in for the app's web service (the address ServerEnvironment.getApiUrl() gives, and the hubs
 * address of the REST parts: friends, groups, leaderboards, equipment, consent, goals), which cannot
 * be had here. A small HTTP server on 127.0.0.1 on the JDK's com.sun.net.httpserver. It keeps in
 * memory what the app sends and answers from that: accounts and their tokens, sessions, flagged
 * routes, and the REST parts' resources (which start empty). The routes that search finds come from
 * routes.json beside this file. Billing verification answers unpaid; it holds no promo code.
 *
 * Start it alone: java stubs/server/webservice/StandInServer.java [port]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class StandInServer {

    private final HttpServer server;
    private final List<Map<String, Object>> routes;
    private final Map<Long, Map<String, Object>> users = new LinkedHashMap<>(); // id -> email, password, userData
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> sessions = new LinkedHashMap<>(); // id -> details, with "userId"
    private final Map<Long, Map<String, Map<String, Object>>> flags = new LinkedHashMap<>(); // user -> route id -> entry
    private final Map<String, Map<String, Map<String, Object>>> resources = new LinkedHashMap<>(); // collection -> id -> resource
    private final Map<Long, byte[]> avatars = new LinkedHashMap<>();
    private long nextId = 1;

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Web service stand-in at " + server.url());
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0: a free one), the routes read from stubs/server/routes.json. */
    @SuppressWarnings("unchecked")
    public static StandInServer start(int port) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/routes.json")), StandardCharsets.UTF_8);
        return new StandInServer(port, (List<Map<String, Object>>) new Json(data).value());
    }

    private StandInServer(int port, List<Map<String, Object>> routes) throws IOException {
        this.routes = routes;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "{}");
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        // the friends and leaderboard clients mark even an empty GET as gzip
        if (raw.length > 0 && "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
        }
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) {
            method = override;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Long user = tokens.get(query.get("access_token"));
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (user == null && authorization != null) {
            user = tokens.get(authorization.replaceFirst("(?i)^bearer ", ""));
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        Object body = text.trim().startsWith("{") ? new Json(text).value() : null;
        Map<String, Object> in = body instanceof Map ? cast(body) : new LinkedHashMap<>();
        Matcher m;

        if (path.startsWith("/auth/")) {
            auth(exchange, path, in);
        } else if (path.equals("/users/me") || path.equals("/apps/me")) {
            answer(exchange, user == null ? 401 : 200, user == null ? null : map("userInfo", map("userData", users.get(user).get("userData"), "dataChanged", false)));
        } else if ((m = match("/users/(\\d+)/avatar", path)) != null) {
            long id = Long.parseLong(m.group(1));
            if (method.equals("GET")) {
                byte[] image = avatars.get(id);
                exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
                exchange.getResponseBody().write(image == null ? new byte[0] : image);
                exchange.close();
            } else if (user == null || user != id) {
                answer(exchange, 401, null);
            } else {
                avatars.put(id, filePart(raw));
                String avatarUrl = url() + path;
                cast(users.get(id).get("userData")).put("avatarUrl", avatarUrl);
                answer(exchange, 200, map("avatarUrl", avatarUrl));
            }
        } else if ((m = match("/users/(\\d+)", path)) != null) {
            if (user == null || user != Long.parseLong(m.group(1))) {
                answer(exchange, 401, null);
            } else {
                Map<String, Object> userData = cast(users.get(user).get("userData"));
                userData.putAll(in);
                answer(exchange, 200, userData);
            }
        } else if (path.startsWith("/runsessions/")) {
            sessions(exchange, path, user, in);
        } else if (path.startsWith("/routes/") || path.equals("/geolocation/search")) {
            routes(exchange, path, user, in);
        } else if (path.equals("/promotion/redeemCode")) {
            answer(exchange, 200, map("statusCode", 1)); // 1: a code it does not hold
        } else if (path.equals("/products/list/trainingplans/category")) {
            answer(exchange, 200, map("categorizedTrainingPlans", new ArrayList<>())); // it holds no training plans
        } else if (path.equals("/payment/v1/purchases.json") || path.startsWith("/products/purchase/")) {
            answer(exchange, 402, null); // unpaid
        } else if (method.equals("GET") || method.equals("DELETE") || in.get("data") != null) {
            resource(exchange, method, path, in);
        } else {
            answer(exchange, 404, null);
        }
    }

    private void auth(HttpExchange exchange, String path, Map<String, Object> in) throws IOException {
        Long known = userByEmail(in.get("email") != null ? in.get("email") : in.get("username"));
        boolean passwordRight = known != null && users.get(known).get("password").equals(in.get("password"));
        switch (path) {
            case "/auth/register": {
                if (known != null || in.get("email") == null || in.get("password") == null) {
                    answer(exchange, 460, null); // the e-mail is taken
                    return;
                }
                long id = nextId++;
                Map<String, Object> userData = in.get("userData") instanceof Map ? cast(in.get("userData")) : new LinkedHashMap<>();
                userData.put("id", id);
                userData.put("uidt", "u" + id);
                userData.put("email", in.get("email"));
                userData.put("createdAt", System.currentTimeMillis());
                userData.put("registered", true);
                users.put(id, map("email", in.get("email"), "password", in.get("password"), "userData", userData));
                answer(exchange, 200, map("userId", id, "uidt", "u" + id, "accessToken", newToken(id)));
                return;
            }
            case "/auth/checkUserExist":
                answer(exchange, 200, map("exists", known != null));
                return;
            case "/auth/login":
                answer(exchange, passwordRight ? 200 : 402, passwordRight ? map("userId", known, "uidt", "u" + known, "accessToken", newToken(known)) : null);
                return;
            case "/auth/v2/login/dradatro":
                answer(exchange, passwordRight ? 200 : 401, passwordRight ? map("accessToken", newToken(known), "me", users.get(known).get("userData")) : null);
                return;
            case "/auth/resetPassword":
                answer(exchange, known != null ? 200 : 404, null);
                return;
            case "/auth/logout":
                tokens.remove(query(exchange.getRequestURI().getRawQuery()).get("access_token"));
                answer(exchange, 200, null);
                return;
            default: // other logins (Facebook, Google): no such accounts are held
                answer(exchange, 401, null);
        }
    }

    private void sessions(HttpExchange exchange, String path, Long user, Map<String, Object> in) throws IOException {
        Matcher m;
        if (user == null) {
            answer(exchange, 401, null);
        } else if (path.matches("/runsessions/v[23]/sync")) {
            if (in.get("uploadSessions") != null) {
                for (Object upload : (List<?>) in.get("uploadSessions")) {
                    store(user, cast(upload));
                }
            }
            long since = number(in.get("syncedUntil"), number(in.get("lastUpdatedAt"), 0));
            int perPage = (int) number(in.get("perPage"), 50);
            List<Map<String, Object>> changed = new ArrayList<>();
            for (Map<String, Object> session : sessions.values()) {
                if (user.equals(session.get("userId")) && number(session.get("updatedAt"), 0) > since) {
                    changed.add(session);
                }
            }
            changed.sort((a, b) -> Long.compare(number(a.get("updatedAt"), 0), number(b.get("updatedAt"), 0)));
            List<Map<String, Object>> page = new ArrayList<>(changed.subList(0, Math.min(perPage, changed.size())));
            long until = page.isEmpty() ? since : number(page.get(page.size() - 1).get("updatedAt"), 0);
            answer(exchange, 200, map("sessions", page, "invalidSessions", new ArrayList<>(), "syncedUntil", until,
                    "moreItemsAvailable", changed.size() > page.size()));
        } else if (path.matches("/runsessions(/v2)?/upload(Manual)?")) {
            Map<String, Object> session = store(user, in);
            answer(exchange, 200, map("runSessionId", session.get("id"), "clientId", session.get("clientId"), "startTime", session.get("startTime"),
                    "updatedAt", session.get("updatedAt"), "deletedAt", session.get("deletedAt")));
        } else if (path.equals("/runsessions/synclist")) {
            Map<Object, Long> known = new LinkedHashMap<>();
            if (in.get("runSessions") != null) {
                for (Object item : (List<?>) in.get("runSessions")) {
                    known.put(number(cast(item).get("id"), 0), number(cast(item).get("lastUpdatedAt"), 0));
                }
            }
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> session : sessions.values()) {
                Long had = known.get(session.get("id"));
                if (user.equals(session.get("userId")) && (had == null || had < number(session.get("updatedAt"), 0))
                        && number(session.get("startTime"), 0) >= number(in.get("dateFrom"), 0)
                        && number(session.get("startTime"), 0) <= number(in.get("dateTo"), Long.MAX_VALUE)) {
                    ids.add(session.get("id"));
                }
            }
            answer(exchange, 200, map("runSessions", ids));
        } else if ((m = match("/runsessions(?:/v2)?/(\\d+)/(details|additionalInfo)", path)) != null) {
            Map<String, Object> session = sessions.get(Long.parseLong(m.group(1)));
            if (session == null || !user.equals(session.get("userId"))) {
                answer(exchange, 404, null);
            } else if (m.group(2).equals("details")) {
                answer(exchange, 200, map("runSession", session));
            } else {
                session.put("additionalInfoData", in);
                session.put("updatedAt", now());
                answer(exchange, 200, null);
            }
        } else {
            answer(exchange, 404, null); // live tracking: nobody is watched here
        }
    }

    /** Keeps an uploaded session (a new one, or one known by its server id or client id) as the details the sync hands back. */
    private Map<String, Object> store(long user, Map<String, Object> upload) {
        Map<String, Object> session = null;
        for (Map<String, Object> known : sessions.values()) {
            if (known.get("userId").equals(user) && (known.get("id").equals(upload.get("oldSessionId"))
                    || (upload.get("clientId") != null && upload.get("clientId").equals(known.get("clientId"))))) {
                session = known;
            }
        }
        if (session == null) {
            session = map("id", nextId++, "userId", user);
            sessions.put((Long) session.get("id"), session);
        }
        for (Map.Entry<String, Object> field : upload.entrySet()) {
            // the upload calls the extended data extendedData, the details extData
            session.put(field.getKey().equals("extendedData") ? "extData" : field.getKey(), field.getValue());
        }
        session.remove("oldSessionId");
        session.put("updatedAt", now());
        return session;
    }

    private void routes(HttpExchange exchange, String path, Long user, Map<String, Object> in) throws IOException {
        Matcher m;
        if (path.equals("/geolocation/search")) {
            String name = String.valueOf(in.get("name")).toLowerCase();
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> route : routes) {
                if (String.valueOf(route.get("place")).toLowerCase().contains(name) || String.valueOf(route.get("name")).toLowerCase().contains(name)) {
                    results.add(map("name", route.get("place"), "description", route.get("name"),
                            "latitude", route.get("latitude"), "longitude", route.get("longitude")));
                }
            }
            answer(exchange, 200, map("results", results));
        } else if (path.equals("/routes/search")) {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> route : routes) {
                double lat = ((Number) route.get("latitude")).doubleValue();
                double lng = ((Number) route.get("longitude")).doubleValue();
                if (within(lat, in.get("seLatitude"), in.get("nwLatitude")) && within(lng, in.get("nwLongitude"), in.get("seLongitude"))
                        && (in.get("sportTypeId") == null || in.get("sportTypeId").equals(route.get("sportTypeId")))
                        && within(number(route.get("distance"), 0), in.get("distanceMin"), in.get("distanceMax"))
                        && within(number(route.get("elevationGain"), 0), in.get("elevationGainMin"), in.get("elevationGainMax"))) {
                    found.add(info(route));
                }
            }
            int perPage = (int) number(in.get("perPage"), 20);
            int from = Math.min(found.size(), (int) Math.max(0, number(in.get("page"), 1) - 1) * perPage);
            answer(exchange, 200, map("routes", found.subList(from, Math.min(found.size(), from + perPage)), "totalCount", found.size()));
        } else if ((m = match("/routes/([^/]+)/(trace|flag|unflag|ratings)", path)) != null) {
            Map<String, Object> route = null;
            for (Map<String, Object> candidate : routes) {
                route = candidate.get("id").equals(m.group(1)) ? candidate : route;
            }
            if (route == null) {
                answer(exchange, 404, null);
            } else if (m.group(2).equals("trace")) {
                answer(exchange, 200, map("routeTrace", map("trace", trace(route), "count", ((List<?>) route.get("points")).size(), "version", 1),
                        "traceUpdatedAt", route.get("updatedAt")));
            } else if (user == null) {
                answer(exchange, 401, null);
            } else if (m.group(2).equals("ratings")) {
                Map<String, Map<String, Object>> ratings = resources.computeIfAbsent("ratings/" + route.get("id"), k -> new LinkedHashMap<>());
                ratings.put(String.valueOf(user), map("rating", in.get("rating")));
                double sum = 0;
                for (Map<String, Object> rating : ratings.values()) {
                    sum += number(rating.get("rating"), 0);
                }
                answer(exchange, 200, map("rating", map("average", sum / ratings.size(), "count", ratings.size(), "own", in.get("rating"))));
            } else {
                Map<String, Map<String, Object>> flagged = flags.computeIfAbsent(user, k -> new LinkedHashMap<>());
                boolean flag = m.group(2).equals("flag");
                flagged.put(m.group(1), map("routeId", m.group(1), "createdAt", now(), "deletedAt", flag ? null : now()));
                answer(exchange, 200, null);
            }
        } else if (path.equals("/routes/sync")) {
            if (user == null) {
                answer(exchange, 401, null);
                return;
            }
            long since = number(in.get("routesUpdatedAt"), 0);
            List<Object> entries = new ArrayList<>();
            List<Object> infos = new ArrayList<>();
            for (Map<String, Object> entry : flags.getOrDefault(user, new LinkedHashMap<>()).values()) {
                if (Math.max(number(entry.get("createdAt"), 0), number(entry.get("deletedAt"), 0)) > since) {
                    entries.add(entry);
                    for (Map<String, Object> route : routes) {
                        if (route.get("id").equals(entry.get("routeId"))) {
                            infos.add(info(route));
                        }
                    }
                }
            }
            answer(exchange, 200, map("now", now(), "routes", infos, "routeDirectories", List.of(map("name", "bookmarked", "entries", entries))));
        } else {
            answer(exchange, 404, null);
        }
    }

    /** A route from the data file as the app's RouteInfo reads it: its fields less the points, with the trace as a polyline. */
    private static Map<String, Object> info(Map<String, Object> route) {
        Map<String, Object> info = new LinkedHashMap<>(route);
        info.remove("points");
        info.remove("place");
        StringBuilder polyline = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (Object point : (List<?>) route.get("points")) {
            long lat = Math.round(((Number) ((List<?>) point).get(0)).doubleValue() * 1e5);
            long lng = Math.round(((Number) ((List<?>) point).get(1)).doubleValue() * 1e5);
            polyline.append(polyline(lat - lastLat)).append(polyline(lng - lastLng));
            lastLat = lat;
            lastLng = lng;
        }
        info.put("encodedTrace", polyline.toString());
        return info;
    }

    private static String polyline(long value) {
        StringBuilder out = new StringBuilder();
        for (long v = value < 0 ? ~(value << 1) : value << 1; ; v >>= 5) {
            if (v < 0x20) {
                return out.append((char) (v + 63)).toString();
            }
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
        }
    }

    /** The route's points in the app's GPS trace encoding (a count, then time, lng, lat, alt, accuracy, speed, runtime, distance, gain, loss), base64. */
    private static String trace(Map<String, Object> route) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        List<?> points = (List<?>) route.get("points");
        out.writeInt(points.size());
        double distance = 0;
        List<?> last = null;
        for (Object p : points) {
            List<?> point = (List<?>) p;
            if (last != null) {
                distance += meters(last, point);
            }
            out.writeLong(0);
            out.writeFloat(((Number) point.get(1)).floatValue());
            out.writeFloat(((Number) point.get(0)).floatValue());
            out.writeFloat(((Number) point.get(2)).floatValue());
            out.writeShort(0);
            out.writeFloat(0);
            out.writeInt(0);
            out.writeInt((int) distance);
            out.writeShort(0);
            out.writeShort(0);
            last = point;
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static double meters(List<?> a, List<?> b) {
        double lat1 = Math.toRadians(((Number) a.get(0)).doubleValue()), lat2 = Math.toRadians(((Number) b.get(0)).doubleValue());
        double dLng = Math.toRadians(((Number) b.get(1)).doubleValue() - ((Number) a.get(1)).doubleValue());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static boolean within(double value, Object min, Object max) {
        return (min == null || value >= ((Number) min).doubleValue()) && (max == null || value <= ((Number) max).doubleValue());
    }

    /**
     * The REST parts' resources (JSON:API bodies): a GET of a collection lists what was posted to it,
     * of an item gives it; POST adds, PATCH/PUT change the attributes, DELETE removes.
     */
    private void resource(HttpExchange exchange, String method, String path, Map<String, Object> in) throws IOException {
        String name = path.replaceFirst("\\.json$", "");
        Map<String, Map<String, Object>> collection = resources.get(name);
        Map<String, Object> meta = map("more_data_available", false, "last_updated_at", now()); // the friends sync pages by it
        if (method.equals("GET") && collection != null) {
            answer(exchange, 200, map("data", new ArrayList<>(collection.values()), "meta", meta));
            return;
        }
        String parent = name.substring(0, Math.max(0, name.lastIndexOf('/')));
        String id = name.substring(name.lastIndexOf('/') + 1);
        Map<String, Map<String, Object>> items = resources.get(parent);
        Object data = in.get("data");
        if (method.equals("POST")) {
            Map<String, Object> item = one(data);
            Object year = item.get("attributes") instanceof Map ? cast(item.get("attributes")).get("year") : null;
            if (name.endsWith("/goals") && year != null && collection != null && collection.values().stream().anyMatch(goal ->
                    !goal.get("id").equals(item.get("id")) && year.equals(cast(goal.get("attributes")).get("year")))) {
                // a user has one goal a year: one that another device set first is kept
                answer(exchange, 422, map("errors", List.of(map("status", "422", "code", "YEAR_TAKEN"))));
                return;
            }
            item.putIfAbsent("id", String.valueOf(nextId++));
            resources.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(String.valueOf(item.get("id")), item);
            answer(exchange, 201, map("data", item));
        } else if (method.equals("PATCH") || method.equals("PUT")) {
            Map<String, Object> item = resources.computeIfAbsent(parent, k -> new LinkedHashMap<>()).computeIfAbsent(id, k -> map("id", id));
            Map<String, Object> change = one(data);
            Map<String, Object> attributes = cast(item.computeIfAbsent("attributes", k -> new LinkedHashMap<>()));
            if (change.get("attributes") != null) {
                attributes.putAll(cast(change.get("attributes")));
            }
            change.remove("attributes");
            item.putAll(change);
            item.put("id", id);
            answer(exchange, 200, map("data", item));
        } else if (items != null && items.containsKey(id)) {
            Map<String, Object> item = method.equals("DELETE") ? items.remove(id) : items.get(id);
            answer(exchange, 200, map("data", item));
        } else {
            // nothing posted here yet: an empty list, or no such item
            answer(exchange, method.equals("GET") && !id.matches("\\d+") ? 200 : 404, map("data", new ArrayList<>(), "meta", meta));
        }
    }

    /** The resource of a JSON:API body, sent alone or as a list of one. */
    private static Map<String, Object> one(Object data) {
        return cast(data instanceof List ? ((List<?>) data).get(0) : data);
    }

    private String newToken(long user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private Long userByEmail(Object email) {
        for (Map.Entry<Long, Map<String, Object>> user : users.entrySet()) {
            if (email != null && String.valueOf(user.getValue().get("email")).equalsIgnoreCase(email.toString())) {
                return user.getKey();
            }
        }
        return null;
    }

    /** The file in a multipart body: the bytes between the first part header's end and the closing boundary. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int file = text.indexOf("filename=");
        int start = text.indexOf("\r\n\r\n", Math.max(0, file)) + 4;
        int end = text.lastIndexOf("\r\n--", text.length() - 1);
        return start < 4 || end < start ? body : text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long number(Object value, long otherwise) {
        return value instanceof Number ? ((Number) value).longValue() : otherwise;
    }

    private static Matcher match(String pattern, String path) {
        Matcher m = Pattern.compile(pattern).matcher(path);
        return m.matches() ? m : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object value) {
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static void answer(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, json == null ? "{}" : Json.write(json));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** JSON read into maps, lists, strings, longs, doubles, booleans and null, and written back. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                for (skip(); s.charAt(i) != '}'; skip()) {
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                    }
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                for (skip(); s.charAt(i) != ']'; skip()) {
                    list.add(value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                    }
                }
                i++;
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            ch = "bfnrt".indexOf(ch) >= 0 ? "\b\f\n\r\t".charAt("bfnrt".indexOf(ch)) : ch;
                        }
                    }
                    out.append(ch);
                }
                i++;
                return out.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object value) {
            if (value == null || value instanceof Number || value instanceof Boolean) {
                return String.valueOf(value);
            }
            StringBuilder out = new StringBuilder();
            if (value instanceof Map) {
                out.append('{');
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(entry.getKey().toString())).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            }
            if (value instanceof List) {
                out.append('[');
                for (Object item : (List<?>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(item));
                }
                return out.append(']').toString();
            }
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
    }
}
