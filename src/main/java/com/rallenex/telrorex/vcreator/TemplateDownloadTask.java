/*
 * On its worker thread, the task derives a cache file from the template's video address and
 * downloads to a .part file. It then renames that file into place and posts the final path, or
 * null, to the listener on the main thread. Progress percentages go straight to
 * onTemplateProgress.
 */
package com.rallenex.telrorex.vcreator;

import android.content.Context;
import android.util.Log;

import com.rallenex.telrorex.models.VideoTemplateModel;

import java.io.File;
import java.io.IOException;

/**
 * Fetches a template's video into the app's cache; a template fetched before is used as it is.
 * A failed fetch hands on no path, which the render then reports as an error.
 */
public class TemplateDownloadTask extends BackgroundFileTask {

    public interface TemplateDownloadListener {
        void onTemplateProgress(int progress);

        void onTemplateReady(String path);
    }

    private final Context context;
    private final TemplateDownloadListener listener;
    private final VideoTemplateModel template;

    public TemplateDownloadTask(Context context, TemplateDownloadListener listener, VideoTemplateModel template) {
        // Holding the application context keeps the task from retaining the calling screen while
        // it runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.template = template;
    }

    @Override
    void run() {
        // The name comes from the address's hashCode in hex, so the same address always maps to
        // the same file. Example: a hashCode of 255 gives template_ff.video.
        File file = new File(new File(context.getCacheDir(), "clips"), "template_" + Integer.toHexString(template.getVideoUrl().hashCode()) + ".video");
        String path = file.getPath();
        if (!file.exists()) {
            // Downloading under a .part name means only a completed fetch ever appears at the
            // cached name checked above.
            File part = new File(path + ".part");
            try {
                download(template.getVideoUrl(), part, listener::onTemplateProgress);
                path = part.renameTo(file) ? file.getPath() : null;
            } catch (IOException e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                path = null;
            }
        }
        String result = path;
        // After a cancel nothing is posted, not even a null path.
        if (!cancelled) {
            mainHandler.post(() -> listener.onTemplateReady(result));
        }
    }
}
