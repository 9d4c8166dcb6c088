// Stand-in for the app's own HTTP API server (https://serverN.example/api/android/phone/v612/*.php), which can't be had here.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's server on this machine: HTTPS on 127.0.0.1 (port 443, or -Dstub.port), reached through
 * the host names in stubs/hosts (-Djdk.net.hosts.file) and trusted through stubs/stub.p12
 * (-Djavax.net.ssl.trustStore). Started by the tests that need it and by the start command.
 *
 * The rule for every endpoint: answer each script from its caller's request (the path's script
 * name, GET query or form fields, the Token header) with the JSON fields its parser reads, doing
 * the real work on the catalogue in stubs/data/catalog.json: search filters, paging with page and
 * end, likes, follows and playlists kept per user, login and sign-up against the users, tokens
 * issued at login and checked on account calls. Subscriptions always answer unpaid. No canned
 * answers. Media (cover art, audio) are plain placeholders made here.
 */
public final class StubServer {
    private static StubServer running;

    private final HttpsServer server;
    final JsonObject data;

    private StubServer(int port, String dataFile, String keyStore) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        char[] password = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer(Integer.getInteger("stub.port", 443),
                        System.getProperty("stub.data", "stubs/data/catalog.json"),
                        System.getProperty("stub.keystore", "stubs/stub.p12"));
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on https://server1.example/ (127.0.0.1)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String script = path.substring(path.lastIndexOf('/') + 1);
            Object answer = answer(script, params, exchange.getRequestHeaders().getFirst("Token"));
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no script " + script).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON for one script, or null when the script is unknown. */
    Object answer(String script, Map<String, String> params, String token) {
        switch (script) {
            case "000.php":
                return serverCheck(params);
            default:
                return null;
        }
    }

    /** 000.php: the app's config values; is_in echoes the caller's flag, the subscription is unpaid. */
    private JsonObject serverCheck(Map<String, String> params) {
        JsonObject config = data.getAsJsonObject("config");
        JsonObject out = new JsonObject();
        out.addProperty("perfect", config.get("perfect").getAsInt());
        out.addProperty("is_in", "1".equals(params.get("is_in")) ? 1 : 0);
        out.addProperty("latest_version", config.get("latest_version").getAsString());
        out.addProperty("ad_data", config.get("ad_data").getAsString());
        out.addProperty("message_data", config.get("message_data").toString());
        out.addProperty("apps_url", config.get("apps_url").getAsString());
        out.addProperty("play_store_url", config.get("play_store_url").getAsString());
        out.addProperty("instagram_url", config.get("instagram_url").getAsString());
        out.addProperty("sub_status", unpaid().toString());
        return out;
    }

    /** A subscription that expired at the epoch: nobody is ever premium here. */
    private static JsonObject unpaid() {
        JsonObject status = new JsonObject();
        status.addProperty("expire_ts", 0L);
        status.addProperty("now_ts", System.currentTimeMillis() / 1000);
        status.add("expire_time", null);
        status.add("expire_time_fa", null);
        return status;
    }

    /** media/cover/N.png: a solid square in the colour the catalogue gives item N; media/audio/N.wav: a short tone. */
    private void media(HttpExchange exchange, String name) throws IOException {
        String[] parts = name.split("/");
        if (parts.length == 2 && parts[0].equals("audio")) {
            send(exchange, 200, "audio/wav", tone(440));
            return;
        }
        int rgb = 0x607D8B;
        if (parts.length == 3 && parts[0].equals("cover")) {
            JsonObject item = find(data.getAsJsonArray(parts[1]), parts[1].replaceAll("s$", "") + "_id", parts[2].replace(".png", ""));
            if (item != null && item.has("color")) {
                rgb = Integer.parseInt(item.get("color").getAsString().substring(1), 16);
            }
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** One second of a sine tone, 8 kHz mono 16-bit PCM in a WAV container. */
    private static byte[] tone(int hertz) {
        int rate = 8000, samples = rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeLe(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, rate, 4);
        writeLe(out, rate * 2, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        writeAscii(out, "data");
        writeLe(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeLe(out, (int) (8000 * Math.sin(2 * Math.PI * hertz * i / rate)), 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    static JsonObject find(JsonArray items, String key, String id) {
        if (items == null) {
            return null;
        }
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
