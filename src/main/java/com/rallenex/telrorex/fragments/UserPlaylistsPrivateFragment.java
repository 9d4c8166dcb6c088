/*
 * Shows the signed-in user's private playlists in a list, loads them from the server, and lets the
 * user rename or delete any one of them. onCreateView wires the header buttons and calls
 * startRequestData. That method either redraws from the cached listData once a load has succeeded,
 * or, when online, calls requestData, whose reply replaces listData and installs a fresh adapter.
 * listData and mAdapter must stay index-aligned: the adapter's more-button callback passes a row
 * position, and onMoreButtonClick, the rename callback and deletePlaylist use that position to
 * index listData. requestDone decides between reusing the cache and fetching again.
 */
package com.rallenex.telrorex.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.PostStringRequest;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyResultAdapter;
import com.rallenex.telrorex.adapters.UserPlaylistsPrivateAdapter;
import com.rallenex.telrorex.dialogs.ConfirmDialog;
import com.rallenex.telrorex.dialogs.ConfirmDialog2;
import com.rallenex.telrorex.dialogs.EditPlaylistDialog;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import v4.TrackParser;

/**
 * Handles clicks on its own header buttons and, as the adapter's listener, the more button on each
 * row.
 */
public class UserPlaylistsPrivateFragment extends Fragment implements View.OnClickListener,
        UserPlaylistsPrivateAdapter.OnMoreButtonClickListener {

    /**
     * Holds rows in the same order as mAdapter. It is created in onCreate and replaced by each
     * parsed reply, so it lives as long as the fragment instance, not just the view.
     */
    private ArrayList<PlaylistModel> listData;
    private RecyclerView recyclerView;
    private MainImageButton reloadBtn;
    private ProgressBar progressBar;
    private UserPlaylistsPrivateAdapter mAdapter;
    /**
     * Becomes true only after a successful reply has been applied. While it is true,
     * startRequestData redraws from listData instead of going to the network.
     */
    private Boolean requestDone = false;
    /**
     * Built on the first delete and reused for every later delete.
     */
    private Dialog dialogProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the list here rather than in onCreateView keeps it when the view is rebuilt,
        // which resumeData depends on.
        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(2131558708, container, false);
        AppBarLayout wrapper = (AppBarLayout) rootView.findViewById(R.id.wrapper);
        wrapper.setStateListAnimator(null);

        MainImageButton backBtn = (MainImageButton) rootView.findViewById(R.id.back_btn);
        MainImageButton addBtn = (MainImageButton) rootView.findViewById(R.id.add_btn);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        reloadBtn = (MainImageButton) rootView.findViewById(R.id.reload_btn);
        // The reload button stays hidden and the spinner visible until startRequestData or a reply
        // settles the outcome.
        reloadBtn.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        startRequestData();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both are null once the fragment is detached, and every branch below needs one of them.
        if (getActivity() != null && getContext() != null) {
            switch (v.getId()) {
                case R.id.back_btn:
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;
                case R.id.add_btn:
                    // After confirmation this empties the adapter and listData and installs a new
                    // empty adapter. It then clears requestDone, so startRequestData does a fresh
                    // fetch.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (mAdapter != null) {
                                mAdapter.removeAll();
                            }
                            if (listData != null) {
                                listData.clear();
                            }

                            LinearLayoutManager llm = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(llm);
                            mAdapter = new UserPlaylistsPrivateAdapter(getActivity(), UserPlaylistsPrivateFragment.this);
                            recyclerView.setAdapter(mAdapter);

                            // Without this reset, startRequestData would call resumeData and draw
                            // the just-cleared list as the empty-result screen instead of
                            // reloading.
                            requestDone = false;
                            startRequestData();
                        }
                    });
                    confirmDialog.show();
                    break;
                case R.id.reload_btn:
                    // Restores the loading state before retrying. If still offline,
                    // startRequestData shows the reload button again.
                    reloadBtn.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    startRequestData();
                    break;
            }
        }
    }

    @Override
    public void onMoreButtonClick(int position) {
        if (getContext() != null && getActivity() != null) {
            // The connection is checked before the sheet is built, so no options appear while
            // offline.
            if (!AppUtils.isNetworkAvailable(getContext())) {
                NoInternetDialog noInternetDialog = new NoInternetDialog(getContext());
                noInternetDialog.show();
                return;
            }

            BottomSheetDialog optionsDialog = new BottomSheetDialog(getContext(), 2131886365);
            optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim amount of zero leaves the screen behind the transparent sheet undimmed.
            optionsDialog.getWindow().setDimAmount((float) 0);
            optionsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            optionsDialog.setContentView(2131558707);
            optionsDialog.setCancelable(true);

            LinearLayoutCompat rootView = (LinearLayoutCompat) optionsDialog.findViewById(R.id.root);
            // When the "stnightmode" setting is true (true by default), the sheet background takes
            // the colour at index "bgcoloridv2" (0 by default) from an integer-array resource.
            if (AppUtils.getBoolean(getContext(), "stnightmode", true) && rootView != null) {
                rootView.setBackgroundColor(getResources().getIntArray(
                        2130903042)[AppUtils.getInt(getContext(), "bgcoloridv2", 0)]);
            }

            SansTextView editBtn = (SansTextView) optionsDialog.findViewById(R.id.editBtn);
            SansTextView deleteBtn = (SansTextView) optionsDialog.findViewById(R.id.deleteBtn);

            // position is captured when the sheet opens, and both button handlers index listData
            // with it.
            editBtn.setOnClickListener(view -> {
                optionsDialog.dismiss();
                EditPlaylistDialog editPlaylistDialog = new EditPlaylistDialog(requireContext(), listData.get(position).getPlaylistId(),
                        listData.get(position).getTitle(), name -> {
                    listData.get(position).setTitle(name);
                    listData.get(position).setDescription(name);
                    mAdapter.updateItem(position, name);
                });
                editPlaylistDialog.show();
            });

            deleteBtn.setOnClickListener(view -> {
                optionsDialog.dismiss();
                // Deletion starts only from onConfirm; cancelling leaves everything unchanged.
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(getContext(), getString(2131820672), new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deletePlaylist(listData.get(position).getPlaylistId(), position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            });

            // Forcing STATE_EXPANDED on show makes the sheet open fully instead of stopping at its
            // collapsed peek height.
            optionsDialog.setOnShowListener(dialog -> {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });

            optionsDialog.show();
        }
    }

    /**
     * Posts the stored user's id and identity to the private-playlists endpoint. The reply is
     * parsed into listData, and the method picks either the playlist adapter or the empty-result
     * adapter.
     */
    private void requestData() {
        PostStringRequest stringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/user_created_playlists_private.php",
                response -> {
                    // A reply that comes after the user has left the screen would throw in getString.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.GONE);
                    // A null or empty parse result falls through to the empty-result adapter
                    // below.
                    listData = TrackParser.parsePlaylists(response);
                    if (listData != null && listData.size() > 0) {
                        LinearLayoutManager llm = new LinearLayoutManager(getContext());
                        recyclerView.setLayoutManager(llm);
                        // A new adapter for each reply means rows come only from this listData and
                        // are never appended to rows from an earlier load.
                        mAdapter = new UserPlaylistsPrivateAdapter(getActivity(), this);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.addAll(listData);
                    } else {
                        LinearLayoutManager llm = new LinearLayoutManager(getContext());
                        recyclerView.setLayoutManager(llm);
                        EmptyResultAdapter adapter = new EmptyResultAdapter(2131231085,
                                getString(2131820940),
                                getString(2131821091));
                        recyclerView.setAdapter(adapter);
                    }
                    // Only the success path sets this, so after an error the next startRequestData
                    // fetches again.
                    requestDone = true;
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.GONE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Reads the user from stored settings; its id and identity are the only parameters
                // sent.
                UserModel user = AppUtils.getUser(getContext());
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.getId()));
                params.put("user_identity", user.getIdentity());
                return params;
            }
        };

        Handler handler = new Handler();
        // The no-argument Handler posts to the calling thread's looper, here the main thread, so
        // the request joins the queue one second later.
        handler.postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(stringRequest), 1000L);
    }

    /**
     * Shows a blocking progress dialog and, three seconds later, queues a delete request for
     * playlistId. If the server replies with result true, the row at position is removed from both
     * listData and the adapter.
     */
    private void deletePlaylist(int playlistId, int position) {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(getContext());
            dialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.getWindow().setDimAmount(0.8f);
            dialogProgress.setContentView(2131558631);
            // The dialog cannot be dismissed by the user. Every reply path, including parse
            // failure and network error, cancels it.
            dialogProgress.setCancelable(false);
        }
        dialogProgress.show();

        PostStringRequest stringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/user_delete_playlist.php",
                response -> {
                    try {
                        if (dialogProgress != null) {
                            dialogProgress.cancel();
                        }

                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException if "result" is missing or not a boolean.
                        // The catch then only closes the dialog and shows no toast.
                        boolean result = jsonObject.getBoolean("result");
                        if (result) {
                            AppUtils.showToast(getContext(), getString(2131820982), 0);
                            // Removing at the same index in both keeps them aligned. For example,
                            // deleting position 1 of three rows moves the old row 2 to index 1 in
                            // both.
                            listData.remove(position);
                            mAdapter.deleteItem(position);
                        } else {
                            AppUtils.showToast(getContext(), getString(2131821110), 0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dialogProgress != null) {
                            dialogProgress.cancel();
                        }
                    }
                },
                error -> {
                    // A network failure shows the same failure message as a false result, then
                    // closes the dialog.
                    AppUtils.showToast(getContext(), getString(2131821110), 0);
                    if (dialogProgress != null) {
                        dialogProgress.cancel();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                UserModel user = AppUtils.getUser(getContext());
                Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("user_id", String.valueOf(user.getId()));
                params.put("user_identity", user.getIdentity());
                return params;
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            RequestManager.getInstance().getRequestQueue().add(stringRequest);
        }, 3000L);

    }

    /**
     * Redraws from the cached listData with no network call, using the same adapter choice as the
     * reply handler. It is reached only when requestDone is true.
     */
    private void resumeData() {
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
        if (listData != null && listData.size() > 0) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            mAdapter = new UserPlaylistsPrivateAdapter(getActivity(), this);
            recyclerView.setAdapter(mAdapter);
            mAdapter.addAll(listData);
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            EmptyResultAdapter adapter = new EmptyResultAdapter(2131231085,
                    getString(2131820940),
                    getString(2131821091));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Has three outcomes: reuse the cache after a successful load, fetch when online, or show the
     * reload button when offline.
     */
    private void startRequestData() {
        if (requestDone) {
            resumeData();
            return;
        }

        if (MTApp.isOnline()) {
            requestData();
        } else {
            AppUtils.showToast(getContext(), getString(2131820939), 1);
            // Hiding the spinner and showing reload lets the user retry through onClick once a
            // connection returns.
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

}
