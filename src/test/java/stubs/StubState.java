/*
 * Static helpers that change or read the running stub server's state, so tests can set up likes,
 * follows, users and the latest version, and read play counts, without going through the app.
 * Every method calls StubServer.start() to reach that server, so the stub is started if it was not
 * already running.
 */
package stubs;

/** Test access to the running stub's per-user state (likes and follows its users made). */
public final class StubState {
    /**
     * Only static helpers, so no instances.
     */
    private StubState() {
    }

    public static void followArtist(int user, int artist) {
        // Store.of gives the set of artists this user follows, and the id is added to it.
        Store.of(StubServer.start().store.artistFollows, user).add(artist);
    }

    public static void followPlaylist(int user, int playlist) {
        Store.of(StubServer.start().store.playlistFollows, user).add(playlist);
    }

    /** Adds a public user to the running stub's catalogue (gone when the stub restarts). */
    public static void addUser(int id, String name) {
        // Shortcut for a public user, with is_private stored as 0.
        addUser(id, name, false);
    }

    public static void addUser(int id, String name, boolean isPrivate) {
        com.google.gson.JsonObject u = new com.google.gson.JsonObject();
        u.addProperty("user_id", id);
        u.addProperty("user_name", name);
        u.addProperty("is_private", isPrivate ? 1 : 0);
        // The new user is added straight to the catalogue's users array, so later stub replies
        // include it.
        StubServer.start().data.getAsJsonArray("users").add(u);
    }

    public static void like(int user, int track) {
        Store.of(StubServer.start().store.likes, user).add(track);
    }

    /** The app version the running stub's server check names as the latest; returns the one before. */
    public static String latestVersion(String version) {
        // Overwrites config.latest_version and returns the previous value, so a test can put it
        // back.
        com.google.gson.JsonObject config = StubServer.start().data.getAsJsonObject("config");
        String before = config.get("latest_version").getAsString();
        config.addProperty("latest_version", version);
        return before;
    }

    /** The plays of a track the running stub has counted since it started. */
    public static int playsCounted(int track) {
        // Counts from 0, so the result covers every play the stub has counted since it started.
        return StubServer.start().store.playsSince(track, 0);
    }
}
