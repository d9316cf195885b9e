// Stand-in for the app's backend: the HTTP server (JDK com.sun.net.httpserver) that KeyProvider.getBaseUrl() points the app at.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    public static final int DEFAULT_PORT = 8765;

    /** The one placeholder image served for every image URL (a 1x1 PNG). */
    static final byte[] PLACEHOLDER = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final Store store;

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on the loopback address with fresh state from the seed (seedPath null: seed.json on the class path); port 0 takes a free port. */
    public static BackendServer start(int port, String seedPath) throws IOException {
        JsonNode seed;
        if (seedPath != null) {
            seed = Store.JSON.readTree(new File(seedPath));
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
                seed = Store.JSON.readTree(in);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, new Store(seed));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last sent to the phone (what the member reads in the SMS), or null. */
    public String sentCode(String phone) {
        synchronized (store) {
            JsonNode otp = store.db.path("otps").get(Store.digits(phone));
            return otp == null ? null : otp.get("code").asText();
        }
    }

    /** Arguments: [port [seed file]]. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : null);
        System.out.println("Backend stand-in listening at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        int status = 200;
        if (exchange.getRequestMethod().equals("POST")) {
            ObjectNode reply = answer(name, body, exchange.getRequestHeaders());
            status = reply == null ? 404 : 200;
            out = Store.JSON.writeValueAsBytes(reply == null ? Views.reply(100, "Unknown action " + name) : reply);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            synchronized (store) {
                out = store.uploads.getOrDefault(name, PLACEHOLDER);
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Reads the body as the app sends it (JSON, empty, or the multipart profile upload) and runs the action. */
    private ObjectNode answer(String action, byte[] body, Headers headers) {
        ObjectNode in = Store.JSON.createObjectNode();
        Map<String, byte[]> files = new HashMap<>();
        String text = new String(body, ISO_8859_1);
        try {
            if (text.startsWith("--")) {
                multipart(text, in, files);
            } else if (!text.isBlank() && Store.JSON.readTree(body).isObject()) {
                in = (ObjectNode) Store.JSON.readTree(body);
            }
        } catch (IOException e) {
            return Views.reply(100, "The request could not be read");
        }
        // The auth header as KeyProvider builds it: "Authorization: Bearer <member key>".
        String auth = headers.getFirst("Authorization");
        String key = auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "").trim();
        String host = headers.getFirst("Host") == null ? "127.0.0.1:" + getPort() : headers.getFirst("Host");
        synchronized (store) {
            try {
                return new Actions(store, in, key, "http://" + host + "/", files).run(action);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Views.reply(100, "Server error: " + e);
            }
        }
    }

    private static void multipart(String text, ObjectNode in, Map<String, byte[]> files) {
        String boundary = text.substring(0, text.indexOf("\r\n"));
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    files.put(name.group(1), value);
                } else {
                    in.put(name.group(1), new String(value, UTF_8));
                }
            }
        }
    }
}
