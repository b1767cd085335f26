// Stand-in for the panel's backend server, which cannot be reached from here. It implements the
// calls the app makes (sessions, magic links, access recovery, devices, positions) and serves the
// remote-config values, keeping everything in memory; users and remote-config values come from the
// files in its data folder. Messages it would e-mail are written to its console and to outbox.txt.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves JSON over HTTP on the loopback interface: handle passes each request to route, turns any
 * RuntimeException into a 400 error reply, and writes the reply body as UTF-8 JSON, or no body
 * when it is null. route records every request, answers the remote-config, login, magic-link and
 * access-recovery calls without a token, and answers every other call with 401 unless the
 * Authorization header holds a token that login issued. Sessions, devices and positions live in
 * maps guarded by the instance's lock. Users are read once from users.json in the constructor,
 * while remote-config.json is read again on each request. start must follow construction before
 * any request is served.
 */
public final class BackendStandIn {

    /** Positions per page of getUserLocations. */
    static final int PAGE_SIZE = 100;
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private final Path dataFolder;
    private final HttpServer server;
    private final ZoneId zone;
    private final Map<String, JsonObject> usersByName = new HashMap<>();
    private final Map<String, String> userIdByToken = new HashMap<>();
    private final Map<String, String> userIdByMagicToken = new HashMap<>();
    private final Map<String, JsonObject> deviceByUser = new HashMap<>();
    private final Map<String, TreeMap<String, JsonObject>> positionsByUser = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    public BackendStandIn(int port, Path dataFolder) throws IOException {
        this(port, dataFolder, ZoneId.systemDefault());
    }

