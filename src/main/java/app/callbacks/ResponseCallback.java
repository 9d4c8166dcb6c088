/*
 * Routes a server reply or request failure to the screen that sent the request. The integer kind
 * set at construction picks the branch and the type that target is cast to. onResponse mostly
 * parses JSON with result, message and message_fa, then reports success to the screen or shows the
 * refusal text in the app's current language. Kinds 3, 4, 6 and 7 read only a total count and then
 * enqueue a paged request, and album data chains into a second request via parseAlbumData. onError
 * mirrors kinds 0 to 18 with generic failure text, and any other kind does nothing there.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.account.AccountLibraryFragment;
import app.account.FollowedArtistsFragment;
import app.account.FollowedLoadCallback;
import app.account.FollowedPlaylistsFragment;
import app.account.JsonResponseParser;
import app.account.LikedSongsFragment;
import app.account.LikedSongsLoadCallback;
import app.account.MyPlaylistsFragment;
import app.account.PageResultObserver;
import app.account.PlaylistEditListener;
import app.account.PlaylistLoadCallback;
import app.account2.ChangePasswordFragment;
import app.account2.DeleteAccountFragment;
import app.account2.EditProfileFragment;
import app.account2.ForgotPasswordFragment;
import app.account2.SignUpFragment;


import app.callbacks2.DismissListener;
import app.callbacks2.ResultDispatcher;

import app.ui.bindings.BuySubscriptionDialogBinding;

import org.greenrobot.eventbus.EventBus;

import app.parser.JsonParsers;

import app.model.Episode;
import app.model.Program;
import app.model.Rating;
import app.model.Subtitle;
import app.model.Video;

import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.DeleteAccountCallback;

import urls.UrlBuilder;

import events.PlaySessionEvent;

import player.PlayerController;



import events.PlaysLikesEvent;

import app.tasks.UpdateTask;

import app.trackmenu.LoadingDialog;
import app.trackmenu.ReportDialog;
import app.trackmenu.SendChatSupportDialog;
import app.trackmenu.TaskRunnable;

import app.ui.AlbumFragment;

import app.util.AppUtils;

import playback.PlayableItem;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetPostNotificationActivity;
import com.rallenex.telrorex.activities.PlaySessionActivity;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response or error for one of several screens; {@code kind} selects which one.
 */
public final class ResponseCallback extends requests.StringCallback {

    /**
     * Selects the branch in onResponse and onError. Values 0 to 18 each have a case, and any other
     * value falls to the Episode branch in onResponse and does nothing in onError.
     */
    public final int kind ;
    /**
     * Screen object the reply belongs to. Each branch casts it to one fixed type, so a kind paired
     * with the wrong object fails with ClassCastException at that branch's first cast.
     */
    public final Object target ;

    /**
     * Pairs the kind with its target. Nothing checks here that they match; the mismatch only shows
     * up at the cast inside each branch.
     */
    public ResponseCallback(int k, Object t) {
        super( 5);
        this.kind = k;
        this.target = t;
    }

