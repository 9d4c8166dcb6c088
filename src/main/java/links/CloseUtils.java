package links;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

/**
 * Reads a shared link that opened MainActivity. A link ends in "/{kind}/{id}", for example
 * ".../track/123" or ".../2/abc"; the kind is what share_get_id.php takes as "target"
 * (1 track, 2 album, 3 artist, 4 playlist) and the id its "target_id".
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * Returns {kind, id} with kind as the number "1" to "4", or null when the intent carries no
     * link, the link has fewer than two path segments or its kind is unknown.
     */
    public static String[] extractArgs(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 2) {
            return null;
        }
        String kind = targetOf(segments.get(segments.size() - 2));
        String id = segments.get(segments.size() - 1);
        if (kind == null || id == null || id.isEmpty()) {
            return null;
        }
        return new String[] {kind, id};
    }

    // The share target number for a kind given as a number or a word.
    private static String targetOf(String kind) {
        if (kind == null) {
            return null;
        }
        switch (kind.toLowerCase(Locale.ROOT)) {
            case "1":
            case "track":
            case "song":
                return "1";
            case "2":
            case "album":
                return "2";
            case "3":
            case "artist":
                return "3";
            case "4":
            case "playlist":
                return "4";
            default:
                return null;
        }
    }
}