    public BackendStandIn(int port, Path dataFolder, ZoneId zone) throws IOException {
        this.dataFolder = dataFolder;
        this.zone = zone;
        for (JsonElement user : JsonParser.parseString(Files.readString(dataFolder.resolve("users.json"))).getAsJsonArray()) {
            usersByName.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app's setting takes: http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Path dataFolder() {
        return dataFolder;
    }

    /** Every request received, as "METHOD path". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized JsonObject device(String userId) {
        return deviceByUser.get(userId);
    }

    public synchronized List<JsonObject> positions(String userId) {
        return new ArrayList<>(positionsByUser.getOrDefault(userId, new TreeMap<>()).values());
    }

    private record Reply(int code, JsonObject body) {}

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = error(400, "Pedido inválido: " + e.getMessage());
        }
        byte[] bytes = reply.body() == null ? new byte[0] : reply.body().toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (this) {
            requests.add(method + " " + exchange.getRequestURI());
        }

        switch (method + " " + path) {
            case "GET /rest/v2/remoteConfig": return remoteConfig();
            case "POST /rest/v2/session/login": return login(json);
            case "POST /rest/v2/session/magicLoginRequest": return magicLoginRequest(json);
            case "POST /rest/v2/session/recoverPanelistAccess": return recoverAccess(json);
            default: break;
        }

        String userId = userOf(token);
        if (userId == null) return error(401, "Sessão inválida ou expirada.");
        switch (method + " " + path) {
            case "DELETE /rest/v2/session/logout": return logout(token);
            case "PUT /rest/v2/session/keepAlive": return store(userId, json, "lastKeepAlive", null);
            case "PUT /rest/v2/session/trackingStarted": return store(userId, json, "lastTrackingStarted", null);
            case "PUT /rest/v2/session/updateFirebaseToken": return store(userId, json, "firebaseToken", json.get("firebaseToken"));
            case "POST /rest/v2/utils/updateUserVersionDevice": return updateDevice(userId, json);
            case "POST /rest/v2/locations/addLocations": return addLocations(userId, json);
            default: break;
        }
        String prefix = "/rest/v2/locations/getUserLocations/";
        if (method.equals("GET") && path.startsWith(prefix)) {
            return userLocations(userId, path.substring(prefix.length()), query(exchange.getRequestURI()));
        }
        return error(404, "Operação desconhecida: " + method + " " + path);
    }

    private Reply remoteConfig() throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("entries", JsonParser.parseString(Files.readString(dataFolder.resolve("remote-config.json"))).getAsJsonObject());
        return new Reply(200, reply);
    }

    private synchronized Reply login(JsonObject session) {
        JsonObject user = null;
        if (session.has("magicToken")) {
            // A magic token logs in once.
            String userId = userIdByMagicToken.remove(session.get("magicToken").getAsString());
            user = userId == null ? null : usersByName.values().stream()
                .filter(u -> u.get("userID").getAsString().equals(userId)).findFirst().orElse(null);
        } else if (session.has("username") && session.has("password")) {
            JsonObject candidate = usersByName.get(session.get("username").getAsString());
            if (candidate != null && candidate.get("password").getAsString().equals(session.get("password").getAsString())) {
                user = candidate;
            }
        }
        if (user == null) return error(401, "Credenciais inválidas.");

        String userId = user.get("userID").getAsString();
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        userIdByToken.put(accessToken, userId);
        JsonObject device = session.deepCopy();
        device.remove("password");
        device.remove("magicToken");
        deviceByUser.put(userId, device);

        JsonObject data = new JsonObject();
        data.addProperty("userID", userId);
        data.addProperty("username", user.get("username").getAsString());
        data.addProperty("accessToken", accessToken);
        return data(data);
    }

    private synchronized Reply magicLoginRequest(JsonObject request) throws IOException {
        JsonObject user = userByEmail(request);
        if (user == null) return error(404, "Não existe nenhum participante com esse email.");
        String magicToken = UUID.randomUUID().toString().replace("-", "");
        userIdByMagicToken.put(magicToken, user.get("userID").getAsString());
        send(user.get("email").getAsString(), "Link de acesso: psemobilitypanel://login?token=" + magicToken);
        return data(new com.google.gson.JsonPrimitive("Enviámos um link de acesso para " + user.get("email").getAsString() + "."));
    }

    private synchronized Reply recoverAccess(JsonObject request) throws IOException {
        JsonObject user = userByEmail(request);
        String phone = request.has("phoneNumber") ? request.get("phoneNumber").getAsString() : "";
        if (user == null || !user.get("phoneNumber").getAsString().equals(phone)) {
            return error(404, "Não encontrámos nenhum participante com esse email e telemóvel.");
        }
        send(user.get("email").getAsString(), "Utilizador: " + user.get("username").getAsString()
            + " / palavra-passe: " + user.get("password").getAsString());
        return data(new com.google.gson.JsonPrimitive("Enviámos os seus dados de acesso para " + user.get("email").getAsString() + "."));
    }

    private synchronized Reply logout(String token) {
        userIdByToken.remove(token);
        return new Reply(200, null);
    }

    private synchronized Reply store(String userId, JsonObject request, String field, JsonElement value) {
        if (request.has("userID") && !request.get("userID").getAsString().equals(userId)) {
            return error(403, "O utilizador não corresponde à sessão.");
        }
        JsonObject device = deviceByUser.computeIfAbsent(userId, k -> new JsonObject());
        device.add(field, value != null ? value : new com.google.gson.JsonPrimitive(ZonedDateTime.now(zone).format(TIMESTAMP)));
        return new Reply(200, null);
    }

    private synchronized Reply updateDevice(String userId, JsonObject session) {
        JsonObject device = deviceByUser.computeIfAbsent(userId, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> entry : session.entrySet()) device.add(entry.getKey(), entry.getValue());
        return new Reply(200, null);
    }

    private synchronized Reply addLocations(String userId, JsonObject group) {
        if (!group.get("userID").getAsString().equals(userId)) return error(403, "O utilizador não corresponde à sessão.");
        TreeMap<String, JsonObject> positions = positionsByUser.computeIfAbsent(userId, k -> new TreeMap<>());
        for (JsonElement position : group.getAsJsonArray("positions")) {
            String timestamp = position.getAsJsonObject().get("timestamp").getAsString();
            // Sorted by instant; a position sent again replaces the one with the same time.
            positions.put(String.format("%020d", ZonedDateTime.parse(timestamp, TIMESTAMP).toInstant().toEpochMilli()), position.getAsJsonObject());
        }
        return new Reply(200, null);
    }

    private synchronized Reply userLocations(String pathUserId, String userIdInPath, Map<String, String> query) {
        if (!userIdInPath.equals(pathUserId)) return error(403, "O utilizador não corresponde à sessão.");
        LocalDate date = LocalDate.parse(query.get("date"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        List<JsonObject> ofDay = new ArrayList<>();
        for (JsonObject position : positionsByUser.getOrDefault(pathUserId, new TreeMap<>()).values()) {
            if (ZonedDateTime.parse(position.get("timestamp").getAsString(), TIMESTAMP).withZoneSameInstant(zone).toLocalDate().equals(date)) {
                ofDay.add(position);
            }
        }
        int pageCount = Math.max(1, (ofDay.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray positions = new JsonArray();
        ofDay.subList(Math.min(ofDay.size(), (page - 1) * PAGE_SIZE), Math.min(ofDay.size(), page * PAGE_SIZE)).forEach(positions::add);

        JsonObject data = new JsonObject();
        data.addProperty("userID", pathUserId);
        JsonObject device = deviceByUser.get(pathUserId);
        if (device != null && device.has("versionApp")) data.add("versionApp", device.get("versionApp"));
        data.addProperty("platform", "Android");
        data.add("positions", positions);
        JsonObject paging = new JsonObject();
        paging.addProperty("page", page);
        paging.addProperty("pageCount", pageCount);
        JsonObject reply = data(data).body();
        reply.add("paging", paging);
        return new Reply(200, reply);
    }

    private synchronized String userOf(String token) {
        return token == null ? null : userIdByToken.get(token);
    }

    private JsonObject userByEmail(JsonObject request) {
        String email = request.has("email") ? request.get("email").getAsString() : "";
        return usersByName.values().stream().filter(u -> u.get("email").getAsString().equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private void send(String to, String message) throws IOException {
        String line = "[para " + to + "] " + message;
        System.out.println(line);
        Files.writeString(dataFolder.resolve("outbox.txt"), line + System.lineSeparator(), StandardCharsets.UTF_8,
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> result = new HashMap<>();
        if (uri.getRawQuery() == null) return result;
        for (String pair : uri.getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return result;
    }

    private static Reply data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return new Reply(200, reply);
    }

    private static Reply error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("userMessage", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return new Reply(code, reply);
    }

    /** Arguments: port (default 8080) and data folder (default stubs/server/data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        BackendStandIn standIn = new BackendStandIn(port, data).start();
        System.out.println("Backend stand-in listening on " + standIn.baseUrl() + " (data in " + data.toAbsolutePath() + ")");
        System.out.println("Point the app at it with -Dpsemobilitypanel.api.url=" + standIn.baseUrl());
    }
}
