// Part of the stand-in for the app's own HTTP API server: the catalogue, the state kept in memory, and the JSON shapes the app's parsers read.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The catalogue (stubs/data/catalog.json, edited in place: plays, playlists, users) and what the
 * server learns while it runs: tokens, likes, follows, play sessions, support messages, reports.
 * Nothing is written back to disk. Lists and objects nested in an answer are sent as JSON: the
 * app's parsers read them with org.json's getString, which gives their text, and parse it again.
 */
final class Store {
    static final String HOST = "https://server1.example/";
    /** Items per page of every paged list; page numbers start at 0. */
    /** Items per page; -Dstub.page (or a test's System property) sets a smaller one to exercise paging. */
    static int pageSize() {
        return Integer.getInteger("stub.page", 10);
    }

    final JsonObject data;
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** Per user, in the order added (the last is the most recent). */
    final Map<Integer, Set<Integer>> likes = new HashMap<>();
    final Map<Integer, Set<Integer>> artistFollows = new HashMap<>();
    final Map<Integer, Set<Integer>> playlistFollows = new HashMap<>();
    /** Per user, the token of the one device allowed to play. */
    final Map<Integer, String> playSessions = new HashMap<>();
    final Map<Integer, List<JsonObject>> supportMessages = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    /** Payment links handed out; no payment is ever completed here. */
    final Map<String, JsonObject> payments = new LinkedHashMap<>();
    /** {track id, epoch second} of every play counted. */
    final List<long[]> playLog = new ArrayList<>();

    Store(JsonObject data) {
        this.data = data;
    }

    // ---- catalogue access

