/*
 * Shows a list of Episode rows, each with a thumbnail, two text lines, status text, a circular
 * progress indicator and buttons whose visibility follows the episode's download status.
 * onCreateViewHolder inflates download_cell and fails at once if any required child view is
 * missing. onBindViewHolder fills the texts, loads the thumbnail through Glide with one shared
 * RequestOptions, and for episodes whose status is not INVALID hands a fresh DownloadCallback to
 * the matching queued DownloadRequest. The download storage and the language flag are read from
 * the MTApp singleton once, at construction, and isPositionVisible reports whether a row is on
 * screen.
 */
package app.adapter;

import android.view.LayoutInflater;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import download.DownloadCenter;
import app.ui.bindings.DownloadCellBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.DownloaderActivity;

import app.callbacks2.DownloadDialogListener;
import app.model.Episode;
import download.DownloadRequest;
import download.DownloadStatus;
import download.DownloadStorage;
import com.google.android.material.progressindicator.BaseProgressIndicator;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;

public final class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * Backing list of Episode objects, stored as passed in rather than copied; it may be null,
     * which getItemCount reports as zero rows.
     */
    public final ArrayList items;
    /**
     * Built once in the constructor and applied to every thumbnail load, so all rows share the
     * same placeholder, cropping and size.
     */
    public final RequestOptions imageOptions;
    /**
     * Copied from MTApp.isFarsi at construction and used to pick which pair of Episode fields
     * fills the two text lines; a later change to the flag is not seen by this adapter.
     */
    public final boolean persianTitles;
    /**
     * In the code here, read only by isPositionVisible to reach the layout manager.
     */
    public final RecyclerView recyclerView;
    public final DownloadDialogListener listener;
    public final DownloaderActivity activity;
    /**
     * Taken from the MTApp singleton; its tasks object supplies each episode's status and holds
     * the queued requests searched during binding.
     */
    public final DownloadStorage downloadManager;

    public DownloadAdapter(
            DownloaderActivity activity,
            ArrayList items,
            RecyclerView recyclerView,
            DownloadDialogListener listener
    ) {
        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;
        this.listener = listener;
        downloadManager = MTApp.instance.downloadStorage;
        persianTitles = MTApp.isFarsi;

        // Thumbnails are cached on disk in their transformed form (RESOURCE), show the track
        // placeholder both while loading and on error, are center-cropped and then given 10 dp
        // rounded corners, and are requested at 200 by 200 pixels.
        imageOptions = ((RequestOptions) ((RequestOptions) new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(activity.getDrawable(R.drawable.icon_track_placeholder)))
                .error(activity.getDrawable(R.drawable.icon_track_placeholder)))
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(activity, 10)))
                .override(200);
    }

    @Override public final int getItemCount() { return items == null ? 0 : items.size(); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself; the layout's root must be
        // a CardView, because the binding below casts it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_cell, parent, false);

        // Each required child is looked up by id and checked; the first missing one aborts
        // creation with a NullPointerException naming its resource, instead of a failure later
        // during binding.
        MaterialButton cancelButton = (MaterialButton) view.findViewById(R.id.cancelButton);
        if (cancelButton == null)
            throw missingView(view, R.id.cancelButton);
        CircularProgressIndicator circularProgress =
                (CircularProgressIndicator) view.findViewById(R.id.circularProgress);
        if (circularProgress == null)
            throw missingView(view, R.id.circularProgress);
        MaterialButton downloadButton = (MaterialButton) view.findViewById(R.id.downloadButton);
        if (downloadButton == null)
            throw missingView(view, R.id.downloadButton);
        MaterialTextView percentTextView = (MaterialTextView) view.findViewById(R.id.percentTextView);
        if (percentTextView == null)
            throw missingView(view, R.id.percentTextView);
        MaterialButton removeButton = (MaterialButton) view.findViewById(R.id.removeButton);
        if (removeButton == null)
            throw missingView(view, R.id.removeButton);
        MaterialButton successImageView = (MaterialButton) view.findViewById(R.id.successImageView);
        if (successImageView == null)
            throw missingView(view, R.id.successImageView);
        MaterialTextView textView1 = (MaterialTextView) view.findViewById(R.id.textView1);
        if (textView1 == null)
            throw missingView(view, R.id.textView1);
        MaterialTextView textView2 = (MaterialTextView) view.findViewById(R.id.textView2);
        if (textView2 == null)
            throw missingView(view, R.id.textView2);
        AppCompatImageView thumbnailImageView =
                (AppCompatImageView) view.findViewById(R.id.thumbnailImageView);
        if (thumbnailImageView == null)
            throw missingView(view, R.id.thumbnailImageView);

        // The arguments must follow the order of the DownloadCellBinding constructor parameters.
        return new DownloadHolder(this, new DownloadCellBinding(
                (CardView) view,
                cancelButton,
                circularProgress,
                downloadButton,
                percentTextView,
                removeButton,
                successImageView,
                textView1,
                textView2,
                thumbnailImageView
        ));
    }

    /**
     * Builds but does not throw the exception, so callers write throw missingView(...); the
     * message ends with the full resource name in package:type/entry form.
     */
    private static NullPointerException missingView(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder cast and the list lookup sit outside the try block, so failures there reach
        // RecyclerView instead of being logged.
        final DownloadHolder downloadHolder = (DownloadHolder) holder;
        final Episode model = (Episode) items.get(position);
        // The episode number serves as the download id: it is used for both status lookups and
        // matching DownloadRequest.id.
        int number = model.number;
        try {
            final DownloadCellBinding binding = downloadHolder.binding;
            if (persianTitles) {
                ((MaterialTextView) binding.h).setText(model.duration);
                ((MaterialTextView) binding.i).setText(model.url);
            } else {
                ((MaterialTextView) binding.h).setText(model.imageUrl);
                ((MaterialTextView) binding.i).setText(model.subtitle);
            }

            // The image comes from the Uri parsed from model.summary and fades in; loading into
            // the same view replaces any earlier Glide request on it, which matters when rows are
            // recycled.
            Glide.with(activity)
                    .load(Uri.parse(model.summary))
                    .apply(imageOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((AppCompatImageView) binding.j);

            // A callback is built only when the status is not INVALID. Its file name joins
            // subtitle and imageUrl, so subtitle "Show" and imageUrl "Part 4" give "Show - Part
            // 4.mp3".
            if (downloadManager.tasks.r(number) != DownloadStatus.INVALID) {
                DownloadCallback callback =
                        new DownloadCallback(
                                downloadHolder,
                                number,
                                position,
                                downloadHolder,
                                model.subtitle + " - " + model.imageUrl + ".mp3"
                        );
                DownloadCenter tasks = downloadManager.tasks;
                DownloadRequest request = null;
                // attach the callback to the queued request with the same id, if there is one
                synchronized ((HashSet) tasks.c) {
                    for (Object item : (HashSet) tasks.c) {
                        if (((DownloadRequest) item).id == number) {
                            request = (DownloadRequest) item;
                            break;
                        }
                    }
                }
                // With no matching request the new callback is dropped; a matching request's
                // earlier callback is overwritten, so the most recently bound row receives its
                // updates.
                if (request != null)
                    request.callback = callback;
            }

            TextView statusText = (MaterialTextView) binding.e;
            BaseProgressIndicator progress = binding.c;
            // The status is dispatched by enum ordinal, so reordering the DownloadStatus constants
            // changes which branch runs. Every branch sets all three buttons and the indicator,
            // because a recycled row may still show the previous item's state.
            switch (downloadManager.tasks.r(number).ordinal()) {
                // Ordinal 3 shows download_completed and leaves the indicator hidden with progress
                // at 100.
                case 3:
                    statusText.setText(activity.getString(R.string.download_completed));
                    ((MaterialButton) binding.d).setVisibility(View.INVISIBLE);
                    ((MaterialButton) binding.b).setVisibility(View.INVISIBLE);
                    ((MaterialButton) binding.g).setVisibility(View.VISIBLE);
                    progress.hide();
                    progress.setIndeterminate(false);
                    progress.setProgress(100);
                    break;
                // Ordinal 1 shows pending with a visible indeterminate indicator.
                case 1:
                    statusText.setText(activity.getString(R.string.pending));
                    ((MaterialButton) binding.d).setVisibility(View.INVISIBLE);
                    ((MaterialButton) binding.b).setVisibility(View.VISIBLE);
                    ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
                    progress.show();
                    progress.setIndeterminate(true);
                    progress.setProgress(0);
                    break;
                // Ordinal 2 shows ready_to_download with a visible determinate indicator at zero.
                case 2:
                    statusText.setText(activity.getString(R.string.ready_to_download));
                    ((MaterialButton) binding.d).setVisibility(View.INVISIBLE);
                    ((MaterialButton) binding.b).setVisibility(View.VISIBLE);
                    ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
                    progress.show();
                    progress.setIndeterminate(false);
                    progress.setProgress(0);
                    break;
                // Any other ordinal shows ready_to_download with the indicator hidden and reset to
                // zero.
                default:
                    statusText.setText(activity.getString(R.string.ready_to_download));
                    ((MaterialButton) binding.d).setVisibility(View.VISIBLE);
                    ((MaterialButton) binding.b).setVisibility(View.INVISIBLE);
                    ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
                    progress.hide();
                    progress.setIndeterminate(false);
                    progress.setProgress(0);
                    break;
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failing bind leaves the row with whatever was
            // set before the exception, which may be content from a previous item.
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    /**
     * Compares position with the layout manager's first and last visible positions, both
     * inclusive, with partly visible rows counting: with first 2 and last 6, position 6 gives true
     * and 7 gives false. With no layout manager it returns false, and a manager that is not a
     * LinearLayoutManager makes the cast throw ClassCastException.
     */
    public static boolean isPositionVisible(DownloadAdapter cellAdapter, int position) {
        final LinearLayoutManager layoutManager = ((LinearLayoutManager) cellAdapter.recyclerView.getLayoutManager());
        if (layoutManager != null) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            return firstVisibleItem <= position && position <= lastVisibleItem;
        }
        return false;
    }
}
