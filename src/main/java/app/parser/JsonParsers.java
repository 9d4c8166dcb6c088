/*
 * Turns server JSON text into the app's model objects, and also holds binary encoding,
 * Parcel-writing, checking and formatting helpers. Every JSON parser returns null when its input
 * is null or when org.json throws, after logging, so callers get no partial object. The page
 * parsers read a nested array plus an "end" flag and pass the array text to the matching list
 * parser. The topic parsers in turn call those page parsers. parseTrackList can also save
 * per-track counts to the local database without waiting for the write. Subclasses must supply
 * getTimestampUs and decodeBuffer, which decode calls after it checks the buffer.
 */
package app.parser;

import app.model.Artist;
import app.model.Avatar;
import app.model.Category;
import app.model.ChannelList;
import app.model.Collection2;
import app.model.Episode;
import app.model.Genre;
import app.model.Program;
import app.model.Progress;
import app.model.Rating;
import app.model.SearchResult;
import app.model.Subtitle;
import app.model.Tile;
import app.model.ImageInfo;
import app.model.Video;
import app.telrorex.misc.ThemeOptionBinding;
import app.telrorex.misc.TrackStats;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import androidx.work.Data;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

import androidx.media3.common.util.ParsableByteArray;

import com.rallenex.telrorex.myroom.MyDatabase;

import androidx.media3.extractor.metadata.MetadataInputBuffer;

import androidx.media3.common.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import kotlin.Result;

import kotlin.io.CloseableKt;

import kotlin.text.StringsKt;

/**
 * Abstract only because of the metadata hooks at the end; every parser and helper is static and
 * needs no instance.
 */
public abstract class JsonParsers {

