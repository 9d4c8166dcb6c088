/*
 * Shows the comments for one track passed in the fragment arguments, loads them page by page from
 * the server, and lets the signed-in user post, delete and report comments. onCreateView wires the
 * views and a new adapter, then startRequestData either rebuilds the list from listData already
 * held by the fragment or fetches page 0; later pages arrive through onLoadMore, and
 * pull-to-refresh clears everything and starts again at page 0. listData, curPage and requestDone
 * are shared by these paths and have to move in step with the adapter's contents. Each network
 * callback first checks that the fragment is still attached (notSafeFragment or isAdded) before
 * touching any widget.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import requests.PostStringRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.CommentsAdapterPagination;
import com.rallenex.telrorex.dialogs.ConfirmDialog;
import com.rallenex.telrorex.dialogs.MessageDialog;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.models.CommentModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import v4.TrackParser;

/**
 * Serves as click listener for the back, send and reload buttons, as the adapter's listener for
 * further pages and for the per-comment menu, and as the swipe-refresh listener.
 */
public class CommentsFragment extends Fragment implements View.OnClickListener, CommentsAdapterPagination.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which the caller stores the TrackModel parcelable; when the fragment has
     * no arguments at all, onCreateView sets nothing up.
     */
    public static final String KEY_TRACK_MODEL = "KEY_TRACK_MODEL";
    private TrackModel trackModel;
    /**
     * Current user, re-read in every onStart; its id and identity go into the insert, delete and
     * report requests, and its id decides which options the comment menu offers.
     */
    private UserModel userModel;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private AppCompatImageView userImageView;

    private RecyclerView recyclerView;
    /**
     * Comments loaded so far. It is created in onCreate rather than onCreateView, so it outlives a
     * recreated view and resumeData can refill a fresh adapter from it.
     */
    private ArrayList<CommentModel> listData;
    private CommentsAdapterPagination adapter;
    /**
     * Becomes true only after the first page parses successfully; from then on startRequestData
     * reuses listData instead of going to the network.
     */
    private Boolean requestDone = false;
    /**
     * Number of the next page to request. It starts at 0 and is incremented only after a page
     * parses to a non-null list, so a failed or unparsable page is asked for again on the next
     * attempt.
     */
    private int curPage = 0;

    private SansEditText editTextComment;
    private MainImageButton sendCommentButton;
    /**
     * Spinner shown in place of the send button while a comment is being posted.
     */
    private ProgressBar progressBar9;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listData = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_comments, container, false);

        final AppBarLayout appBarLayout = view.findViewById(R.id.appbarlayout);
        // Clearing the state list animator stops the app bar from animating its elevation changes.
        appBarLayout.setStateListAnimator(null);

        // All view lookups, listeners and the first load happen only when arguments were supplied;
        // without them the layout is returned with none of these fields set, and later calls that
        // use them depend on that setup.
        if (getArguments() != null) {
            trackModel = getArguments().getParcelable(KEY_TRACK_MODEL);

            MainImageButton backBtn = view.findViewById(R.id.commentsBackButton);
            SansTextView titleText = view.findViewById(R.id.commentsToolbar);
            swipeRefreshLayout = view.findViewById(R.id.commentsSwipeRefresh);
            progressBar = view.findViewById(R.id.commentsProgressBar);
            reloadBtn = view.findViewById(R.id.commentsReloadButton);
            recyclerView = view.findViewById(R.id.commentsRecyclerView);
            userImageView = view.findViewById(R.id.commentsUserImageView);
            editTextComment = view.findViewById(R.id.commentsEditTextSend);
            sendCommentButton = view.findViewById(R.id.commentsSendButton);
            progressBar9 = view.findViewById(R.id.commentsSendProgressBar);

            // Start state: the central spinner is visible and the reload button hidden until a
            // load fails; the send button is visible and its spinner hidden.
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            sendCommentButton.setVisibility(View.VISIBLE);
            progressBar9.setVisibility(View.INVISIBLE);

            swipeRefreshLayout.setRefreshing(false);
            // Pull-to-refresh stays disabled until a page has loaded; requestData and resumeData
            // enable it again on success, so no refresh can begin while nothing is shown yet.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorBackground);
            backBtn.setOnClickListener(this);
            reloadBtn.setOnClickListener(this);
            sendCommentButton.setOnClickListener(this);
            // When MTApp.getLanguage() returns 2, the localized title and subtitle fill the
            // comments_for_song format; for any other value the plain title and subtitle are used.
            titleText.setText(MTApp.getLanguage() == 2 ? getString(R.string.comments_for_song, trackModel.getLocalizedTitle(), trackModel.getLocalizedSubtitle())
                    : getString(R.string.comments_for_song, trackModel.getTitle(), trackModel.getSubtitle()));

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // A zero change duration makes item change animations finish at once instead of
            // cross-fading.
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The fragment is passed as the adapter's listener, which is how onLoadMore and
            // onCommentMoreButton get called; the icon and the two strings are handed over for the
            // adapter's empty and end-of-list states.
            adapter = new CommentsAdapterPagination(getActivity(), this, R.drawable.ic_comment_33,
                    getString(R.string.no_comments_found), getString(R.string.no_more_comments_found));
            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Runs on every view creation; on a second creation of the view, requestDone makes
            // this rebuild from listData without a new request.
            startRequestData();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-read at each start so a login or logout made elsewhere shows up in the avatar and in
        // the ids sent with later requests.
        userModel = AppUtils.getUserModel(getContext());
        setUserImageView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commentsBackButton) {
            final FragmentActivity activity = getActivity();
            if (activity == null) return;

            // Back leaves this screen by popping the activity's fragment back stack; the click is
            // ignored when the fragment has no activity.
            activity.getSupportFragmentManager().popBackStack();

        } else if (id == R.id.commentsSendButton) {
            sendComment();

        } else if (id == R.id.commentsReloadButton) {
            // Reload swaps the reload button for the spinner and then runs the same start path as
            // the first load, including the network availability check.
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            startRequestData();
        }
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's loading row at once, even though the request itself is sent one
        // second later.
        adapter.setShowLoading(true);

        PostStringRequest request = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/comments.php",
                response -> {
                    if (notSafeFragment()) return;

                    ArrayList<CommentModel> commentModels = TrackParser.parseComments(response);
                    // A null parse result leaves listData, the adapter and curPage untouched, so
                    // the next onLoadMore asks for the same page again.
                    if (commentModels != null) {
                        listData.addAll(commentModels);
                        adapter.addMore(recyclerView, commentModels);
                        curPage++;
                    }
                    // The loading flag is cleared both here and in the error handler, so the
                    // adapter can ask for more pages afterwards whatever the outcome.
                    adapter.setIsLoading(false);

                },
                error -> {
                    if (notSafeFragment()) return;

                    adapter.setIsLoading(false);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams reads curPage when it is called, not when the request object is built.
                // Worked example: the first load sends page 0 and moves curPage to 1, so the first
                // onLoadMore sends page 1 and, on success, moves it to 2.
                Map<String, String> params = new HashMap<>();
                params.put("track_id", String.valueOf(trackModel.getId()));
                params.put("page", String.valueOf(curPage));
                return params;
            }
        };
        // The request is built now but added to the shared queue only after a one-second delay.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);
    }

    @Override
    public void onRefresh() {
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // State is reset before requestData so that it asks for page 0 and the adapter and
        // listData both start out empty.
        requestDone = false;
        curPage = 0;
        if (adapter != null) adapter.removeAll(recyclerView);
        if (listData != null) listData.clear();

        // The swipe spinner is hidden at once and the central progress bar shows progress instead;
        // swiping stays disabled until the new first page arrives.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        requestData();
    }

    @Override
    public void onCommentMoreButton(int position, CommentModel model) {
        // The menu opens only with a context and an activity; a user who is not logged in gets
        // NoInternetDialog instead of the sheet.
        if (getContext() != null && getActivity() != null) {
            if (!AppUtils.isLoggedIn(getContext())) {
                new NoInternetDialog(getContext()).show();
                return;
            }

            // The sheet has no title, a transparent background, no dim behind it, and fills the
            // window in both directions.
            BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0); // no dim
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.bottom_sheet_comment);
            dialog.setCancelable(true);

            final LinearLayoutCompat linearLayoutCompat = dialog.findViewById(R.id.mainLayout);
            // When the boolean preference stnightmode is true (true if unset) and the layout has
            // mainLayout, the background is the mainBackgroundColors entry at the index stored in
            // bgcoloridv2, default 0; a stored 2, for example, picks the third color.
            if (AppUtils.getBooleanPref(getContext(), "stnightmode", true) && linearLayoutCompat != null) {
                final int[] mBGColors = getResources().getIntArray(R.array.mainBackgroundColors);
                linearLayoutCompat.setBackgroundColor(mBGColors[AppUtils.getIntPreference(getContext(), "bgcoloridv2", 0)]);
            }

            SansTextView viewProfile = dialog.findViewById(R.id.view_profile);
            SansTextView deleteComment = dialog.findViewById(R.id.delete_comment);
            SansTextView reportComment = dialog.findViewById(R.id.report_comment);

            // The two checks are exact opposites, so exactly one of report and delete is visible:
            // a comment by the current user can be deleted, and anyone else's can be reported.
            if (userModel.getId() != model.getUserId()) {
                reportComment.setVisibility(View.VISIBLE);
            } else {
                reportComment.setVisibility(View.GONE);
            }
            if (userModel.getId() == model.getUserId()) {
                deleteComment.setVisibility(View.VISIBLE);
            } else {
                deleteComment.setVisibility(View.GONE);
            }

            // Opens the author's page by replacing the overlay container with a UserFragment that
            // gets the author id under KEY_USER_ID; the transaction goes on the back stack, so
            // Back returns here.
            viewProfile.setOnClickListener(v -> {
                dialog.dismiss();
                final FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment userPageFragment = new app.ui.UserFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_USER_ID", model.getUserId());
                userPageFragment.setArguments(bundle);
                fm.beginTransaction().replace(R.id.overlayFragmentContainer, userPageFragment)
                        .addToBackStack(null).commit();
            });
            // The sheet is closed first, and the comment is removed only if the user confirms;
            // cancelling does nothing.
            deleteComment.setOnClickListener(v -> {
                dialog.dismiss();
                new ConfirmDialog(getContext(), getString(R.string.are_you_sure_to_delete_your_comment), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteComment(model, position);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            });
            reportComment.setOnClickListener(v -> {
                dialog.dismiss();
                // Any exception while building the report sheet is only printed, and the menu
                // sheet has already been dismissed by then.
                try {
                    reportCommentDialog(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Once shown, the sheet is put in the expanded state, so it opens fully and not at its
            // collapsed peek height.
            dialog.setOnShowListener(d -> {
                BottomSheetDialog dText = (BottomSheetDialog) d;
                FrameLayout bottomSheetInternal = dText.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetInternal != null) {
                    BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
            dialog.show();
        }
    }

    /**
     * Loads the first page, or whatever page curPage holds, as the whole list. It is used by the
     * first load and by refresh, and it goes to the shared queue after a one-second delay.
     */
    private void requestData() {
        PostStringRequest request = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/comments.php",
                response -> {
                    if (notSafeFragment()) return;

                    // The field is replaced by the parsed list rather than appended to, so after a
                    // refresh listData and the adapter hold the same fresh page.
                    listData = TrackParser.parseComments(response);
                    if (listData != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        swipeRefreshLayout.setEnabled(true);
                        // Only a successful parse shows the list, turns on pull-to-refresh, moves
                        // curPage to the next page and sets requestDone.
                        adapter.addAll(recyclerView, listData);
                        curPage++;
                        requestDone = true;

                    } else {
                        // Both a null parse and a network error end with the spinner gone and the
                        // reload button shown.
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    if (notSafeFragment()) return;

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("track_id", String.valueOf(trackModel.getId()));
                params.put("page", String.valueOf(curPage));
                return params;
            }
        };
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);
    }

    /**
     * Rebuilds the screen from the list already in memory without a request; a null list falls
     * back to showing the reload button.
     */
    private void resumeData() {
        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            adapter.addAll(recyclerView, listData);
        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("CheckResult")
    private void setUserImageView() {
        // A local copy of the user model is read here and shadows the field, so the avatar follows
        // the stored user even if onStart has not updated the field yet.
        if (AppUtils.isLoggedIn(getContext())) {
            final UserModel userModel = AppUtils.getUserModel(getContext());

            if (getContext() != null) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                requestOptions.placeholder(ContextCompat.getDrawable(getContext(), R.drawable.placeholder_user_main));
                requestOptions.error(ContextCompat.getDrawable(getContext(), R.drawable.placeholder_user_main));
                // The avatar is cropped to a circle and loaded at an override size of 200, and the
                // same placeholder is used while loading and on error.
                requestOptions.circleCrop();
                requestOptions.override(200);

                Glide.with(getContext()).asBitmap().load(Uri.parse(AppUtils.getImageUrl(getContext(), userModel.getImage())))
                        .apply(requestOptions).into(userImageView);
                return;
            }
        }
        // Reached when the user is not logged in or the fragment has no context; the guest
        // placeholder is shown instead.
        userImageView.setImageResource(R.drawable.placeholder_user_guest);
    }

    private void sendComment() {
        if (getContext() == null) return;

        if (!AppUtils.isLoggedIn(getContext())) {
            new NoInternetDialog(getContext()).show();
            return;
        }
        // The text is trimmed, so input made only of spaces becomes an empty string and is refused
        // with the comment_is_empty toast.
        final String getComment = editTextComment.getText() != null ? editTextComment.getText().toString().trim() : "";

        if (getComment.length() <= 0) {
            AppUtils.showToast(getContext(), getString(R.string.comment_is_empty), Toast.LENGTH_SHORT);
            return;
        }

        // Hiding the send button until the request finishes stops repeated taps from posting the
        // same comment twice; every outcome below puts the button back.
        sendCommentButton.setVisibility(View.INVISIBLE);
        progressBar9.setVisibility(View.VISIBLE);

        PostStringRequest request = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/comment_insert.php",
                response -> {
                    // The success handler only checks isAdded, while the error handler uses the
                    // fuller notSafeFragment check.
                    if (!isAdded()) return;
                    try {
                        JSONObject object = new JSONObject(response);
                        // inserted_id carries the result: -1 shows the insert_error_is_not_login
                        // message, -2 shows insert_error_is_user_deactive, 0 gives a server_error
                        // toast, and any other value is taken as the new comment's id.
                        int insertId = object.getInt("inserted_id");
                        Dialog dialog;

                        if (insertId == -1) {
                            sendCommentButton.setVisibility(View.VISIBLE);
                            progressBar9.setVisibility(View.INVISIBLE);
                            dialog = new MessageDialog(getContext(), getString(R.string.insert_error_is_not_login));
                            dialog.show();

                        } else if (insertId == -2) {
                            sendCommentButton.setVisibility(View.VISIBLE);
                            progressBar9.setVisibility(View.INVISIBLE);
                            dialog = new MessageDialog(getContext(), getString(R.string.insert_error_is_user_deactive));
                            dialog.show();

                        } else if (insertId == 0) {
                            AppUtils.showToast(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                            sendCommentButton.setVisibility(View.VISIBLE);
                            progressBar9.setVisibility(View.INVISIBLE);

                        } else {
                            // The new comment is built locally from the typed text and the current
                            // user instead of being reloaded from the server; a null parent id
                            // marks it as top-level.
                            final CommentModel commentModel = new CommentModel();
                            commentModel.setId(insertId);
                            commentModel.setText(getComment);
                            commentModel.setParentId(null);
                            commentModel.setUserId(userModel.getId());
                            commentModel.setUserName(userModel.getName());
                            commentModel.setUserImage(userModel.getImage());

                            editTextComment.setText("");
                            editTextComment.clearFocus();
                            sendCommentButton.setVisibility(View.VISIBLE);
                            progressBar9.setVisibility(View.INVISIBLE);

                            // It goes in at index 0 of both listData and the adapter, so the list
                            // and the adapter keep the same order.
                            if (listData == null) listData = new ArrayList<>();
                            listData.add(0, commentModel);

                            // Scrolling to the top first keeps the new comment in view once the
                            // adapter inserts it.
                            recyclerView.scrollToPosition(0);
                            adapter.addNewCommentNotify(commentModel);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showToast(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                        sendCommentButton.setVisibility(View.VISIBLE);
                        progressBar9.setVisibility(View.INVISIBLE);
                    }
                },
                error -> {
                    if (notSafeFragment()) return;
                    AppUtils.showToast(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                    sendCommentButton.setVisibility(View.VISIBLE);
                    progressBar9.setVisibility(View.INVISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("track_id", String.valueOf(trackModel.getId()));
                // getComment is the trimmed text captured before the request, so the posted body
                // matches what is later shown in the list.
                map.put("user_id", String.valueOf(userModel.getId()));
                map.put("user_identity", userModel.getIdentity());
                map.put("comment", getComment);
                return map;
            }
        };
        // Unlike the page loads, the insert request is added to the queue at once.
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    private boolean notSafeFragment() {
        // True when the fragment is being removed, has no activity, is detached, is not added, or
        // has no view; a callback that gets true returns without touching any widget.
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    private void startRequestData() {
        // With data already loaded the screen is rebuilt from memory; otherwise a request is made
        // only when the network is available, and when offline only the reload button is shown.
        if (requestDone) resumeData();
        else {
            if (MTApp.isNetworkAvailable()) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                requestData();
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes one of the current user's comments on the server and, on success, removes it from
     * listData and the adapter.
     */
    private void deleteComment(final CommentModel model, final int position) {
        PostStringRequest deleteCommentRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/comment_delete.php",
                response -> {
                    if (!isAdded()) return;
                    try {
                        // A missing or non-boolean result key throws JSONException, which is only
                        // printed, so the user sees no message in that case.
                        final boolean getResult = new JSONObject(response).getBoolean("result");
                        if (getResult) {
                            AppUtils.showToast(getContext(), getString(R.string.comment_has_been_removed), Toast.LENGTH_SHORT);
                            // The list and the adapter are updated at the same index. The index is
                            // looked up again from the model, not the one captured when the sheet
                            // opened.
                            final int index = listData != null ? listData.indexOf(model) : -1;
                            if (index >= 0) {
                                listData.remove(index);
                                adapter.deleteCommentNotify(index);
                            }
                        } else {
                            AppUtils.showToast(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (notSafeFragment()) return;
                    AppUtils.showToast(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The comment id is sent together with the current user's id and identity.
                map.put("comment_id", String.valueOf(model.getId()));
                map.put("user_id", String.valueOf(userModel.getId()));
                map.put("user_identity", userModel.getIdentity());
                return map;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(deleteCommentRequest);
    }

    /**
     * Shows a confirmation sheet and sends the report only when its report text is tapped; cancel
     * just closes the sheet.
     */
    private void reportCommentDialog(final CommentModel model) {
        if (getContext() == null) return;

        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0); // no dim
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.bottom_sheet_report);
        dialog.setCancelable(true);

        final LinearLayoutCompat linearLayoutCompat = dialog.findViewById(R.id.mainLayout);
        if (AppUtils.getBooleanPref(getContext(), "stnightmode", true) && linearLayoutCompat != null) {
            final int[] mBGColors = getResources().getIntArray(R.array.mainBackgroundColors);
            linearLayoutCompat.setBackgroundColor(mBGColors[AppUtils.getIntPreference(getContext(), "bgcoloridv2", 0)]);
        }

        final SansTextViewHover reportComment = dialog.findViewById(R.id.reportCommentText);
        final SansTextViewHover cancelButton = dialog.findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(view -> dialog.dismiss());
        reportComment.setOnClickListener(view -> {
            // The report text is disabled and relabelled while the request runs, so a second tap
            // cannot send a duplicate report.
            reportComment.setEnabled(false);
            reportComment.setText(getString(R.string.reporting_comment));

            PostStringRequest request = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/comment_report.php",
                    response -> {
                        if (notSafeFragment()) return;
                        try {
                            // A true result confirms with a toast and closes the sheet; a false
                            // result or a network error re-enables the text and restores its label
                            // so the user can try again.
                            final boolean getResult = new JSONObject(response).getBoolean("result");
                            if (getResult) {
                                AppUtils.showToast(getContext(), getString(R.string.comment_has_been_reported), Toast.LENGTH_SHORT);
                                dialog.dismiss();

                            } else {
                                AppUtils.showToast(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                                reportComment.setEnabled(true);
                                reportComment.setText(getString(R.string.report_comment));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        if (notSafeFragment()) return;
                        AppUtils.showToast(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                        reportComment.setEnabled(true);
                        reportComment.setText(getString(R.string.report_comment));
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("comment_id", String.valueOf(model.getId()));
                    map.put("user_id", String.valueOf(userModel.getId()));
                    map.put("user_identity", userModel.getIdentity());
                    return map;
                }
            };
            RequestManager.getInstance().getRequestQueue().add(request);
        });

        // Expands the report sheet fully once it is shown, the same way as the comment menu.
        dialog.setOnShowListener(d -> {
            BottomSheetDialog dText = (BottomSheetDialog) d;
            FrameLayout bottomSheetInternal = dText.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheetInternal != null) {
                BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.show();
    }
}
