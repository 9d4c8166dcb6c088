/*
 * Handles string responses for LyricsViewActivity in two modes chosen by kind: kind 0 handles a
 * lyrics load, and any other kind handles a lyrics submission. Each path checks that the activity
 * is not destroyed before touching its binding, and JSON parse failures are only logged. For
 * submissions the send button is re-enabled on both response and error, so the user can send
 * again.
 */
package app.tasks;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;

import requests.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public final class LyricsCallback extends StringCallback {
    public final LyricsViewActivity activity;

    public final int kind;
    public LyricsCallback(LyricsViewActivity activity, int kind) {
        super(5);
        this.kind = kind;
        this.activity = activity;
    }

    private final void reset() {
    }

    @Override
    public final void onError() {
        // Kind 0 ignores errors, so a failed lyrics load leaves the progress bar in whatever state
        // it had.
        switch (kind) {

            case 0:
                    break;
            default: {
                    LyricsViewActivity activity = this.activity;
                    if (!activity.isDestroyed()) {
                                activity.binding.lyricsSendButton.setEnabled(true);
                                String string = activity.getString(R.string.something_went_wrong_try_again);
                                AppUtils.showToast(string, Toast.LENGTH_SHORT);
                        }
                }
        }
    }

    @Override
    public final void onResponse(String str) {
    switch (kind) {

        case 0: {
            LyricsViewActivity activity = this.activity;
            if (!activity.isDestroyed()) {
                        // The bar is hidden before parsing, so it disappears even when the body is
                        // not valid JSON.
                        activity.binding.progressBar.setVisibility(View.GONE);

                        try {
                                JSONObject jsonObject = new JSONObject(str);
                                // lyricsText is stored before "details" is read, so a body without
                                // "details" keeps the new text on the activity without updating
                                // the views.
                                activity.lyricsText = jsonObject.getString("lyrics");
                                String string = jsonObject.getString("details");
                                LyricsViewActivity.updateLyricsViews(activity, activity.lyricsText, string);
                            } catch (JSONException e) {
                                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                            }
                    }
        }
                    break;
        default: {
                LyricsViewActivity activity = this.activity;
                if (!activity.isDestroyed()) {
                            activity.binding.lyricsSendButton.setEnabled(true);
                            try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    boolean result = jsonObject.getBoolean("result");
                                    String message = jsonObject.getString("message");
                                    String messageFa = jsonObject.getString("message_fa");

                                    // MTApp.isFarsi picks the Farsi or the default message. All
                                    // three keys must be present, or no toast is shown.
                                    AppUtils.showToast(MTApp.isFarsi ? messageFa : message, Toast.LENGTH_SHORT);
                                    // Only a true result closes the screen; a false result leaves
                                    // it open with the message shown.
                                    if (result) {
                                            activity.finish();
                                        }
                                } catch (JSONException e) {
                                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                                }
                        }
            }
        }
    }
}
