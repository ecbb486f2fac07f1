/*
 * Stand-in (not part of the app) for the push-token registration server (fcm/fcm_common_reg.php), on a
 * StubServer: takes the form the app posts (region, fcm_id) and keeps the token under its region.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenRegistry {

    public static final String PATH = "/fcm/fcm_common_reg.php";

    /** The registered token of each region. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public TokenRegistry(StubServer server) {
        server.handle(PATH, this::register);
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        boolean ok = "POST".equals(exchange.getRequestMethod()) && form.containsKey("region") && form.containsKey("fcm_id");
        if (ok) tokens.put(form.get("region"), form.get("fcm_id"));
        byte[] body = (ok ? "OK" : "region and fcm_id are required").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(ok ? 200 : 400, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
