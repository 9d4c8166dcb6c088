/*
 * Shows a full-height bottom sheet where the user picks a download method and an audio quality,
 * then lists the passed tracks, each with download, delete and web-link actions. The method and
 * quality are saved as the "downloadmethod" and "downloadquality" preferences, and every row click
 * reads them again, so a change applies to the next tap. Each row runs a DownloadTask on its own
 * thread and posts the result to the UI thread to set its button. Deletes that need user consent
 * go from the adapter through DeleteRequestListener into the fragment's result launcher, whose
 * callback finishes the delete and resets the row button.
 */
package com.rallenex.telrorex.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;
import utils.AdManager;
import utils.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class DownloadDialog extends BottomSheetDialogFragment {

    /**
     * Argument keys: the caller puts the selected index under TRACK_POSITION_KEY and a parcelable
     * ArrayList of TrackModel under TRACKS_LIST_KEY.
     */
    public static final String TRACK_POSITION_KEY = "TRACK_POSITION_KEY";
    public static final String TRACKS_LIST_KEY = "TRACKS_LIST_KEY";

    private int position;
    /**
     * The same list object is reordered by the delayed setup in onCreateView and then handed to
     * the adapter, so the rows show the swapped order.
     */
    private ArrayList<TrackModel> tracksList;
    private RelativeLayout progressBarLayout;
    private RecyclerView recyclerView;

    private SansTextViewHover downloadManagerMethod, otherAppsMethod;
    private SansTextViewHover dlQuality64, dlQuality128, dlQuality320;

    /**
     * Marks one of the two method options. Type 2 gives otherAppsMethod the shared background
     * resource and its paired text color. Any other value, including the default 1, marks
     * downloadManagerMethod instead. The option that is not marked gets background 0, which
     * removes its background.
     */
    private void setDownloadMethodUi(int type) {
        if (type == 2) {
            downloadManagerMethod.setBackgroundResource(0);
            downloadManagerMethod.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));

            otherAppsMethod.setBackgroundResource(2131231252);
            otherAppsMethod.setTextColor(ContextCompat.getColor(requireContext(), 2131100292));
        } else {
            downloadManagerMethod.setBackgroundResource(2131231252);
            downloadManagerMethod.setTextColor(ContextCompat.getColor(requireContext(), 2131100292));

            otherAppsMethod.setBackgroundResource(0);
            otherAppsMethod.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));
        }
    }

    /**
     * Follows the same pattern for quality. Value 1 marks dlQuality64 and 3 marks dlQuality320.
     * Every other value, such as the default 2 or an unexpected stored 5, marks dlQuality128, so
     * exactly one of the three is marked.
     */
    private void setDownloadQualityUi(int type) {
        if (type == 1) {
            dlQuality64.setBackgroundResource(2131231252);
            dlQuality64.setTextColor(ContextCompat.getColor(requireContext(), 2131100292));

            dlQuality128.setBackgroundResource(0);
            dlQuality128.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));

            dlQuality320.setBackgroundResource(0);
            dlQuality320.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));
        } else if(type == 3) {
            dlQuality64.setBackgroundResource(0);
            dlQuality64.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));

            dlQuality128.setBackgroundResource(0);
            dlQuality128.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));

            dlQuality320.setBackgroundResource(2131231252);
            dlQuality320.setTextColor(ContextCompat.getColor(requireContext(), 2131100292));
        } else {
            dlQuality64.setBackgroundResource(0);
            dlQuality64.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));

            dlQuality128.setBackgroundResource(2131231252);
            dlQuality128.setTextColor(ContextCompat.getColor(requireContext(), 2131100292));

            dlQuality320.setBackgroundResource(0);
            dlQuality320.setTextColor(ContextCompat.getColor(requireContext(), 2131100293));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);

        // getArguments() must be non-null. A missing position key reads as 0, and a missing list
        // reads as null, which makes the delayed swap in onCreateView throw.
        position = getArguments().getInt(TRACK_POSITION_KEY);
        tracksList = getArguments().getParcelableArrayList(TRACKS_LIST_KEY);
    }

    /**
     * The adapter's listener sets these just before it launches a delete request, and the launcher
     * callback reads them back. Only the latest request is remembered, so a second launch before
     * the first returns overwrites both.
     */
    private int deletePositionHolder;
    private long deleteSongIdHolder;

    private ActivityResultLauncher<IntentSenderRequest> launcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This is registered in onCreate because result launchers must be registered before the
        // fragment starts. The callback acts only on RESULT_OK, so a declined consent leaves the
        // file and the button as they are.
        launcher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {

            // The fragment may be detached by the time the system dialog returns; with no context
            // there is nothing to update.
            if(getContext() == null) { return; }

            if(result.getResultCode() == Activity.RESULT_OK) {

                ContentResolver contentResolver = getContext().getContentResolver();

                // Android 10 and later use the external volume collection, and older versions use
                // the legacy external URI. deleteTrack makes the same choice, so ids resolve
                // against the same collection.
                Uri collection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] projection = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA
                };

                // The selection is built by concatenating the numeric id, for example id 42 gives
                // "_id = 42", so no selection arguments are passed.
                String selection = MediaStore.Audio.Media._ID + " = " + deleteSongIdHolder;

                // try-with-resources closes the cursor; a null resource is allowed and is simply
                // not closed.
                try (Cursor cursor = contentResolver.query(collection, projection, selection, null, null)) {

                    // After a granted createDeleteRequest the system has already removed the row,
                    // so the query finds nothing and the else branch resets the button. A row
                    // found here, as after consent from a RecoverableSecurityException on Android
                    // 10, is deleted directly.
                    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                        int castColumnIndexId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                        long id = cursor.getInt(castColumnIndexId);

                        Uri contentUri = ContentUris.withAppendedId(collection, id);
                        int rowsAffected = contentResolver.delete(contentUri, null, null);

                        if (rowsAffected > 0) {

                            // The row is found by the stored adapter position. If it has scrolled
                            // out of view, no holder comes back and the next bind's DownloadTask
                            // result sets the button.
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(deletePositionHolder);

                            if(viewHolder != null) {

                                SansTextViewHover downloadBtn = viewHolder.itemView.findViewById(R.id.btnDownload);

                                downloadBtn.setBackgroundResource(2131231255);
                                downloadBtn.setText(getString(2131820683));
                            }
                        } else {
                            // A row count of zero means nothing was removed, so the user sees the
                            // same short toast that deleteTrack uses for its failures.
                            AppUtils.showToast(getContext(), getString(2131820619), Toast.LENGTH_SHORT);
                        }
                    } else {

                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(deletePositionHolder);

                        if(viewHolder != null) {

                            SansTextViewHover downloadBtn = viewHolder.itemView.findViewById(R.id.btnDownload);

                            downloadBtn.setBackgroundResource(2131231255);
                            downloadBtn.setText(getString(2131820683));
                        }
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(2131558487, container, false);

        // The window is made transparent, undimmed and full size, so the inflated layout's own
        // background is what the user sees.
        Dialog windowDialog = Objects.requireNonNull(getDialog());
        windowDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setDimAmount(0.0F);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getDialog().setCancelable(true);

        LinearLayoutCompat parentLayout = viewGroup.findViewById(R.id.parentLayout);

        // With "stnightmode" on, which is the default, the background comes from a color array
        // indexed by the saved "bgcoloridv2" value. The stored index must be within the array's
        // length, or the lookup throws.
        if(AppUtils.getBoolean(getContext(), "stnightmode", true)) {

            int currentBgColor = getContext().getResources().getIntArray(2130903042)[
                    AppUtils.getInt(getContext(), "bgcoloridv2", 0)
            ];
            parentLayout.setBackgroundColor(currentBgColor);
        }

        AppBarLayout appBarLayout = viewGroup.findViewById(R.id.appBarLayout);
        // Clearing the state list animator stops the app bar from animating its elevation.
        appBarLayout.setStateListAnimator(null);

        MainImageButton closeBtn = viewGroup.findViewById(R.id.closeBtn);
        downloadManagerMethod = viewGroup.findViewById(R.id.downloadManagerMethod);
        otherAppsMethod = viewGroup.findViewById(R.id.otherAppsMethod);
        dlQuality64 = viewGroup.findViewById(R.id.dlQuality64);
        dlQuality128 = viewGroup.findViewById(R.id.dlQuality128);
        dlQuality320 = viewGroup.findViewById(R.id.dlQuality320);
        progressBarLayout = viewGroup.findViewById(R.id.progressBarLayout);
        // The progress layout stays visible until the delayed block below hides it.
        progressBarLayout.setVisibility(View.VISIBLE);
        recyclerView = viewGroup.findViewById(R.id.recyclerView);

        // When nothing is saved the defaults are method 1 and quality 2, the same values the two
        // UI helpers fall through to.
        int downloadMethod = AppUtils.getInt(getContext(), "downloadmethod", 1);
        int downloadQuality = AppUtils.getInt(getContext(), "downloadquality", 2);

        setDownloadMethodUi(downloadMethod);
        setDownloadQualityUi(downloadQuality);

        // The close button shows a long toast and leaves the sheet open. The sheet can still be
        // dismissed because it is cancelable.
        closeBtn.setOnClickListener(v -> AppUtils.showToast(getContext(), getString(2131820688), Toast.LENGTH_LONG));

        // Each method option updates the UI and saves its value at once. Rows read the preference
        // on every click, so the adapter needs no refresh.
        downloadManagerMethod.setOnClickListener(v -> {
            setDownloadMethodUi(1);
            AppUtils.saveInt(getContext(), "downloadmethod", 1);
        });

        otherAppsMethod.setOnClickListener(v -> {
            setDownloadMethodUi(2);
            AppUtils.saveInt(getContext(), "downloadmethod", 2);
        });

        // Quality options also show a short toast, with a different string for each quality.
        dlQuality64.setOnClickListener(v -> {
            setDownloadQualityUi(1);
            AppUtils.saveInt(getContext(), "downloadquality", 1);
            AppUtils.showToast(getContext(), getString(2131820828), Toast.LENGTH_SHORT);
        });

        dlQuality128.setOnClickListener(v -> {
            setDownloadQualityUi(2);
            AppUtils.saveInt(getContext(), "downloadquality", 2);
            AppUtils.showToast(getContext(), getString(2131820948), Toast.LENGTH_SHORT);
        });

        dlQuality320.setOnClickListener(v -> {
            setDownloadQualityUi(3);
            AppUtils.saveInt(getContext(), "downloadquality", 3);
            AppUtils.showToast(getContext(), getString(2131820805), Toast.LENGTH_SHORT);
        });

        // Handler() binds to the looper of the current thread, the main thread here, so the
        // delayed block runs on the UI thread.
        Handler handler = new Handler();

        // The list appears after 2000 ms behind the progress layout. The context check skips the
        // setup if the fragment was detached in the meantime.
        handler.postDelayed(() -> {

            if(getContext() == null) { return; }

            // After hiding the progress layout, the setup swaps the selected entry with the first.
            // For position 3 and [A,B,C,D,E] the list becomes [D,B,C,A,E]. A position outside the
            // list throws IndexOutOfBoundsException.
            progressBarLayout.setVisibility(View.GONE);

            // Move the selected track to the top of the list
            Collections.swap(tracksList, position, 0);

            // The listener stores the row position and the MediaStore id in fragment fields before
            // launching. The launcher callback uses them to know which row to reset and which id
            // to query.
            TrackAdapter adapter = new TrackAdapter(getActivity(), tracksList, (request, itemPosition, trackID) -> {

                deletePositionHolder = itemPosition;
                deleteSongIdHolder = trackID;

                launcher.launch(request);
            });

            LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);

        }, 2000);

        // Expand the bottom sheet fully once it is shown
        Dialog dialog = Objects.requireNonNull(getDialog());

        dialog.setOnShowListener(dialog1 -> {

            // design_bottom_sheet is the Material container that holds the dialog content. Setting
            // STATE_EXPANDED opens it at full height rather than the collapsed peek height.
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog1).findViewById(R.id.design_bottom_sheet);

            if(bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return viewGroup;
    }

    /**
     * The class is static, so it reaches the fragment only through the DeleteRequestListener it is
     * given.
     */
    private static class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final ArrayList<TrackModel> tracks;
        /**
         * deleteTrack hands consent requests on Android 10 and later to this listener.
         */
        public DeleteRequestListener deleteListener;
        private final int layoutMode;
        private final String baseUrl;
        private final RequestOptions requestOptions;

        @SuppressLint("CheckResult")
        TrackAdapter(Activity context, ArrayList<TrackModel> tracks, DeleteRequestListener deleteListener) {

            this.activity = context;
            this.tracks = tracks;
            this.deleteListener = deleteListener;
            // The layout mode is read once here, so a later change applies only to a new adapter.
            this.layoutMode = MTApp.getLayoutMode();
            // This is the prefix joined to each track's image address when binding covers.
            this.baseUrl = AppUtils.getBaseUrl(context);

            // One options object is built here and applied to every cover load.
            requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
            requestOptions.d();
            requestOptions.d0(200);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new TrackViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(2131558486, parent, false));
        }

        /**
         * Deletes the MediaStore audio row with the given id, taking a different path by Android
         * version. On 11 and later it builds a system delete request and hands it to the listener.
         * On 10 it deletes directly and falls back to the consent intent on a SecurityException.
         * Below 10 it deletes the file at the DATA path and then the row. A successful direct
         * delete resets downloadButton at once, and every failure path shows the same short toast.
         */
        private void deleteTrack(SansTextViewHover downloadButton, int position, long trackID) {

            ContentResolver contentResolver = activity.getContentResolver();

            Uri collection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA
            };

            String selection = MediaStore.Audio.Media._ID + " = " + trackID;

            try (Cursor cursor = contentResolver.query(collection, projection, selection, null, null)) {

                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        int castColumnIndexId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                        long id = cursor.getInt(castColumnIndexId);

                        Uri contentUri = ContentUris.withAppendedId(collection, id);
                        ArrayList<Uri> itemUris = new ArrayList<>();

                        Collections.addAll(itemUris, contentUri);

                        PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, itemUris);

                        IntentSenderRequest intentSenderRequest =
                                new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build();

                        // The button is not changed here; the fragment's launcher callback resets
                        // it once the user answers.
                        deleteListener.launchRequest(intentSenderRequest, position, trackID);

                    } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {

                        int castColumnIndexId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                        long id = cursor.getInt(castColumnIndexId);

                        Uri contentUri = ContentUris.withAppendedId(collection, id);

                        try {
                            int rowsAffected = contentResolver.delete(contentUri, null, null);

                            if (rowsAffected > 0) {

                                downloadButton.setBackgroundResource(2131231255);
                                downloadButton.setText(activity.getString(2131820683));
                            } else {
                                AppUtils.showToast(activity, activity.getString(2131820619), Toast.LENGTH_SHORT);
                            }
                        } catch (SecurityException e) {

                            e.printStackTrace();

                            // The cast expects the platform's RecoverableSecurityException, whose
                            // user action holds the consent intent. After the user approves, the
                            // launcher callback runs the delete again.
                            RecoverableSecurityException recoverableSecurityException =
                                    (RecoverableSecurityException) e;

                            IntentSender intentSender =
                                    recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();

                            IntentSenderRequest intentSenderRequest =
                                    new IntentSenderRequest.Builder(intentSender).build();

                            deleteListener.launchRequest(intentSenderRequest, position, trackID);
                        }
                    } else {

                        // Before Android 10 the file path column is used. The file is deleted
                        // first, and the MediaStore row is removed only if File.delete() returned
                        // true, so a failed file delete leaves both in place.
                        int castColumnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        String filePath = cursor.getString(castColumnIndexData);

                        try {

                            File fileToDelete = new File(filePath);

                            if (fileToDelete.delete()) {

                                int castColumnIndexId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                                long id = cursor.getInt(castColumnIndexId);

                                Uri contentUri = ContentUris.withAppendedId(collection, id);
                                int rowsAffected = contentResolver.delete(contentUri, null, null);

                                if (rowsAffected > 0) {

                                    downloadButton.setBackgroundResource(2131231255);
                                    downloadButton.setText(activity.getString(2131820683));
                                } else {
                                    AppUtils.showToast(activity, activity.getString(2131820619), Toast.LENGTH_SHORT);
                                }
                            } else {
                                AppUtils.showToast(activity, activity.getString(2131820619), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(activity, activity.getString(2131820619), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    // If there is no row for the id, for example because the file was already
                    // removed, the failure toast is shown.
                    AppUtils.showToast(activity, activity.getString(2131820619), Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * A positive state means the track is present and gets one background and label. Zero or a
         * negative value gets the other pair, the same pair the delete paths restore.
         */
        private void updateButtonState(long downloadState, TrackViewHolder holder) {

            if(downloadState > 0) {
                holder.downloadButton.setBackgroundResource(2131231253);
                holder.downloadButton.setText(activity.getString(2131820668));
            } else {
                holder.downloadButton.setBackgroundResource(2131231255);
                holder.downloadButton.setText(activity.getString(2131820683));
            }
        }

        /**
         * DownloadTask reports from its worker thread, so the view change is posted to the UI
         * thread.
         */
        private void postButtonState(TrackViewHolder holder, long downloadState) {

            activity.runOnUiThread(() -> {

                updateButtonState(downloadState, holder);
            });
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof TrackViewHolder) {

                TrackViewHolder viewHolder = (TrackViewHolder) holder;
                TrackModel track = tracks.get(position);

                if(layoutMode == 2) {
                    // Layout mode 2 shows the secondary title; any other mode shows the primary
                    // title.
                    viewHolder.titleView.setText(track.getSecondaryTitle());
                } else {
                    viewHolder.titleView.setText(track.getPrimaryTitle());
                }

                Uri uri = Uri.parse(baseUrl + track.getImageAddress());

                Glide.with(activity)
                        .load(uri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.coverView);

                // The web button shows only when the trimmed link is longer than 10 characters; an
                // empty or short value hides it. getWebLink() must not return null here.
                if(track.getWebLink().trim().length() > 10) {
                    viewHolder.webButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.webButton.setVisibility(View.GONE);
                }

                // Every bind starts a new thread to look up this track's download state, and the
                // result comes back through postButtonState.
                DownloadTask task = new DownloadTask(activity, track, downloadState -> postButtonState(viewHolder, downloadState));
                new Thread(task).start();
            }
        }

        /**
         * The fragment implements this. It carries the request together with the row position and
         * id, so the result callback can finish the delete.
         */
        public interface DeleteRequestListener {
            void launchRequest(IntentSenderRequest intentSenderRequest, int itemPosition, long trackID);
        }

        /**
         * The holder is an inner class so it can read the adapter's tracks and activity and call
         * deleteTrack.
         */
        private class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final SansTextView titleView;
            private final AppCompatImageView coverView;
            private final MainImageButton webButton;
            private final SansTextViewHover downloadButton;

            TrackViewHolder(@NonNull View itemView) {

                super(itemView);

                titleView = itemView.findViewById(R.id.itemTitle);
                coverView = itemView.findViewById(R.id.itemCover);
                webButton = itemView.findViewById(R.id.btnWeb);
                downloadButton = itemView.findViewById(R.id.btnDownload);

                webButton.setOnClickListener(this);
                downloadButton.setOnClickListener(this);
            }

            /**
             * Handles the result of a click's lookup. A positive state is passed to deleteTrack as
             * the MediaStore id after the user confirms. Otherwise AppUtils.startDownload runs
             * with the chosen quality, and its boolean result picks the button look. The label set
             * on success is the one onClick checks to ignore repeat taps.
             */
            private void updateDownloadState(long downloadState, TrackModel track, int quality) {

                if(downloadState > 0) {

                    new ConfirmDialog2(activity, activity.getString(2131820673), new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onCancel() { }

                        @Override
                        public void onConfirm() {
                            // The position is read when the user confirms, so it is the row's
                            // adapter position at that moment.
                            deleteTrack(downloadButton, getBindingAdapterPosition(), downloadState);
                        }

                    }).show();
                }  else {
                    boolean isDownloaded = AppUtils.startDownload(activity, track, quality);
                    if(isDownloaded) {
                        downloadButton.setBackgroundResource(2131231253);
                        downloadButton.setText(activity.getString(2131820689));
                    }
                    else {
                        downloadButton.setBackgroundResource(2131231255);
                        downloadButton.setText(activity.getString(2131820683));
                    }
                }
            }

            /**
             * This is called from the DownloadTask worker thread. The dialog and startDownload run
             * on the UI thread, so the call is posted there.
             */
            private void postDownloadState(TrackModel track, int quality, long downloadState) {

                activity.runOnUiThread(() -> {

                    updateDownloadState(downloadState, track, quality);
                });
            }

            @Override
            public void onClick(View v) {

                // This row's current adapter position picks the track from the shared list.
                int itemPosition = getBindingAdapterPosition();
                TrackModel track = tracks.get(itemPosition);

                if(v.getId() == R.id.btnDownload) {

                    // While the button shows the label set after a successful startDownload, taps
                    // on it are ignored.
                    if (downloadButton.getText().toString().equals(activity.getString(2131820689))) {
                        return;
                    }

                    else {

                        // Show an ad once the download counter passes its limit
                        int clicks = AppUtils.getInt(activity, "cldc", 0);
                        // An ad shows when the saved counter exceeds the saved limit. For example,
                        // cldc 4 with cldm 3 shows one, while 3 and 3 does not. When neither is
                        // saved both read 0, so no ad shows. Only the other-apps path below
                        // increments cldc.
                        int maxClicks = AppUtils.getInt(activity, "cldm", 0);

                        if(clicks > maxClicks) {
                            AdManager.getInstance().showAd(activity);
                        }

                        // Both values are read at click time, so changes made with the dialog's
                        // option buttons apply right away.
                        int currentDownloadMethod = AppUtils.getInt(activity, "downloadmethod", 1);
                        int currentDownloadQuality = AppUtils.getInt(activity, "downloadquality", 2);

                        if (currentDownloadMethod == 2) {

                            AppUtils.downloadWithOtherApps(activity, track, currentDownloadQuality);

                            int currentClickCount = AppUtils.getInt(activity, "cldc", 0);
                            AppUtils.saveInt(activity, "cldc", currentClickCount + 1);

                        } else {

                            // On the download-manager path, the code first looks up whether the
                            // track is already present. It then chooses between delete and
                            // download on the UI thread in updateDownloadState.
                            DownloadTask task = new DownloadTask(activity, track, downloadState -> {
                                postDownloadState(track, currentDownloadQuality, downloadState);
                            });

                            new Thread(task).start();
                        }
                    }
                } else if(v.getId() == R.id.btnWeb) {

                    // The trimmed link opens with ACTION_VIEW. startActivity throws
                    // ActivityNotFoundException if no app can handle it.
                    String url = track.getWebLink().trim();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        }
    }
}
