package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the login server (a sign-in service, not rebuilt): the client config that the
 * login SDK fetches, and the exchange of a carrier token for the user. Clients and accounts come
 * from login-server.json; a phone with no account gets a new one, marked registered.
 */
public class LoginServer {
    public static final String CONFIG_PATH = "/user/sdk/android/v1.0/oneKey-config.html";
    public static final String LOGIN_PATH = "/user/sdk/cm/login";
    private static final String TOKEN_PREFIX = "cmtoken-";

    /**
     * The server's data as loaded from its file; a change shows in the next answer.
     */
    public final JSONObject data;
    private final HttpServer server;

    private LoginServer(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONFIG_PATH, exchange -> answer(exchange, () -> config(query(exchange))));
        server.createContext(LOGIN_PATH, exchange -> answer(exchange, () -> login(form(exchange))));
        server.start();
    }

    public static LoginServer start(int port) throws IOException {
        try (InputStream in = LoginServer.class.getResourceAsStream("login-server.json")) {
            return new LoginServer(new JSONObject(read(in)), port);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject config(Map<String, String> q) throws JSONException {
        String clientId = q.get("clientId");
        JSONObject client = data.getJSONObject("clients").optJSONObject(String.valueOf(clientId));
        if (null == client) {
            return error(101, "unknown client");
        }
        if (!md5(clientId + q.get("packageName")).equals(q.get("sign"))) {
            return error(102, "bad sign");
        }
        JSONObject result = new JSONObject(client.toString()).put("cmApi", baseUrl() + LOGIN_PATH);
        return new JSONObject().put("code", 100).put("message", "ok").put("result", result);
    }

    private synchronized JSONObject login(Map<String, String> p) throws JSONException {
        String token = String.valueOf(p.get("accessToken"));
        String username = String.valueOf(p.get("username"));
        String sign = md5(token + p.get("clientId") + p.get("packageName") + p.get("service") + username);
        if (!sign.equals(p.get("sign"))) {
            return error(102, "bad sign");
        }
        if (!token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return error(103, "bad token");
        }
        String phone = token.substring(TOKEN_PREFIX.length());
        JSONObject accounts = data.getJSONObject("accounts");
        JSONArray list = accounts.optJSONArray(phone);
        if (null == list) {
            list = new JSONArray().put(new JSONObject()
                    .put("uid", String.valueOf(2000000 + accounts.length()))
                    .put("username", "u" + phone).put("nick", "").put("loginTime", "").put("sface", ""));
            accounts.put(phone, list);
            return user(list.getJSONObject(0), 1);
        }
        if (username.isEmpty()) {
            if (list.length() == 1) {
                return user(list.getJSONObject(0), 0);
            }
            JSONObject result = new JSONObject()
                    .put("phone", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4))
                    .put("data", list);
            return new JSONObject().put("code", 100001).put("message", "multi account").put("result", result);
        }
        for (int i = 0; i < list.length(); i++) {
            if (username.equals(list.getJSONObject(i).optString("username"))) {
                return user(list.getJSONObject(i), 0);
            }
        }
        return error(104, "no such account");
    }

    private static JSONObject user(JSONObject account, int register) throws JSONException {
        JSONObject result = new JSONObject()
                .put("uid", account.getString("uid"))
                .put("accessToken", UUID.randomUUID().toString())
                .put("refreshToken", UUID.randomUUID().toString())
                .put("register", register);
        return new JSONObject().put("code", 100).put("message", "ok").put("result", result);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    interface Handler {
        JSONObject handle() throws JSONException, IOException;
    }

    static void answer(HttpExchange exchange, Handler handler) throws IOException {
        byte[] bytes;
        try {
            bytes = handler.handle().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(read(exchange.getRequestBody()));
    }

    static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        if (null == text) {
            return map;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
