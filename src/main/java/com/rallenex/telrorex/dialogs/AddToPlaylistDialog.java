/*
 * Lets the user choose one of their own playlists to add the given track to. Construction shows a
 * spinner and requests the user's playlists, or offers a reload button when offline. The response
 * installs a selectable playlist adapter, or an empty-result adapter when nothing parses. Choosing
 * a playlist marks that row as in progress and posts the add request. Success closes the dialog;
 * any other outcome shows a message chosen by result code and clears that row's progress.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.PostStringRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyResultAdapter;
import com.rallenex.telrorex.adapters.UserPlaylistsForSelectAdapter;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import v4.TrackParser;

/**
 * Handles two kinds of click: onClick serves the reload button, and onClicking receives playlist
 * selections from the adapter.
 */
public class AddToPlaylistDialog extends BottomSheetDialog implements View.OnClickListener, UserPlaylistsForSelectAdapter.OnItemClickListener {

    /**
     * Replaced by each parse result; the response handler accepts a null result.
     */
    private ArrayList<PlaylistModel> listData = new ArrayList<>();

    private final TrackModel trackModel;

    /**
     * Created only when the playlist response is non-empty; addToPlaylist uses it and is reached
     * only through this adapter's callback.
     */
    private UserPlaylistsForSelectAdapter adapter;

    private final RecyclerView recyclerView;

    private final MainImageButton reloadBtn;

    private final ProgressBar progressBar;

    public AddToPlaylistDialog(@NonNull Context context, int theme, TrackModel model) {
        super(context, theme);

        this.trackModel = model;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.getWindow().setDimAmount(0);

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(2131558430);

        this.setCancelable(true);

        LinearLayoutCompat layout = findViewById(R.id.bottomSheetContainer);

        boolean isNightModeEnabled = AppUtils.getBooleanPref(context, "stnightmode", true);

        if (isNightModeEnabled) {
            if (layout != null) {
                int[] colors = context.getResources().getIntArray(2130903042);
                int bgColorIndex = AppUtils.getIntPref(context, "bgcoloridv2", 0);
                int bgColor = colors[bgColorIndex];

                layout.setBackgroundColor(bgColor);
            }
        }

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadBtn = findViewById(R.id.reload);
        reloadBtn.setOnClickListener(this);

        // Keeps the list from dispatching nested scrolls to the sheet's behavior.
        recyclerView.setNestedScrollingEnabled(false);

        // Initial state: the spinner is shown and reload stays hidden until a connectivity check
        // fails.
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        startRequestData();
    }

    /**
     * When offline, a toast is shown and the spinner is swapped for the reload button so the user
     * can retry.
     */
    private void startRequestData() {
        if (MTApp.isConnected()) {
            requestData();
        } else {
            AppUtils.showToast(getContext(), getContext().getString(2131820939), Toast.LENGTH_LONG);

            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    private void requestData() {
        final String url = AppUtils.getBaseUrl(getContext()) + "v603/user_created_playlists_private.php";

        // 1 = POST
        PostStringRequest postRequest = new PostStringRequest(1, url,
                response -> {
                    // GONE takes both controls out of the layout once any response arrives.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.GONE);

                    listData = TrackParser.parsePlaylists(response);

                    // A null or empty parse result falls through to the empty-result adapter.
                    if (listData != null && listData.size() > 0) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        recyclerView.setLayoutManager(layoutManager);

                        // Passing this routes selections to onClicking.
                        adapter = new UserPlaylistsForSelectAdapter(getContext(), this);

                        recyclerView.setAdapter(adapter);

                        adapter.addAll(listData);
                    } else {
                        EmptyResultAdapter emptyResultAdapter = new EmptyResultAdapter(
                                2131231085,
                                getContext().getString(2131820940),
                                getContext().getString(2131821091)
                        );

                        recyclerView.setAdapter(emptyResultAdapter);
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.GONE);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The user is read when the request asks for its parameters, not when the request
                // is built.
                UserModel user = AppUtils.getCurrentUser(AddToPlaylistDialog.this.getContext());

                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.getId()));
                params.put("user_identity", user.getIdentity());

                return params;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(postRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the reload button is registered here; other ids are ignored.
        int id = v.getId();

        if (id == R.id.reload) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            startRequestData();
        }
    }

    @Override
    public void onClicking(int playlistID, int position) {
        addToPlaylist(playlistID, position);
    }

    private void addToPlaylist(int playlistID, int position) {
        // Checking connectivity before marking progress means no row is left spinning when
        // offline.
        if (!MTApp.isConnected()) {
            AppUtils.showToast(getContext(), getContext().getString(2131820939), Toast.LENGTH_LONG);
            return;
        }

        adapter.setItemProgress(position);

        // Read once here and captured by getParams below.
        UserModel user = AppUtils.getCurrentUser(getContext());

        String url = AppUtils.getBaseUrl(getContext()) + "v603/user_playlist_add_track.php";

        // 1 = POST
        PostStringRequest request = new PostStringRequest(1, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int resultCode = jsonObject.getInt("result_code");

                        // Code 1 closes the dialog. Codes 2 and 3 show their own long messages,
                        // and any other value shows a generic failure. For example, a result_code
                        // of 2 shows its message, clears that row's spinner and leaves the dialog
                        // open for another choice.
                        if (resultCode == 1) {
                            AppUtils.showToast(getContext(), getContext().getString(2131820586), Toast.LENGTH_SHORT);

                            this.dismiss();
                        } else if (resultCode == 2) {
                            AppUtils.showToast(getContext(), getContext().getString(2131820878), Toast.LENGTH_LONG);

                            adapter.cancelItemProgress(position);
                        } else if (resultCode == 3) {
                            AppUtils.showToast(getContext(), getContext().getString(2131821061), Toast.LENGTH_LONG);

                            adapter.cancelItemProgress(position);
                        } else {
                            AppUtils.showToast(getContext(), getContext().getString(2131821110), Toast.LENGTH_SHORT);

                            adapter.cancelItemProgress(position);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();

                        AppUtils.showToast(getContext(), getContext().getString(2131821110), Toast.LENGTH_SHORT);

                        adapter.cancelItemProgress(position);
                    }
                },
                error -> {
                    // Network errors also take the generic-failure path, so the row is usable
                    // again.
                    AppUtils.showToast(getContext(), getContext().getString(2131821110), Toast.LENGTH_SHORT);

                    adapter.cancelItemProgress(position);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("playlist_id", String.valueOf(playlistID));
                params.put("track_id", String.valueOf(trackModel.getTrackId()));
                // The thumbnail is sent along with the ids.
                params.put("track_thumbnail", trackModel.getTrackThumbnail());
                params.put("user_id", String.valueOf(user.getId()));
                params.put("user_identity", user.getIdentity());

                return params;
            }
        };

        RequestManager.getInstance()
                .getRequestQueue()
                .add(request);
    }
}