    @Override
    public void onResponse(String response) {
        // Each case returns, so none falls through into the next.
        switch (this.kind) {
            case 0: {
                // Kind 0: the flipper is reset to child 0 before parsing, so the first child is
                // back even when the reply is malformed. In that case the dialog stays open and
                // the error is only logged.
                final CreatePlaylistDialog target = (CreatePlaylistDialog) this.target;
                target.binding.viewFlipper.setDisplayedChild(0);
                try {
                    JSONObject json = new JSONObject(response);
                    boolean result = json.getBoolean("result");
                    // message and message_fa are read before result is checked. A reply missing
                    // either key therefore throws here even on success, and the success path is
                    // skipped. The same holds in every other branch that reads them.
                    String message = json.getString("message");
                    String messageFa = json.getString("message_fa");
                    if (result) {
                        // The playlist field holds a nested JSON string that is parsed separately.
                        // The callback is optional and null-checked, and the dialog is dismissed
                        // whether or not a listener is set.
                        final Video playlist = JsonParsers.parsePlaylist(json.getString("playlist"));
                        final PlaylistResultCallback playlistResultCallback = target.callback;
                        if (playlistResultCallback != null) {
                            playlistResultCallback.onResult(playlist);
                        }
                        target.dismiss();
                        return;
                    }
                    // On refusal the dialog stays open so the user can retry. The text follows
                    // isFarsi, so when isFarsi is true the message_fa value is shown.
                    new AppDialog(R.drawable.icon_info_for_dialog, target.getContext(), MTApp.isFarsi ? messageFa : message).show();
                    return;
                } catch (JSONException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    return;
                }
            }
            case 1: {
                // Kind 1 mirrors kind 0 but reports a rename. The new name comes from
                // playlist_name, while the id comes from the dialog's own playlistId rather than
                // from the reply.
                final EditPlaylistDialog editDialog = (EditPlaylistDialog) this.target;
                editDialog.binding.viewFlipper.setDisplayedChild(0);
                try {
                    JSONObject json = new JSONObject(response);
                    boolean result = json.getBoolean("result");
                    String message = json.getString("message");
                    String messageFa = json.getString("message_fa");
                    if (result) {
                        final String playlistName = json.getString("playlist_name");
                        final PlaylistEditListener playlistEditListener = editDialog.callback;
                        if (playlistEditListener != null) {
                            playlistEditListener.onPlaylistRenamed(playlistName, editDialog.playlistId);
                        }
                        editDialog.dismiss();
                        return;
                    }
                    new AppDialog(R.drawable.icon_info_for_dialog, editDialog.getContext(), MTApp.isFarsi ? messageFa : message).show();
                    return;
                } catch (JSONException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    return;
                }
            }
            case 2: {
                final ActionDialog actionDialog = (ActionDialog) this.target;
                // Kind 2: the view flipper lives on the binding held in the ActionDialog's target
                // field, which is cast to BuySubscriptionDialogBinding.
                final BuySubscriptionDialogBinding bankDialog = (BuySubscriptionDialogBinding) actionDialog.target;
                ((ViewFlipper) bankDialog.viewFlipper).setDisplayedChild(0);
                try {
                    JSONObject json = new JSONObject(response);
                    boolean result = json.getBoolean("result");
                    String message = json.getString("message");
                    String messageFa = json.getString("message_fa");
                    if (result) {
                        // On success, payment_url is handed to a PaymentLinkCallback that
                        // UpdateTask runs with code 9 on a new thread, so this branch does not
                        // wait for it.
                        final UpdateTask task = new UpdateTask(9, new PaymentLinkCallback(actionDialog, json.getString("payment_url")));
                        new Thread(task).start();
                    } else {
                        new AppDialog(R.drawable.icon_info_for_dialog, actionDialog.getContext(), MTApp.isFarsi ? messageFa : message).show();
                    }
                    // Reached on both success and refusal. Only a malformed reply leaves the
                    // dialog open, with the flipper back at child 0.
                    actionDialog.dismiss();
                    return;
                } catch (JSONException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    return;
                }
            }
            case 3: {
                // Kind 3: the reply carries only the artist count. Parsing and display are skipped
                // while AppUtils.isUnavailable reports the fragment unavailable, but the page
                // request below is still enqueued.
                final FollowedArtistsFragment fragment = (FollowedArtistsFragment) this.target;
                if (!AppUtils.isUnavailable(fragment)) {
                    // The parsed count is kept in artistCount as well as shown, formatted by
                    // AppUtils.formatCount into the count_artists_placeholder string.
                    int count = fragment.artistCount = JsonParsers.parseCount(response);
                    fragment.binding.countTextView.setText(fragment.getString(R.string.count_artists_placeholder, AppUtils.formatCount(count)));
                }
                final String urlString = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_artists.php");
                final HashMap apiParams = new HashMap<String, String>();
                // page comes from fragment.nextPage. putAndEncode receives sortOrder and the map,
                // and its result is passed with the key is_in to putAndCreateRequest. The request
                // that call returns then builds the final URL from the endpoint and the map.
                apiParams.put("page", String.valueOf(fragment.nextPage));
                app.account3.ApiRequest.putAndCreateRequest(apiParams, "is_in", app.account3.ApiRequest.putAndEncode(fragment.sortOrder, 0, "sort_id", "is_in", apiParams), true, true)
                        .buildUrl(urlString , apiParams)
                        .enqueue(new PageResultObserver(fragment , new JsonResponseParser(0), 0));
                return;
            }
            case 4: {
                // Kind 4 follows kind 3 for followed playlists. The count goes into playlistCount,
                // the page number comes from fragment.page, and results go to a
                // FollowedLoadCallback.
                final FollowedPlaylistsFragment fragment = (FollowedPlaylistsFragment) this.target;
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.binding.countTextView.setText(fragment.getString(R.string.count_playlists_placeholder, AppUtils.formatCount(fragment.playlistCount = JsonParsers.parseCount(response))));
                }
                final String urlString = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_playlists.php");
                final HashMap apiParams = new HashMap<String, String>();
                apiParams.put("page", String.valueOf(fragment.page));
                app.account3.ApiRequest.putAndCreateRequest(apiParams, "is_in", app.account3.ApiRequest.putAndEncode(fragment.sortOption, 0, "sort_id", "is_in", apiParams), true, true)
                        .buildUrl(urlString, apiParams)
                        .enqueue(new FollowedLoadCallback(fragment , new JsonResponseParser(20), 0));
                return;
            }
            case 5: {
                // Kind 5: the whole branch, including the error display, is skipped when the
                // fragment is unavailable.
                final AccountLibraryFragment fragment = (AccountLibraryFragment) this.target;
                if (!AppUtils.isUnavailable(fragment)) {
                    app.model.LibraryCounts libraryCounts;
                    try {
                        final JSONObject json = new JSONObject(response);
                        libraryCounts = new app.model.LibraryCounts();
                        // The four counts start at 0, but a missing key or non-integer value
                        // throws and sets libraryCounts to null. Partially parsed counts therefore
                        // never reach the fragment.
                        libraryCounts.likedSongsCount = 0;
                        libraryCounts.followedArtistsCount = 0;
                        libraryCounts.followedPlaylistsCount = 0;
                        libraryCounts.myPlaylistsCount = 0;
                        libraryCounts.likedSongsCount = json.getInt("liked_songs_count");
                        libraryCounts.followedArtistsCount = json.getInt("followed_artists_count");
                        libraryCounts.followedPlaylistsCount = json.getInt("followed_playlists_count");
                        libraryCounts.myPlaylistsCount = json.getInt("my_playlists_count");
                        // sub_status is a string parsed by JsonParsers.parseExpiry. It is read
                        // last, so it too must be present for the counts to be kept.
                        libraryCounts.subStatus = JsonParsers.parseExpiry(json.getString("sub_status"));
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                        libraryCounts = null;
                    }
                    // Assigned even when null, which replaces any counts kept from an earlier
                    // load.
                    fragment.libraryCounts = libraryCounts;
                    if (libraryCounts != null) {
                        fragment.showLoadedData();
                        // dataLoaded becomes true only after showLoadedData returns, so
                        // showLoadedData runs while the flag still holds its previous value.
                        fragment.dataLoaded = true;
                    } else if (!AppUtils.isUnavailable(fragment)) {
                        ((LoadingErrorLayout) fragment.binding.passwordInput).showError();
                    }
                }
                return;
            }
            case 6: {
                // Kind 6 follows kind 3 for liked songs. The count goes into likedCount, and the
                // page number comes from nextPageOffset.
                final LikedSongsFragment fragment = (LikedSongsFragment) this.target;
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.binding.countTextView.setText(fragment.getString(R.string.count_songs_placeholder, AppUtils.formatCount(fragment.likedCount = JsonParsers.parseCount(response))));
                }
                final String urlString = UrlBuilder.buildUrl(new StringBuilder(), "account_liked_songs.php");
                final HashMap apiParams = new HashMap<String, String>();
                apiParams.put("page", String.valueOf(fragment.nextPageOffset));
                app.account3.ApiRequest.putAndCreateRequest(apiParams, "is_in", app.account3.ApiRequest.putAndEncode(fragment.sortOrder, 0, "sort_id", "is_in", apiParams), true, true)
                        .buildUrl(urlString, apiParams)
                        .enqueue(new LikedSongsLoadCallback(fragment , new JsonResponseParser(1), 0));
                return;
            }
            case 7: {
                // Kind 7 follows kind 3. The parsed count is written into fragment.sortId and
                // shown through count_playlists_placeholder, and results go to a
                // PlaylistLoadCallback.
                final MyPlaylistsFragment fragment = (MyPlaylistsFragment) this.target;
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.binding.countTextView.setText(fragment.getString(R.string.count_playlists_placeholder, AppUtils.formatCount(fragment.sortId = JsonParsers.parseCount(response))));
                }
                final String urlString = UrlBuilder.buildUrl(new StringBuilder() , "account_my_playlists.php");
                final HashMap apiParams = new HashMap<String, String>();
                apiParams.put("page", String.valueOf(fragment.page));
                app.account3.ApiRequest.putAndCreateRequest(apiParams, "is_in", app.account3.ApiRequest.putAndEncode(fragment.sortOrder, 0, "sort_id", "is_in", apiParams), true, true)
                        .buildUrl(urlString, apiParams)
                        .enqueue(new PlaylistLoadCallback(fragment , new JsonResponseParser(20), 0));
                return;
            }
            case 8: {
                final ChangePasswordFragment fragment = (ChangePasswordFragment) this.target;
                // Every step, including dismissing the progress dialog, is skipped when getContext()
                // returns null.
                if (fragment.getContext() != null) {
                    // The progress dialog is closed before parsing, so it is gone even when the
                    // reply is malformed.
                    fragment.dismissDialog();
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            new AppDialog(R.drawable.icon_success_for_dialog, fragment.getContext(), MTApp.isFarsi ? messageFa : message).show();
                            // Success leaves the screen by popping the parent back stack. A
                            // refusal keeps the screen open and uses the delete icon rather than
                            // the info icon.
                            fragment.getParentFragmentManager().popBackStack();
                        } else {
                            new AppDialog(R.drawable.icon_delete_for_dialog, fragment.getContext(), MTApp.isFarsi ? messageFa : message).show();
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return;
            }
            case 9: {
                // Kind 9: unlike kinds 8 and 10, the progress dialog is not dismissed up front. It
                // is closed in this branch only on refusal or on a malformed reply.
                final DeleteAccountFragment fragment = (DeleteAccountFragment) this.target;
                if (fragment.getContext() != null) {
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            // Local user data is cleared and the follow-up task started only when
                            // both getActivity() and getContext() are non-null at this point. Otherwise a successful
                            // deletion has no local effect here and the progress dialog stays up.
                            if (fragment.getActivity() != null && fragment.getContext() != null) {
                                // The user session is cleared before the follow-up task starts,
                                // and DeleteAccountCallback receives the fragment itself.
                                AppUtils.clearUserSession();
                                final UpdateTask task = new UpdateTask(9, new DeleteAccountCallback(fragment));
                                new Thread(task).start();
                            }
                        } else {
                            // The static dismissDialog closes the progress dialog before the
                            // refusal dialog appears.
                            DeleteAccountFragment.dismissDialog(fragment);
                            new AppDialog(R.drawable.icon_info_for_dialog, fragment.getContext(), MTApp.isFarsi ? messageFa : message).show();
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                        DeleteAccountFragment.dismissDialog(fragment);
                    }
                }
                return;
            }
            case 10: {
                // Kind 10: user_name is read before result, so the reply must include it even on
                // refusal.
                final EditProfileFragment fragment = (EditProfileFragment) this.target;
                if (fragment.getContext() != null) {
                    fragment.dismissDialog();
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String userName = json.getString("user_name");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            final SwitchMaterial switchMaterial = (SwitchMaterial) fragment.binding.privateAccountSwitch;
                            // The private flag is taken from the switch as it is now, not from the
                            // reply. A checked switch stores user_pv as 1, and an unchecked one
                            // stores 0.
                            final boolean checked = switchMaterial.isChecked();
                            AppUtils.setStringSetting("user_name", userName);
                            AppUtils.setIntSetting("user_pv", (int)(checked ? 1 : 0));
                            fragment.getParentFragmentManager().popBackStack();
                        }
                        // The toast appears on both success and refusal. On success it follows
                        // popBackStack, and its text still comes from the reply.
                        AppUtils.showToast(MTApp.isFarsi ? messageFa : message, 0);
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return;
            }
            case 11: {
                // Kind 11: the progress dialog field may be null or already hidden, so it is
                // dismissed only when present and showing.
                final ForgotPasswordFragment fragment = (ForgotPasswordFragment) this.target;
                if (fragment.getContext() != null) {
                    final Dialog dialog = fragment.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            new AppDialog(R.drawable.icon_success_for_dialog, fragment.getContext(), MTApp.isFarsi ? messageFa : message).show();
                            // Success shows the success dialog and leaves the screen. A refusal
                            // keeps the screen open and shows the info icon.
                            fragment.getParentFragmentManager().popBackStack();
                        } else {
                            new AppDialog(R.drawable.icon_info_for_dialog, fragment.getContext(), MTApp.isFarsi ? messageFa : message).show();
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return;
            }
            case 12: {
                // Kind 12 has the same flow as kind 11 but uses the fragment's dialog field for
                // progress.
                final SignUpFragment fragment = (SignUpFragment) this.target;
                if (fragment.getContext() != null) {
                    final Dialog dialog = fragment.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        fragment.dialog.dismiss();
                    }
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            new AppDialog(R.drawable.icon_success_for_dialog, fragment.getContext(), MTApp.isFarsi ? messageFa : message).show();
                            fragment.getParentFragmentManager().popBackStack();
                        } else {
                            new AppDialog(R.drawable.icon_info_for_dialog, fragment.getContext(), MTApp.isFarsi ? messageFa : message).show();
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return;
            }
            case 13: {
                // Kind 13: the target is an activity, so the guard is isDestroyed rather than a
                // context check.
                final PlaySessionActivity activity = (PlaySessionActivity) this.target;
                if (!activity.isDestroyed()) {
                    final Dialog progressDialog = activity.progressDialog;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            final Dialog successDialog = new AppDialog(R.drawable.icon_success_for_dialog, activity, MTApp.isFarsi ? messageFa : message);
                            // The listener is built with selector 0 and this callback, and it
                            // fires when the user closes the success dialog. A refusal only shows
                            // a toast and attaches nothing.
                            successDialog.setOnDismissListener(new DismissListener(0, this));
                            successDialog.show();
                        } else {
                            AppUtils.showToast(MTApp.isFarsi ? messageFa : message, 0);
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return;
            }
            case 14: {
                // Kind 14: a reply that arrives after the loading dialog has closed is ignored
                // entirely, so no playback starts.
                final LoadingDialog loadingDialog = (LoadingDialog) this.target;
                if (loadingDialog.isShowing()) {
                    List<Subtitle> list;
                    try {
                        // The reply is a JSON array of stations. One bad element throws and
                        // discards the whole list, which then takes the same not-available path as
                        // an empty array.
                        final JSONArray jsonArray = new JSONArray(response);
                        list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject stationObject = jsonArray.getJSONObject(i);
                            final Subtitle subtitle = new Subtitle();
                            // Station fields are stored in a Subtitle: station_id in index,
                            // station_name in text, station_name_fa in language, station_artwork
                            // in format and station_url in source.
                            subtitle.index = stationObject.getInt("station_id");
                            subtitle.text = stationObject.getString("station_name");
                            subtitle.language = stationObject.getString("station_name_fa");
                            subtitle.format = stationObject.getString("station_artwork");
                            String stationUrl = stationObject.getString("station_url");
                            // Use the 128 kbps stream
                            try {
                                stationUrl = stationUrl.replace("/mp3s/", "/mp3s_128/");
                            } catch (Exception e) {
                                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                            }
                            subtitle.source = stationUrl;
                            list.add(subtitle);
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                        list = null;
                    }
                    if (list != null && !list.isEmpty()) {
                        // Playback uses a shuffled copy, so each run can start at a different
                        // station. For stations A, B and C the queue could be C, A, B, and play
                        // then starts at C.
                        final ArrayList shuffled = new ArrayList(list);
                        Collections.shuffle(shuffled);
                        final Context context = loadingDialog.getContext();
                        if (!shuffled.isEmpty()) {
                            // Without notification permission, the permission activity is started
                            // instead and no playback begins in this call.
                            if (!AppUtils.hasNotificationPermission(context)) {
                                context.startActivity(new Intent(context, GetPostNotificationActivity.class));
                            }
                            else {
                                AppUtils.hasElapsedPlayTime();
                                final ArrayList queue = new ArrayList();
                                for (Object station : shuffled) {
                                    final Subtitle radio = (Subtitle) station;
                                    final PlayableItem item = new PlayableItem();
                                    // Each station becomes a PlayableItem of kind 3, the same kind
                                    // passed to play below. The title follows isFarsi, and the
                                    // artwork and stream URIs stay null when their fields are
                                    // null.
                                    item.kind = 3;
                                    item.id = String.valueOf(radio.index);
                                    item.title = MTApp.isFarsi ? radio.language : radio.text;
                                    item.artwork = radio.format == null ? null : android.net.Uri.parse(radio.format);
                                    item.uri = radio.source == null ? null : android.net.Uri.parse(radio.source);
                                    item.data = radio;
                                    queue.add(item);
                                }
                                // Starts the queue at index 0 and hands ArtistRadioPlayerActivity
                                // to the controller as the activity class.
                                PlayerController.getInstance(context).play(context, 3, queue, 0, ArtistRadioPlayerActivity.class);
                            }
                        }
                    } else {
                        AppUtils.showToast(loadingDialog.getContext().getString(R.string.music_radio_not_available), 0);
                    }
                    // Closed on every path inside the isShowing check, including the permission
                    // redirect and the empty list.
                    loadingDialog.dismiss();
                }
                return;
            }
            case 15: {
                final AppDialog appDialog = (AppDialog) this.target;
                if (appDialog.isShowing()) {
                    try {
                        // Kind 15: a share_url equal to the string 0 means no link. Any other
                        // value is passed to AppUtils.shareText as plain text.
                        String shareUrl = new JSONObject(response).getString("share_url");
                        if (shareUrl.equals("0")) {
                            AppUtils.showToast(appDialog.getContext().getString(R.string.no_sharing_link_found), 0);
                        } else {
                            AppUtils.shareText(appDialog.getContext(), shareUrl);
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                        AppUtils.showToast(appDialog.getContext().getString(R.string.something_went_wrong), 0);
                    }
                    // Dismissed after success, no-link and malformed replies alike. The malformed
                    // case also shows something_went_wrong.
                    appDialog.dismiss();
                }
                return;
            }
            case 16: {
                final ReportDialog reportDialog = (ReportDialog) this.target;
                // Kind 16: the send button is re-enabled before parsing, so the user can send
                // again even when the reply is malformed.
                if (!AppUtils.isUnavailable(reportDialog)) {
                    ((MaterialButton) reportDialog.binding.sendButton).setEnabled(true);
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            // dismiss() is called only on success. On refusal the dialog stays open and
                            // the server message appears as a toast.
                            reportDialog.dismiss();
                        }
                        AppUtils.showToast(MTApp.isFarsi ? messageFa : message, 0);
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                    return;
                }
                return;
            }
            case 17: {
                // Kind 17: the dialog's getContext() is the guard, and binding.g is reset to child
                // 0 before parsing.
                final SendChatSupportDialog supportDialog = (SendChatSupportDialog) this.target;
                if (supportDialog.getContext() != null) {
                    ((ViewFlipper) supportDialog.binding.g).setDisplayedChild(0);
                    try {
                        final JSONObject json = new JSONObject(response);
                        final boolean result = json.getBoolean("result");
                        final String message = json.getString("message");
                        final String messageFa = json.getString("message_fa");
                        if (result) {
                            // message_data holds a nested JSON string. A null parse result keeps
                            // the dialog open with a retry toast; otherwise the message is handed
                            // to the dialog's callback before the dialog closes.
                            final Rating rating = JsonParsers.parseMessage(json.getString("message_data"));
                            if (rating == null) {
                                AppUtils.showToast(supportDialog.getContext().getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
                            }
                            else {
                                supportDialog.callback.addMessage(rating);
                                supportDialog.dismiss();
                            }
                        }
                        else {
                            final Dialog infoDialog = new AppDialog(R.drawable.icon_info_for_dialog, supportDialog.getContext(), MTApp.isFarsi ? messageFa : message);
                            // A refusal attaches a DismissListener with selector 5 and this
                            // callback, which runs when the info dialog closes.
                            infoDialog.setOnDismissListener(new DismissListener(5, this));
                            infoDialog.show();
                        }
                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return;
            }
            case 18: {
                // Kind 18 is handled in parseAlbumData because a good reply leads to a second
                // request.
                this.parseAlbumData( response);
                return;
            }
            default: {
                // Any kind not listed above lands here and casts target to Episode.
                final Episode track = (Episode) this.target;
                try {
                    final JSONObject json = new JSONObject(response);
                    final int plays = json.getInt("plays");
                    final int likes = json.getInt("likes");
                    // If can_play is false, the player is
                    // stopped and a blocked event is posted. Likes and plays are then not stored.
                    if (json.getBoolean("can_play")) {
                        // A TaskRunnable with the track, likes, plays and code 1 is queued on
                        // MyDatabase.executor; the values are then copied onto the track and
                        // announced. The event takes likes first, so plays 120 and likes 7 set
                        // position 120 and rank 7 and post PlaysLikesEvent(7, 120).
                        MyDatabase.executor.execute(new TaskRunnable(track, likes, plays, 1));
                        track.position = plays;
                        track.rank = likes;
                        EventBus.getDefault().post(new PlaysLikesEvent(likes, plays));
                    }
                    else {
                        PlayerController.getInstance(MTApp.getAppContext()).stop();
                        EventBus.getDefault().post(new PlaySessionEvent());
                    }
                }
                catch (Exception e) {
                    // Catches Exception, not only JSONException, so a missing plays, likes or
                    // can_play key is only logged and nothing else happens.
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
            }
        }
    }

    /**
     * Parses the album header for kind 18 and hands it to the fragment. When the fragment has a
     * context, it also requests the rest of the album data. A malformed reply puts the fragment
     * back into its loading state instead.
     */
    private void parseAlbumData(String response ) {
        final AlbumFragment albumFragment = (AlbumFragment)this.target;
        // An unavailable fragment gets nothing, not even the null album stored on failure.
        if (AppUtils.isUnavailable(albumFragment)) {
            return;
        }
        Program album;
        try {
            final JSONObject json = new JSONObject(response);
            album = new Program();
            // Reply keys map onto Program fields under other names. album_id goes into channel and
            // release_date into name. album_artist and album_artist_fa go into startTime and
            // endTime, and album_title and album_title_fa into description and rating.
            // album_artwork goes into genre, and total_plays, total_likes and total_duration go
            // into runtime, year and episodeNumber.
            album.channel = json.getInt("album_id");
            album.name = json.getString("release_date");
            album.startTime = json.getString("album_artist");
            album.endTime = json.getString("album_artist_fa");
            album.description = json.getString("album_title");
            album.rating = json.getString("album_title_fa");
            album.genre = json.getString("album_artwork");
            album.runtime = json.getInt("total_plays");
            album.year = json.getInt("total_likes");
            album.episodeNumber = json.getInt("total_duration");
        }
        catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            // Any missing or mistyped key discards the whole album, so bindAlbumDetails never sees
            // a half-filled Program.
            album = null;
        }
        // Stored even when null, replacing any earlier album.
        albumFragment.album = album;
        if (album != null) {
            albumFragment.bindAlbumDetails();
            // The header is bound even when getContext() is null, but the follow-up request is skipped
            // then.
            if (albumFragment.getContext() != null) {
                final String url;
                // isSessionValid picks the endpoint and is also passed to the ApiRequest
                // constructor, so the two match for a given call.
                if (MTApp.isSessionValid) {
                    url = UrlBuilder.buildUrl(new StringBuilder(), "account_album_data.php");
                }
                else {
                    url = UrlBuilder.buildUrl(new StringBuilder(), "album_data.php");
                }
                final HashMap apiParams = new HashMap<String , String>();
                // Only the album id goes into the map, through putAndEncode with the key album_id,
                // and its result is stored under is_in.
                apiParams.put("is_in", app.account3.ApiRequest.putAndEncode(albumFragment.albumId, 0, "album_id", "is_in", apiParams));

                // The reply goes to a ResultDispatcher built with the fragment and code 10, not
                // back to this class.
                new ApiRequest(true, MTApp.isSessionValid).buildUrl(url , apiParams).enqueue(new ResultDispatcher(albumFragment , new JsonResponseParser(1), 10));
            }
        }
        else {
            // showLoading is also what onError uses for kind 18, so a parse failure and a request
            // failure look the same on screen.
            albumFragment.showLoading();
        }
    }

    /**
     * Called on request failure. It handles only kinds 0 to 18 and has no default branch, so other
     * kinds do nothing here.
     */
    @Override
    public void onError() {
        switch (this.kind) {
            case 0: {
                // Kinds 0 to 2 reset the flipper, show a retry toast and close the dialog. This
                // differs from onResponse, where a refusal keeps the dialog open.
                final CreatePlaylistDialog createPlaylistDialog = (CreatePlaylistDialog) this.target;
                createPlaylistDialog.binding.viewFlipper.setDisplayedChild(0);
                AppUtils.showToast(createPlaylistDialog.getContext().getString(R.string.something_went_wrong_try_again), 0);
                createPlaylistDialog.dismiss();
                break;
            }
            case 1: {
                final EditPlaylistDialog editPlaylistDialog = (EditPlaylistDialog) this.target;
                editPlaylistDialog.binding.viewFlipper.setDisplayedChild(0);
                AppUtils.showToast(editPlaylistDialog.getContext().getString(R.string.something_went_wrong_try_again), 0);
                editPlaylistDialog.dismiss();
                break;
            }
            case 2: {
                final ActionDialog actionDialog = (ActionDialog) this.target;
                final BuySubscriptionDialogBinding bankDialog = (BuySubscriptionDialogBinding) actionDialog.target;
                ((ViewFlipper) bankDialog.viewFlipper).setDisplayedChild(0);
                AppUtils.showToast(actionDialog.getContext().getString(R.string.something_went_wrong_try_again), 0);
                actionDialog.dismiss();
                break;
            }
            // Kinds 3, 4 and 6 call showError without the availability check used on success. Kind
            // 7 calls hideContent instead.
            case 3: {
                ((FollowedArtistsFragment) this.target).showError();
                break;
            }
            case 4: {
                ((FollowedPlaylistsFragment) this.target).showError();
                break;
            }
            case 5: {
                // Kind 5 reuses the same error view that a malformed success reply shows.
                final AccountLibraryFragment accountLibraryFragment = (AccountLibraryFragment) this.target;
                if(!AppUtils.isUnavailable(accountLibraryFragment)) {

                    ((LoadingErrorLayout) accountLibraryFragment.binding.passwordInput).showError();

                }
                break;
            }
            case 6: {
                ((LikedSongsFragment) this.target).showError();
                break;
            }
            case 7: {
                ((MyPlaylistsFragment) this.target).hideContent();
                break;
            }
            // Kinds 8 to 12 close their progress dialog and show a generic retry dialog, but only
            // while the fragment still has a context.
            case 8: {
                final ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.target;
                if (changePasswordFragment.getContext() != null) {
                    changePasswordFragment.dismissDialog();
                    new AppDialog(R.drawable.icon_info_for_dialog, changePasswordFragment.getContext(), changePasswordFragment.getString(R.string.something_went_wrong_try_again)).show();
                    break;
                }
                break;
            }
            case 9: {
                final DeleteAccountFragment deleteAccountFragment = (DeleteAccountFragment) this.target;
                if (deleteAccountFragment.getContext() != null) {
                    DeleteAccountFragment.dismissDialog(deleteAccountFragment);
                    new AppDialog(R.drawable.icon_info_for_dialog, deleteAccountFragment.getContext(), deleteAccountFragment.getString(R.string.something_went_wrong_try_again)).show();
                    break;
                }
                break;
            }
            case 10: {
                final EditProfileFragment editProfileFragment = (EditProfileFragment) this.target;
                if (editProfileFragment.getContext() != null) {
                    editProfileFragment.dismissDialog();
                    new AppDialog(R.drawable.icon_info_for_dialog, editProfileFragment.getContext(), editProfileFragment.getString(R.string.something_went_wrong_try_again)).show();
                    break;
                }
                break;
            }
            case 11: {
                final ForgotPasswordFragment forgotPasswordFragment = (ForgotPasswordFragment) this.target;
                if (forgotPasswordFragment.getContext() != null) {
                    final Dialog dialog = forgotPasswordFragment.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        forgotPasswordFragment.progressDialog.dismiss();
                    }
                    new AppDialog(R.drawable.icon_info_for_dialog, forgotPasswordFragment.getContext(), forgotPasswordFragment.getString(R.string.something_went_wrong_try_again)).show();
                    break;
                }
                break;
            }
            case 12: {
                final SignUpFragment signUpFragment = (SignUpFragment) this.target;
                if (signUpFragment.getContext() != null) {
                    final Dialog dialog = signUpFragment.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        signUpFragment.dialog.dismiss();
                    }
                    new AppDialog(R.drawable.icon_info_for_dialog, signUpFragment.getContext(), signUpFragment.getString(R.string.something_went_wrong_try_again)).show();
                    break;
                }
                break;
            }
            case 13: {
                // Kind 13 shows the same retry dialog without a DismissListener, so nothing extra
                // runs when it closes.
                final PlaySessionActivity playSessionActivity = (PlaySessionActivity) this.target;
                if (!playSessionActivity.isDestroyed()) {
                    final Dialog progressDialog = playSessionActivity.progressDialog;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        playSessionActivity.progressDialog.dismiss();
                    }
                    new AppDialog(R.drawable.icon_info_for_dialog, playSessionActivity, playSessionActivity.getString(R.string.something_went_wrong_try_again)).show();
                    break;
                }
                break;
            }
            case 14: {
                // Kinds 14 and 15 act only if their dialog is still showing, and both show a toast
                // and then dismiss the dialog.
                final LoadingDialog loadingDialog = (LoadingDialog) this.target;
                if (loadingDialog.isShowing()) {
                    AppUtils.showToast(loadingDialog.getContext().getString(R.string.something_went_wrong_try_again), 0);
                    loadingDialog.dismiss();
                    break;
                }
                break;
            }
            case 15: {
                final AppDialog appDialog = (AppDialog) this.target;
                if (appDialog.isShowing()) {
                    AppUtils.showToast(appDialog.getContext().getString(R.string.something_went_wrong), 0);
                    appDialog.dismiss();
                    break;
                }
                break;
            }
            case 16: {
                // Kind 16 re-enables the send button so the report can be sent again, and the
                // dialog stays open.
                final ReportDialog reportDialog = (ReportDialog) this.target;
                if (!AppUtils.isUnavailable(reportDialog)) {
                    ((MaterialButton) reportDialog.binding.sendButton).setEnabled(true);
                    AppUtils.showToast(reportDialog.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
                    break;
                }
                break;
            }
            case 17: {
                final SendChatSupportDialog sendChatSupportDialog = (SendChatSupportDialog) this.target;
                // Kind 17 resets binding.g to child 0 and keeps the dialog open for another
                // attempt.
                if (sendChatSupportDialog.getContext() != null) {
                    ((ViewFlipper) sendChatSupportDialog.binding.g).setDisplayedChild(0);
                    AppUtils.showToast(sendChatSupportDialog.getContext().getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
                    break;
                }
                break;
            }
            case 18: {
                ((AlbumFragment) this.target).showLoading();
                break;
            }
        }
    }

    private void doNothing() {
    }
}
