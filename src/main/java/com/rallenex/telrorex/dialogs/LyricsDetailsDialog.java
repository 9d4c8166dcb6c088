/*
 * Shows a track's lyrics and details in a bottom sheet, or an editor for submitting lyrics when
 * none exist. The constructor builds the UI and calls startRequestData, which uses the lyrics
 * cached in PlayerOnlineManager if they belong to this track. Otherwise it fetches them from the
 * server through requestData. Both paths end in setData, which picks what is visible. Text typed
 * into the editor is saved as a draft on cancel or dismiss and restored by setData the next time
 * the editor is shown.
 */
package com.rallenex.telrorex.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import requests.PostStringRequest;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.playeronline.PlayerOnlineManager;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;
import utils.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricsDetailsDialog extends BottomSheetDialog implements View.OnClickListener {

    private final TrackModel trackModel;
    /**
     * Last lyrics and details strings loaded for this track, from the cache or the server; they
     * stay null until a load succeeds.
     */
    private String lyricsString = null, detailsString = null;

    private final LinearLayoutCompat wrapLayout;
    private final SansTextView txtInfo, txtLyric;
    private final SansTextViewHover copyLyricBtn;
    private final SansEditText lyricEditText;
    private final SansTextViewHover lyricSendBtn;
    private final ProgressBar progressBar;
    private final MainImageButton reloadBtn;

    public LyricsDetailsDialog(@NonNull Context context, int style, TrackModel trackModel) {
        super(context, style);
        this.trackModel = trackModel;

        // The window is borderless, transparent, undimmed and full size, so the layout's own root
        // background is the only visible backdrop.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_lyric_details);
        setCancelable(true);

        RelativeLayout rootLayout = findViewById(R.id.id_content_root_layout);
        // Night mode is on by default; the stored "bgcoloridv2" value is used as an index into the
        // root_list color array.
        boolean nightMode = AppUtils.getBoolean(context, "stnightmode", true);
        if (nightMode) {
            int bg = AppUtils.getInt(context, "bgcoloridv2", 0);
            int[] rootColors = context.getResources().getIntArray(R.array.root_list);
            rootLayout.setBackgroundColor(rootColors[bg]);
        }

        wrapLayout = findViewById(R.id.id_wrap_layout);
        txtInfo = findViewById(R.id.txtInfo);
        txtLyric = findViewById(R.id.txtLyric);
        copyLyricBtn = findViewById(R.id.id_copy_lyric_btn);
        lyricEditText = findViewById(R.id.lyric_edit_text);
        lyricSendBtn = findViewById(R.id.lyric_send_btn);
        progressBar = findViewById(R.id.id_progress_bar);
        reloadBtn = findViewById(R.id.id_reload_btn);

        // Content stays hidden behind the spinner until setData makes it visible; the reload
        // button appears only after a failed or skipped load.
        wrapLayout.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        lyricSendBtn.setOnClickListener(this);
        copyLyricBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Keep the typed lyrics so they can be restored when the dialog is opened again
        setOnCancelListener(dialogInterface -> {
            String editable = lyricEditText.getText() != null ? lyricEditText.getText().toString().trim() : "";
            if (editable.length() > 0) {
                PlayerOnlineManager.getInstance().saveLyricsDraft(editable);
            }
        });

        // Dismiss also saves the draft. Blank input is skipped, so an empty editor never
        // overwrites a draft saved earlier.
        setOnDismissListener(dialogInterface -> {
            String editable = lyricEditText.getText() != null ? lyricEditText.getText().toString().trim() : "";
            if (editable.length() > 0) {
                PlayerOnlineManager.getInstance().saveLyricsDraft(editable);
            }
        });

        // Forces the sheet fully open on show instead of its default collapsed height.
        setOnShowListener(dialogInterface -> {
            BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // Loading starts as soon as the dialog is built, before show() is called.
        startRequestData();
    }

    /**
     * Copies the shown lyrics as plain text; any exception is only printed, so a failed copy gives
     * the user no message.
     */
    private void copyLyrics() {
        try {
            String lyrics = txtLyric.getText().toString();
            ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("Copied Text", lyrics);
            if (myClipboard != null) {
                myClipboard.setPrimaryClip(myClip);
            }
            AppUtils.showToast(getContext(), getContext().getString(R.string.lyric_copied_to_clipboard), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches lyrics and details for this track. A "0" reply, a parse failure or a network error
     * all hide the spinner and show the reload button. A successful reply fills the views and
     * caches the result.
     */
    private void requestData() {
        final PostStringRequest request = new PostStringRequest(1, AppUtils.getApiBaseUrl(getContext()) + "v603/lyrics_details.php",
                response -> {
                    if ("0".equals(response)) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response);
                            lyricsString = jsonObject.getString("lyrics");
                            detailsString = jsonObject.getString("details");

                            // The cache is written keyed by the track id, so reopening the dialog
                            // for the same track skips the network.
                            setData(lyricsString, detailsString, trackModel.getType());
                            PlayerOnlineManager.getInstance().saveLyrics(trackModel.getId(), lyricsString, detailsString);
                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                            // Caching id 0 means startRequestData's check (id greater than 0) can
                            // never match, so the next open fetches again.
                            PlayerOnlineManager.getInstance().saveLyrics(0, null, null);
                        }
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The stored "ulii" int, default 0, is sent as is_iran alongside the track id.
                int ulii = AppUtils.getInt(getContext(), "ulii", 0);
                Map<String, String> param = new HashMap<>();
                param.put("track_id", String.valueOf(trackModel.getId()));
                param.put("is_iran", String.valueOf(ulii));
                return param;
            }
        };

        // The request is queued one second later through a Handler on the constructing thread's
        // looper; the spinner stays up meanwhile.
        new Handler().postDelayed(() -> RequestManager.getInstance().getQueue().add(request), 1000);
    }

    /**
     * Submits the typed lyrics for this track. It requires a logged-in user and at least 20
     * characters after trimming.
     */
    private void sendLyrics() {
        if (!MTApp.isLoggedIn()) {
            AppUtils.showToast(getContext(), getContext().getString(R.string.for_enter_lyric_need_login), Toast.LENGTH_SHORT);
            return;
        }

        final String editable = lyricEditText.getText() != null ? lyricEditText.getText().toString().trim() : "";
        // Length is checked after trim, so 19 letters padded with spaces are rejected, while 20
        // letters pass.
        if (editable.length() < 20) {
            AppUtils.showToast(getContext(), getContext().getString(R.string.min_20_char_for_lyric_body_error), Toast.LENGTH_SHORT);
            return;
        }

        // Disabled before the request so repeated taps cannot send duplicates; only a false result
        // or a network error enable it again.
        lyricSendBtn.setEnabled(false);

        final PostStringRequest request = new PostStringRequest(1, AppUtils.getApiBaseUrl(getContext()) + "v603/lyrics_received.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean result = jsonObject.getBoolean("result");
                        // On success the editor is cleared and the button stays disabled, its
                        // label switched to the review-queue message.
                        if (result) {
                            lyricEditText.setText("");
                            lyricEditText.clearFocus();
                            lyricSendBtn.setEnabled(false);
                            lyricSendBtn.setText(getContext().getString(R.string.lyric_is_in_review_queue));
                        } else {
                            AppUtils.showToast(getContext(), getContext().getString(R.string.lyric_send_error), Toast.LENGTH_SHORT);
                            lyricSendBtn.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    AppUtils.showToast(getContext(), getContext().getString(R.string.lyric_send_error), Toast.LENGTH_SHORT);
                    lyricSendBtn.setEnabled(true);
                }) {
            @Override
            protected Map<String, String> getParams() {
                int ulii = AppUtils.getInt(getContext(), "ulii", 0);
                Map<String, String> param = new HashMap<>();
                param.put("track_id", String.valueOf(trackModel.getId()));
                // editable is the trimmed text captured at validation, so what is sent is exactly
                // what passed the 20-character check.
                param.put("lyrics_text", editable);
                param.put("is_iran", String.valueOf(ulii));
                return param;
            }
        };

        RequestManager.getInstance().getQueue().add(request);
    }

    /**
     * Chooses which views to show from the lengths of the two strings and the track type. Any
     * exception is printed and leaves the content hidden, because wrapLayout is only revealed at
     * the end.
     */
    private void setData(String lyrics, String details, int type) {
        try {
            // Strings of five characters or fewer count as empty; for example a 5-character
            // details string hides txtInfo.
            if (details.length() > 5) {
                txtInfo.setVisibility(View.VISIBLE);
                // On API 24 and up the flagged fromHtml overload is used; older versions fall back
                // to the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtInfo.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtInfo.setText(Html.fromHtml(details));
                }
            } else {
                txtInfo.setVisibility(View.GONE);
            }

            // Existing lyrics are shown read-only with a copy button, and the submit editor is
            // hidden.
            if (lyrics.length() > 5) {
                lyricEditText.setVisibility(View.GONE);
                lyricSendBtn.setVisibility(View.GONE);

                txtLyric.setVisibility(View.VISIBLE);
                copyLyricBtn.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtLyric.setText(Html.fromHtml(lyrics, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtLyric.setText(Html.fromHtml(lyrics));
                }

            } else {
                // Type 1 tracks get a fixed no-lyrics message and no editor; every other type
                // without lyrics gets the editor.
                if (type == 1) {
                    lyricEditText.setVisibility(View.GONE);
                    lyricSendBtn.setVisibility(View.GONE);
                    copyLyricBtn.setVisibility(View.GONE);
                    txtLyric.setVisibility(View.VISIBLE);
                    txtLyric.setText(getContext().getString(R.string.video_track_no_lyric));
                } else {
                    lyricEditText.setVisibility(View.VISIBLE);
                    lyricSendBtn.setVisibility(View.VISIBLE);
                    txtLyric.setVisibility(View.GONE);
                    copyLyricBtn.setVisibility(View.GONE);
                    // Restores a draft saved by the cancel or dismiss listeners.
                    String draft = PlayerOnlineManager.getInstance().getLyricsDraft();
                    if (draft != null)
                        lyricEditText.setText(draft);
                }
            }

            wrapLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached lyrics when the cached track id is positive and equals this track's id.
     * Otherwise it fetches only for a logged-in user; a guest sees the reload button, and tapping
     * it repeats this same check.
     */
    private void startRequestData() {
        // Reuse the cached lyrics when they belong to this track
        int cacheTrackId = PlayerOnlineManager.getInstance().getCurrentTrackId();
        if (cacheTrackId > 0 && cacheTrackId == trackModel.getId()) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            lyricsString = PlayerOnlineManager.getInstance().getLyrics();
            detailsString = PlayerOnlineManager.getInstance().getDetails();
            setData(lyricsString, detailsString, trackModel.getType());
        } else {
            if (MTApp.isLoggedIn()) {
                requestData();
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lyric_send_btn) {
            sendLyrics();

        } else if (id == R.id.id_copy_lyric_btn) {
            copyLyrics();

        } else if (id == R.id.id_reload_btn) {
            // Puts the dialog back into its loading state before reloading, matching what the
            // constructor sets up.
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            startRequestData();
        }
    }
}
