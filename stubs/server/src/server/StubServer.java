/*
 * Stand-in for the hospital's server that the app talks to (not to be had here): a small HTTP
 * server on this machine with the calls the app makes. Users, their medications, test results
 * and stored plans come from stubs/server/data.json; sessions ride on a cookie set at login and
 * end at logout; plans (a PUT only updates one already made) and device tokens with their alert
 * counts are kept while it runs. A user with Patients is a caregiver, who gets that list with the
 * profile. Each info link of the data is served as a small page.
 *
 * Start it with `mvn -q test-compile exec:java@server` (port 8765, or -Dserver.port=N).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads every user from the data file in the constructor, indexing them by Username and seeding
 * the plan map by each user's EMPI id, then sends every request through handle. handle reads the
 * body as JSON, an empty body becoming an empty object, and answers info pages and login without a
 * session. For every other path it looks up the session's user and matches the path in order, and
 * every reply goes out through send. The port field holds the port actually bound, so a server
 * made with port 0 gets one chosen by the system, and restart binds that same port again while
 * keeping the users, sessions, plans and alerts maps it already held.
 */
public class StubServer {

    public static final String SESSION_COOKIE = "ProspectSession";
    private static final String FALLTIPS = "FallTips/api/FallTips/";
    private static final String[] PLAN_FIELDS = { "FallHistory", "SideEffects", "ToiletSchedule", "WalkingAid", "IV",
            "UnsteadyWalk", "Forgot", "ToiletIntervention", "ABCSofHarmAssessment" };

    private HttpServer http;
    private final int port;
    private final String base;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> plans = new ConcurrentHashMap<>();
    private final Map<String, Integer> alerts = new ConcurrentHashMap<>();

    public StubServer(int port, File data) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : json.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            users.put(user.get("Username").getAsString(), user);
            if (user.has("Plan"))
                plans.put(patientId(user), user.getAsJsonObject("Plan"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        this.port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port + "/";
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("server.port", "8765"));
        StubServer server = new StubServer(port, new File("stubs/server/data.json"));
        server.start();
        System.out.println("Serving " + server.base);
        Thread.currentThread().join();
    }

    public void start() {
        http.start();
    }

    /** Stops answering, as a server that went down; restart() brings it back with what it held. */
    public void stop() {
        http.stop(0);
    }

    public void restart() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public boolean hasSession(String session) {
        return sessions.containsKey(session);
    }

    /** The plan stored for a patient, or null. */
    public JsonObject plan(String patientId) {
        return plans.get(patientId);
    }

    /** The alert count of a device token, or null for a token never registered. */
    public Integer alerts(String token) {
        return alerts.get(token);
    }