    List<JsonObject> all(String kind) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray items = data.getAsJsonArray(kind);
        if (items != null) {
            for (JsonElement e : items) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    List<JsonObject> all(String kind, Predicate<JsonObject> keep) {
        return all(kind).stream().filter(keep).collect(Collectors.toList());
    }

    /** The record of kind ("tracks", "artists", ...) with the given id, or null. */
    JsonObject get(String kind, int id) {
        return StubServer.find(data.getAsJsonArray(kind), kind.replaceAll("s$", "") + "_id", String.valueOf(id));
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean matches(String query, String... names) {
        String q = query == null ? "" : query.trim().toLowerCase();
        for (String name : names) {
            if (name != null && name.toLowerCase().contains(q)) {
                return true;
            }
        }
        return false;
    }

    static Set<Integer> of(Map<Integer, Set<Integer>> map, int user) {
        return map.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    /** Users whose set in map holds id. */
    List<JsonObject> holders(Map<Integer, Set<Integer>> map, int id) {
        return all("users", u -> of(map, num(u, "user_id")).contains(id));
    }

    int likeCount(int track) {
        return holders(likes, track).size();
    }

    List<JsonObject> tracksOf(int artist) {
        return all("tracks", t -> num(t, "artist_id") == artist);
    }

    List<JsonObject> tracksTagged(int tag) {
        return all("tracks", t -> num(t, "tag_id") == tag);
    }

    List<JsonObject> playlistTracks(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("track_ids")) {
            JsonObject t = get("tracks", e.getAsInt());
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    /** Playlists the viewer may see: public ones and the viewer's own. */
    boolean visible(JsonObject playlist, int viewer) {
        return num(playlist, "is_private") == 0 || num(playlist, "user_id") == viewer;
    }

    List<JsonObject> playlistsWith(Predicate<JsonObject> track, int viewer) {
        return all("playlists", p -> visible(p, viewer) && playlistTracks(p).stream().anyMatch(track));
    }

    /** Distinct artists of the given tracks, in order. */
    List<JsonObject> artistsOf(List<JsonObject> tracks) {
        Set<Integer> ids = new LinkedHashSet<>();
        tracks.forEach(t -> ids.add(num(t, "artist_id")));
        return ids.stream().map(id -> get("artists", id)).filter(a -> a != null).collect(Collectors.toList());
    }

    List<JsonObject> albumsOf(List<JsonObject> tracks) {
        Set<Integer> ids = new LinkedHashSet<>();
        tracks.forEach(t -> {
            if (num(t, "album_id") != 0) {
                ids.add(num(t, "album_id"));
            }
        });
        return ids.stream().map(id -> get("albums", id)).filter(a -> a != null).collect(Collectors.toList());
    }

    /** Plays counted since the given epoch second (for the weekly and monthly charts). */
    int playsSince(int track, long since) {
        return (int) playLog.stream().filter(p -> p[0] == track && p[1] >= since).count();
    }

    static <T> List<T> sorted(List<T> items, Comparator<T> order) {
        List<T> out = new ArrayList<>(items);
        out.sort(order);
        return out;
    }

    static Comparator<JsonObject> byNum(String key) {
        return Comparator.comparingInt((JsonObject o) -> num(o, key)).reversed();
    }

    static Comparator<JsonObject> byDate(String key) {
        return Comparator.comparing((JsonObject o) -> String.valueOf(text(o, key))).reversed();
    }

    // ---- JSON shapes

    static String media(String kind, Object name, String type) {
        return HOST + "media/" + kind + "/" + name + "." + type;
    }

    /**
     * A track as parseTrackList reads it. Demo tracks carry only track_demo (their full audio
     * needs a subscription, which nobody has here); full is set for parseTrack (track_info),
     * which needs track_audio as a string.
     */
    JsonObject track(JsonObject t, int viewer, boolean full) {
        int id = num(t, "track_id");
        JsonObject artist = get("artists", num(t, "artist_id"));
        boolean demo = num(t, "is_demo") == 1;
        JsonObject o = new JsonObject();
        o.addProperty("track_id", id);
        o.add("album_id", t.get("album_id") == null ? JsonNull.INSTANCE : t.get("album_id"));
        o.addProperty("release_date", text(t, "release_date"));
        o.addProperty("track_artist", text(artist, "artist_name"));
        o.addProperty("track_artist_fa", text(artist, "artist_name_fa"));
        o.addProperty("track_title", text(t, "track_title"));
        o.addProperty("track_title_fa", text(t, "track_title_fa"));
        o.addProperty("track_artwork", media("cover/tracks", id, "png"));
        o.addProperty("track_audio", demo && !full ? null : media("audio", demo ? id + "-demo" : id, "wav"));
        o.addProperty("track_demo", demo ? media("audio", id + "-demo", "wav") : null);
        o.addProperty("duration", num(t, "duration"));
        o.addProperty("plays", num(t, "plays"));
        o.addProperty("likes", likeCount(id));
        o.addProperty("is_liked", of(likes, viewer).contains(id) ? 1 : 0);
        o.addProperty("is_demo", demo ? 1 : 0);
        o.add("extra_photo", JsonNull.INSTANCE);
        return o;
    }

    JsonObject artist(JsonObject a) {
        int id = num(a, "artist_id");
        JsonObject o = new JsonObject();
        o.addProperty("artist_id", id);
        o.addProperty("artist_name", text(a, "artist_name"));
        o.addProperty("artist_name_fa", text(a, "artist_name_fa"));
        o.addProperty("artist_wallpaper", media("cover/artists", id, "png"));
        o.addProperty("followers", holders(artistFollows, id).size());
        return o;
    }

    JsonObject album(JsonObject al) {
        int id = num(al, "album_id");
        JsonObject artist = get("artists", num(al, "artist_id"));
        JsonObject o = new JsonObject();
        o.addProperty("album_id", id);
        o.addProperty("release_date", text(al, "release_date"));
        o.addProperty("album_artist", text(artist, "artist_name"));
        o.addProperty("album_artist_fa", text(artist, "artist_name_fa"));
        o.addProperty("album_title", text(al, "album_title"));
        o.addProperty("album_title_fa", text(al, "album_title_fa"));
        o.addProperty("album_artwork", media("cover/albums", id, "png"));
        return o;
    }

    /** A playlist as parsePlaylists reads it; detail adds what parsePlaylistDetail reads. */
    JsonObject playlist(JsonObject p, int viewer, boolean detail) {
        int id = num(p, "playlist_id");
        JsonObject owner = get("users", num(p, "user_id"));
        List<JsonObject> tracks = playlistTracks(p);
        JsonObject o = new JsonObject();
        o.addProperty("playlist_id", id);
        o.addProperty("playlist_name", text(p, "playlist_name"));
        o.addProperty("playlist_name_fa", text(p, "playlist_name_fa"));
        o.addProperty("playlist_thumbnail", media("cover/playlists", id, "png"));
        o.addProperty("followers", holders(playlistFollows, id).size());
        o.addProperty("user_name", owner == null ? "" : text(owner, "user_name"));
        o.addProperty("tracks_count", tracks.size());
        if (detail) {
            o.addProperty("playlist_desc", text(p, "playlist_desc"));
            o.addProperty("playlist_desc_fa", text(p, "playlist_desc_fa"));
            o.addProperty("total_duration", tracks.stream().mapToInt(t -> num(t, "duration")).sum());
            o.addProperty("user_id", num(p, "user_id"));
            o.addProperty("is_following", of(playlistFollows, viewer).contains(id) ? 1 : 0);
        }
        return o;
    }

    JsonObject radio(JsonObject r) {
        int id = num(r, "radio_id");
        JsonObject o = new JsonObject();
        o.addProperty("radio_id", id);
        o.addProperty("radio_name", text(r, "radio_name"));
        o.addProperty("radio_name_fa", text(r, "radio_name_fa"));
        o.addProperty("radio_artwork", media("cover/radios", id, "png"));
        o.addProperty("radio_url", media("audio", "radio-" + id, "wav"));
        return o;
    }

    JsonObject tag(JsonObject t) {
        int id = num(t, "tag_id");
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", id);
        o.addProperty("tag_name", text(t, "tag_name"));
        o.addProperty("tag_name_fa", text(t, "tag_name_fa"));
        o.addProperty("tag_thumbnail", media("cover/tags", id, "png"));
        return o;
    }

    /** The avatar picture of a user, or "unknown" (which parseUserList turns into null). */
    String thumbnail(JsonObject u) {
        int avatar = num(u, "avatar_id");
        return avatar == 0 ? "unknown" : media("cover/avatars", avatar, "png");
    }

    JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", num(u, "user_id"));
        o.addProperty("user_name", text(u, "user_name"));
        o.addProperty("user_thumbnail", thumbnail(u));
        o.addProperty("is_private", num(u, "is_private"));
        return o;
    }

    // ---- lists and pages

    static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /** Page number page of items under key, with end = true on the last page. */
    static JsonObject page(String key, List<JsonObject> items, int page) {
        int from = Math.min(Math.max(page, 0) * pageSize(), items.size());
        int to = Math.min(from + pageSize(), items.size());
        JsonObject o = new JsonObject();
        o.add(key, array(items.subList(from, to)));
        o.addProperty("end", to >= items.size());
        return o;
    }

    List<JsonObject> tracks(List<JsonObject> records, int viewer) {
        return records.stream().map(t -> track(t, viewer, false)).collect(Collectors.toList());
    }

    List<JsonObject> artists(List<JsonObject> records) {
        return records.stream().map(this::artist).collect(Collectors.toList());
    }

    List<JsonObject> albums(List<JsonObject> records) {
        return records.stream().map(this::album).collect(Collectors.toList());
    }

    List<JsonObject> playlists(List<JsonObject> records, int viewer) {
        return records.stream().map(p -> playlist(p, viewer, false)).collect(Collectors.toList());
    }

    // ---- small helpers

    static JsonObject result(boolean ok, String message, String messageFa) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        o.addProperty("message", message);
        o.addProperty("message_fa", messageFa);
        return o;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Today's date in the Persian (Jalali) calendar, written with Persian digits. */
    static String todayFa() {
        LocalDate d = LocalDate.now();
        int[] monthStart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + d.getDayOfMonth() + monthStart[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        String s = String.format("%04d-%02d-%02d", jy, jm, jd);
        StringBuilder fa = new StringBuilder();
        for (char c : s.toCharArray()) {
            fa.append(Character.isDigit(c) ? (char) ('۰' + (c - '0')) : c);
        }
        return fa.toString();
    }
}
