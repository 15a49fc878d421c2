// Stand-in for the app's backend server, which can't be had here (see README). The JDK's HTTP
// server on a free port of this machine, with the accounts of stubs/server/accounts.json; every
// reply is computed from that state. Requests carry the signed-in account's token in a header.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StubBackend {

    private static final Path DIR = Path.of("stubs/server");

    private final Map<Integer, JsonObject> accounts = new HashMap<>();
    /** "subscriber>target" pairs. */
    private final Set<String> subscriptions = new HashSet<>();
    private final HttpServer server;

    public StubBackend() throws IOException {
        for (JsonElement account : JsonParser.parseString(Files.readString(DIR.resolve("accounts.json"))).getAsJsonArray()) {
            accounts.put(account.getAsJsonObject().get("uid").getAsInt(), account.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/user/info", exchange -> send(exchange, userInfo(signedIn(exchange))));
        server.createContext("/api/user/subscribe", exchange -> send(exchange, subscribe(signedIn(exchange), exchange)));
        server.createContext("/avatar/", exchange -> send(exchange, Files.readAllBytes(DIR.resolve(exchange.getRequestURI().getPath().substring(1)))));
        server.start();
    }

    /** Where the server answers, for ApiService.baseUrl and the avatars' URLs. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject signedIn(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("token");
        return accounts.values().stream().filter(a -> a.get("token").getAsString().equals(token)).findFirst().orElse(null);
    }

    private JsonObject userInfo(JsonObject me) {
        if (me == null) {
            return answer(401, "请先登录", null);
        }
        JsonObject data = me.deepCopy();
        data.remove("token");
        return answer(200, "ok", data);
    }

    private JsonObject subscribe(JsonObject me, HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject target = accounts.get(form.matches("uid=-?\\d{1,9}") ? Integer.parseInt(form.substring(4)) : null);
        if (me == null) {
            return answer(401, "请先登录", null);
        } else if (target == null) {
            return answer(404, "用户不存在", null);
        } else if (target == me) {
            return answer(400, "不能订阅自己", null);
        }
        String pair = me.get("uid") + ">" + target.get("uid");
        int price = target.get("subscribe_coins").getAsInt();
        int coins = me.get("coins").getAsInt();
        if (subscriptions.contains(pair)) {
            return answer(409, "已订阅该用户", null);
        } else if (coins < price) {
            return answer(402, "金币不足，订阅需要" + price + "金币", null);
        }
        me.addProperty("coins", coins - price);
        subscriptions.add(pair);
        return answer(200, "订阅成功，花费" + price + "金币，剩余" + (coins - price) + "金币", null);
    }

    private static JsonObject answer(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("login", code != 401);
        reply.add("data", data);
        return reply;
    }

    private static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
