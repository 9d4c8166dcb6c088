/*
 * command builds the ffmpeg argument list, and run starts that process on the worker thread and
 * reads its merged output line by line. Each time= stamp becomes a percentage of the minute. At
 * the end, exit code 0 posts onRenderFinished and anything else posts onRenderError. A null
 * templatePath skips the process and reports an error. A cancel stops the reading, destroys the
 * process and suppresses the final callback.
 */
package com.rallenex.telrorex.vcreator;

import android.content.Context;
import android.util.Log;

import com.rallenex.telrorex.models.VideoTemplateModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the one-minute clip with the ffmpeg program in the app's files: the template video (looped
 * if shorter) with the track's cover in the template's cover box, under the minute of the track
 * that starts at the chosen second.
 */
public class VideoRenderTask extends BackgroundFileTask {
    private static final int CLIP_SECONDS = 60;
    /**
     * Matches ffmpeg progress stamps such as time=00:00:30.50. The groups are hours, minutes,
     * seconds and the fraction, and the fraction is not used.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    public interface VideoRenderListener {
        void onRenderProgress(int progress);

        void onRenderError();

        void onRenderFinished();
    }

    private final Context context;
    private final VideoRenderListener listener;
    private final String audioPath;
    private final String imagePath;
    private final String templatePath;
    private final String outputPath;
    private final long startSeconds;
    private final VideoTemplateModel template;
    /**
     * Kept in a field so the catch block can destroy a process that was started.
     */
    private Process process;

    public VideoRenderTask(Context context, VideoRenderListener listener, String audioPath, String imagePath,
                           String templatePath, String outputPath, long startSeconds, VideoTemplateModel template) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.audioPath = audioPath;
        this.imagePath = imagePath;
        this.templatePath = templatePath;
        this.outputPath = outputPath;
        this.startSeconds = startSeconds;
        this.template = template;
    }

    /** The command; the cover box is given in the 900 px preview space and scaled to the template's size. */
    List<String> command() {
        // A missing size counts as 900, which gives a scale of 1. A 1080-wide template gives sx
        // 1.2, so a cover 300 wide placed 100 from the left becomes 360 wide at 120.
        float sx = (template.getWidth() > 0 ? template.getWidth() : 900) / 900f;
        float sy = (template.getHeight() > 0 ? template.getHeight() : 900) / 900f;
        // Input 2 (the cover image) is scaled to the box and overlaid on input 0 (the template) at
        // the box's left and top, and the result is labelled [v].
        String filter = String.format(Locale.US, "[2:v]scale=%d:%d[cover];[0:v][cover]overlay=%d:%d[v]",
                Math.round(template.getCoverWidth() * sx), Math.round(template.getCoverHeight() * sy),
                Math.round(template.getCoverLeft() * sx), Math.round(template.getCoverTop() * sy));
        // Input 0 loops without end, and -ss and -t before audioPath read only the chosen minute
        // of input 1. The second -t caps the output at 60 s, since the looped video would not end
        // by itself. -y overwrites any earlier file at outputPath.
        return new ArrayList<>(Arrays.asList(new File(context.getFilesDir(), "ffmpeg").getPath(), "-y",
                "-stream_loop", "-1", "-i", templatePath,
                "-ss", String.valueOf(startSeconds), "-t", String.valueOf(CLIP_SECONDS), "-i", audioPath,
                "-i", imagePath,
                "-filter_complex", filter, "-map", "[v]", "-map", "1:a",
                "-t", String.valueOf(CLIP_SECONDS), "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                outputPath));
    }

    @Override
    void run() {
        boolean done = false;
        if (templatePath != null) {
            try {
                new File(outputPath).getParentFile().mkdirs();
                // ffmpeg writes its progress to standard error. Merging that into the stream read
                // below lets one reader see the progress and keeps the pipe drained.
                process = new ProcessBuilder(command()).redirectErrorStream(true).start();
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    // A cancel is noticed only when the next line arrives or when the output ends.
                    while ((line = out.readLine()) != null && !cancelled) {
                        Matcher m = TIME.matcher(line);
                        if (m.find()) {
                            long seconds = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
                            // Example: time=00:00:30.50 gives 30 s, which is 50%. Stamps past the
                            // minute are held at 100.
                            int percent = (int) Math.min(100, seconds * 100 / CLIP_SECONDS);
                            mainHandler.post(() -> listener.onRenderProgress(percent));
                        }
                    }
                }
                if (cancelled) {
                    process.destroy();
                }
                // Exit code 0 is the only success. After a cancel the code does not matter,
                // because nothing is posted.
                done = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                // process is still null when start itself threw.
                if (process != null) {
                    process.destroy();
                }
            }
        }
        if (!cancelled) {
            if (done) {
                mainHandler.post(listener::onRenderFinished);
            } else {
                mainHandler.post(listener::onRenderError);
            }
        }
    }
}
