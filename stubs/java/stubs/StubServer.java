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
 * the host names in stubs/hosts (-Djdk.net.hosts.file; -Dstub.host for another loopback address) and trusted through stubs/stub.p12
 * (-Djavax.net.ssl.trustStore). Started by the tests that need it and by the start command.
 *
 * The rule for every endpoint: answer each script from its caller's request (the path's script
 * name, GET query or form fields, the Token header) with the JSON fields its parser reads, doing
 * the real work on the catalogue in stubs/data/catalog.json: search filters, paging with page and
 * end, likes, follows and playlists kept per user, login and sign-up against the users, tokens
 * issued at login and checked on account calls. Subscriptions always answer unpaid. No canned
 * answers. Media (cover art, audio) are plain placeholders made here. The scripts are in Api, the
 * catalogue, the state kept in memory and the JSON shapes in Store.
 */
public final class StubServer {
    private static StubServer running;

    private final HttpsServer server;
    final JsonObject data;
    final Store store;
    private final Api api;

    private StubServer(int port, String dataFile, String keyStore) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        store = new Store(data);
        api = new Api(store);
        char[] password = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 0);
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
            if (path.startsWith("/pay/")) {
                payment(exchange, path.substring("/pay/".length()));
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
        } catch (Failure f) {
            send(exchange, f.status, "application/json; charset=utf-8", f.body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A call that fails: an account call without a valid token (401) or an id the catalogue lacks (404). */
    static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        Failure(int status, String message, String messageFa) {
            super(message);
            this.status = status;
            this.body = Store.result(false, message, messageFa);
        }
    }

    /**
     * The JSON for one script, or null when the script is unknown. account_ scripts need the Token
     * header of a signed-in user (login, sign-up, forgot-password and logout excepted); public scripts use
     * it only for is_liked and is_following. Scripts marked "not in the app's code" are ones the
     * app needs (its screens handle their answers) but whose request is not in the code yet.
     */
    Object answer(String script, Map<String, String> params, String token) {
        synchronized (store) {
            Integer signedIn = token == null ? null : store.tokens.get(token);
            int user = signedIn == null ? 0 : signedIn;
            String name = script.replaceFirst("^account_", "");
            if (script.startsWith("account_") && user == 0 && !name.equals("login.php") && !name.equals("sign_up.php")
                    && !name.equals("forgot_password.php") && !name.equals("logout.php") && !name.equals("google_login.php")) {
                throw new Failure(401, "Please sign in again.", "لطفاً دوباره وارد شوید.");
            }
            Object out;
            switch (script) {
                case "000.php":
                    out = serverCheck(params);
                    break;
                case "home_data.php": case "account_home_data.php":
                    out = api.home(user);
                    break;
                case "browse_featured.php": case "account_browse_featured.php":
                case "browse_popular.php": case "account_browse_popular.php":
                case "browse_latest.php": case "account_browse_latest.php":
                case "browse_podcasts.php": case "account_browse_podcasts.php":
                    out = api.browse(name, params, user);
                    break;
                case "tags.php":
                    out = api.tags();
                    break;
                case "search_artists.php": case "search_albums.php": case "search_playlists.php":
                case "search_tracks.php": case "account_search_tracks.php":
                    out = api.search(name, params, user);
                    break;
                case "trending_artists.php": case "trending_playlists.php": case "trending_music_radios.php":
                    out = api.trending(name, params, user);
                    break;
                case "album_info.php":
                    out = api.albumInfo(params);
                    break;
                case "album_data.php": case "account_album_data.php":
                    out = api.albumData(params, user);
                    break;
                case "album_artists.php": case "track_artists.php":
                    out = api.artistsOfAlbumOrTrack(name, params);
                    break;
                case "artist_info.php": case "account_artist_info.php":
                    out = api.artistInfo(params, user);
                    break;
                case "artist_data.php": case "account_artist_data.php":
                    out = api.artistData(params, user);
                    break;
                case "artist_top_songs.php": case "account_artist_top_songs.php":
                case "artist_latest_songs.php": case "account_artist_latest_songs.php":
                case "artist_remixes.php": case "account_artist_remixes.php":
                    out = api.artistSongs(name, params, user);
                    break;
                case "artist_radio.php":
                    out = api.artistRadio(params);
                    break;
                case "track_info.php": case "account_track_info.php":
                    out = api.trackInfo(params, user);
                    break;
                case "more_similar_songs.php": case "account_more_similar_songs.php":
                case "more_related_songs.php": case "account_more_related_songs.php":
                    out = api.moreSongs(name, params, user);
                    break;
                case "play_track.php": case "account_play_track.php": // the name is a guess: analytics.EventTracker.recordPlay sends it
                    out = api.playTrack(params, user, token);
                    break;
                case "account_active_play_session.php":
                    out = api.playSession(user, token);
                    break;
                case "playlist_info.php": case "account_playlist_info.php":
                    out = api.playlistInfo(params, user);
                    break;
                case "playlist_data.php": case "account_playlist_data.php":
                    out = api.playlistData(params, user);
                    break;
                case "playlist_shuffle.php": case "account_playlist_shuffle.php":
                    out = api.playlistShuffle(params, user);
                    break;
                case "account_create_playlist.php":
                    out = api.createPlaylist(params, user);
                    break;
                case "account_edit_playlist.php":
                    out = api.editPlaylist(params, user);
                    break;
                case "account_delete_playlist.php": // not in the app's code
                    out = api.deletePlaylist(params, user);
                    break;
                case "account_add_track_to_playlist.php":
                    out = api.addTrack(params, user);
                    break;
                case "account_remove_tracks_from_playlist.php":
                    out = api.removeTracks(params, user);
                    break;
                case "account_follow_artist.php": case "account_follow_playlist.php":
                    out = api.follow(name, params, user);
                    break;
                case "account_like_track.php":
                    out = api.like(params, user);
                    break;
                case "account_library_info.php":
                    out = api.libraryInfo(user);
                    break;
                case "account_liked_songs_info.php": case "account_followed_artists_info.php":
                case "account_followed_playlists_info.php": case "account_my_playlists_info.php":
                    out = api.info(name, user);
                    break;
                case "account_liked_songs.php":
                    out = api.likedSongs(params, user);
                    break;
                case "account_followed_artists.php": case "account_followed_playlists.php":
                    out = api.followed(name, params, user);
                    break;
                case "account_my_playlists.php":
                    out = api.myPlaylistsPage(params, user);
                    break;
                case "account_liked_songs_shuffle.php": case "account_followed_artists_shuffle.php":
                    out = api.shuffle(name, user);
                    break;
                case "account_whats_new.php":
                    out = api.whatsNew(params, user);
                    break;
                case "user_data.php": case "account_user_data.php":
                    out = api.userData(params, user);
                    break;
                case "tag_data.php": case "account_tag_data.php":
                    out = api.tagData(params, user);
                    break;
                case "see_all_tracks.php": case "account_see_all_tracks.php":
                    out = api.seeAllTracks(params, user);
                    break;
                case "see_all_albums.php":
                    out = api.seeAllAlbums(params);
                    break;
                case "see_all_playlists.php":
                    out = api.seeAllPlaylists(params, user);
                    break;
                case "see_all_artists.php":
                    out = api.seeAllArtists(params, user);
                    break;
                case "see_all_followers.php":
                    out = api.seeAllFollowers(params);
                    break;
                case "account_google_login.php":
                    out = api.googleLogin(params);
                    break;
                case "account_login.php":
                    out = api.login(params);
                    break;
                case "account_sign_up.php":
                    out = api.signUp(params);
                    break;
                case "account_forgot_password.php": // not in the app's code
                    out = api.forgotPassword(params);
                    break;
                case "account_logout.php": // not in the app's code
                    out = api.logout(token);
                    break;
                case "account_change_password.php":
                    out = api.changePassword(params, user);
                    break;
                case "account_edit_profile.php":
                    out = api.editProfile(params, user);
                    break;
                case "avatars.php":
                    out = api.avatars(params);
                    break;
                case "account_change_profile_avatar.php":
                    out = api.changeAvatar(params, user);
                    break;
                case "account_delete_account.php":
                    out = api.deleteAccount(params, user);
                    break;
                case "account_number_devices.php":
                    out = api.devices(user);
                    break;
                case "account_sign_out_everywhere.php":
                    out = api.signOutEverywhere(user, token);
                    break;
                case "account_subscription_plans.php":
                    out = api.plans();
                    break;
                case "account_subscription_buy.php":
                    out = api.buy(params, user);
                    break;
                case "account_payment_history.php":
                    out = api.paymentHistory(params);
                    break;
                case "account_support_messages.php":
                    out = api.supportMessages(params, user);
                    break;
                case "account_add_chat_support.php":
                    out = api.addSupportMessage(params, user);
                    break;
                case "faqs.php":
                    out = api.faqs();
                    break;
                case "privacy_policy.php": case "terms_of_use.php":
                    out = api.document(name);
                    break;
                case "track_lyrics_details.php":
                    out = api.lyrics(params);
                    break;
                case "lyrics_receiver.php":
                    out = api.receiveLyrics(params);
                    break;
                case "report_receiver.php":
                    out = api.report(params, user);
                    break;
                case "share_generate_url.php":
                    out = api.shareUrl(params);
                    break;
                case "share_get_id.php":
                    out = api.shareId(params);
                    break;
                default:
                    return null;
            }
            if (out == null) {
                throw new Failure(404, "Not found.", "پیدا نشد.");
            }
            return out;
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
    static JsonObject unpaid() {
        JsonObject status = new JsonObject();
        status.addProperty("expire_ts", 0L);
        status.addProperty("now_ts", System.currentTimeMillis() / 1000);
        status.add("expire_time", null);
        status.add("expire_time_fa", null);
        return status;
    }

    /** media/cover/N.png: a solid square in the colour the catalogue gives item N; media/audio/N.wav: a tone as long as the track. */
    private void media(HttpExchange exchange, String name) throws IOException {
        String[] parts = name.split("/");
        if (parts.length == 2 && parts[0].equals("audio")) {
            // N.wav lasts as long as track N, N-demo.wav one second, radio-N.wav three seconds
            String file = parts[1].replace(".wav", "");
            JsonObject track = find(data.getAsJsonArray("tracks"), "track_id", file);
            send(exchange, 200, "audio/wav", tone(440, track != null ? Math.max(1, Store.num(track, "duration")) : file.startsWith("radio-") ? 3 : 1));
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

    /** pay/CODE: the page a subscription purchase opens. This stand-in takes no payments, so none completes. */
    private void payment(HttpExchange exchange, String code) throws IOException {
        JsonObject pending;
        synchronized (store) {
            pending = store.payments.get(code);
        }
        JsonObject plan = pending == null ? null : store.get("plans", Store.num(pending, "plan_id"));
        String page = plan == null ? "No such payment." : "Payment " + code + " for " + Store.text(plan, "plan_name")
                + " (" + Store.text(plan, "plan_price_en") + "): not completed. This server takes no payments.";
        send(exchange, plan == null ? 404 : 200, "text/plain; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Some seconds of a sine tone, 8 kHz mono 16-bit PCM in a WAV container. */
    private static byte[] tone(int hertz, int seconds) {
        int rate = 8000, samples = rate * seconds;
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
