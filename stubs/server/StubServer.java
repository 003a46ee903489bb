/*
 * Stand-in for the app's backend: its REST service (<root>/api/<Call>/<args...>, JSON answers
 * with Status/StatusId), its pictures (<root>/api/images/<name> and the storage's
 * <root>/api/storage/.../<name>, plain placeholders) and the JSON
 * tree the app reads as <root>/json/<path>.json. It binds to loopback only, keeps all state in
 * memory, seeded from data.json beside it, and computes every answer from that state and the
 * request. Each group of calls lives in its own *Calls class.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One call's request: the path segments after the call name, the query and the JSON body. */
    public static class Request {
        public String method;
        public String[] args;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body;

        public String arg(int i) {
            return i < args.length ? args[i] : "";
        }
    }

    public interface Call {
        Object answer(Request request) throws Exception;
    }

    public final JsonObject data;
    private final Map<String, Call> calls = new HashMap<>();
    private final HttpServer http;
    private final HttpsServer https;

    public StubServer(String dataFile, int httpPort, int httpsPort) throws Exception {
        try (FileReader reader = new FileReader(dataFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            // One slow or unfinished request must not hold up the others.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/api/", this::api);
            server.createContext("/api/images/", StubServer::image);
            server.createContext("/api/storage/", StubServer::image);
            server.createContext("/json/", this::tree);
            server.createContext("/settings", e -> send(e, 200, new Gson().toJson(appSettings())));
        }
        AppCalls.register(this);
        CheckoutCalls.register(this);
        DeliveryCalls.register(this);
        LoginCalls.register(this);
        OrderCalls.register(this);
        AccountCalls.register(this);
        TakeAwayCalls.register(this);
        PaymentCalls.register(this);
    }

    public void on(String name, Call call) {
        calls.put(name, call);
    }

    public StubServer start() {
        http.start();
        https.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String secureApiUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/api/";
    }

    public String jsonUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/json/";
    }

    /** The settings the app's native stand-in returns, pointing the app at this server. */
    public Map<String, String> appSettings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("stringlivehttps", apiUrl());
        settings.put("APPVersion", data.get("appVersion").getAsString());
        settings.put("IMAGEURI", apiUrl() + "images/");
        settings.put("ICICIURL", secureApiUrl());
        settings.put("PayPalURL", secureApiUrl() + "PayPalReturn");
        settings.put("payu.url", secureApiUrl() + "PayU/");
        settings.put("payumoney.url", secureApiUrl() + "PayUMoney/");
        settings.put("paypal.url", secureApiUrl() + "PayPal/");
        JsonObject gateways = data.getAsJsonObject("gateways");
        settings.put("PayUMoneyMerchantKey", gateways.get("payuKey").getAsString());
        settings.put("PayUMoneySaltId", gateways.get("payuSalt").getAsString());
        settings.put("PaytmUPIVPA", gateways.get("upiVpa").getAsString());
        settings.put("PaytmUPIMCC", gateways.get("upiMcc").getAsString());
        settings.put("FIREBASEURL", jsonUrl());
        settings.put("places.url", apiUrl() + "place");
        settings.put("firebasestorage.url", apiUrl() + "storage/");
        settings.put("website.url", apiUrl());
        return settings;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void api(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().substring("/api/".length()).split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
        }
        Call call = calls.get(parts[0]);
        if (call == null) {
            send(exchange, 404, status("Unknown call " + parts[0], 0));
            return;
        }
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.args = Arrays.copyOfRange(parts, 1, parts.length);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            pairs(query, request.query);
        }
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(request.method) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                pairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), request.query);
            } else if ("POST".equals(request.method)) {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                request.body = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            }
            Object answer;
            synchronized (this) {
                answer = call.answer(request);
            }
            send(exchange, 200, answer instanceof String || answer instanceof JsonElement ? answer.toString() : new Gson().toJson(answer));
        } catch (Exception e) {
            send(exchange, 500, status(String.valueOf(e), 0));
        }
    }

    /** Any picture asked for by name (the path's last part): a plain placeholder, one solid colour that differs from name to name. */
    private static void image(HttpExchange exchange) throws IOException {
        // Any name gets a 200 answer with a generated placeholder, even a name that was never
        // stored; Firebase Storage, which the app reaches through firebasestorage.url, serves the
        // stored file and answers 404 for an object that does not exist.
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int[] pixels = new int[160 * 120];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.6f, 0.9f));
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 160, 120, pixels, 0, 160);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        send(exchange, 200, "image/jpeg", jpeg.toByteArray());
    }

    /** Form or query pairs: name=value joined by "&", URL encoded. */
    private static void pairs(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** GET returns the value at the path, PUT replaces it, PATCH merges into it. */
    private void tree(HttpExchange exchange) throws IOException {
        // Query parameters such as orderBy, shallow or print are ignored and only the path is
        // read, while the Firebase Realtime Database REST API, which the app reaches through
        // FIREBASEURL, applies them to what it returns.
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8)
                .substring("/json/".length()).replaceAll("\\.json$", "");
        String[] keys = path.isEmpty() ? new String[0] : path.split("/");
        synchronized (this) {
            JsonObject node = data.getAsJsonObject("tree");
            String method = exchange.getRequestMethod();
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement next = node.get(keys[i]);
                if (next == null || !next.isJsonObject()) {
                    if ("GET".equals(method)) {
                        send(exchange, 200, "null");
                        return;
                    }
                    next = new JsonObject();
                    node.add(keys[i], next);
                }
                node = next.getAsJsonObject();
            }
            String last = keys.length == 0 ? null : keys[keys.length - 1];
            if ("GET".equals(method)) {
                JsonElement value = last == null ? node : node.get(last);
                // The seeded pictures are named "{images}<name>": this server's own images, on its port.
                send(exchange, 200, value == null ? "null" : value.toString().replace("{images}", apiUrl() + "images/"));
                return;
            }
            // Every method other than GET ends up here, so POST replaces the value at the path and
            // echoes it back; in the Firebase REST API, POST instead adds a new child under a
            // generated key and answers with that key as "name".
            JsonElement value = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if ("PATCH".equals(method) && node.get(last) != null && node.get(last).isJsonObject() && value.isJsonObject()) {
                // Each key of the PATCH body is added literally as one child, so a key such as
                // "a/b" becomes a single child named "a/b"; in a Firebase PATCH, such a key is a
                // multi-path update that writes the deeper location a, then b.
                for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                    node.getAsJsonObject(last).add(entry.getKey(), entry.getValue());
                }
            } else {
                node.add(last, value);
            }
            send(exchange, 200, value.toString());
        }
    }

    public static String status(String status, int statusId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("StatusId", statusId);
        return answer.toString();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Starts the server on stub.port (HTTP) and stub.port + 1 (HTTPS) and prints the app's settings. */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stub.port", 8080);
        StubServer server = new StubServer(System.getProperty("stub.data", "stubs/server/data.json"), port, port + 1).start();
        System.out.println("Stub server: " + server.apiUrl() + " and " + server.secureApiUrl());
        for (Map.Entry<String, String> setting : server.appSettings().entrySet()) {
            System.out.println("-D" + setting.getKey() + "=" + setting.getValue());
        }
    }
}
