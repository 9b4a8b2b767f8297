/*
 * Serves JSON over HTTP on the loopback address. It routes each request through one synchronized
 * handler by the first path segment, and reset, also synchronized, never interleaves with a
 * request. POST auth with a non-empty token issues a random UUID, which later calls must send as
 * X-Auth-Token or they get 401. recs hands out at most 10 people not served before, then only a
 * fixed team entry. like and superlike spend the rating's counters and, for a person with
 * likes_back, add match "m" plus the id. updates lists matches active after the given date, and
 * matches/id appends the posted message.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the dating service's API, which can't be reached from here: a local HTTP server for
 * the calls that TinderService makes, working on the user, people and matches of the seed file
 * api-seed.json in stubs/. Run alone it listens on the port given, 8080 by default.
 */
public class ApiServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    private final Set<String> served = new HashSet<>();
    private final Map<String, JsonObject> matches = new LinkedHashMap<>();
    private JsonObject user, rating;

    public ApiServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API at " + new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Starts again from the seed: no tokens, no one liked, the seed's matches active now. */
    public synchronized void reset() {
        JsonObject seed = GSON.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("/api-seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        user = seed.getAsJsonObject("user");
        rating = seed.getAsJsonObject("rating");
        tokens.clear();
        served.clear();
        people.clear();
        matches.clear();
        for (JsonElement person : seed.getAsJsonArray("people")) {
            people.put(person.getAsJsonObject().get("_id").getAsString(), person.getAsJsonObject());
        }
        for (JsonElement match : seed.getAsJsonArray("matches")) {
            match.getAsJsonObject().addProperty("last_activity_date", now());
            matches.put(match.getAsJsonObject().get("_id").getAsString(), match.getAsJsonObject());
        }
    }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        JsonObject body = exchange.getRequestMethod().equals("POST")
                ? GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class) : null;
        JsonObject answer = new JsonObject();
        int code = 200;
        if (path[0].equals("auth")) {
            String facebookToken = body.has("token") ? body.get("token").getAsString() : "";
            JsonObject meta = new JsonObject();
            answer.add("meta", meta);
            if (facebookToken.isEmpty()) {
                code = 401;
            } else {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject data = new JsonObject();
                data.addProperty("api_token", token);
                answer.add("data", data);
            }
            meta.addProperty("status", code);
        } else if (!tokens.contains(exchange.getRequestHeaders().getFirst("X-Auth-Token"))) {
            code = 401;
        } else if (path[0].equals("meta")) {
            JsonObject me = user.deepCopy();
            me.addProperty("api_token", exchange.getRequestHeaders().getFirst("X-Auth-Token"));
            answer.addProperty("status", 200);
            answer.add("user", me);
            answer.add("rating", rating);
            answer.add("travel", GSON.fromJson("{\"is_traveling\": false}", JsonObject.class));
        } else if (path[0].equals("recs")) {
            JsonArray results = new JsonArray();
            for (JsonObject person : people.values()) {
                if (results.size() < 10 && served.add(person.get("_id").getAsString())) results.add(wrap(person));
            }
            if (results.size() == 0) {
                results.add(wrap(GSON.fromJson("{\"_id\": \"team\", \"name\": \"Tinder Team\"}", JsonObject.class)));
            }
            answer.add("results", results);
        } else if (path[0].equals("like") || path[0].equals("superlike")) {
            boolean superLike = path[0].equals("superlike");
            JsonObject superLikes = rating.getAsJsonObject("super_likes");
            JsonObject person = people.get(path[1]);
            if (person == null || (superLike && superLikes.get("remaining").getAsInt() <= 0)) {
                code = person == null ? 404 : 403;
            } else {
                served.add(path[1]);
                if (superLike) {
                    superLikes.addProperty("remaining", superLikes.get("remaining").getAsInt() - 1);
                } else {
                    rating.addProperty("likes_remaining", Math.max(0, rating.get("likes_remaining").getAsInt() - 1));
                }
                boolean match = person.has("likes_back") && person.get("likes_back").getAsBoolean();
                if (match) {
                    JsonObject newMatch = new JsonObject();
                    newMatch.addProperty("_id", "m" + path[1]);
                    newMatch.addProperty("is_super_like", superLike);
                    newMatch.addProperty("last_activity_date", now());
                    newMatch.add("person", person);
                    newMatch.add("messages", new JsonArray());
                    matches.put("m" + path[1], newMatch);
                }
                answer.addProperty("match", match);
                answer.add("likes_remaining", rating.get("likes_remaining"));
            }
        } else if (path[0].equals("updates")) {
            String since = body.has("last_activity_date") ? body.get("last_activity_date").getAsString() : "";
            JsonArray active = new JsonArray();
            for (JsonObject match : matches.values()) {
                // Dates are fixed-width UTC strings from now(), so string order is time order. A
                // missing date becomes the empty string, which sorts before every date, so all
                // matches are listed.
                if (match.get("last_activity_date").getAsString().compareTo(since) > 0) active.add(match);
            }
            answer.add("matches", active);
            answer.addProperty("last_activity_date", now());
        } else if (path[0].equals("matches") && matches.containsKey(path[1])) {
            JsonObject match = matches.get(path[1]);
            answer.addProperty("_id", UUID.randomUUID().toString());
            answer.addProperty("match_id", path[1]);
            answer.addProperty("from", user.get("_id").getAsString());
            answer.addProperty("to", match.getAsJsonObject("person").get("_id").getAsString());
            answer.add("message", body.get("message"));
            answer.addProperty("sent_date", now());
            match.getAsJsonArray("messages").add(answer);
            match.addProperty("last_activity_date", now());
        } else {
            code = 404;
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject wrap(JsonObject person) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", "user");
        wrapper.add("user", person);
        return wrapper;
    }
}
