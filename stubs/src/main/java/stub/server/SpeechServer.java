package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the speech-to-text service behind fnsound's baiduSpeechToText (no served package
 * recognises speech). It speaks the service's documented REST shape: a token for the api and
 * secret keys at /oauth/2.0/token, then the recognition at /server_api. It can't hear, so its
 * text tells what audio it got.
 */
public class SpeechServer {
    private final HttpServer server;
    private final String apiKey;
    private final String secretKey;
    private final Set<String> tokens = new HashSet<>();

    private SpeechServer(int port, String apiKey, String secretKey) throws IOException {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/2.0/token", exchange ->
                LoginServer.answer(exchange, () -> token(LoginServer.query(exchange))));
        server.createContext("/server_api", exchange ->
                LoginServer.answer(exchange, () -> recognise(new JSONObject(LoginServer.read(exchange.getRequestBody())))));
        server.start();
    }

    public static SpeechServer start(int port, String apiKey, String secretKey) throws IOException {
        return new SpeechServer(port, apiKey, secretKey);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject token(Map<String, String> q) throws JSONException {
        if (!"client_credentials".equals(q.get("grant_type"))
                || !apiKey.equals(q.get("client_id")) || !secretKey.equals(q.get("client_secret"))) {
            return new JSONObject().put("error", "invalid_client").put("error_description", "unknown client id");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        // Tokens here never lapse, though expires_in is reported; the service's tokens expire once
        // that time has passed.
        return new JSONObject().put("access_token", token).put("expires_in", 2592000);
    }

    private synchronized JSONObject recognise(JSONObject request) throws JSONException {
        if (!tokens.contains(request.optString("token"))) {
            return new JSONObject().put("err_no", 3302).put("err_msg", "authentication failed");
        }
        byte[] speech = Base64.getDecoder().decode(request.optString("speech"));
        if (speech.length == 0 || speech.length != request.optInt("len")) {
            return new JSONObject().put("err_no", 3300).put("err_msg", "speech and len do not match");
        }
        // Any format and rate pass here and are only echoed back, unlike the service, which
        // rejects ones it does not support.
        String text = request.optString("format") + " " + request.optInt("rate") + "Hz " + speech.length + " bytes";
        return new JSONObject().put("err_no", 0).put("err_msg", "success.")
                .put("sn", UUID.randomUUID().toString()).put("result", new JSONArray().put(text));
    }
}