    private static String patientId(JsonObject user) {
        return user.getAsJsonObject("Ids").get("EMPI").getAsString();
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject body = request.isEmpty() ? new JsonObject() : JsonParser.parseString(request).getAsJsonObject();

        if (path.startsWith("info/")) {
            String name = path.substring("info/".length());
            send(exchange, 200, "text/html", "<html><body><h1>" + name + "</h1><p>Information about " + name + ".</p></body></html>");
            return;
        }
        if (path.equals("securelogin/api/login")) {
            login(exchange, body);
            return;
        }

        String session = session(exchange, body);
        JsonObject user = sessions.get(session);
        if (user == null) {
            send(exchange, 401, message("Unknown session"));
            return;
        }
        String patient = patientId(user);
        JsonObject reply = new JsonObject();

        if (path.equals("api/profile")) {
            JsonObject profile = new JsonObject();
            profile.addProperty("Name", text(user, "Name"));
            profile.add("Ids", user.get("Ids"));
            profile.addProperty("ImageUrl", text(user, "ImageUrl"));
            reply.add("User", profile);
            if (user.has("Patients"))
                reply.add("Patients", user.get("Patients"));
        } else if (path.equals("api/keepalive")) {
            reply.addProperty("Status", "1");
        } else if (path.equals("securelogin/api/logout")) {
            // ends the session that the request names
            sessions.remove(text(body, "sessionID"), user);
            reply.addProperty("Status", "1");
        } else if (path.equals("api/list/medications")) {
            reply.addProperty("Payload", linked(user.getAsJsonArray("Medications"), "AdditionalInfoLink").toString());
        } else if (path.equals("api/list/testresults")) {
            reply.addProperty("Payload", linked(user.getAsJsonArray("Results"), "MoreInfoUrl").toString());
        } else if (path.equals("api/list/testtrends")) {
            // a trend is drawn for each test with a numeric result, from all of its results
            Set<String> numeric = new HashSet<>();
            JsonArray rows = linked(user.getAsJsonArray("Results"), "MoreInfoUrl"), trends = new JsonArray();
            for (JsonElement row : rows)
                if (text(row.getAsJsonObject(), "Result").matches("\\d+(\\.\\d+)?"))
                    numeric.add(text(row.getAsJsonObject(), "LONIC"));
            for (JsonElement row : rows)
                if (numeric.contains(text(row.getAsJsonObject(), "LONIC")))
                    trends.add(row);
            reply.addProperty("Payload", trends.toString());
        } else if (path.startsWith(FALLTIPS)) {
            String id = path.substring(FALLTIPS.length());
            if (id.isEmpty())
                id = text(body, "PatientId");
            if (!id.equals(patient)) {
                send(exchange, 403, message("Not this user's patient"));
                return;
            }
            if ((method.equals("GET") || method.equals("PUT")) && !plans.containsKey(id)) {
                send(exchange, 404, message("No plan yet"));
                return;
            }
            if (method.equals("GET")) {
                reply = plans.get(id);
            } else {
                reply.addProperty("PatientId", id);
                for (String field : PLAN_FIELDS)
                    reply.addProperty(field, text(body, field));
                plans.put(id, reply);
            }
        } else if (path.equals("api/patientmobiledevice")) {
            String token = text(body, "PushTokenID");
            if (token.isEmpty()) {
                send(exchange, 400, message("No token"));
                return;
            }
            alerts.putIfAbsent(token, user.get("Alerts").getAsInt());
            reply.addProperty("Status", alerts.get(token) > 0 ? 1 : 2);
        } else if (path.equals("api/clearalertcount")) {
            reply.addProperty("Status", alerts.replace(text(body, "PushTokenID"), 0) == null ? 0 : 1);
        } else {
            send(exchange, 404, message("Not found"));
            return;
        }
        send(exchange, 200, reply);
    }

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject user = users.get(text(body, "username"));
        JsonObject reply = new JsonObject();
        if (user == null || !text(user, "Password").equals(text(body, "password"))) {
            JsonObject error = new JsonObject();
            error.addProperty("Code", "401");
            error.addProperty("Message", "The username or password is not right");
            reply.addProperty("Status", "0");
            reply.add("SessionID", JsonNull.INSTANCE);
            reply.add("Token", JsonNull.INSTANCE);
            reply.add("Error", error);
        } else {
            String session = UUID.randomUUID().toString();
            sessions.put(session, user);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
            reply.addProperty("Status", "1");
            reply.addProperty("SessionID", session);
            reply.addProperty("Token", UUID.randomUUID().toString());
            reply.add("Error", JsonNull.INSTANCE);
        }
        send(exchange, 200, reply);
    }

    /** The session named by the cookie, else by the body's sessionID. */
    private static String session(HttpExchange exchange, JsonObject body) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE))
                    return pair[1];
            }
        }
        return text(body, "sessionID");
    }

    /** A copy of the rows with each non-empty link made absolute to this server. */
    private JsonArray linked(JsonArray rows, String link) {
        JsonArray copy = rows.deepCopy();
        for (JsonElement row : copy) {
            String url = text(row.getAsJsonObject(), link);
            if (!url.isEmpty())
                row.getAsJsonObject().addProperty(link, base + url);
        }
        return copy;
    }

    private static JsonObject message(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("Message", text);
        return json;
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.toString());
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
