// Part of the stand-in for the app's own HTTP API server: one method per script (or family of scripts), each written from the app's caller and parser.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubs.Store.byDate;
import static stubs.Store.byNum;
import static stubs.Store.num;
import static stubs.Store.of;
import static stubs.Store.page;
import static stubs.Store.result;
import static stubs.Store.sorted;
import static stubs.Store.text;

/**
 * The scripts. Each takes the request fields p, the signed-in user (0 when none) and, where it
 * matters, the caller's token. Script names here are the public ones; account_ scripts arrive
 * with the prefix removed, after StubServer has checked their token.
 */
final class Api {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store s;

    Api(Store store) {
        this.s = store;
    }

    static int arg(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String secret(int length) {
        String letters = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return out.toString();
    }

    private JsonObject tracksPage(List<JsonObject> records, Map<String, String> p, int user) {
        return page("tracks", s.tracks(records, user), arg(p, "page"));
    }

    /** The whole list as one page (the nested lists of the home, artist, tag and user pages). */
    private static JsonObject first(String key, List<JsonObject> items) {
        return page(key, items, 0);
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    // ---- home, browse, tags, search, trending

    /** home_data: JsonResponseParser(11). */
    JsonObject home(int user) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> tracks = s.all("tracks");
        JsonObject o = new JsonObject();
        o.add("slider", first("tracks", s.tracks(sorted(tracks, byNum("plays")).subList(0, Math.min(5, tracks.size())), user)));
        o.add("new_tracks", first("tracks", s.tracks(sorted(s.all("tracks", t -> !"podcast".equals(text(t, "track_type"))), byDate("release_date")), user)));
        o.add("dj_mixes", first("tracks", s.tracks(s.all("tracks", t -> "mix".equals(text(t, "track_type"))), user)));
        o.add("weekly_top_songs", first("tracks", s.tracks(chart(tracks, now - 7 * 86400), user)));
        o.add("monthly_top_songs", first("tracks", s.tracks(chart(tracks, now - 30 * 86400), user)));
        List<JsonObject> playlists = s.all("playlists", pl -> s.visible(pl, user));
        o.add("updated_playlists", first("playlists", s.playlists(sorted(playlists, Comparator.comparing((JsonObject pl) ->
                text(pl, text(pl, "updated_at") != null ? "updated_at" : "created_at")).reversed()), user)));
        o.add("top_playlists", first("playlists", s.playlists(sorted(playlists, Comparator.comparingInt((JsonObject pl) -> s.holders(s.playlistFollows, num(pl, "playlist_id")).size()).reversed()), user)));
        o.add("featured_music_radios", first("music_radios", s.all("radios").stream().map(s::radio).collect(Collectors.toList())));
        o.add("moods", Store.array(s.all("tags", t -> "mood".equals(text(t, "tag_type"))).stream().map(s::tag).collect(Collectors.toList())));
        JsonArray tagged = new JsonArray();
        for (JsonObject tag : s.all("tags")) {
            JsonObject t = s.tag(tag);
            t.remove("tag_thumbnail");
            t.add("songs", first("tracks", s.tracks(sorted(s.tracksTagged(num(tag, "tag_id")), byNum("plays")), user)));
            tagged.add(t);
        }
        o.add("tags_songs", tagged);
        return o;
    }

    /** Tracks by plays counted since the given second, then by total plays. */
    private List<JsonObject> chart(List<JsonObject> tracks, long since) {
        return sorted(tracks, Comparator.comparingInt((JsonObject t) -> s.playsSince(num(t, "track_id"), since))
                .thenComparingInt(t -> num(t, "plays")).reversed());
    }

    /** browse_featured / browse_popular / browse_latest / browse_podcasts: JsonResponseParser(1). */
    JsonObject browse(String script, Map<String, String> p, int user) {
        List<JsonObject> songs = s.all("tracks", t -> !"podcast".equals(text(t, "track_type")));
        List<JsonObject> list;
        switch (script) {
            case "browse_featured.php":
                list = sorted(songs, Comparator.comparingInt((JsonObject t) -> s.likeCount(num(t, "track_id"))).thenComparingInt(t -> num(t, "plays")).reversed());
                break;
            case "browse_popular.php":
                list = sorted(songs, byNum("plays"));
                break;
            case "browse_latest.php":
                list = sorted(songs, byDate("release_date"));
                break;
            default:
                list = sorted(s.all("tracks", t -> "podcast".equals(text(t, "track_type"))), byDate("release_date"));
        }
        return tracksPage(list, p, user);
    }

    /** tags: JsonResponseParser(12), genres and moods by the catalogue's tag_type. */
    JsonObject tags() {
        JsonObject o = new JsonObject();
        for (String type : new String[] {"genre", "mood"}) {
            o.add(type + "s", Store.array(s.all("tags", t -> type.equals(text(t, "tag_type"))).stream().map(s::tag).collect(Collectors.toList())));
        }
        return o;
    }

    /** search_artists (0), search_albums (13), search_playlists (20), search_tracks (1): search_text over English and Farsi names. */
    JsonObject search(String script, Map<String, String> p, int user) {
        String q = p.getOrDefault("search_text", "");
        int page = arg(p, "page");
        switch (script) {
            case "search_artists.php":
                return page("artists", s.artists(s.all("artists", a -> Store.matches(q, text(a, "artist_name"), text(a, "artist_name_fa")))), page);
            case "search_albums.php":
                return page("albums", s.albums(s.all("albums", al -> {
                    JsonObject a = s.get("artists", num(al, "artist_id"));
                    return Store.matches(q, text(al, "album_title"), text(al, "album_title_fa"), text(a, "artist_name"), text(a, "artist_name_fa"));
                })), page);
            case "search_playlists.php":
                return page("playlists", s.playlists(s.all("playlists", pl -> s.visible(pl, user)
                        && Store.matches(q, text(pl, "playlist_name"), text(pl, "playlist_name_fa"))), user), page);
            default:
                return tracksPage(sorted(s.all("tracks", t -> {
                    JsonObject a = s.get("artists", num(t, "artist_id"));
                    return Store.matches(q, text(t, "track_title"), text(t, "track_title_fa"), text(a, "artist_name"), text(a, "artist_name_fa"));
                }), byNum("plays")), p, user);
        }
    }

    /** trending_artists (16), trending_playlists (18), trending_music_radios (17): one topic per tag that has any, paged by topic. */
    JsonObject trending(String script, Map<String, String> p, int user) {
        String key = script.replace("trending_", "").replace(".php", "");
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject tag : s.all("tags")) {
            int id = num(tag, "tag_id");
            List<JsonObject> items;
            if (key.equals("artists")) {
                items = sorted(s.artists(s.artistsOf(s.tracksTagged(id))), byNum("followers"));
            } else if (key.equals("playlists")) {
                items = sorted(s.playlists(s.playlistsWith(t -> num(t, "tag_id") == id, user), user), byNum("followers"));
            } else {
                items = s.all("radios", r -> r.getAsJsonArray("track_ids").asList().stream()
                        .anyMatch(t -> num(s.get("tracks", t.getAsInt()), "tag_id") == id)).stream().map(s::radio).collect(Collectors.toList());
            }
            if (!items.isEmpty()) {
                JsonObject topic = new JsonObject();
                topic.addProperty("topic_name", text(tag, "tag_name"));
                topic.addProperty("topic_name_fa", text(tag, "tag_name_fa"));
                topic.add(key, first(key, items));
                topics.add(topic);
            }
        }
        return page("trending", topics, arg(p, "page"));
    }

