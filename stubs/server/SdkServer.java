package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the SDK's account and payment server, which is not here. It keeps users, tokens and
 * orders in memory and answers each signed request: {"code":0,"msg":"ok","data":...} under /api/,
 * else a plain page. Run: java stubs/server/SdkServer.java PORT SETTINGS (see sdk.properties).
 */
public class SdkServer {
    public final Properties settings;
    /** Each request handled: its path, a space, its params. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> orders = new HashSet<>();
    private final HttpServer http;

    public SdkServer(int port, Properties settings) throws IOException {
        this.settings = settings;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        settings.load(new FileReader(args[1]));
        SdkServer server = new SdkServer(Integer.parseInt(args[0]), settings);
        System.out.println("SdkServer listening on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.add(path + " " + params);
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean page = !path.contains("/api/");
        boolean signed = settings.getProperty("app_id").equals(params.get("app_id"))
                && sign(params).equals(params.get("signature"));
        String answer = !signed ? (page ? "bad signature" : fail(1, "bad signature"))
                : page ? "<html><body>" + name + " page for " + params.get("uuid") + "</body></html>" : call(name, params);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(page && !signed ? 403 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String call(String name, Map<String, String> params) {
        String uuid = tokens.get(params.get("token"));
        switch (name) {
            case "init":
                return ok(json("verify_mode", settings.getProperty("verify_mode"), "verify_version", settings.getProperty("verify_version"),
                        "min_level", settings.getProperty("min_level"), "update_info", settings.getProperty("update_info"),
                        "force_update", Boolean.valueOf(settings.getProperty("force_update"))));
            case "first":
            case "event":
                return ok("\"ok\"");
            case "tryLogin":
                boolean isNew = !users.containsKey(params.get("device_id"));
                if (isNew) {
                    users.put(params.get("device_id"), String.valueOf(100001 + users.size()));
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, users.get(params.get("device_id")));
                return ok(json("username", "guest" + tokens.get(token), "token", token, "new", isNew ? 1 : 0));
            case "autoLogin":
                if (uuid == null) {
                    return fail(2, "unknown token");
                }
                Map<String, String> user = new TreeMap<>(Map.of("uuid", uuid, "username", "guest" + uuid));
                return ok(json("uuid", uuid, "username", "guest" + uuid, "signature", sign(user)));
            case "updateUser":
                String username = String.valueOf(params.get("username"));
                return users.containsValue(username.replaceFirst("^guest", "")) ? ok("\"ok\"") : fail(2, "unknown user");
            case "order":
            case "oneStoreOrder":
                String price = settings.getProperty("product." + params.get("product_id"));
                if (price == null) {
                    return fail(3, "unknown product");
                }
                return ok(json("order_id", newOrder(), "price", price));
            case "payCenterOrder":
                return uuid == null ? fail(2, "unknown token") : ok(json("id", newOrder()));
            case "verify":
                return ok(orders.contains(params.get("payload")) ? "\"ok\"" : "\"unknown order\"");
            case "message":
                return uuid == null ? fail(2, "unknown token") : ok(json("msg", Integer.valueOf(settings.getProperty("messages", "0"))));
            default:
                return fail(404, "unknown call " + name);
        }
    }

    private String newOrder() {
        String id = "order" + (orders.size() + 1);
        orders.add(id);
        return id;
    }

    /** The SDK's rule: params but the signature sorted by key, k=v joined by &amp;, then the app key; MD5 in hex. */
    private String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("signature")) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + settings.getProperty("app_key")).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** A JSON object of the keys and values given in turn; strings are quoted. */
    private static String json(Object... keysAndValues) {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            text.append(i > 0 ? "," : "").append('"').append(keysAndValues[i]).append("\":")
                    .append(value instanceof String ? "\"" + ((String) value).replace("\"", "\\\"") + "\"" : value);
        }
        return text.append('}').toString();
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":null}";
    }
}
