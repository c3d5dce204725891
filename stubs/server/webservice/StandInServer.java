/*
 * Stand-in for the app's web service (the address ServerEnvironment.getApiUrl() gives, and the hubs
 * address of the REST parts: friends, groups, leaderboards, equipment, consent, goals), which cannot
 * be had here. A small HTTP server on 127.0.0.1 on the JDK's com.sun.net.httpserver. It keeps in
 * memory what the app sends and answers from that: accounts, their tokens and privacy settings, sessions
 * and their photos, flagged routes, shares, app events, live sessions, friendships, and the REST parts' resources (which
 * start empty); the friend search and the friends leaderboards are answered from those. The routes
 * that search finds come from routes.json beside this file, the training plan catalogue from
 * trainingplans.json. Billing verification answers unpaid; it holds no promo code.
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
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class StandInServer {

    private final HttpServer server;
    private final List<Map<String, Object>> routes;
    private final List<Map<String, Object>> trainingPlans; // the catalogue: categories, each with its plans and their days
    private final Map<Long, Map<String, Object>> photos = new LinkedHashMap<>(); // asset id -> the upload's fields, "userId", "image"
    private final Map<Long, Map<String, Object>> users = new LinkedHashMap<>(); // id -> email, password, userData
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> sessions = new LinkedHashMap<>(); // id -> details, with "userId"
    private final Map<Long, Map<String, Map<String, Object>>> flags = new LinkedHashMap<>(); // user -> route id -> entry
    private final Map<Long, Map<String, Map<String, Object>>> privacy = new LinkedHashMap<>(); // user -> feature name -> privacy setting
    private final Map<String, Map<String, Map<String, Object>>> resources = new LinkedHashMap<>(); // collection -> id -> resource
    private final Map<String, Map<String, Object>> friendships = new LinkedHashMap<>(); // id -> asker, friend, status, created_at, updated_at, deleted_at
    private long friendshipsChanged; // the last change's time: every change gets a later one, so a sync's updated_since misses none
    private final Map<Long, byte[]> avatars = new LinkedHashMap<>();
    private final List<Map<String, Object>> appEvents = new ArrayList<>(); // reported events, with "userId" when signed in
    private final Map<Long, Map<String, Object>> liveSessions = new LinkedHashMap<>(); // id -> start request, "userId", "updates", "endedAt"
    private long nextId = 1;

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Web service stand-in at " + server.url());
    }

    /**
     * Starts the stand-in on 127.0.0.1 at the port (0: a free one), the routes read from stubs/server/routes.json,
     * the training plan catalogue from stubs/server/trainingplans.json.
     */
    @SuppressWarnings("unchecked")
    public static StandInServer start(int port) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/routes.json")), StandardCharsets.UTF_8);
        String plans = new String(Files.readAllBytes(Paths.get("stubs/server/trainingplans.json")), StandardCharsets.UTF_8);
        return new StandInServer(port, (List<Map<String, Object>>) new Json(data).value(), (List<Map<String, Object>>) new Json(plans).value());
    }

    private StandInServer(int port, List<Map<String, Object>> routes, List<Map<String, Object>> trainingPlans) throws IOException {
        this.routes = routes;
        this.trainingPlans = trainingPlans;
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

    /** The app events it was sent, for a look from the process that runs it (the start example's tests). */
    public synchronized List<Map<String, Object>> appEvents() {
        return new ArrayList<>(appEvents);
    }

    /** The live sessions it holds, for a look from the process that runs it. */
    public synchronized List<Map<String, Object>> liveSessions() {
        return new ArrayList<>(liveSessions.values());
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
        } else if (path.equals("/appevents/report")) {
            in.put("userId", user);
            appEvents.add(in);
            answer(exchange, 200, null);
        } else if (path.equals("/users/v1/search")) {
            searchUsers(exchange, user, in);
        } else if ((m = match("/social/v1/users/(\\d+)/friendships(?:/(\\d+))?", path)) != null) {
            friendships(exchange, method, user, m, query, in);
        } else if ((m = match("/users/v2/users/(\\d+)/privacy_settings(?:\\.json|/(\\w+))", path)) != null) {
            privacy(exchange, method, user, m, query, in);
        } else if ((m = match("/leaderboard/v3/applications/[^/]+/users/(\\d+)/friends_leaderboards/([a-z_]+):time_frame:(\\w*):(\\w*)_(\\d*)/entries\\.json", path)) != null) {
            leaderboard(exchange, user, m, query);
        } else if (path.equals("/users/me") || path.equals("/apps/me")) {
            answer(exchange, user == null ? 401 : 200, user == null ? null : map("userInfo", map("userData", users.get(user).get("userData"), "dataChanged", false),
                    "abilities", map("canSeeNewsFeed", true, "canSeeGroups", true, "canSeeShoeTracking", true))); // every account may use every part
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
                avatars.put(id, filePart(exchange.getRequestHeaders().getFirst("Content-Type"), raw));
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
        } else if (path.equals("/assets/upload")) {
            photo(exchange, user, parts(exchange.getRequestHeaders().getFirst("Content-Type"), raw));
        } else if (path.startsWith("/socialMedia/v2/")) {
            share(exchange, user, in);
        } else if (path.equals("/users/me/trainingplans/details")) {
            // the plans an account holds, with their days; it holds the plans it bought, and buying is refused
            answer(exchange, user == null ? 401 : 200, user == null ? null : map("trainingPlans", new ArrayList<>(), "trainingActivities", new ArrayList<>()));
        } else if (path.equals("/promotion/redeemCode")) {
            answer(exchange, 200, map("statusCode", 1)); // 1: a code it does not hold
        } else if (path.equals("/products/list/trainingplans/category")) {
            answer(exchange, 200, map("categorizedTrainingPlans", catalogue(in.get("sportTypeIds"))));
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
                privacy.put(id, privacySettings(id));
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
            live(exchange, path, user, in);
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
            Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>(); // directory -> entries changed since
            lists.put("bookmarked", new ArrayList<>());
            lists.put("used", new ArrayList<>()); // the routes of the user's sessions
            lists.put("owned", new ArrayList<>()); // the routes whose creator is the user's e-mail
            for (Map<String, Object> entry : flags.getOrDefault(user, new LinkedHashMap<>()).values()) {
                if (Math.max(number(entry.get("createdAt"), 0), number(entry.get("deletedAt"), 0)) > since) {
                    lists.get("bookmarked").add(entry);
                }
            }
            for (Map<String, Object> session : sessions.values()) {
                if (user.equals(session.get("userId")) && session.get("routeId") != null && number(session.get("updatedAt"), 0) > since) {
                    lists.get("used").add(map("routeId", session.get("routeId"), "createdAt", session.get("startTime"), "deletedAt", null));
                }
            }
            for (Map<String, Object> route : routes) {
                if (users.get(user).get("email").equals(route.get("creator")) && number(route.get("createdAt"), 0) > since) {
                    lists.get("owned").add(map("routeId", route.get("id"), "createdAt", route.get("createdAt"), "deletedAt", null));
                }
            }
            List<Object> directories = new ArrayList<>();
            Map<Object, Object> infos = new LinkedHashMap<>();
            for (Map.Entry<String, List<Map<String, Object>>> list : lists.entrySet()) {
                directories.add(map("name", list.getKey(), "entries", list.getValue()));
                for (Map<String, Object> entry : list.getValue()) {
                    for (Map<String, Object> route : routes) {
                        if (route.get("id").equals(entry.get("routeId"))) {
                            infos.put(route.get("id"), info(route));
                        }
                    }
                }
            }
            answer(exchange, 200, map("now", now(), "routes", new ArrayList<>(infos.values()), "routeDirectories", directories));
        } else {
            answer(exchange, 404, null);
        }
    }

    /** A route from the data file as the app's RouteInfo reads it: its fields less the points and creator, with the trace as a polyline. */
    private static Map<String, Object> info(Map<String, Object> route) {
        Map<String, Object> info = new LinkedHashMap<>(route);
        info.remove("points");
        info.remove("place");
        info.remove("creator");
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
        double minAlt = Double.MAX_VALUE, maxAlt = -Double.MAX_VALUE;
        for (Object point : (List<?>) route.get("points")) {
            minAlt = Math.min(minAlt, ((Number) ((List<?>) point).get(2)).doubleValue());
            maxAlt = Math.max(maxAlt, ((Number) ((List<?>) point).get(2)).doubleValue());
        }
        info.put("minAlt", Math.round(minAlt));
        info.put("maxAlt", Math.round(maxAlt));
        info.put("traceChangedAt", route.get("updatedAt"));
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

    /** The route's points in the app's route trace encoding (a count, then lng, lat, alt, the gain, loss and distance up to the point), base64. */
    private static String trace(Map<String, Object> route) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        List<?> points = (List<?>) route.get("points");
        out.writeInt(points.size());
        double distance = 0, gain = 0, loss = 0;
        List<?> last = null;
        for (Object p : points) {
            List<?> point = (List<?>) p;
            if (last != null) {
                distance += meters(last, point);
                double climb = ((Number) point.get(2)).doubleValue() - ((Number) last.get(2)).doubleValue();
                gain += Math.max(0, climb);
                loss += Math.max(0, -climb);
            }
            out.writeFloat(((Number) point.get(1)).floatValue());
            out.writeFloat(((Number) point.get(0)).floatValue());
            out.writeFloat(((Number) point.get(2)).floatValue());
            out.writeShort((int) gain);
            out.writeShort((int) loss);
            out.writeInt((int) distance);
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

    /** Keeps an uploaded photo of a session (its fields and image) and answers its asset id. */
    private void photo(HttpExchange exchange, Long user, Map<String, Object> parts) throws IOException {
        if (user == null) {
            answer(exchange, 401, null);
        } else if (!(parts.get("asset") instanceof byte[])) {
            answer(exchange, 400, null); // no image
        } else {
            long id = nextId++;
            Map<String, Object> photo = new LinkedHashMap<>(parts);
            photo.put("image", parts.get("asset"));
            photo.remove("asset");
            photo.put("userId", user);
            photos.put(id, photo);
            answer(exchange, 200, map("assetId", id));
        }
    }

    /**
     * A share (session, statistics, route, story run, training plan): the post for each network, built from the post key
     * and the values posted, or from what the stand-in holds of the session, route or statistics that it names. The post
     * is kept, and its link gives it back.
     */
    private void share(HttpExchange exchange, Long user, Map<String, Object> in) throws IOException {
        if (user == null || in.get("postKey") == null) {
            answer(exchange, user == null ? 401 : 400, null);
            return;
        }
        String key = in.get("postKey").toString();
        Map<String, Object> values = in.get("parameters") instanceof Map ? cast(in.get("parameters")) : new LinkedHashMap<>();
        if (values.get("sportSessionId") != null) {
            Map<String, Object> session = sessions.get(number(values.get("sportSessionId"), -1));
            if (session == null || !user.equals(session.get("userId"))) {
                answer(exchange, 404, null);
                return;
            }
            values = session;
        }
        String text;
        if (key.startsWith("Route.")) {
            Map<String, Object> route = null;
            for (Map<String, Object> candidate : routes) {
                route = candidate.get("id").equals(values.get("routeId")) ? candidate : route;
            }
            if (route == null) {
                answer(exchange, 404, null);
                return;
            }
            text = String.format(Locale.ROOT, "Route %s: %.1f km, %d m climb", route.get("name"), number(route.get("distance"), 0) / 1000.0,
                    number(route.get("elevationGain"), 0));
        } else if (key.startsWith("Dradatro.statistics")) {
            // the user's sessions of the week, month, year or all of them
            String period = key.substring("Dradatro.statistics".length());
            java.time.ZonedDateTime start = java.time.ZonedDateTime.now().toLocalDate().atStartOfDay(java.time.ZoneId.systemDefault());
            start = period.equals("ByWeek") ? start.with(java.time.DayOfWeek.MONDAY) : period.equals("ByMonth") ? start.withDayOfMonth(1)
                    : period.equals("ByYear") ? start.withDayOfYear(1) : start.withYear(1970).withDayOfYear(1);
            long distance = 0, count = 0;
            for (Map<String, Object> held : sessions.values()) {
                if (user.equals(held.get("userId")) && number(held.get("deletedAt"), -1) <= 0 && number(held.get("startTime"), 0) >= start.toInstant().toEpochMilli()) {
                    distance += number(held.get("distance"), 0);
                    count++;
                }
            }
            text = String.format(Locale.ROOT, "%d sessions, %.1f km (%s)", count, distance / 1000.0, period.replaceFirst("^By", "by ").toLowerCase(Locale.ROOT));
        } else if (key.startsWith("Storyrun.")) {
            text = "Story run " + key.substring("Storyrun.".length()).replace(".SessionCompleted", " completed");
        } else {
            long seconds = number(values.get("duration"), 0) / 1000;
            text = String.format(Locale.ROOT, "%.2f km in %d:%02d:%02d", number(values.get("distance"), 0) / 1000.0, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        String id = String.valueOf(nextId++);
        String link = url() + "/shares/" + id;
        resources.computeIfAbsent("/shares", k -> new LinkedHashMap<>())
                .put(id, map("id", id, "type", "share", "attributes", map("postKey", key, "parameters", in.get("parameters"), "message", text)));
        answer(exchange, 200, map("facebook", map("message", text, "url", link, "post", map("name", key, "link", link, "description", text, "message", text)),
                "twitter", map("message", text + " " + link, "url", link), "gplus", map("message", text, "url", link), "generalShareMessage", text));
    }

    /**
     * The training plan catalogue for the sport types asked for (all without any): its categories, each with its plans
     * as the list shows them, their days counted.
     */
    private List<Object> catalogue(Object sportTypeIds) {
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> category : trainingPlans) {
            if (sportTypeIds instanceof List && !((List<?>) sportTypeIds).contains(category.get("sportTypeId"))) {
                continue;
            }
            List<Object> plans = new ArrayList<>();
            for (Object p : (List<?>) category.get("trainingPlans")) {
                Map<String, Object> plan = new LinkedHashMap<>(cast(p));
                List<?> days = (List<?>) plan.remove("days");
                long weeks = 0;
                for (Object day : days) {
                    weeks = Math.max(weeks, number(cast(day).get("weekNumber"), 0));
                }
                plan.put("categoryId", category.get("id"));
                plan.put("sumTrainingDays", days.size());
                plan.put("sumTrainingWeeks", weeks);
                plans.add(plan);
            }
            Map<String, Object> listed = new LinkedHashMap<>(category);
            listed.put("trainingPlans", plans);
            categories.add(listed);
        }
        return categories;
    }

    /**
     * The REST parts' resources (JSON:API bodies): a GET of a collection lists what was posted to it,
     * of an item gives it; POST adds, PATCH/PUT change the attributes, DELETE removes.
     */
    private void resource(HttpExchange exchange, String method, String path, Map<String, Object> in) throws IOException {
        String name = path.replaceFirst("\\.json$", "");
        Map<String, Map<String, Object>> collection = resources.get(name);
        Map<String, Object> meta = map("more_data_available", false, "last_updated_at", now()); // the REST parts' lists carry their paging (friendships have their own, below)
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
            if (name.endsWith("/goals") && year != null) {
                cast(item.get("attributes")).putAll(map("created_at", now(), "updated_at", now())); // the server's own times
            }
            item.putIfAbsent("id", String.valueOf(nextId++));
            resources.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(String.valueOf(item.get("id")), item);
            answer(exchange, 201, map("data", item));
        } else if (method.equals("PATCH") || method.equals("PUT")) {
            Map<String, Object> item = resources.computeIfAbsent(parent, k -> new LinkedHashMap<>()).computeIfAbsent(id, k -> map("id", id));
            Map<String, Object> change = one(data);
            Map<String, Object> attributes = cast(item.computeIfAbsent("attributes", k -> new LinkedHashMap<>()));
            long lock = number(attributes.get("lock_version"), 0);
            Object created = attributes.get("created_at");
            if (parent.endsWith("/goals") && change.get("attributes") != null && number(cast(change.get("attributes")).get("lock_version"), lock) < lock) {
                // a change made on another device's older copy is refused; the app fetches the goal and sends it again
                answer(exchange, 409, map("errors", List.of(map("status", "409", "code", "OUTDATED_LOCK_VERSION"))));
                return;
            }
            if (change.get("attributes") != null) {
                attributes.putAll(cast(change.get("attributes")));
            }
            if (parent.endsWith("/goals")) {
                attributes.putAll(map("created_at", created, "updated_at", now(), "lock_version", lock + 1)); // a change raises the goal's lock version; its creation time stays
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

    /** Live tracking: the start makes a live session of the user, location updates are kept in it, the end closes it. */
    @SuppressWarnings("unchecked")
    private void live(HttpExchange exchange, String path, long user, Map<String, Object> in) throws IOException {
        if (path.equals("/runsessions/startSession")) {
            long id = nextId++;
            Map<String, Object> live = new LinkedHashMap<>(in);
            live.putAll(map("id", id, "userId", user, "updates", new ArrayList<>(), "endedAt", null));
            liveSessions.put(id, live);
            answer(exchange, 200, map("runSessionId", id));
            return;
        }
        Matcher m = match("/runsessions/(?:v2/(\\d+)/live/location|(\\d+)/end)", path);
        Map<String, Object> live = m == null ? null : liveSessions.get(Long.parseLong(m.group(1) != null ? m.group(1) : m.group(2)));
        if (live == null || !live.get("userId").equals(user) || live.get("endedAt") != null) {
            answer(exchange, 404, null);
            return;
        }
        ((List<Object>) live.get("updates")).add(in); // its totals and the points since the last update
        if (m.group(2) != null) {
            live.put("endedAt", now());
            answer(exchange, 200, null);
        } else {
            // the app's own defaults for the next updates' interval (s) and size
            answer(exchange, 200, map("cheerings", new ArrayList<>(), "updateInterval", 30, "maxNumberOfLocations", 15));
        }
    }

    /**
     * The friends search: the accounts whose ids are asked for, or whose name holds the query or
     * whose e-mail is the query, a page of them (numbered from 1) as users related to the search.
     */
    private void searchUsers(HttpExchange exchange, Long user, Map<String, Object> in) throws IOException {
        if (user == null) {
            answer(exchange, 401, null);
            return;
        }
        Map<String, Object> attributes = cast(one(in.get("data")).get("attributes"));
        Object asked = attributes.get("query");
        String by = String.valueOf(attributes.get("search_attribute"));
        List<Object> found = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Object>> account : users.entrySet()) {
            Map<String, Object> userData = cast(account.getValue().get("userData"));
            String name = (userData.get("firstName") + " " + userData.get("lastName")).toLowerCase();
            for (Object q : asked instanceof List ? (List<?>) asked : List.of(String.valueOf(asked))) {
                String text = String.valueOf(q).trim().toLowerCase();
                if (by.equals("id") ? text.equals(String.valueOf(account.getKey()))
                        : by.equals("name") && (name.contains(text) || text.equalsIgnoreCase(String.valueOf(account.getValue().get("email"))))) {
                    found.add(account.getKey());
                    break;
                }
            }
        }
        Map<String, Object> page = attributes.get("page") instanceof Map ? cast(attributes.get("page")) : map();
        int size = (int) number(page.get("size"), 100);
        int from = (int) Math.min(found.size(), Math.max(0, number(page.get("number"), 1) - 1) * size);
        List<Object> related = new ArrayList<>();
        List<Object> included = new ArrayList<>();
        for (Object id : found.subList(from, Math.min(found.size(), from + size))) {
            related.add(map("id", String.valueOf(id), "type", "user"));
            included.add(userResource((Long) id));
        }
        answer(exchange, 200, map("data", map("id", "search", "type", "user_search", "relationships", map("users", map("data", related))),
                "included", included, "meta", map("more_data_available", found.size() > from + size, "last_updated_at", now())));
    }

    /** An account as the REST parts read a user: its name, avatar and country. */
    private Map<String, Object> userResource(long id) {
        Map<String, Object> userData = cast(users.get(id).get("userData"));
        Map<String, Object> attributes = map("first_name", userData.get("firstName"), "last_name", userData.get("lastName"),
                "avatar_url", userData.get("avatarUrl"), "country_code", userData.get("countryCode"));
        attributes.values().removeIf(value -> value == null); // the friends client cannot read a null as text
        return map("id", String.valueOf(id), "type", "user", "attributes", attributes);
    }

    /** A new account's privacy settings, one per feature, each with an id of its own: everyone sees it (5, ALL). */
    private Map<String, Map<String, Object>> privacySettings(long user) {
        Map<String, Map<String, Object>> settings = new LinkedHashMap<>();
        for (String feature : List.of("privacy_leaderboard_core", "privacy_leaderboard_me")) {
            settings.put(feature, map("id", String.valueOf(nextId++), "type", "privacy_setting", "attributes", map("privacy_category", 5L),
                    "relationships", map("user", map("data", map("id", String.valueOf(user), "type", "user")),
                            "privacy_feature", map("data", map("id", feature, "type", "privacy_feature")))));
        }
        return settings;
    }

    /**
     * The user's privacy settings, one per feature: the index gives those whose feature filter[privacy_feature.name]
     * names (all without it), a PATCH of a feature's setting takes the privacy_category it carries.
     */
    private void privacy(HttpExchange exchange, String method, Long user, Matcher path, Map<String, String> query, Map<String, Object> in) throws IOException {
        if (user == null || user != Long.parseLong(path.group(1))) {
            answer(exchange, 401, null);
            return;
        }
        Map<String, Map<String, Object>> settings = privacy.get(user);
        String filter = query.get("filter[privacy_feature.name]");
        if (path.group(2) == null && method.equals("GET")) {
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> setting : settings.entrySet()) {
                if (filter == null || List.of(filter.split(",")).contains(setting.getKey())) {
                    data.add(setting.getValue());
                }
            }
            answer(exchange, 200, map("data", data));
        } else if (path.group(2) == null || !settings.containsKey(path.group(2))) {
            answer(exchange, 404, null);
        } else if (method.equals("PATCH")) {
            Map<String, Object> setting = settings.get(path.group(2));
            cast(setting.get("attributes")).put("privacy_category", cast(one(in.get("data")).get("attributes")).get("privacy_category"));
            answer(exchange, 200, map("data", List.of(setting)));
        } else {
            answer(exchange, 405, null);
        }
    }

    /**
     * A friends leaderboard: the user and their friends, ranked by the score the board names summed
     * over their sessions that started in the time frame (a week, a month or a year, or all time);
     * the page asked for (page[offset] numbered from 1), the user's own entry with return_user;
     * with only_ranked those without a score, the user too, have no entry; nor has anyone whose core-leaderboard
     * privacy setting is NOBODY (30).
     */
    private void leaderboard(HttpExchange exchange, Long user, Matcher board, Map<String, String> query) throws IOException {
        long owner = Long.parseLong(board.group(1));
        if (user == null || user != owner) {
            answer(exchange, 401, null);
            return;
        }
        Map<Long, Long> scores = new LinkedHashMap<>();
        scores.put(owner, 0L);
        for (long friend : friendsOf(owner, "accepted")) {
            scores.put(friend, 0L);
        }
        scores.keySet().removeIf(member -> number(cast(privacy.get(member).get("privacy_leaderboard_core").get("attributes")).get("privacy_category"), 0) == 30); // NOBODY
        for (Map<String, Object> session : sessions.values()) {
            Long member = (Long) session.get("userId");
            if (scores.containsKey(member) && session.get("deletedAt") == null && inTimeFrame(number(session.get("startTime"), 0), board.group(3), board.group(4), board.group(5))) {
                Object value = board.group(2).equals("active_time") ? session.get("duration")
                        : board.group(2).equals("steps") ? (session.get("stepRateData") instanceof Map ? cast(session.get("stepRateData")).get("totalSteps") : null)
                        : session.get("distance");
                scores.put(member, scores.get(member) + number(value, 0));
            }
        }
        List<Long> ranked = new ArrayList<>(scores.keySet());
        ranked.removeIf(member -> scores.get(member) == 0 && "true".equals(query.get("only_ranked")));
        ranked.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
        int offset = (int) Math.max(1, Long.parseLong(query.getOrDefault("page[offset]", "1")));
        int limit = Integer.parseInt(query.getOrDefault("page[limit]", "100"));
        boolean returnUser = "true".equals(query.get("return_user"));
        List<Object> data = new ArrayList<>();
        List<Object> included = new ArrayList<>();
        int rank = 0;
        for (int i = 0; i < ranked.size(); i++) {
            long member = ranked.get(i);
            long score = scores.get(member);
            rank = i > 0 && score == scores.get(ranked.get(i - 1)) ? rank : i + 1; // equal scores share a rank
            if ((i + 1 >= offset && i + 1 < offset + limit) || (member == owner && returnUser)) {
                data.add(leaderboardEntry(board.group(2), member, i + 1, score > 0 ? rank : null, score)); // no score, no rank
                included.add(userResource(member));
            }
        }
        answer(exchange, 200, map("data", data, "included", included, "meta", map("total_count", ranked.size())));
    }

    private static Map<String, Object> leaderboardEntry(String board, long member, Integer number, Integer rank, long score) {
        return map("id", board + ":" + member, "type", "leaderboard_entry", "attributes", map("entry_number", number, "rank", rank, "score", score),
                "relationships", map("user", map("data", map("id", String.valueOf(member), "type", "user"))));
    }

    /** Whether the time lies in the time frame: a period (week, month, year; none: all time), its year and its number in the year. */
    private static boolean inTimeFrame(long time, String period, String year, String number) {
        java.time.ZonedDateTime at = java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault());
        switch (period) {
            case "week": // the app counts weeks as ISO does (Monday first, the week of 4 January first)
                return at.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) == Integer.parseInt(year)
                        && at.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR) == Integer.parseInt(number);
            case "month":
                return at.getYear() == Integer.parseInt(year) && at.getMonthValue() == Integer.parseInt(number);
            case "year":
                return at.getYear() == Integer.parseInt(year);
            default:
                return true;
        }
    }

    /**
     * Friendships as the friends service keeps them: a request (POST, the friend in relationships.friend) is
     * pending until the friend accepts it (status accepted); a DELETE by either side ends it (deleted_at).
     * Each side lists it under its own id, with the other as friend and initiator true for the asker: those
     * changed since filter[updated_since], oldest first, page[size] at a time. Answers include the users.
     */
    private void friendships(HttpExchange exchange, String method, Long user, Matcher path, Map<String, String> query, Map<String, Object> in) throws IOException {
        long owner = Long.parseLong(path.group(1)); // the user whose list the path names
        Map<String, Object> friendship = path.group(2) == null ? null : friendships.get(path.group(2));
        if (user == null || user != owner) {
            answer(exchange, 401, null);
        } else if (path.group(2) == null && method.equals("GET")) {
            long since = Long.parseLong(query.getOrDefault("filter[updated_since]", "0"));
            int size = Integer.parseInt(query.getOrDefault("page[size]", "100"));
            List<Map<String, Object>> changed = new ArrayList<>();
            for (Map<String, Object> each : friendships.values()) {
                if (friendOf(each, owner) != null && (long) each.get("updated_at") >= since) {
                    changed.add(each);
                }
            }
            changed.sort((a, b) -> Long.compare((long) a.get("updated_at"), (long) b.get("updated_at")));
            List<Map<String, Object>> page = changed.subList(0, Math.min(size, changed.size()));
            boolean more = changed.size() > size;
            answer(exchange, 200, friendshipsAnswer(owner, page, map("more_data_available", more,
                    "last_updated_at", more ? (long) page.get(size - 1).get("updated_at") + 1 : Math.max(now(), friendshipsChanged + 1))));
        } else if (path.group(2) == null && method.equals("POST")) {
            long friend = Long.parseLong(String.valueOf(cast(cast(cast(one(in.get("data")).get("relationships")).get("friend")).get("data")).get("id")));
            if (friend == owner || !users.containsKey(friend) || friendsOf(owner, null).contains(friend)) {
                answer(exchange, 422, null); // no such user, or a friendship with them already
                return;
            }
            long at = friendshipChange();
            friendship = map("id", String.valueOf(nextId++), "asker", owner, "friend", friend, "status", "pending", "created_at", at, "updated_at", at);
            friendships.put((String) friendship.get("id"), friendship);
            answer(exchange, 201, friendshipsAnswer(owner, List.of(friendship), null));
        } else if (friendship == null || friendship.get("deleted_at") != null || friendOf(friendship, owner) == null) {
            answer(exchange, 404, null);
        } else if (method.equals("PATCH") && !(friendship.get("friend").equals(owner) && "accepted".equals(cast(one(in.get("data")).get("attributes")).get("status")))) {
            answer(exchange, 422, null); // only the one asked accepts
        } else if (method.equals("PATCH") || method.equals("DELETE")) {
            long at = friendshipChange();
            friendship.put("updated_at", at);
            friendship.put(method.equals("PATCH") ? "status" : "deleted_at", method.equals("PATCH") ? "accepted" : (Object) at);
            answer(exchange, 200, friendshipsAnswer(owner, List.of(friendship), null));
        } else {
            answer(exchange, 405, null);
        }
    }

    /** The time of a change to the friendships: now, or just after the last change. */
    private long friendshipChange() {
        return friendshipsChanged = Math.max(now(), friendshipsChanged + 1);
    }

    /** The friendships as the user sees them, with the friends as included users; one alone without meta. */
    private Map<String, Object> friendshipsAnswer(long owner, List<Map<String, Object>> list, Map<String, Object> meta) {
        List<Object> data = new ArrayList<>();
        List<Object> included = new ArrayList<>();
        for (Map<String, Object> friendship : list) {
            Map<String, Object> attributes = map("status", friendship.get("status"), "initiator", friendship.get("asker").equals(owner),
                    "created_at", friendship.get("created_at"), "updated_at", friendship.get("updated_at"), "deleted_at", friendship.get("deleted_at"));
            attributes.values().removeIf(value -> value == null);
            long friend = friendOf(friendship, owner);
            data.add(map("id", friendship.get("id"), "type", "friendship", "attributes", attributes,
                    "relationships", map("friend", map("data", map("id", String.valueOf(friend), "type", "user")))));
            included.add(userResource(friend));
        }
        return meta == null ? map("data", data.get(0), "included", included) : map("data", data, "included", included, "meta", meta);
    }

    /** The other side of a friendship of the user; null when the user is on neither side. */
    private static Long friendOf(Map<String, Object> friendship, long user) {
        return friendship.get("asker").equals(user) ? (Long) friendship.get("friend") : friendship.get("friend").equals(user) ? (Long) friendship.get("asker") : null;
    }

    /** The users a user has a friendship with that is not deleted: accepted ones alone with that status, all with null. */
    private List<Long> friendsOf(long user, String status) {
        List<Long> friends = new ArrayList<>();
        for (Map<String, Object> friendship : friendships.values()) {
            if (friendOf(friendship, user) != null && friendship.get("deleted_at") == null && (status == null || status.equals(friendship.get("status")))) {
                friends.add(friendOf(friendship, user));
            }
        }
        return friends;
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

    /** The file in a multipart body: its first file part (the body itself when it holds none). */
    private static byte[] filePart(String contentType, byte[] body) {
        for (Object value : parts(contentType, body).values()) {
            if (value instanceof byte[]) {
                return (byte[]) value;
            }
        }
        return body;
    }

    /** The parts of a multipart/form-data body: each field's text, and a file part's bytes. */
    private static Map<String, Object> parts(String contentType, byte[] body) {
        Map<String, Object> parts = new LinkedHashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) {
            return parts;
        }
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue; // the preamble and the closing "--"
            }
            byte[] value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), part.substring(0, headerEnd).contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
        }
        return parts;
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
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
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