    // ---- albums, artists, tracks

    /** album_info: read inline by ResponseCallback 18. */
    JsonObject albumInfo(Map<String, String> p) {
        JsonObject al = s.get("albums", arg(p, "album_id"));
        if (al == null) {
            return null;
        }
        List<JsonObject> tracks = s.all("tracks", t -> num(t, "album_id") == num(al, "album_id"));
        JsonObject o = s.album(al);
        o.addProperty("total_plays", tracks.stream().mapToInt(t -> num(t, "plays")).sum());
        o.addProperty("total_likes", tracks.stream().mapToInt(t -> s.likeCount(num(t, "track_id"))).sum());
        o.addProperty("total_duration", tracks.stream().mapToInt(t -> num(t, "duration")).sum());
        return o;
    }

    /** album_data: JsonResponseParser(1), every track of the album. */
    JsonObject albumData(Map<String, String> p, int user) {
        return page("tracks", s.tracks(s.all("tracks", t -> num(t, "album_id") == arg(p, "album_id")), user), 0);
    }

    /** album_artists (the album's artist and those of its tracks) / track_artists: JsonResponseParser(6), a plain artist array. */
    JsonArray artistsOfAlbumOrTrack(String script, Map<String, String> p) {
        boolean album = script.equals("album_artists.php");
        List<JsonObject> artists = s.artistsOf(s.all("tracks", t -> album ? num(t, "album_id") == arg(p, "album_id") : num(t, "track_id") == arg(p, "track_id")));
        JsonObject owner = album ? s.get("artists", num(s.get("albums", arg(p, "album_id")), "artist_id")) : null;
        if (owner != null && !artists.contains(owner)) {
            artists.add(0, owner);
        }
        return Store.array(s.artists(artists));
    }

    /** artist_info: read inline by ArtistDataCallback 0. */
    JsonObject artistInfo(Map<String, String> p, int user) {
        JsonObject a = s.get("artists", arg(p, "artist_id"));
        if (a == null) {
            return null;
        }
        List<JsonObject> tracks = s.tracksOf(num(a, "artist_id"));
        JsonObject o = s.artist(a);
        o.addProperty("is_following", of(s.artistFollows, user).contains(num(a, "artist_id")) ? 1 : 0);
        o.addProperty("total_plays", tracks.stream().mapToInt(t -> num(t, "plays")).sum());
        o.addProperty("total_likes", tracks.stream().mapToInt(t -> s.likeCount(num(t, "track_id"))).sum());
        return o;
    }

