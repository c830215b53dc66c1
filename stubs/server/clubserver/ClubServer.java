/*
 * Stand-in for the club's API server (a host that is not here). It serves the endpoints of the
 * app's ApiUtil from the JSON data file it is started with, read anew on every request, checks
 * the Bearer token, keeps the device tokens it is sent, and logs each request (method, path,
 * member, body). Start it with: stubs/club-server PORT DATA_FILE
 */
package clubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClubServer {
    private final HttpServer server;
    private final Path dataFile;
    private final PrintStream log;
    /** Device token of each member, by username, as the app last sent it. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    public ClubServer(int port, Path dataFile, PrintStream log) throws IOException {
        this.dataFile = dataFile;
        this.log = log;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The device body ({"Token","DeviceType"}) that this member's app last sent, or null. */
    public JsonObject deviceOf(String username) {
        return devices.get(username);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        int status = 200;
        String memberName = "-";
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            JsonObject member = memberOf(data, exchange.getRequestHeaders().getFirst("Authorization"));
            if (member != null)
                memberName = member.get("Username").getAsString();
            switch (exchange.getRequestMethod() + " " + path) {
                case "GET /api/modules":
                    answer = success(data.get("modules"));
                    break;
                case "GET /api/ads":
                    answer = success(data.get("ads"));
                    break;
                case "GET /api/additional-details":
                    answer = member != null ? data.getAsJsonObject("club") : new JsonObject();
                    break;
                case "GET /api/profile":
                    if (member == null) {
                        answer = refusal("Invalid token");
                    } else {
                        JsonObject profile = new JsonObject();
                        for (String key : new String[]{"Name", "ImageUrl", "CoverUrl"})
                            profile.add(key, member.get(key));
                        answer = success(profile);
                    }
                    break;
                case "POST /api/device":
                    if (member == null) {
                        answer = refusal("Invalid token");
                    } else {
                        devices.put(memberName, JsonParser.parseString(body).getAsJsonObject());
                        answer = success(new JsonObject());
                    }
                    break;
                case "POST /api/login":
                    member = signIn(data, JsonParser.parseString(body).getAsJsonObject());
                    if (member == null) {
                        answer = refusal("Invalid username or password");
                    } else {
                        memberName = member.get("Username").getAsString();
                        JsonObject token = new JsonObject();
                        token.add("Token", member.get("Token"));
                        answer = success(token);
                    }
                    break;
                default:
                    status = 404;
                    answer = refusal("Not found");
            }
        } catch (RuntimeException e) {
            answer = refusal("Bad request: " + e.getMessage());
        }
        log.println(exchange.getRequestMethod() + " " + path + " member=" + memberName + " body=" + body);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The member whose Token the "Bearer" header carries, or null. */
    private static JsonObject memberOf(JsonObject data, String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer "))
            return null;
        String token = authorization.substring("Bearer ".length());
        for (JsonElement member : data.getAsJsonArray("members")) {
            if (!token.isEmpty() && member.getAsJsonObject().get("Token").getAsString().equals(token))
                return member.getAsJsonObject();
        }
        return null;
    }

    /** The member of these Username and Password, or null. */
    private static JsonObject signIn(JsonObject data, JsonObject credentials) {
        for (JsonElement member : data.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("Username").equals(credentials.get("Username"))
                    && member.getAsJsonObject().get("Password").equals(credentials.get("Password")))
                return member.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "10");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject refusal(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "11");
        answer.addProperty("message", message);
        return answer;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: club-server PORT DATA_FILE");
            System.exit(2);
        }
        ClubServer server = new ClubServer(Integer.parseInt(args[0]), Paths.get(args[1]), System.out);
        System.out.println("club server on http://localhost:" + server.getPort() + "/ serving " + args[1]);
    }
}
