/*
 * Handles the string response of a network request in one of two modes, fixed by which constructor
 * was used. Mode 0 toggles the like state of an Episode and reports to a LikeCallback. Mode 1
 * finishes adding a track to a playlist from AccountAddToPlaylistActivity. The two Object fields
 * swap roles between modes, so each branch casts them back to the types its constructor stored. A
 * successful like toggle updates the Episode in memory and hands a LikeUpdateTask to the database
 * executor, while a successful playlist add posts an event, drops cached playlist responses and
 * closes the activity.
 */
package network;

import events.TrackAddedToPlaylistEvent;

import android.util.Log;
import android.widget.Toast;

import app.callbacks.AppDialog;
import app.telrorex.misc.ApiRequest;
import app.model.Episode;
import app.model.Video;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;
import com.rallenex.telrorex.myroom.MyDatabase;

import requests.StringCallback;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public final class LikeResponseHandler extends StringCallback {

    /**
     * Selects the branch in onError and onResponse: 0 comes from the like constructor and 1 from
     * the playlist constructor, and any value other than 0 takes the playlist branch.
     */
    public final int kind;
    /**
     * Holds the LikeCallback in mode 0 and the playlist Video in mode 1.
     */
    public final Object listener;
    /**
     * Holds the Episode in mode 0 and the activity in mode 1.
     */
    public final Object host;

    public LikeResponseHandler(LikeCallback listener, Episode item) {
        super(5);
        this.kind = 0;
        this.listener = listener;
        this.host = item;
    }

    public LikeResponseHandler(AccountAddToPlaylistActivity activity, Video playlist) {
        super(5);
        this.kind = 1;
        this.host = activity;
        this.listener = playlist;
    }

    @Override
    public final void onError() {

        switch (kind) {
            case 0:
                ((LikeCallback) listener).onFailure();
                break;

            default:

                final AccountAddToPlaylistActivity activity = (AccountAddToPlaylistActivity) host;
                // Skips all UI work once the activity is destroyed, so no dialog or toast is
                // touched after teardown.
                if (activity.isDestroyed()) {
                    break;
                }


                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                AppUtils.showToast(activity.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
                break;

        }

    }

    @Override
    public final void onResponse(String response) {

        switch (kind) {
            case 0:

                final LikeCallback callback = (LikeCallback) listener;
                final Episode episode = (Episode) host;

                try {

                    final JSONObject jsonObject = new JSONObject(response);

                    // A false result, or a missing or non-boolean result key (which throws),
                    // reports failure and leaves the episode unchanged.
                    if (jsonObject.getBoolean("result")) {

                        final int count;

                        // Flags 1 means currently liked. For example, rank 5 with flags 1 gives
                        // count 4 and flags 0, rank 0 with flags 1 stays 0 instead of going
                        // negative, and rank 5 with flags 0 gives count 6 and flags 1.
                        if (episode.flags == 1) {
                            count = episode.rank > 0 ? episode.rank - 1 : episode.rank;
                            episode.flags = 0;
                            // The task receives count explicitly, so it does not depend on
                            // episode.rank, which is assigned only afterwards.
                            MyDatabase.executor
                                    .execute(new LikeUpdateTask(episode, count, 0));
                        } else {
                            episode.flags = 1;
                            count = episode.rank + 1;

                            MyDatabase.executor
                                    .execute(new LikeUpdateTask(episode, count, 1));
                        }

                        episode.rank = count;

                        // The callback gets the same Episode object, already changed in place.
                        callback.onSuccess(episode);

                    } else {
                        callback.onFailure();
                    }

                } catch (JSONException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    callback.onFailure();
                }
                break;

            default:

                final Video playlist = (Video) listener;
                final AccountAddToPlaylistActivity activity = (AccountAddToPlaylistActivity) host;

                if (activity.isDestroyed()) {
                    break;
                }

                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    // getString throws if either message key is missing, so even a true result
                    // then falls to the catch and only logs, with no toast, event or finish.
                    String message = jsonObject.getString("message");
                    String message_fa = jsonObject.getString("message_fa");

                    if (result) {

                        final TrackAddedToPlaylistEvent event = new TrackAddedToPlaylistEvent(playlist, activity.trackModel.summary);
                        EventBus.getDefault().post(event);

                        // Removes cached responses for this playlist and for the user's playlist
                        // lists, so later screens fetch the updated contents.
                        ApiRequest.removeCachedEntries("account_playlist_info.php", "playlist_id=" + playlist.serial);
                        ApiRequest.removeCachedEntries("account_playlist_data.php", "playlist_id=" + playlist.serial);
                        ApiRequest.removeCachedEntries("account_my_playlists_info.php", "");
                        ApiRequest.removeCachedEntries("account_my_playlists.php", "");

                        AppUtils.showToast(MTApp.isFarsi ? message_fa : message, Toast.LENGTH_SHORT);
                        activity.finish();
                    } else {
                        AppDialog dialog;
                        dialog = new AppDialog(R.drawable.icon_info_for_dialog, activity,
                                MTApp.isFarsi ? message_fa : message);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                break;

        }

    }

}