    /** artist_data: JsonResponseParser(10). */
    JsonObject artistData(Map<String, String> p, int user) {
        int id = arg(p, "artist_id");
        List<JsonObject> tracks = s.tracksOf(id);
        JsonObject o = new JsonObject();
        o.add("artist_born", null);
        o.add("artist_hometown", null);
        // the genre tag most of the artist's tracks carry
        o.addProperty("artist_genre", tracks.stream().map(t -> s.get("tags", num(t, "tag_id")))
                .filter(t -> t != null && "genre".equals(text(t, "tag_type")))
                .collect(Collectors.groupingBy(t -> text(t, "tag_name"), Collectors.counting()))
                .entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null));
        o.add("top_songs", first("tracks", s.tracks(sorted(tracks, byNum("plays")), user)));
        o.add("singles", first("tracks", s.tracks(sorted(typed(tracks, "song", true), byDate("release_date")), user)));
        o.add("mixes", first("tracks", s.tracks(tracks.stream().filter(t -> "mix".equals(text(t, "track_type")) || "remix".equals(text(t, "track_type"))).collect(Collectors.toList()), user)));
        o.add("albums", first("albums", s.albums(sorted(s.all("albums", al -> num(al, "artist_id") == id), byDate("release_date")))));
        o.add("playlists", first("playlists", s.playlists(s.playlistsWith(t -> num(t, "artist_id") == id, user), user)));
        o.add("similar_artists", first("artists", s.artists(similarArtists(id))));
        return o;
    }

    /** Tracks of the given type; singles are songs outside any album. */
    private static List<JsonObject> typed(List<JsonObject> tracks, String type, boolean single) {
        return tracks.stream().filter(t -> type.equals(text(t, "track_type")) && (!single || num(t, "album_id") == 0)).collect(Collectors.toList());
    }

    /** Other artists with tracks under a tag this artist's tracks carry. */
    private List<JsonObject> similarArtists(int artist) {
        Set<Integer> tags = s.tracksOf(artist).stream().map(t -> num(t, "tag_id")).collect(Collectors.toSet());
        return s.artistsOf(s.all("tracks", t -> tags.contains(num(t, "tag_id")) && num(t, "artist_id") != artist));
    }

    /** artist_top_songs / artist_latest_songs / artist_remixes: JsonResponseParser(9), a plain track array. */
    JsonArray artistSongs(String script, Map<String, String> p, int user) {
        List<JsonObject> tracks = s.tracksOf(arg(p, "artist_id"));
        if (script.equals("artist_top_songs.php")) {
            tracks = sorted(tracks, byNum("plays"));
        } else if (script.equals("artist_latest_songs.php")) {
            tracks = sorted(tracks, byDate("release_date"));
        } else {
            tracks = typed(tracks, "remix", false);
        }
        return Store.array(s.tracks(tracks, user));
    }

    /** artist_radio: read inline by ResponseCallback 14, the radios that play the artist's tracks. */
    JsonArray artistRadio(Map<String, String> p) {
        int id = arg(p, "artist_id");
        JsonArray out = new JsonArray();
        for (JsonObject r : s.all("radios", r -> r.getAsJsonArray("track_ids").asList().stream()
                .anyMatch(t -> num(s.get("tracks", t.getAsInt()), "artist_id") == id))) {
            JsonObject radio = s.radio(r);
            JsonObject o = new JsonObject();
            o.addProperty("station_id", num(radio, "radio_id"));
            o.addProperty("station_name", text(radio, "radio_name"));
            o.addProperty("station_name_fa", text(radio, "radio_name_fa"));
            o.addProperty("station_artwork", text(radio, "radio_artwork"));
            o.addProperty("station_url", text(radio, "radio_url"));
            out.add(o);
        }
        return out;
    }

    /** track_info: JsonResponseParser(8), one track. */
    JsonObject trackInfo(Map<String, String> p, int user) {
        JsonObject t = s.get("tracks", arg(p, "track_id"));
        return t == null ? null : s.track(t, user, true);
    }

    /** more_similar_songs (same tag) / more_related_songs (same artist): JsonResponseParser(1). */
    JsonObject moreSongs(String script, Map<String, String> p, int user) {
        JsonObject t = s.get("tracks", arg(p, "track_id"));
        String key = script.equals("more_similar_songs.php") ? "tag_id" : "artist_id";
        int id = num(t, "track_id");
        return tracksPage(t == null ? List.of() : sorted(s.all("tracks", o -> num(o, key) == num(t, key) && num(o, "track_id") != id), byNum("plays")), p, user);
    }

    /** The play-stats reply ResponseCallback's default case reads: counts the play; can_play is false on a device that is not the user's play session. */
    JsonObject playTrack(Map<String, String> p, int user, String token) {
        JsonObject t = s.get("tracks", arg(p, "track_id"));
        if (t == null) {
            return null;
        }
        String session = s.playSessions.get(user);
        boolean canPlay = user == 0 || session == null || session.equals(token);
        if (canPlay) {
            t.addProperty("plays", num(t, "plays") + 1);
            s.playLog.add(new long[] {num(t, "track_id"), System.currentTimeMillis() / 1000});
        }
        JsonObject o = new JsonObject();
        o.addProperty("plays", num(t, "plays"));
        o.addProperty("likes", s.likeCount(num(t, "track_id")));
        o.addProperty("can_play", canPlay);
        return o;
    }

    /** account_active_play_session: this device becomes the one that plays. */
    JsonObject playSession(int user, String token) {
        s.playSessions.put(user, token);
        return result(true, "Playback moved to this device.", "پخش به این دستگاه منتقل شد.");
    }

    // ---- playlists

    /** playlist_info: parsePlaylistDetail; a private playlist of someone else is not found. */
    JsonObject playlistInfo(Map<String, String> p, int user) {
        JsonObject pl = s.get("playlists", arg(p, "playlist_id"));
        return pl == null || !s.visible(pl, user) ? null : s.playlist(pl, user, true);
    }

    /** playlist_data: JsonResponseParser(1); sort_id 0 latest changes, 1 newest, 2 most liked, 3 most played. */
    JsonObject playlistData(Map<String, String> p, int user) {
        JsonObject pl = s.get("playlists", arg(p, "playlist_id"));
        if (pl == null || !s.visible(pl, user)) {
            return null;
        }
        List<JsonObject> tracks = s.playlistTracks(pl);
        switch (arg(p, "sort_id")) {
            case 1:
                tracks = sorted(tracks, byDate("release_date"));
                break;
            case 2:
                tracks = sorted(tracks, Comparator.comparingInt((JsonObject t) -> s.likeCount(num(t, "track_id"))).reversed());
                break;
            case 3:
                tracks = sorted(tracks, byNum("plays"));
                break;
            default:
                Collections.reverse(tracks);
        }
        return tracksPage(tracks, p, user);
    }

    /** playlist_shuffle: JsonResponseParser(1), every track in random order. */
    JsonObject playlistShuffle(Map<String, String> p, int user) {
        JsonObject pl = s.get("playlists", arg(p, "playlist_id"));
        if (pl == null || !s.visible(pl, user)) {
            return null;
        }
        return shuffled(s.playlistTracks(pl), user);
    }

    private JsonObject shuffled(List<JsonObject> tracks, int user) {
        List<JsonObject> list = new ArrayList<>(s.tracks(tracks, user));
        Collections.shuffle(list, RANDOM);
        JsonObject o = new JsonObject();
        o.add("tracks", Store.array(list));
        o.addProperty("end", true);
        return o;
    }

    /** Notes when a playlist last changed, for the home page's updated playlists. */
    private static void changed(JsonObject playlist) {
        playlist.addProperty("updated_at", java.time.Instant.now().toString());
    }

    /** The user's own playlist, or null. */
    private JsonObject own(Map<String, String> p, int user) {
        JsonObject pl = s.get("playlists", arg(p, "playlist_id"));
        return pl != null && num(pl, "user_id") == user ? pl : null;
    }

    /** account_create_playlist: ResponseCallback 0 reads result, message(_fa) and playlist. */
    JsonObject createPlaylist(Map<String, String> p, int user) {
        String name = p.getOrDefault("playlist_name", "").trim();
        if (name.isEmpty() || name.length() > 50) {
            return result(false, "Playlist names are 1 to 50 characters.", "نام پلی‌لیست باید ۱ تا ۵۰ نویسه باشد.");
        }
        int id = s.all("playlists").stream().mapToInt(pl -> num(pl, "playlist_id")).max().orElse(0) + 1;
        JsonObject pl = new JsonObject();
        pl.addProperty("playlist_id", id);
        pl.addProperty("playlist_name", name);
        pl.addProperty("playlist_name_fa", name);
        pl.add("playlist_desc", null);
        pl.add("playlist_desc_fa", null);
        pl.addProperty("user_id", user);
        pl.addProperty("is_private", 0);
        pl.add("track_ids", new JsonArray());
        pl.addProperty("created_at", Store.today());
        pl.addProperty("created_at_fa", Store.todayFa());
        s.data.getAsJsonArray("playlists").add(pl);
        JsonObject o = result(true, "Playlist created.", "پلی‌لیست ساخته شد.");
        o.add("playlist", s.playlist(pl, user, false));
        return o;
    }

    /** account_edit_playlist: ResponseCallback 1 reads result, message(_fa) and playlist_name. */
    JsonObject editPlaylist(Map<String, String> p, int user) {
        JsonObject pl = own(p, user);
        String name = p.getOrDefault("playlist_name", "").trim();
        if (pl == null) {
            return result(false, "This playlist is not yours.", "این پلی‌لیست مال شما نیست.");
        }
        if (name.isEmpty() || name.length() > 50) {
            return result(false, "Playlist names are 1 to 50 characters.", "نام پلی‌لیست باید ۱ تا ۵۰ نویسه باشد.");
        }
        pl.addProperty("playlist_name", name);
        pl.addProperty("playlist_name_fa", name);
        changed(pl);
        JsonObject o = result(true, "Playlist renamed.", "نام پلی‌لیست تغییر کرد.");
        o.addProperty("playlist_name", name);
        return o;
    }

    /** account_delete_playlist (name not in the app's code; PlaylistDeleteCallback reads result). */
    JsonObject deletePlaylist(Map<String, String> p, int user) {
        JsonObject pl = own(p, user);
        if (pl == null) {
            return result(false, "This playlist is not yours.", "این پلی‌لیست مال شما نیست.");
        }
        s.data.getAsJsonArray("playlists").remove(pl);
        s.playlistFollows.values().forEach(set -> set.remove(num(pl, "playlist_id")));
        return result(true, "Playlist deleted.", "پلی‌لیست حذف شد.");
    }

    /** account_add_track_to_playlist: LikeResponseHandler 1 reads result, message(_fa). */
    JsonObject addTrack(Map<String, String> p, int user) {
        JsonObject pl = own(p, user);
        int track = arg(p, "track_id");
        if (pl == null || s.get("tracks", track) == null) {
            return result(false, "No such playlist or song.", "چنین پلی‌لیست یا آهنگی نیست.");
        }
        JsonArray ids = pl.getAsJsonArray("track_ids");
        if (ids.contains(new JsonPrimitive(track))) {
            return result(false, "The song is already in this playlist.", "این آهنگ از قبل در پلی‌لیست هست.");
        }
        ids.add(track);
        changed(pl);
        return result(true, "Added to " + text(pl, "playlist_name") + ".", "به " + text(pl, "playlist_name_fa") + " اضافه شد.");
    }

    /** account_remove_tracks_from_playlist: track_ids[0], track_ids[1], ...; PlaylistResponseHandler 1 reads result. */
    JsonObject removeTracks(Map<String, String> p, int user) {
        JsonObject pl = own(p, user);
        if (pl == null) {
            return result(false, "This playlist is not yours.", "این پلی‌لیست مال شما نیست.");
        }
        JsonArray ids = pl.getAsJsonArray("track_ids");
        int removed = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("track_ids[") && ids.remove(new JsonPrimitive(arg(p, e.getKey())))) {
                removed++;
            }
        }
        changed(pl);
        return result(removed > 0, "Songs removed: " + removed, "آهنگ‌های حذف‌شده: " + removed);
    }

    /** account_follow_playlist (PlaylistResponseHandler 1) / account_follow_artist (ArtistDataCallback 1): toggles, reads result. */
    JsonObject follow(String script, Map<String, String> p, int user) {
        boolean artist = script.equals("follow_artist.php");
        int id = arg(p, artist ? "artist_id" : "playlist_id");
        JsonObject item = s.get(artist ? "artists" : "playlists", id);
        if (item == null || !artist && (!s.visible(item, user) || num(item, "user_id") == user)) {
            return result(false, "This can't be followed.", "این را نمی‌توان دنبال کرد.");
        }
        Set<Integer> set = of(artist ? s.artistFollows : s.playlistFollows, user);
        boolean now = !set.remove(id) && set.add(id);
        return now ? result(true, "Following.", "دنبال می‌کنید.") : result(true, "Unfollowed.", "دیگر دنبال نمی‌کنید.");
    }

    /** account_like_track: toggles the like; LikeResponseHandler 0 reads result. */
    JsonObject like(Map<String, String> p, int user) {
        int id = arg(p, "track_id");
        JsonObject o = new JsonObject();
        if (s.get("tracks", id) != null) {
            Set<Integer> set = of(s.likes, user);
            if (!set.remove(id)) {
                set.add(id);
            }
        }
        o.addProperty("result", s.get("tracks", id) != null);
        return o;
    }

    // ---- the signed-in user's library

    /** account_library_info: read inline by ResponseCallback 5. */
    JsonObject libraryInfo(int user) {
        JsonObject o = new JsonObject();
        o.addProperty("liked_songs_count", of(s.likes, user).size());
        o.addProperty("followed_artists_count", of(s.artistFollows, user).size());
        o.addProperty("followed_playlists_count", followedPlaylists(user).size());
        o.addProperty("my_playlists_count", myPlaylists(user).size());
        o.add("sub_status", StubServer.unpaid());
        return o;
    }

    /** Most recent first. */
    private static List<Integer> recent(Set<Integer> ids) {
        List<Integer> out = new ArrayList<>(ids);
        Collections.reverse(out);
        return out;
    }

    private List<JsonObject> liked(int user) {
        return recent(of(s.likes, user)).stream().map(id -> s.get("tracks", id)).filter(t -> t != null).collect(Collectors.toList());
    }

    private List<JsonObject> followedArtists(int user) {
        return recent(of(s.artistFollows, user)).stream().map(id -> s.get("artists", id)).filter(a -> a != null).collect(Collectors.toList());
    }

    private List<JsonObject> followedPlaylists(int user) {
        return recent(of(s.playlistFollows, user)).stream().map(id -> s.get("playlists", id))
                .filter(pl -> pl != null && s.visible(pl, user)).collect(Collectors.toList());
    }

    private List<JsonObject> myPlaylists(int user) {
        List<JsonObject> mine = s.all("playlists", pl -> num(pl, "user_id") == user);
        Collections.reverse(mine);
        return mine;
    }

    /** account_liked_songs_info / followed_artists_info / followed_playlists_info / my_playlists_info: {count}. */
    JsonObject info(String script, int user) {
        switch (script) {
            case "liked_songs_info.php":
                return count(liked(user).size());
            case "followed_artists_info.php":
                return count(followedArtists(user).size());
            case "followed_playlists_info.php":
                return count(followedPlaylists(user).size());
            default:
                return count(myPlaylists(user).size());
        }
    }

    /** account_liked_songs (1): sort_id 0 recently liked, 1 most popular, 2 newest, 3 oldest. */
    JsonObject likedSongs(Map<String, String> p, int user) {
        List<JsonObject> tracks = liked(user);
        switch (arg(p, "sort_id")) {
            case 1:
                tracks = sorted(tracks, byNum("plays"));
                break;
            case 2:
                tracks = sorted(tracks, byDate("release_date"));
                break;
            case 3:
                tracks = sorted(tracks, byDate("release_date").reversed());
                break;
            default:
        }
        return tracksPage(tracks, p, user);
    }

    /** account_followed_artists (0) / account_followed_playlists (20): sort_id 0 recently followed, 1 most popular. */
    JsonObject followed(String script, Map<String, String> p, int user) {
        boolean artists = script.equals("followed_artists.php");
        List<JsonObject> items = artists ? s.artists(followedArtists(user)) : s.playlists(followedPlaylists(user), user);
        if (arg(p, "sort_id") == 1) {
            items = sorted(items, byNum("followers"));
        }
        return page(artists ? "artists" : "playlists", items, arg(p, "page"));
    }

    /** account_my_playlists (20): sort_id 0 recently added, 1 oldest. */
    JsonObject myPlaylistsPage(Map<String, String> p, int user) {
        List<JsonObject> mine = myPlaylists(user);
        if (arg(p, "sort_id") == 1) {
            Collections.reverse(mine);
        }
        return page("playlists", s.playlists(mine, user), arg(p, "page"));
    }

    /** account_liked_songs_shuffle / account_followed_artists_shuffle: JsonResponseParser(1). */
    JsonObject shuffle(String script, int user) {
        if (script.equals("liked_songs_shuffle.php")) {
            return shuffled(liked(user), user);
        }
        Set<Integer> artists = of(s.artistFollows, user);
        return shuffled(s.all("tracks", t -> artists.contains(num(t, "artist_id"))), user);
    }

    /** account_whats_new (1): the newest tracks of the artists the user follows. */
    JsonObject whatsNew(Map<String, String> p, int user) {
        Set<Integer> artists = of(s.artistFollows, user);
        return tracksPage(sorted(s.all("tracks", t -> artists.contains(num(t, "artist_id"))), byDate("release_date")), p, user);
    }

    // ---- users, tags, see-all lists

    /** user_data: JsonResponseParser(19); a private profile shows only to its owner. */
    JsonObject userData(Map<String, String> p, int viewer) {
        JsonObject u = s.get("users", arg(p, "user_id"));
        if (u == null) {
            return null;
        }
        int id = num(u, "user_id");
        boolean open = num(u, "is_private") == 0 || id == viewer;
        JsonObject o = new JsonObject();
        o.add("user_info", s.user(u));
        o.add("playlists", first("playlists", open ? s.playlists(s.all("playlists", pl -> num(pl, "user_id") == id && s.visible(pl, viewer)), viewer) : List.of()));
        o.add("favorite_songs", first("tracks", open ? s.tracks(liked(id), viewer) : List.of()));
        o.add("favorite_artists", first("artists", open ? s.artists(followedArtists(id)) : List.of()));
        return o;
    }

    /** tag_data: JsonResponseParser(15). */
    JsonObject tagData(Map<String, String> p, int user) {
        int id = arg(p, "tag_id");
        List<JsonObject> tracks = s.tracksTagged(id);
        JsonObject o = new JsonObject();
        o.add("popular_songs", first("tracks", s.tracks(sorted(tracks, byNum("plays")), user)));
        o.add("top_songs", first("tracks", s.tracks(sorted(tracks, Comparator.comparingInt((JsonObject t) -> s.likeCount(num(t, "track_id"))).reversed()), user)));
        o.add("singles", first("tracks", s.tracks(typed(tracks, "song", true), user)));
        o.add("albums", first("albums", s.albums(s.albumsOf(tracks))));
        o.add("playlists", first("playlists", s.playlists(s.playlistsWith(t -> num(t, "tag_id") == id, user), user)));
        o.add("artists", first("artists", s.artists(s.artistsOf(tracks))));
        return o;
    }

    private boolean profileOpen(int user, int viewer) {
        JsonObject u = s.get("users", user);
        return u != null && (num(u, "is_private") == 0 || user == viewer);
    }

    /** see_all_tracks (1): target 1 a user's liked songs, 2 a tag's songs. */
    JsonObject seeAllTracks(Map<String, String> p, int viewer) {
        int id = arg(p, "target_id");
        List<JsonObject> tracks = arg(p, "target") == 1
                ? (profileOpen(id, viewer) ? liked(id) : List.of())
                : sorted(s.tracksTagged(id), byNum("plays"));
        return tracksPage(tracks, p, viewer);
    }

    /** see_all_albums (13): target 1 a tag's albums, otherwise an artist's. */
    JsonObject seeAllAlbums(Map<String, String> p) {
        int id = arg(p, "target_id");
        List<JsonObject> albums = arg(p, "target") == 1 ? s.albumsOf(s.tracksTagged(id)) : s.all("albums", al -> num(al, "artist_id") == id);
        return page("albums", s.albums(sorted(albums, byDate("release_date"))), arg(p, "page"));
    }

    /** see_all_playlists (20): target 1 an artist's, 2 a tag's, 3 a user's playlists. */
    JsonObject seeAllPlaylists(Map<String, String> p, int viewer) {
        int id = arg(p, "target_id");
        List<JsonObject> playlists;
        switch (arg(p, "target")) {
            case 1:
                playlists = s.playlistsWith(t -> num(t, "artist_id") == id, viewer);
                break;
            case 2:
                playlists = s.playlistsWith(t -> num(t, "tag_id") == id, viewer);
                break;
            default:
                playlists = profileOpen(id, viewer) ? s.all("playlists", pl -> num(pl, "user_id") == id && s.visible(pl, viewer)) : List.of();
        }
        return page("playlists", s.playlists(playlists, viewer), arg(p, "page"));
    }

    /** see_all_artists (0): target 1 the artists a user follows, 2 a tag's artists. */
    JsonObject seeAllArtists(Map<String, String> p, int viewer) {
        int id = arg(p, "target_id");
        List<JsonObject> artists = arg(p, "target") == 1
                ? (profileOpen(id, viewer) ? followedArtists(id) : List.of())
                : s.artistsOf(s.tracksTagged(id));
        return page("artists", s.artists(artists), arg(p, "page"));
    }

    /** see_all_followers (14): target 1 an artist's followers, 2 a playlist's, 3 the users who like a track. */
    JsonObject seeAllFollowers(Map<String, String> p) {
        int id = arg(p, "target_id");
        List<JsonObject> users;
        switch (arg(p, "target")) {
            case 1:
                users = s.holders(s.artistFollows, id);
                break;
            case 2:
                users = s.holders(s.playlistFollows, id);
                break;
            default:
                users = s.holders(s.likes, id);
        }
        return page("users", users.stream().map(s::user).collect(Collectors.toList()), arg(p, "page"));
    }

    // ---- sign-in and the account

    JsonObject user(String email) {
        return s.all("users", u -> email != null && email.trim().equalsIgnoreCase(text(u, "user_email"))).stream().findFirst().orElse(null);
    }

    /** account_login: AccountResponseHandler reads result, message(_fa), user_data and sub_status; issues a token. */
    JsonObject login(Map<String, String> p) {
        JsonObject u = user(p.get("email"));
        if (u == null || !text(u, "password").equals(p.get("password"))) {
            return result(false, "Wrong email or password.", "ایمیل یا رمز عبور نادرست است.");
        }
        String token = secret(32);
        s.tokens.put(token, num(u, "user_id"));
        JsonObject data = new JsonObject();
        data.addProperty("user_id", num(u, "user_id"));
        data.addProperty("user_name", text(u, "user_name"));
        data.addProperty("user_email", text(u, "user_email"));
        data.addProperty("token", token);
        data.addProperty("is_private", num(u, "is_private"));
        data.addProperty("user_thumbnail", num(u, "avatar_id") == 0 ? null : s.thumbnail(u));
        JsonObject o = result(true, "Welcome, " + text(u, "user_name") + ".", text(u, "user_name") + "، خوش آمدید.");
        o.add("user_data", data);
        o.add("sub_status", StubServer.unpaid());
        return o;
    }

    /**
     * account_google_login {id_token, nonce} (name not in the app's code; app.signin.ResultCallback sends it,
     * AccountResponseHandler reads the account_login shape). A Google ID token can't be verified here (no
     * Google keys), and the sign-in stand-in gives none, so every token answers no account.
     */
    JsonObject googleLogin(Map<String, String> p) {
        return result(false, "No account for this Google sign-in.", "حسابی برای این ورود با گوگل یافت نشد.");
    }

    /**
     * account_sign_up {user_name, email}: ResponseCallback 12 reads result, message(_fa). The app
     * sends no password; a real server would mail one, this one has no mail and shows it instead.
     */
    JsonObject signUp(Map<String, String> p) {
        String name = p.getOrDefault("user_name", "").trim();
        String email = p.getOrDefault("email", "").trim();
        if (name.isEmpty() || name.length() > 30 || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return result(false, "Enter a name and a valid email.", "یک نام و ایمیل معتبر وارد کنید.");
        }
        if (user(email) != null) {
            return result(false, "This email already has an account.", "این ایمیل از قبل حساب دارد.");
        }
        String password = secret(10);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", s.all("users").stream().mapToInt(o -> num(o, "user_id")).max().orElse(0) + 1);
        u.addProperty("user_name", name);
        u.addProperty("user_email", email);
        u.addProperty("password", password);
        u.addProperty("is_private", 0);
        u.add("avatar_id", null);
        s.data.getAsJsonArray("users").add(u);
        return result(true, "Account created. Your password: " + password, "حساب ساخته شد. رمز عبور شما: " + password);
    }

    /** account_forgot_password {email} (name not in the app's code; ResponseCallback 11): sets and shows a new password, for want of mail. */
    JsonObject forgotPassword(Map<String, String> p) {
        JsonObject u = user(p.get("email"));
        if (u == null) {
            return result(false, "No account has this email.", "هیچ حسابی با این ایمیل نیست.");
        }
        String password = secret(10);
        u.addProperty("password", password);
        return result(true, "Your new password: " + password, "رمز عبور تازه شما: " + password);
    }

    /** account_logout (name not in the app's code): ends this token. */
    JsonObject logout(String token) {
        s.tokens.remove(token);
        return result(true, "Signed out.", "از حساب خارج شدید.");
    }

    /** account_change_password {current_password, new_password}: ResponseCallback 8. */
    JsonObject changePassword(Map<String, String> p, int user) {
        JsonObject u = s.get("users", user);
        String next = p.getOrDefault("new_password", "");
        if (!text(u, "password").equals(p.get("current_password"))) {
            return result(false, "The current password is wrong.", "رمز عبور فعلی نادرست است.");
        }
        if (next.length() < 6) {
            return result(false, "The new password needs at least 6 characters.", "رمز عبور تازه باید دست‌کم ۶ نویسه باشد.");
        }
        u.addProperty("password", next);
        return result(true, "Password changed.", "رمز عبور تغییر کرد.");
    }

    /** account_edit_profile {user_name, is_private}: ResponseCallback 10 reads result, user_name, message(_fa). */
    JsonObject editProfile(Map<String, String> p, int user) {
        JsonObject u = s.get("users", user);
        String name = p.getOrDefault("user_name", "").trim();
        if (name.isEmpty() || name.length() > 30) {
            JsonObject o = result(false, "Names are 1 to 30 characters.", "نام باید ۱ تا ۳۰ نویسه باشد.");
            o.addProperty("user_name", text(u, "user_name"));
            return o;
        }
        u.addProperty("user_name", name);
        String priv = p.getOrDefault("is_private", "0");
        u.addProperty("is_private", priv.equals("true") || priv.equals("1") ? 1 : 0);
        JsonObject o = result(true, "Profile saved.", "نمایه ذخیره شد.");
        o.addProperty("user_name", name);
        return o;
    }

    /** avatars {page}: JsonResponseParser(7). */
    JsonObject avatars(Map<String, String> p) {
        return page("avatars", s.all("avatars").stream().map(a -> {
            JsonObject o = new JsonObject();
            o.addProperty("avatar_url", Store.media("cover/avatars", num(a, "avatar_id"), "png"));
            o.addProperty("avatar_name", text(a, "avatar_name"));
            return o;
        }).collect(Collectors.toList()), arg(p, "page"));
    }

    /** account_change_profile_avatar {avatar_name}: AccountCallback 0 reads result, message(_fa), avatar_url. */
    JsonObject changeAvatar(Map<String, String> p, int user) {
        JsonObject a = s.all("avatars", o -> text(o, "avatar_name").equals(p.get("avatar_name"))).stream().findFirst().orElse(null);
        if (a == null) {
            JsonObject o = result(false, "No such picture.", "چنین تصویری نیست.");
            o.addProperty("avatar_url", "");
            return o;
        }
        JsonObject u = s.get("users", user);
        u.addProperty("avatar_id", num(a, "avatar_id"));
        JsonObject o = result(true, "Picture changed.", "تصویر تغییر کرد.");
        o.addProperty("avatar_url", s.thumbnail(u));
        return o;
    }

    /** account_delete_account {confirm}: the user types "delete my account"; ResponseCallback 9. */
    JsonObject deleteAccount(Map<String, String> p, int user) {
        if (!"delete my account".equalsIgnoreCase(p.getOrDefault("confirm", "").trim())) {
            return result(false, "Type \"delete my account\" to confirm.", "برای تأیید «delete my account» را بنویسید.");
        }
        s.data.getAsJsonArray("users").remove(s.get("users", user));
        for (JsonObject pl : myPlaylists(user)) {
            s.data.getAsJsonArray("playlists").remove(pl);
            s.playlistFollows.values().forEach(set -> set.remove(num(pl, "playlist_id")));
        }
        s.tokens.values().removeIf(id -> id == user);
        s.likes.remove(user);
        s.artistFollows.remove(user);
        s.playlistFollows.remove(user);
        s.playSessions.remove(user);
        s.supportMessages.remove(user);
        return result(true, "Your account was deleted.", "حساب شما حذف شد.");
    }

    /** account_number_devices: DevicesRequestCallback 0 reads number_devices (signed-in tokens). */
    JsonObject devices(int user) {
        JsonObject o = new JsonObject();
        o.addProperty("number_devices", (int) s.tokens.values().stream().filter(id -> id == user).count());
        return o;
    }

    /** account_sign_out_everywhere: ends every token of the user but this one; DevicesRequestCallback 1. */
    JsonObject signOutEverywhere(int user, String token) {
        s.tokens.entrySet().removeIf(e -> e.getValue() == user && !e.getKey().equals(token));
        return result(true, "Signed out on every other device.", "از همه دستگاه‌های دیگر خارج شدید.");
    }

    // ---- subscription (never paid here)

    /** account_subscription_plans: JsonResponseParser(21), a plain plan array. */
    JsonArray plans() {
        JsonArray out = new JsonArray();
        for (JsonObject plan : s.all("plans")) {
            JsonObject o = plan.deepCopy();
            o.remove("plan_month");
            out.add(o);
        }
        return out;
    }

    /** account_subscription_buy {plan_id}: ResponseCallback 2 opens payment_url; that page takes no payment. */
    JsonObject buy(Map<String, String> p, int user) {
        JsonObject plan = s.get("plans", arg(p, "plan_id"));
        if (plan == null) {
            return result(false, "No such plan.", "چنین طرحی نیست.");
        }
        String code = secret(12);
        JsonObject pending = new JsonObject();
        pending.addProperty("user_id", user);
        pending.addProperty("plan_id", num(plan, "plan_id"));
        s.payments.put(code, pending);
        JsonObject o = result(true, "Opening the payment page.", "صفحه پرداخت باز می‌شود.");
        o.addProperty("payment_url", Store.HOST + "pay/" + code);
        return o;
    }

    /** account_payment_history {page}: JsonResponseParser(2); no payment is ever completed here, so the list is empty. */
    JsonObject paymentHistory(Map<String, String> p) {
        return page("transactions", List.of(), arg(p, "page"));
    }

    // ---- support, documents, lyrics, reports, sharing

    /** account_support_messages {page}: JsonResponseParser(3), newest first; sender 1 is the user. */
    JsonObject supportMessages(Map<String, String> p, int user) {
        List<JsonObject> list = new ArrayList<>(s.supportMessages.getOrDefault(user, List.of()));
        Collections.reverse(list);
        return page("messages", list, arg(p, "page"));
    }

    /** account_add_chat_support {message, device_info}: ResponseCallback 17 reads result, message(_fa), message_data. */
    JsonObject addSupportMessage(Map<String, String> p, int user) {
        String text = p.getOrDefault("message", "").trim();
        if (text.isEmpty()) {
            return result(false, "Write a message first.", "اول پیامی بنویسید.");
        }
        JsonObject m = new JsonObject();
        m.addProperty("sender", 1);
        m.addProperty("message", text);
        m.addProperty("created_at", Store.today());
        m.addProperty("created_at_fa", Store.todayFa());
        s.supportMessages.computeIfAbsent(user, k -> new ArrayList<>()).add(m);
        JsonObject o = result(true, "Message sent.", "پیام فرستاده شد.");
        o.add("message_data", m);
        return o;
    }

    /** faqs: JsonResponseParser(5), the categories with their faqs. */
    JsonArray faqs() {
        return s.data.getAsJsonArray("faqs").deepCopy();
    }

    /** privacy_policy / terms_of_use: JsonResponseParser(4). */
    JsonObject document(String script) {
        JsonElement doc = s.data.getAsJsonObject("documents").get(script.replace(".php", ""));
        return doc == null ? null : doc.getAsJsonObject();
    }

    /** track_lyrics_details {track_id}: LyricsCallback 0 reads lyrics and details. */
    JsonObject lyrics(Map<String, String> p) {
        JsonObject t = s.get("tracks", arg(p, "track_id"));
        JsonObject l = StubServer.find(s.data.getAsJsonArray("lyrics"), "track_id", String.valueOf(arg(p, "track_id")));
        JsonObject artist = s.get("artists", num(t, "artist_id"));
        JsonObject o = new JsonObject();
        o.addProperty("result", l != null);
        o.addProperty("lyrics", l == null ? "" : text(l, "lyrics"));
        o.addProperty("details", t == null ? "" : text(t, "track_title") + " - " + text(artist, "artist_name"));
        return o;
    }

    /** lyrics_receiver {track_id, lyrics_text}: LyricsCallback 1; lyrics are taken for songs that have none. */
    JsonObject receiveLyrics(Map<String, String> p) {
        int id = arg(p, "track_id");
        String text = p.getOrDefault("lyrics_text", "").trim();
        if (s.get("tracks", id) == null || text.isEmpty()) {
            return result(false, "Write the lyrics first.", "اول متن آهنگ را بنویسید.");
        }
        if (StubServer.find(s.data.getAsJsonArray("lyrics"), "track_id", String.valueOf(id)) != null) {
            return result(false, "This song already has lyrics.", "این آهنگ از قبل متن دارد.");
        }
        JsonObject l = new JsonObject();
        l.addProperty("track_id", id);
        l.addProperty("lyrics", text);
        s.data.getAsJsonArray("lyrics").add(l);
        return result(true, "Thanks, the lyrics were added.", "سپاس، متن آهنگ افزوده شد.");
    }

    /** The catalogue kind a share/report target number names: 1 track, 2 album (report: playlist), 3 artist (report: user), 4 playlist. */
    private static final String[] SHARE_KINDS = {null, "tracks", "albums", "artists", "playlists"};
    private static final String[] REPORT_KINDS = {null, "tracks", "playlists", "users"};

    /** report_receiver {target, target_id, report_text}: ResponseCallback 16. */
    JsonObject report(Map<String, String> p, int user) {
        int target = arg(p, "target");
        String text = p.getOrDefault("report_text", "").trim();
        if (target < 1 || target > 3 || s.get(REPORT_KINDS[target], arg(p, "target_id")) == null || text.isEmpty()) {
            return result(false, "Write what is wrong first.", "اول بنویسید چه مشکلی هست.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("target", target);
        r.addProperty("target_id", arg(p, "target_id"));
        r.addProperty("user_id", user);
        r.addProperty("report_text", text);
        s.reports.add(r);
        return result(true, "Thanks for the report.", "سپاس از گزارش شما.");
    }

    /** share_generate_url {target, target_id}: ResponseCallback 15 reads share_url; the code is the id in base 36. */
    JsonObject shareUrl(Map<String, String> p) {
        int target = arg(p, "target");
        if (target < 1 || target > 4 || s.get(SHARE_KINDS[target], arg(p, "target_id")) == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("share_url", Store.HOST + "share/" + target + "/" + Integer.toString(arg(p, "target_id"), 36));
        return o;
    }

    /** share_get_id {target, target_id = the share code}: ShowDetailsCallback reads id. */
    JsonObject shareId(Map<String, String> p) {
        int target = arg(p, "target");
        int id;
        try {
            id = Integer.parseInt(p.getOrDefault("target_id", "").trim(), 36);
        } catch (NumberFormatException e) {
            return null;
        }
        if (target < 1 || target > 4 || s.get(SHARE_KINDS[target], id) == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }
}
