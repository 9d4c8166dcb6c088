/*
 * Drives one row of DownloadAdapter. The constructor puts the row into its idle look and registers
 * its buttons, and onClick dispatches on the clicked view id. Download builds a DownloadRequest
 * for the row's Episode and attaches a DownloadCallback that updates this same row. It hands the
 * request to the DownloadStorage's DownloadCenter only when the status checks allow it. Cancel
 * stops the download and restores the idle look; remove cancels it and deletes the row from
 * adapter.items.
 */
package app.adapter;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;

import download.DownloadCenter;
import app.ui.bindings.DownloadCellBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import java.util.HashSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;
import app.callbacks2.DownloadDialogListener;
import download.DownloadNetworkType;
import download.DownloadPriority;
import download.DownloadRequest;
import download.DownloadRequestBuilder;
import download.DownloadStatus;
import download.DownloadStorage;
import app.model.Episode;
import androidx.recyclerview.widget.RecyclerView;
import app.account.SwitchRunnable;
import app.util.AppUtils;

public final class DownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final DownloadAdapter adapter;
    public final DownloadCellBinding binding;

    public DownloadHolder(DownloadAdapter adapter, DownloadCellBinding binding) {
        super((CardView) binding.a);
        this.adapter = adapter;
        this.binding = binding;

        ((MaterialTextView) binding.e).setText(adapter.activity.getString(R.string.ready_to_download));
        ((MaterialButton) binding.d).setVisibility(View.VISIBLE);
        ((MaterialButton) binding.b).setVisibility(View.INVISIBLE);
        ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
        ((CircularProgressIndicator) binding.c).hide();
        ((CircularProgressIndicator) binding.c).setIndeterminate(false);
        // ProgressBar.setMin exists only from API 26; below that the minimum stays at its default
        // of 0.
        if (Build.VERSION.SDK_INT >= 26) {
            ((CircularProgressIndicator) binding.c).setMin(0);
        }
        ((CircularProgressIndicator) binding.c).setMax(100);
        ((CircularProgressIndicator) binding.c).setProgress(0);

        ((MaterialButton) binding.d).setOnClickListener(this);
        ((MaterialButton) binding.b).setOnClickListener(this);
        ((MaterialButton) binding.f).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // NO_POSITION shows up while the row is being removed or not yet laid out; returning early
        // avoids indexing items with -1.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // Read before branching, so cancel and remove act on the clicked row's id before any
        // removal shifts the list.
        int episodeId = ((Episode) adapter.items.get(getAdapterPosition())).number;

        if (id == R.id.downloadButton) {
            int position = getAdapterPosition();
            Episode episode = (Episode) adapter.items.get(position);

            String url = episode.airDate;

            // Setting 2 keeps the url unchanged; any other value, including the default 1,
            // rewrites every "/mp3s/" segment to "/mp3s_128/".
            int quality = AppUtils.getIntSetting("downloading_quality", 1);
            if (quality != 2) {
                try {
                    url = url.replace("/mp3s/", "/mp3s_128/");
                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
            }

            // Example: subtitle "Show" and imageUrl "Ep 1" give "Show - Ep 1.mp3", later used as
            // the name of the public copy.
            String title = new StringBuilder().append(episode.subtitle).append(" - ").append(episode.imageUrl).append(".mp3").toString();

            DownloadRequestBuilder drb = new DownloadRequestBuilder();
            drb.id = -1;
            drb.progressInterval = 100L;
            drb.priority = DownloadPriority.NORMAL;
            drb.networkType = DownloadNetworkType.DEFAULT;
            // The episode number replaces the -1 set above, so the request id matches the id
            // DownloadCallback filters on and cancel uses.
            drb.id = episode.number;
            Intrinsics.checkNotNullParameter(url, "url");
            Uri p = Uri.parse(url);
            Intrinsics.checkNotNullExpressionValue(p, "parse(...)");
            drb.uri = p;

            String scheme = p.getScheme();
            // A url with no scheme or any scheme other than http or https throws out of onClick
            // before anything is queued.
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                throw new IllegalArgumentException("url should start with http or https");
            }

            TimeUnit unit = TimeUnit.MILLISECONDS;
            Intrinsics.checkNotNullParameter(unit, "unit");
            // 100 ms converts to 100, far under the int limit, so this check passes.
            long millis = unit.toMillis(100L);
            if (millis > 2147483647L) {
                throw new IllegalArgumentException("interval too large");
            }

            drb.progressInterval = millis;
            // The holder is passed for both holder arguments together with the position read
            // above, so every event is routed to this row.
            drb.listener = new DownloadCallback(this, episode.number, position, this, title);

            DownloadRequest drq = new DownloadRequest(drb);

            DownloadStorage downloadManager = adapter.downloadManager;
            downloadManager.getClass();

            String taskFilePath = drq.url.toString();
            Intrinsics.checkNotNullExpressionValue(taskFilePath, "toString(...)");

            DownloadCenter downloadCenter = downloadManager.tasks;
            Uri uri = Uri.parse(taskFilePath);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
            DownloadStatus status = downloadCenter.s(uri);
            DownloadStatus invalid = DownloadStatus.INVALID;
            // Enqueue only when neither the url nor the id is already known
            if (status == invalid) {
                String rootFilepath = downloadManager.rootDownloadDir;

                Intrinsics.checkNotNullParameter(rootFilepath, "rootDownloadDir");

                // Before queueing, the request gets the storage root and a fresh config built from
                // requestConfig.
                drq.rootDownloadDir = rootFilepath;

                drq.config = downloadManager.requestConfig.build();

                DownloadCenter center = downloadManager.tasks;
                center.getClass();

                if (center.r(drq.id) == invalid && center.s(drq.url) == invalid) {
                    drq.downloadCenter = center;
                    // Only a negative id is replaced by a generated one; zero and positive ids are
                    // kept.
                    if (drq.id < 0) {
                        drq.id = ((AtomicInteger) center.g).incrementAndGet();
                    }
                    synchronized ((HashSet) center.c) {
                        ((HashSet) center.c).add(drq);
                    }
                    ((PriorityBlockingQueue) center.d).add(drq);
                } else {
                    // If either lookup returns something other than INVALID, the request is
                    // dropped with only a log warning.
                    Log.w("kb", "the download request is in downloading");
                }
            }
            // new Handler() binds to the calling thread's looper, so SwitchRunnable runs after
            // this click returns. It is posted whether or not a request was queued.
            Handler h = new Handler();
            h.post(new SwitchRunnable(position, 4, this));
        } else if (id == R.id.cancelButton) {
            // The row is reset right away instead of waiting for DownloadCallback.onCancelled.
            adapter.downloadManager.cancel(episodeId);
            ((MaterialTextView) binding.e).setText(adapter.activity.getString(R.string.ready_to_download));
            ((MaterialButton) binding.d).setVisibility(View.VISIBLE);
            ((MaterialButton) binding.b).setVisibility(View.INVISIBLE);
            ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
            ((CircularProgressIndicator) binding.c).hide();
            ((CircularProgressIndicator) binding.c).setIndeterminate(false);
            ((CircularProgressIndicator) binding.c).setProgress(0);
        } else if (id == R.id.removeButton) {
            // Cancel runs before removal, so callbacks no longer match a row. getAdapterPosition() is read again
            // after the remove.
            adapter.downloadManager.cancel(episodeId);
            adapter.items.remove(getAdapterPosition());
            adapter.notifyItemRemoved(getAdapterPosition());
            // A null listener only skips the notification; the row is removed either way.
            DownloadDialogListener listener = adapter.listener;
            if (listener != null) {
                listener.onItemRemoved(episodeId);
            }
        }
    }
}
