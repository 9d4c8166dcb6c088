/*
 * Callback through which a single Video is delivered as a result.
 */
package app.callbacks;

import app.model.Video;

public interface PlaylistResultCallback {
    void onResult(Video video);
}
