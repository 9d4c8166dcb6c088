/*
 * Each parser builds a new list from the text, with one model per array element in array order, so
 * "[]" gives an empty list rather than null. Required keys are read with getInt or getString,
 * which throw when a key is absent or mistyped. A single bad element therefore makes the whole
 * method log and return null instead of a partial list. Optional numbers use optInt, which gives 0
 * when the key is absent. NullPointerException is caught alongside JSONException and handled the
 * same way.
 */
package v4;

import android.util.Log;

import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.CommentModel;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.TrackModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the v603 scripts' lists (JSON arrays of objects, keyed as the program's server keys its
 * items). Every method returns null when the text is not such a list.
 */
public final class TrackParser {

    private TrackParser() {
    }

    public static ArrayList<TrackModel> parseTracks(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<TrackModel> tracks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // album_id, track_type, collab_count, plays, likes and duration may be absent and
                // become 0. isNull is true both for an absent key and for a JSON null, so
                // track_audio may be either without failing the list, and the model then gets a
                // Java null.
                tracks.add(new TrackModel(o.getInt("track_id"), o.optInt("album_id"),
                        o.getString("track_title"), o.getString("track_title_fa"),
                        o.getString("track_artist"), o.getString("track_artist_fa"),
                        o.getString("track_artwork"), o.isNull("track_audio") ? null : o.getString("track_audio"),
                        o.optInt("track_type"), o.optInt("collab_count"),
                        o.optInt("plays"), o.optInt("likes"), o.optInt("duration")));
            }
            return tracks;
        } catch (JSONException | NullPointerException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    public static ArrayList<CommentModel> parseComments(String json) {
        try {
            // Unlike the other parsers, this one expects an object that carries the array under
            // "comments" rather than a bare array.
            JSONObject reply = new JSONObject(json);
            JSONArray array = reply.getJSONArray("comments");
            ArrayList<CommentModel> comments = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                CommentModel comment = new CommentModel();
                comment.setId(o.getInt("comment_id"));
                // An absent or JSON-null parent_id gives a null parent. Any other value must read
                // as an int, or the whole list fails.
                comment.setParentId(o.isNull("parent_id") ? null : o.getInt("parent_id"));
                comment.setUserId(o.getInt("user_id"));
                comment.setUserName(o.getString("user_name"));
                // An absent user_image gives null instead of failing the element.
                comment.setUserImage(o.optString("user_image", null));
                comment.setText(o.getString("comment"));
                comment.setDate(o.getString("date"));
                // server_date is read from the outer object, so every comment in the list gets the
                // same value, or null when the key is absent.
                comment.setServerDate(reply.optString("server_date", null));
                comments.add(comment);
            }
            return comments;
        } catch (JSONException | NullPointerException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /** The chart's artists; count is what the chart ranks by (plays or likes). */
    public static ArrayList<ArtistModel> parseChartArtists(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<ArtistModel> artists = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // The four trailing nulls leave the rest of ArtistModel's constructor arguments
                // empty. An absent count becomes 0.
                artists.add(new ArtistModel(o.getInt("artist_id"), o.getString("artist_name"),
                        o.getString("artist_name_fa"), o.getString("artist_image"), o.optInt("count"),
                        null, null, null, null));
            }
            return artists;
        } catch (JSONException | NullPointerException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    public static ArrayList<PlaylistModel> parsePlaylists(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<PlaylistModel> playlists = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PlaylistModel playlist = new PlaylistModel();
                playlist.setPlaylistId(o.getInt("playlist_id"));
                playlist.setTitle(o.getString("playlist_name"));
                // playlist_name_fa is stored through setDescription, so the model's description
                // holds that field, not a separate description key.
                playlist.setDescription(o.getString("playlist_name_fa"));
                playlist.setCoverImage(o.optString("playlist_cover", null));
                playlist.setTrackCount(o.optInt("track_count"));
                // new_count feeds the badge count. Both it and track_count become 0 when absent.
                playlist.setBadgeCount(o.optInt("new_count"));
                playlists.add(playlist);
            }
            return playlists;
        } catch (JSONException | NullPointerException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }
}