    /**
     * Maps "expire_ts" to position and "now_ts" to duration, both required longs. The two optional
     * text keys go to label and state. isNull is true both for a missing key and for a JSON null,
     * so either one leaves the field null.
     */
    public static Progress parseExpiry(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Progress expiryInfo = new Progress();
            // getLong also accepts a numeric string such as "1700" and coerces it; a missing key
            // or a non-numeric value throws and the whole result becomes null.
            expiryInfo.position = jsonObject.getLong("expire_ts");
            expiryInfo.duration = jsonObject.getLong("now_ts");
            expiryInfo.label = jsonObject.isNull("expire_time") ? null : jsonObject.getString("expire_time");
            expiryInfo.state = jsonObject.isNull("expire_time_fa") ? null : jsonObject.getString("expire_time_fa");
            return expiryInfo;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Reads one message object into a Rating. All four keys are required: "sender" must be an int
     * and becomes score, and the other three become string fields.
     */
    public static Rating parseMessage(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Rating message = new Rating();
            message.score = jsonObject.getInt("sender");
            message.source = jsonObject.getString("message");
            message.comment = jsonObject.getString("created_at");
            message.author = jsonObject.getString("created_at_fa");
            return message;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Applies parseMessage's key mapping to each array element. One bad element throws out of the
     * loop, so the caller gets null rather than a shorter list. An empty array "[]" gives an empty
     * list, not null.
     */
    public static ArrayList<Rating> parseMessageList(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Rating> messageList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Rating message = new Rating();
                message.score = jsonObject.getInt("sender");
                message.source = jsonObject.getString("message");
                message.comment = jsonObject.getString("created_at");
                message.author = jsonObject.getString("created_at_fa");
                messageList.add(message);
            }
            return messageList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Each element needs four int keys and two string keys; they fill the ImageInfo fields width,
     * height, orientation, rotation, path and label in that order.
     */
    public static ArrayList<ImageInfo> parseTransactions(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<ImageInfo> transactionList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ImageInfo transaction = new ImageInfo();
                transaction.width = jsonObject.getInt("plan_month");
                transaction.height = jsonObject.getInt("plan_price");
                transaction.orientation = jsonObject.getInt("tracking_code");
                transaction.rotation = jsonObject.getInt("transaction_status");
                transaction.path = jsonObject.getString("created_at");
                transaction.label = jsonObject.getString("created_at_fa");
                transactionList.add(transaction);
            }
            return transactionList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Only "tag_thumbnail" is optional; the id and both name keys must be present or the whole
     * list is null.
     */
    public static ArrayList<Artist> parseTagList(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Artist> tagList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Artist tag = new Artist();
                tag.rank = jsonObject.getInt("tag_id");
                tag.name = jsonObject.getString("tag_name");
                tag.bio = jsonObject.getString("tag_name_fa");
                tag.portrait = jsonObject.isNull("tag_thumbnail") ? null : jsonObject.getString("tag_thumbnail");
                tagList.add(tag);
            }
            return tagList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Single-track form: "track_audio" is required here, while parseTrackList allows it to be
     * null. The demo and extra-photo keys are not read.
     */
    public static Episode parseTrack(String jsonString) {
        if (jsonString == null) return null;
        Episode track;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            track = new Episode();
            track.number = jsonObject.getInt("track_id");
            // A null or missing album id becomes 0, so 0 cannot be told apart from "no album" once
            // parsed.
            track.count = jsonObject.isNull("album_id") ? 0 : jsonObject.getInt("album_id");
            track.title = jsonObject.getString("release_date");
            track.subtitle = jsonObject.getString("track_artist");
            track.url = jsonObject.getString("track_artist_fa");
            track.imageUrl = jsonObject.getString("track_title");
            track.duration = jsonObject.getString("track_title_fa");
            track.summary = jsonObject.getString("track_artwork");
            track.airDate = jsonObject.getString("track_audio");
            track.progress = jsonObject.getInt("duration");
            track.position = jsonObject.getInt("plays");
            track.rank = jsonObject.getInt("likes");
            track.flags = jsonObject.getInt("is_liked");
            return track;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Builds one Episode per array element, and when stats is true also one TrackStats per element
     * from the same object. The counts are stored only after the whole array parses. If element 3
     * of 5 throws, the method returns null and none of the first two elements' stats reach the
     * database.
     */
    public static ArrayList<Episode> parseTrackList(String jsonString, boolean stats) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Episode> trackList = new ArrayList<>();
            ArrayList<TrackStats> statList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Episode track = new Episode();
                track.number = jsonObject.getInt("track_id");
                track.count = jsonObject.isNull("album_id") ? 0 : jsonObject.getInt("album_id");
                track.title = jsonObject.getString("release_date");
                track.subtitle = jsonObject.getString("track_artist");
                track.url = jsonObject.getString("track_artist_fa");
                track.imageUrl = jsonObject.getString("track_title");
                track.duration = jsonObject.getString("track_title_fa");
                track.summary = jsonObject.getString("track_artwork");
                // track_audio, track_demo and extra_photo may be null here; every other key is
                // required.
                track.airDate = jsonObject.isNull("track_audio") ? null : jsonObject.getString("track_audio");
                track.author = jsonObject.isNull("track_demo") ? null : jsonObject.getString("track_demo");
                track.progress = jsonObject.getInt("duration");
                track.position = jsonObject.getInt("plays");
                track.rank = jsonObject.getInt("likes");
                track.flags = jsonObject.getInt("is_liked");
                track.state = jsonObject.getInt("is_demo");
                track.note = jsonObject.isNull("extra_photo") ? null : jsonObject.getString("extra_photo");
                trackList.add(track);
                if (stats) {
                    // The counts are read again from the JSON object, not copied from the Episode
                    // just filled, but the keys are the same, so the values match track.number,
                    // flags, rank and position.
                    int trackId = jsonObject.getInt("track_id");
                    int isLiked = jsonObject.getInt("is_liked");
                    int likes = jsonObject.getInt("likes");
                    int plays = jsonObject.getInt("plays");
                    TrackStats trackStats = new TrackStats(trackId, isLiked, likes, plays);
                    statList.add(trackStats);
                }
            }
            // store the like and play counts of the parsed tracks in the local database
            if (!statList.isEmpty()) {
                ThemeOptionBinding trackDao = MyDatabase.getInstance().getTrackDao();
                // insertAll only returns a future; this method does not wait for it, so the list
                // can return before the rows are written. The callback runs on whichever thread
                // completes the future, because directExecutor does not switch threads, and
                // onSuccess does nothing.
                ListenableFuture<Void> future = trackDao.insertAll(statList);
                // A failed write is logged; the parsed list is returned either way.
                Futures.addCallback(future, new FutureCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Only the write failure is logged; the already built trackList is still
                        // returned unchanged.
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", t);
                    }
                }, MoreExecutors.directExecutor());
            }
            return trackList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Writes the same keys that parseTrack reads, so parseTrack can read the output back for those
     * fields. author, state and note are not written. count is written as a plain int, so 0 goes
     * out as 0 and not as a JSON null.
     */
    public static String trackToJson(Episode track) {
        if (track == null) return null;
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key instead of storing JSON null, so a
            // null string field leaves that key out of the output.
            jsonObject.put("track_id", track.number);
            jsonObject.put("album_id", track.count);
            jsonObject.put("release_date", track.title);
            jsonObject.put("track_artist", track.subtitle);
            jsonObject.put("track_artist_fa", track.url);
            jsonObject.put("track_title", track.imageUrl);
            jsonObject.put("track_title_fa", track.duration);
            jsonObject.put("track_artwork", track.summary);
            jsonObject.put("track_audio", track.airDate);
            jsonObject.put("duration", track.progress);
            jsonObject.put("plays", track.position);
            jsonObject.put("likes", track.rank);
            jsonObject.put("is_liked", track.flags);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Short playlist form. The id and followers are required ints and fill serial and duration.
     * The two names and the thumbnail are required strings and fill title, description and
     * caption.
     */
    public static Video parsePlaylist(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Video playlist = new Video();
            playlist.serial = jsonObject.getInt("playlist_id");
            playlist.title = jsonObject.getString("playlist_name");
            playlist.description = jsonObject.getString("playlist_name_fa");
            playlist.caption = jsonObject.getString("playlist_thumbnail");
            playlist.duration = jsonObject.getInt("followers");
            return playlist;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Adds the detail keys to the parsePlaylist mapping. Only the two description keys may be
     * null. The counts, the owner id and the follow flag are required ints in width, height,
     * bitrate and views, and user_name fills codec.
     */
    public static Video parsePlaylistDetail(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Video playlist = new Video();
            playlist.serial = jsonObject.getInt("playlist_id");
            playlist.title = jsonObject.getString("playlist_name");
            playlist.description = jsonObject.getString("playlist_name_fa");
            playlist.url = jsonObject.isNull("playlist_desc") ? null : jsonObject.getString("playlist_desc");
            playlist.thumbnail = jsonObject.isNull("playlist_desc_fa") ? null : jsonObject.getString("playlist_desc_fa");
            playlist.caption = jsonObject.getString("playlist_thumbnail");
            playlist.duration = jsonObject.getInt("followers");
            playlist.width = jsonObject.getInt("tracks_count");
            playlist.height = jsonObject.getInt("total_duration");
            playlist.bitrate = jsonObject.getInt("user_id");
            playlist.codec = jsonObject.getString("user_name");
            playlist.views = jsonObject.getInt("is_following");
            return playlist;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * List form. A null user_name becomes an empty string and a null tracks_count becomes 0, so
     * these fields are never null here, unlike parsePlaylistDetail where a missing user_name fails
     * the parse.
     */
    public static ArrayList<Video> parsePlaylists(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Video> playlistList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Video playlist = new Video();
                playlist.serial = jsonObject.getInt("playlist_id");
                playlist.title = jsonObject.getString("playlist_name");
                playlist.description = jsonObject.getString("playlist_name_fa");
                playlist.caption = jsonObject.getString("playlist_thumbnail");
                playlist.duration = jsonObject.getInt("followers");
                // isNull also covers a missing key, so a list item without user_name still parses,
                // with codec set to "".
                playlist.codec = jsonObject.isNull("user_name") ? "" : jsonObject.getString("user_name");
                playlist.width = jsonObject.isNull("tracks_count") ? 0 : jsonObject.getInt("tracks_count");
                playlistList.add(playlist);
            }
            return playlistList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * getString on a value that holds an array returns that array's JSON text. parseAlbums then
     * parses that text again. If parseAlbums fails it returns null, and this page is still
     * returned with items null, because the inner error is caught inside parseAlbums.
     */
    public static ChannelList parseAlbumPage(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String albumList = jsonObject.getString("albums");
            // The "end" value is stored as it is in ChannelList.end; getBoolean also accepts the
            // strings "true" and "false".
            boolean hasNext = jsonObject.getBoolean("end");
            ArrayList<Program> albumList_ = parseAlbums(albumList);
            ChannelList albumPage = new ChannelList();
            albumPage.items = albumList_;
            albumPage.end = hasNext;
            return albumPage;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Same page shape as parseAlbumPage, with the list under "music_radios" parsed by parseRadios.
     */
    public static ChannelList parseRadioPage(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String radioList = jsonObject.getString("music_radios");
            boolean hasNext = jsonObject.getBoolean("end");
            ArrayList<Subtitle> radioList_ = parseRadios(radioList);
            ChannelList radioPage = new ChannelList();
            radioPage.items = radioList_;
            radioPage.end = hasNext;
            return radioPage;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Passes stats through, so parsing a track page with stats true also triggers the database
     * write in parseTrackList.
     */
    public static ChannelList parseTrackPage(String jsonString, boolean stats) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String trackList = jsonObject.getString("tracks");
            boolean hasNext = jsonObject.getBoolean("end");
            ArrayList<Episode> trackList_ = parseTrackList(trackList, stats);
            ChannelList trackPage = new ChannelList();
            trackPage.items = trackList_;
            trackPage.end = hasNext;
            return trackPage;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Same page shape, with the list under "playlists" parsed by parsePlaylists; that parser's
     * defaults for user_name and tracks_count apply to every item.
     */
    public static ChannelList parsePlaylistPage(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String playlistList = jsonObject.getString("playlists");
            boolean hasNext = jsonObject.getBoolean("end");
            ArrayList<Video> playlistList_ = parsePlaylists(playlistList);
            ChannelList playlistPage = new ChannelList();
            playlistPage.items = playlistList_;
            playlistPage.end = hasNext;
            return playlistPage;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Reads id, name, optional thumbnail and the private flag into Tile fields kind, title, link
     * and span.
     */
    public static ArrayList<Tile> parseUserList(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Tile> userList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Tile user = new Tile();
                user.kind = jsonObject.getInt("user_id");
                user.title = jsonObject.getString("user_name");
                user.link = jsonObject.isNull("user_thumbnail") ? null : jsonObject.getString("user_thumbnail");
                // The literal thumbnail value "unknown" is treated as no thumbnail. Only the list
                // parser does this; parseUser and parseUserOf keep "unknown" as the link.
                if (user.link != null) user.link = user.link.equals("unknown") ? null : user.link;
                user.span = jsonObject.getInt("is_private");
                userList.add(user);
            }
            return userList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Single-user form of parseUserList, without the "unknown" thumbnail check.
     */
    public static Tile parseUser(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Tile user = new Tile();
            user.kind = jsonObject.getInt("user_id");
            user.title = jsonObject.getString("user_name");
            user.link = jsonObject.isNull("user_thumbnail") ? null : jsonObject.getString("user_thumbnail");
            user.span = jsonObject.getInt("is_private");
            return user;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Extends parseUser with "user_email" in subtitle and "token" in image, both required, so a
     * response lacking either gives null.
     */
    public static Tile parseUserOf(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Tile user = new Tile();
            user.kind = jsonObject.getInt("user_id");
            user.title = jsonObject.getString("user_name");
            user.subtitle = jsonObject.getString("user_email");
            user.image = jsonObject.getString("token");
            user.span = jsonObject.getInt("is_private");
            user.link = jsonObject.isNull("user_thumbnail") ? null : jsonObject.getString("user_thumbnail");
            return user;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Each album needs every key present as a string except "album_id", which must be an int and
     * becomes channel. No field is optional.
     */
    public static ArrayList<Program> parseAlbums(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Program> albumList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Program album = new Program();
                album.channel = jsonObject.getInt("album_id");
                album.name = jsonObject.getString("release_date");
                album.startTime = jsonObject.getString("album_artist");
                album.endTime = jsonObject.getString("album_artist_fa");
                album.description = jsonObject.getString("album_title");
                album.rating = jsonObject.getString("album_title_fa");
                album.genre = jsonObject.getString("album_artwork");
                albumList.add(album);
            }
            return albumList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Same page shape as parseAlbumPage, with the list under "artists" parsed by parseArtists;
     * parseTopicArtists also calls it for each topic.
     */
    public static ChannelList parseArtistPage(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String artistList = jsonObject.getString("artists");
            boolean hasNext = jsonObject.getBoolean("end");
            ArrayList<Genre> artistList_ = parseArtists(artistList);
            ChannelList artistPage = new ChannelList();
            artistPage.items = artistList_;
            artistPage.end = hasNext;
            return artistPage;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Maps artist id and followers to the int fields code and sortOrder, and the two names and the
     * wallpaper to label, shortName and colorHex; all keys are required.
     */
    public static ArrayList<Genre> parseArtists(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Genre> artistList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Genre artist = new Genre();
                artist.code = jsonObject.getInt("artist_id");
                artist.label = jsonObject.getString("artist_name");
                artist.shortName = jsonObject.getString("artist_name_fa");
                artist.colorHex = jsonObject.getString("artist_wallpaper");
                artist.sortOrder = jsonObject.getInt("followers");
                artistList.add(artist);
            }
            return artistList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Each radio needs an int id and four string keys: name, localized name, artwork and stream
     * URL, stored in index, text, language, format and source.
     */
    public static ArrayList<Subtitle> parseRadios(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Subtitle> radioList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Subtitle radio = new Subtitle();
                radio.index = jsonObject.getInt("radio_id");
                radio.text = jsonObject.getString("radio_name");
                radio.language = jsonObject.getString("radio_name_fa");
                radio.format = jsonObject.getString("radio_artwork");
                radio.source = jsonObject.getString("radio_url");
                radioList.add(radio);
            }
            return radioList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Unlike the other parsers there is no null guard. A JSON error returns 0, so a zero count and
     * a failed parse look the same to the caller.
     */
    public static int parseCount(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getInt("count");
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return 0;
        }
    }

    /**
     * Each avatar needs both "avatar_url" and "avatar_name"; one missing key in any element makes
     * the result null.
     */
    public static ArrayList<Avatar> parseAvatars(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Avatar> avatarList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Avatar avatar = new Avatar();
                avatar.url = jsonObject.getString("avatar_url");
                avatar.name = jsonObject.getString("avatar_name");
                avatarList.add(avatar);
            }
            return avatarList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Each topic holds a nested artist page under "artists". A missing "artists" key throws here
     * and the whole list is null. An artist page that fails inside parseArtistPage only leaves
     * that topic's group null, and the topic stays in the list.
     */
    public static ArrayList<Category> parseTopicArtists(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Category> topicList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Category topic = new Category();
                topic.name = jsonObject.getString("topic_name");
                topic.value = jsonObject.getString("topic_name_fa");
                topic.group = parseArtistPage(jsonObject.getString("artists"));
                topicList.add(topic);
            }
            return topicList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Same pattern as parseTopicArtists, with each topic's nested page under "playlists" parsed by
     * parsePlaylistPage into the albums field.
     */
    public static ArrayList<Collection2> parseTopicPlaylists(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<Collection2> topicList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Collection2 topic = new Collection2();
                topic.name = jsonObject.getString("topic_name");
                topic.key = jsonObject.getString("topic_name_fa");
                topic.albums = parsePlaylistPage(jsonObject.getString("playlists"));
                topicList.add(topic);
            }
            return topicList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Same pattern again, with each topic's nested radio page under "music_radios" parsed by
     * parseRadioPage into the photo field.
     */
    public static ArrayList<SearchResult> parseTopicRadios(String jsonString) {
        if (jsonString == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<SearchResult> topicList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SearchResult topic = new SearchResult();
                topic.query = jsonObject.getString("topic_name");
                topic.label = jsonObject.getString("topic_name_fa");
                topic.photo = parseRadioPage(jsonObject.getString("music_radios"));
                topicList.add(topic);
            }
            return topicList;
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * The comparison is exact and case-sensitive: "GET" and "HEAD" return false, but "get" returns
     * true. A null method throws NullPointerException.
     */
    public static final boolean permitsRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * A stricter set than permitsRequestBody. For example "OPTIONS" permits a body but does not
     * require one, and "DELETE" both permits and requires one here.
     */
    public static final boolean requiresRequestBody(String method) {
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE")
                || method.equals("MOVE");
    }

    // Reads the PCR base of a transport stream packet; -9223372036854775807L when the packet carries none.
    public static long readPcrFromPacket(ParsableByteArray packet, int startOfPacket, int pcrPid) {
        // Resets the read position to this packet on every call, so the caller may pass any offset
        // inside a shared buffer.
        packet.setPosition(startOfPacket);
        // Five bytes cover the 4-byte packet header plus the adaptation field length byte that is
        // read further down.
        if (packet.bytesLeft() < 5) return -9223372036854775807L;
        int header = packet.readInt();
        // In the big-endian header int, bit 0x800000 is the MPEG-TS transport error indicator, and
        // packets with it set are ignored.
        if ((0x800000 & header) != 0) return -9223372036854775807L;
        // The 13-bit PID sits in bits 8 to 20 of the header int, so masking with 0x1fff00 and
        // shifting right by 8 gives it; other PIDs are skipped.
        if ((0x1fff00 & header) >> 8 != pcrPid) return -9223372036854775807L;
        // The checks run in order and each readUnsignedByte moves the position. 0x20 means an
        // adaptation field is present. A field length of at least 7 leaves room for the flags byte
        // and the 6 PCR bytes. Flag 0x10 is the PCR flag.
        if ((header & 0x20) != 0 && packet.readUnsignedByte() >= 7 && packet.bytesLeft() >= 7
                && (packet.readUnsignedByte() & 0x10) == 16) {
            byte[] pcrBytes = new byte[6];
            packet.readBytes(pcrBytes, 0, 6);
            // Builds the 33-bit PCR base from the first 4 bytes plus the top bit of the fifth; the
            // extension bits are dropped. Example: bytes 00 00 00 01 80 give (1 << 1) | (0x80 >>
            // 7) = 3.
            return (pcrBytes[0] & 0xffL) << 25 | (pcrBytes[1] & 0xffL) << 17 | (pcrBytes[2] & 0xffL) << 9
                    | (pcrBytes[3] & 0xffL) << 1 | (pcrBytes[4] & 0xffL) >> 7;
        }
        return -9223372036854775807L;
    }

    /**
     * Does nothing for a successful value. A Result.Failure has its stored exception thrown as it
     * is. The catch passes it through sneakyThrow, so a checked exception leaves this method
     * without being wrapped or declared.
     */
    public static final void throwOnFailure(Object value) {
        try {
            if (value instanceof Result.Failure) {
                throw ((Result.Failure) value).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final Result.Failure createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }

    /**
     * Output layout: a short magic value, a short version of 1, an int entry count, then one
     * writeEntry record per map entry in map iteration order. An IOException is logged and gives
     * an empty array, which fromByteArray reads back as Data.EMPTY.
     */
    public static byte[] toByteArray(Data data) {
        Map values = data.getKeyValueMap();
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(stream);
            byte[] bytes;
            try {
                // header: magic number and format version
                output.writeShort(-21521);
                output.writeShort(1);
                output.writeInt(values.size());
                for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                    writeEntry(output, (String) entry.getKey(), entry.getValue());
                }
                output.flush();
                // The size check runs only after everything is written, and output.size() includes
                // the 8 header bytes. It throws IllegalStateException, which the IOException catch
                // below does not catch, so the caller sees it.
                if (output.size() > 10240) {
                    throw new IllegalStateException("Data cannot occupy more than 10240 bytes when serialized");
                }
                bytes = stream.toByteArray();
            } catch (Throwable e) {
                // Closes the stream before rethrowing; any exception from close is attached to e
                // instead of replacing it.
                CloseableKt.closeFinally(output, e);
                throw e;
            }
            output.close();
            return bytes;
        } catch (IOException e) {
            androidx.work.Logger.get().error(androidx.work.Logger.tagWithPrefix("Data"), "Error in Data#toByteArray: ", e);
            return new byte[0];
        }
    }

    /**
     * Each record is a type byte (0 to 14), then the value, then the key. The key comes last, so
     * fromByteArray must call readValue before readUTF for the key. writeUTF throws an IOException
     * for strings over 65535 encoded bytes, and toByteArray turns that into an empty result.
     */
    public static final void writeEntry(DataOutputStream stream, String key, Object value) throws IOException {
        if (value == null) {
            stream.writeByte(0);
        } else if (value instanceof Boolean) {
            stream.writeByte(1);
            stream.writeBoolean((Boolean) value);
        } else if (value instanceof Byte) {
            stream.writeByte(2);
            stream.writeByte(((Number) value).byteValue());
        } else if (value instanceof Integer) {
            stream.writeByte(3);
            stream.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            stream.writeByte(4);
            stream.writeLong(((Number) value).longValue());
        } else if (value instanceof Float) {
            stream.writeByte(5);
            stream.writeFloat(((Number) value).floatValue());
        } else if (value instanceof Double) {
            stream.writeByte(6);
            stream.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            stream.writeByte(7);
            stream.writeUTF((String) value);
        } else {
            // Any other non-array type, such as a List or a Character, throws
            // IllegalArgumentException; toByteArray's IOException handler does not catch it.
            if (!(value instanceof Object[])) {
                throw new IllegalArgumentException("Unsupported value type "
                        + Reflection.getOrCreateKotlinClass(value.getClass()).getQualifiedName());
            }
            Object[] array = (Object[]) value;
            // The exact runtime array class decides the type code. An Object[] that holds only
            // Integers still fails, because its class is Object[] and not Integer[].
            KClass arrayClass = Reflection.getOrCreateKotlinClass(array.getClass());
            int type;
            if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Boolean[].class))) {
                type = 8;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Byte[].class))) {
                type = 9;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Integer[].class))) {
                type = 10;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Long[].class))) {
                type = 11;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Float[].class))) {
                type = 12;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Double[].class))) {
                type = 13;
            } else {
                if (!arrayClass.equals(Reflection.getOrCreateKotlinClass(String[].class))) {
                    throw new IllegalArgumentException("Unsupported value type "
                            + Reflection.getOrCreateKotlinClass(array.getClass()).getSimpleName());
                }
                type = 14;
            }
            stream.writeByte(type);
            // An array record is the type byte, an int length, then the elements; readValue reads
            // the same layout back.
            stream.writeInt(array.length);
            for (Object element : array) {
                if (type == 8) {
                    // A null element in a Boolean[] is written as false, and nulls in the number
                    // arrays are written as 0. So Integer[]{null, 5} reads back as {0, 5}; only
                    // String arrays keep their nulls.
                    Boolean item = element instanceof Boolean ? (Boolean) element : null;
                    stream.writeBoolean(item != null ? item.booleanValue() : false);
                } else if (type == 9) {
                    Byte item = element instanceof Byte ? (Byte) element : null;
                    stream.writeByte(item != null ? (int) item.byteValue() : 0);
                } else if (type == 10) {
                    Integer item = element instanceof Integer ? (Integer) element : null;
                    stream.writeInt(item != null ? item.intValue() : 0);
                } else if (type == 11) {
                    Long item = element instanceof Long ? (Long) element : null;
                    stream.writeLong(item != null ? item.longValue() : 0L);
                } else if (type == 12) {
                    Float item = element instanceof Float ? (Float) element : null;
                    stream.writeFloat(item != null ? item.floatValue() : 0.0F);
                } else if (type == 13) {
                    Double item = element instanceof Double ? (Double) element : null;
                    stream.writeDouble(item != null ? item.doubleValue() : 0.0);
                } else if (type == 14) {
                    String item = element instanceof String ? (String) element : null;
                    // null strings are written as a marker value
                    if (item == null) {
                        item = "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d";
                    }
                    stream.writeUTF(item);
                }
            }
        }
        stream.writeUTF(key);
    }

    /**
     * The 10240-byte limit matches the one in toByteArray, and checking it comes before every
     * other step. For a 1-byte input, read fills only header[0] and header[1] stays 0.
     */
    public static Data fromByteArray(byte[] bytes) {
        if (bytes.length > 10240) {
            throw new IllegalStateException("Data cannot occupy more than 10240 bytes when serialized");
        }
        if (bytes.length == 0) return Data.EMPTY;
        LinkedHashMap map = new LinkedHashMap<>();
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            byte[] header = new byte[2];
            // Peeks at the first two bytes to choose a format; reset() goes back to the start
            // because a ByteArrayInputStream's mark starts at 0.
            input.read(header);
            // older payloads were written with Java object serialization
            boolean legacy = header[0] == (byte) 16777132 && header[1] == (byte) -21267;
            input.reset();
            if (legacy) {
                // The legacy layout is an int count followed by key-then-value pairs, the reverse
                // of the key-after-value order used by writeEntry.
                ObjectInputStream objectInput = new ObjectInputStream(input);
                try {
                    int count = objectInput.readInt();
                    for (int i = 0; i < count; i++) {
                        map.put(objectInput.readUTF(), objectInput.readObject());
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(objectInput, e);
                    throw e;
                }
                objectInput.close();
            } else {
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    short magic = dataInput.readShort();
                    // Magic and version mismatches throw IllegalStateException; only IOException
                    // and ClassNotFoundException are caught below, so these reach the caller.
                    if (magic != -21521) {
                        String message = Intrinsics.stringPlus("Magic number doesn't match: ", magic);
                        throw new IllegalStateException(message.toString());
                    }
                    short version = dataInput.readShort();
                    if (version != 1) {
                        String message = Intrinsics.stringPlus("Unsupported version number: ", version);
                        throw new IllegalStateException(message.toString());
                    }
                    int count = dataInput.readInt();
                    for (int i = 0; i < count; i++) {
                        Serializable value = readValue(dataInput, dataInput.readByte());
                        map.put(dataInput.readUTF(), value);
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(dataInput, e);
                    throw e;
                }
                dataInput.close();
            }
        } catch (IOException e) {
            // After a caught failure, the entries read before it remain in map, so the returned
            // Data can be partial rather than empty.
            androidx.work.Logger.get().error(androidx.work.Logger.tagWithPrefix("Data"), "Error in Data#fromByteArray: ", e);
        } catch (ClassNotFoundException e) {
            androidx.work.Logger.get().error(androidx.work.Logger.tagWithPrefix("Data"), "Error in Data#fromByteArray: ", e);
        }
        return new Data(map);
    }

    /**
     * Mirrors writeEntry's type codes and returns boxed values. Arrays are read as an int count
     * and then that many elements. A negative count throws NegativeArraySizeException. Any type
     * above 14 throws IllegalStateException.
     */
    public static final Serializable readValue(DataInputStream stream, byte type) throws IOException {
        if (type == 0) return null;
        if (type == 1) return stream.readBoolean();
        if (type == 2) return stream.readByte();
        if (type == 3) return stream.readInt();
        if (type == 4) return stream.readLong();
        if (type == 5) return stream.readFloat();
        if (type == 6) return stream.readDouble();
        if (type == 7) return stream.readUTF();
        int i = 0;
        if (type == 8) {
            int count = stream.readInt();
            Boolean[] values = new Boolean[count];
            for (; i < count; i++) {
                values[i] = stream.readBoolean();
            }
            return values;
        }
        if (type == 9) {
            int count = stream.readInt();
            Byte[] values = new Byte[count];
            for (; i < count; i++) {
                values[i] = stream.readByte();
            }
            return values;
        }
        if (type == 10) {
            int count = stream.readInt();
            Integer[] values = new Integer[count];
            for (; i < count; i++) {
                values[i] = stream.readInt();
            }
            return values;
        }
        if (type == 11) {
            int count = stream.readInt();
            Long[] values = new Long[count];
            for (; i < count; i++) {
                values[i] = stream.readLong();
            }
            return values;
        }
        if (type == 12) {
            int count = stream.readInt();
            Float[] values = new Float[count];
            for (; i < count; i++) {
                values[i] = stream.readFloat();
            }
            return values;
        }
        if (type == 13) {
            int count = stream.readInt();
            Double[] values = new Double[count];
            for (; i < count; i++) {
                values[i] = stream.readDouble();
            }
            return values;
        }
        if (type != 14) {
            throw new IllegalStateException(Intrinsics.stringPlus("Unsupported type ", type));
        }
        int count = stream.readInt();
        String[] values = new String[count];
        for (; i < count; i++) {
            String value = stream.readUTF();
            // Turns the marker string written by writeEntry back into null, so a null in a
            // String[] survives the round trip.
            if (Intrinsics.areEqual(value, "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d")) {
                value = null;
            }
            values[i] = value;
        }
        return values;
    }

    /**
     * Compares byteCount bytes starting at the two offsets. There is no bounds check, so the
     * caller must ensure both ranges fit or an ArrayIndexOutOfBoundsException follows. A byteCount
     * of 0 returns true.
     */
    public static final boolean arrayRangeEquals(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative if either one is. Comparing size - offset avoids
        // the overflow that offset + byteCount could cause. Example: size 10, offset 4, byteCount
        // 7 gives 6 < 7 and throws.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static void checkNonNegative(String role, long value) {
        if (value < 0L) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
    }

    /**
     * Throws when the rounding mode was UNNECESSARY but the exact result needed rounding; a true
     * condition returns quietly.
     */
    public static void checkNoRounding(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /**
     * Adds the lengths as a long so an overflowing total is caught before allocation. Example: two
     * arrays of 2^30 elements give 2^31, which casts to a negative int, so checkArgument fails.
     * Zero arrays give an empty array.
     */
    public static long[] concat(long[]... arrays) {
        long total = 0L;
        for (long[] array : arrays) {
            total += (long) array.length;
        }
        int length = (int) total;
        com.google.common.base.Preconditions.checkArgument(total == length, "the total number of elements (%s) in the arrays must fit in an int",
                total);
        long[] result = new long[length];
        int position = 0;
        for (long[] array : arrays) {
            System.arraycopy(array, 0, result, position, array.length);
            position += array.length;
        }
        return result;
    }

    /**
     * XORs the high 32 bits into the low 32 bits; for example 1L << 32 hashes to 1, and 0 hashes
     * to 0.
     */
    public static int hashLong(long value) {
        return (int) (value ^ value >>> 32);
    }

    /**
     * Fills each "%s" in order with the next argument. Other % sequences stay as they are.
     * Example: ("a %s b", 1, 2) gives "a 1 b [2]", and ("%s %s", 1) gives "1 %s".
     */
    public static String lenientFormat(String template, Object... args) {
        int length = args.length;
        int templateLength = template.length();
        // Starts with 16 characters per argument beyond the template length; the builder grows if
        // that is too small.
        StringBuilder builder = new StringBuilder(templateLength + length * 16);
        int argIndex = 0;
        int start = 0;
        int argCount;
        while (true) {
            argCount = args.length;
            if (argIndex >= argCount) break;
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) break;
            builder.append(template, start, placeholder);
            builder.append(lenientToString(args[argIndex]));
            start = placeholder + 2;
            argIndex++;
        }
        builder.append(template, start, template.length());
        // arguments without a placeholder are appended in brackets
        if (argIndex < argCount) {
            String separator = " [";
            while (argIndex < args.length) {
                builder.append(separator);
                builder.append(lenientToString(args[argIndex]));
                argIndex++;
                separator = ", ";
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * A toString that throws an Exception is logged as a warning and replaced by text like
     * "<java.lang.Object@1a2b threw java.lang.IllegalStateException>". An Error is not caught and
     * still propagates.
     */
    public static String lenientToString(Object value) {
        if (value == null) return "null";
        try {
            return value.toString();
        } catch (Exception e) {
            String name = value.getClass().getName();
            String hash = Integer.toHexString(System.identityHashCode(value));
            int length = name.length();
            int hashLength = String.valueOf(hash).length();
            String description = StringsKt.append(new StringBuilder(length + 1 + hashLength), name, "@", hash).toString();
            Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                    "Exception during lenientFormat for ".concat(description), e);
            String exceptionName = e.getClass().getName();
            int prefixLength = description.length() + 8;
            int exceptionLength = exceptionName.length();
            StringBuilder builder = new StringBuilder(prefixLength + exceptionLength + 1);
            StringsKt.append(builder, "<", description, " threw ", exceptionName);
            return builder.append(">").toString();
        }
    }

    public static VersionedParcelable readSessionParcel(Bundle bundle) {
        try {
            // The session token sits in a nested Bundle whose entry "a" must be a ParcelImpl. A
            // missing inner bundle returns null, and a wrong type throws IllegalArgumentException,
            // which the RuntimeException catch also turns into null.
            Bundle innerBundle = (Bundle) bundle.getParcelable("android.support.v4.media.session.SESSION_TOKEN2");
            if (innerBundle != null) {
                // Set before reading "a" so the stored parcelable's class can be loaded from this
                // class's loader.
                innerBundle.setClassLoader(JsonParsers.class.getClassLoader());
                Parcelable parcelable = innerBundle.getParcelable("a");
                if (!(parcelable instanceof ParcelImpl)) {
                    throw new IllegalArgumentException("Invalid parcel");
                }
                return ((ParcelImpl) parcelable).getVersionedParcel();
            }
        } catch (RuntimeException e) {
            // a malformed bundle yields no parcel
        }
        return null;
    }

    /**
     * Like the other writers below, a null value writes nothing, not even a header, so a reader
     * finds the field absent. Otherwise the value sits between beginHeader and finishHeader.
     */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle == null) return;
        int start = beginHeader(parcel, id);
        parcel.writeBundle(bundle);
        finishHeader(parcel, start);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] bytes) {
        if (bytes == null) return;
        int start = beginHeader(parcel, id);
        parcel.writeByteArray(bytes);
        finishHeader(parcel, start);
    }

    /**
     * Writes the outer count, then each inner array in Parcel's own byte-array format, all inside
     * one sized field.
     */
    public static void writeByteArrayArray(Parcel parcel, int id, byte[][] arrays) {
        if (arrays == null) return;
        int start = beginHeader(parcel, id);
        int length = arrays.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            parcel.writeByteArray(arrays[i]);
        }
        finishHeader(parcel, start);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder binder) {
        if (binder == null) return;
        int start = beginHeader(parcel, id);
        parcel.writeStrongBinder(binder);
        finishHeader(parcel, start);
    }

    public static void writeIntArray(Parcel parcel, int id, int[] values) {
        if (values == null) return;
        int start = beginHeader(parcel, id);
        parcel.writeIntArray(values);
        finishHeader(parcel, start);
    }

    /**
     * flags are passed straight to writeToParcel; the parcelable writes its own body inside the
     * sized field.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) return;
        int start = beginHeader(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        finishHeader(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) return;
        int start = beginHeader(parcel, id);
        parcel.writeString(value);
        finishHeader(parcel, start);
    }

    public static void writeStringList(Parcel parcel, int id, List list) {
        if (list == null) return;
        int start = beginHeader(parcel, id);
        parcel.writeStringList(list);
        finishHeader(parcel, start);
    }

    /**
     * Writes the count first, then per element either 0 for null or a size followed by the body.
     * The 1 written first only reserves the slot; once the body is written the position moves back
     * to overwrite it with the body's byte length.
     */
    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
        if (parcelables == null) return;
        int start = beginHeader(parcel, id);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // each element is prefixed with its size in bytes
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, flags);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        finishHeader(parcel, start);
    }

    /**
     * Same element layout as writeParcelableArray, but each element is always written with flags
     * 0.
     */
    public static void writeParcelableList(Parcel parcel, int id, List list) {
        if (list == null) return;
        int start = beginHeader(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, 0);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        finishHeader(parcel, start);
    }

    /**
     * Packs the field id into the low 16 bits and the size into the high 16 bits; for example id 2
     * with size 8 gives 0x00080002. A size must fit in 16 bits for this short form.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(id | size << 16);
    }

    // writes a header with a placeholder size and returns the position after it
    public static int beginHeader(Parcel parcel, int id) {
        // 0xffff in the high half marks the long form, where the real size follows in the next int
        // instead of being packed into this one.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // fills in the size placeholder written by beginHeader
    public static void finishHeader(Parcel parcel, int start) {
        // start - 4 is the size placeholder written by beginHeader. The size counts only the bytes
        // after it; for example start 8 and end 20 write 12 at position 4. The position then
        // returns to end so writing can continue.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Requires a heap-backed buffer read from position 0 with array offset 0, so decodeBuffer can
     * index buffer.array() directly; otherwise checkArgument throws IllegalArgumentException
     * before the subclass runs.
     */
    public Metadata decode(MetadataInputBuffer request) {
        ByteBuffer buffer = request.data;
        androidx.media3.common.util.Assertions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        return decodeBuffer(request, buffer);
    }

    public abstract long getTimestampUs();

    public abstract Metadata decodeBuffer(MetadataInputBuffer request, ByteBuffer buffer);

    /**
     * The unchecked cast to T is erased, which lets any Throwable, checked or not, be thrown
     * without a throws clause. It never returns; the RuntimeException return type only lets
     * callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
