/*
 * Shows the comments of one song received through the launching intent, together with the song's
 * cover, names and a box for posting a new comment. Comments come from the server in pages fetched
 * by POST requests. currentPage is sent as the page number and moves forward only after a page
 * parses, while the comments list and CommentsAdapter hold what is on screen. A pull-to-refresh
 * builds a new adapter and starts again from page zero. A CommentOptionsEvent from the bus opens a
 * popup that leads to the commenter's page, or to bottom-sheet dialogs for deleting one's own
 * comment or reporting someone else's, each sending its own request.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.c.d.a.t;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.events.BusManager;
import com.rallenex.telrorex.events.CommentOptionsEvent;
import com.rallenex.telrorex.adapters.CommentsAdapter;
import com.rallenex.telrorex.models.Comment;
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.parsers.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own swipe-refresh listener and as the adapter's load-more callback, because it
 * passes itself twice to the CommentsAdapter constructor.
 */
public class CommentsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, CommentsAdapter.OnLoadMoreListener {

    private AppCompatImageView backgroundPhoto;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewFlipper viewFlipper;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    private RecyclerView recyclerView;
    private AppCompatImageView trackThumb;
    private SansTextView trackArtist;
    private SansTextView trackTitle;
    private SansEditText commentEditText;
    private MainImageButton sendButton;
    private ProgressBar sendProgressBar;

    /**
     * Reloaded from saved preferences in every onStart; supplies the id, name, photo and token
     * used by posting, deleting, reporting and the owner checks in the options popup.
     */
    private UserInfo userInfo;
    /**
     * Parcelable read from the "model" extra in onCreate; every request uses its user id and track
     * id.
     */
    private Song song;

    /**
     * Holds the most recently parsed page, not the whole list; it is reassigned on every page
     * response and becomes null when parsing fails.
     */
    private ArrayList<Comment> comments;
    private CommentsAdapter commentsAdapter;
    /**
     * Zero-based page number sent as "p". It goes up only after a page parses, so a failed page is
     * asked for again: the first load sends p=0 and, once parsed, the next load-more sends p=1.
     */
    private int currentPage = 0;

    /**
     * Package-private so AdsBannerListener can hide it when no banner is shown.
     */
    LinearLayoutCompat adsBannerLayout;

    private void setupExtras() {
    }

    /**
     * Language id 2 is the id that attachBaseContext maps to the "fa" locale, so the Fa names are
     * shown; every other id falls back to the En names.
     */
    @SuppressLint("CheckResult")
    private void loadTrackInfo() {
        if (MTApp.getLanguageId() == 2) {
            this.trackArtist.setText(this.song.getArtistNameFa());
            this.trackTitle.setText(this.song.getTrackNameFa());
        } else {
            this.trackArtist.setText(this.song.getArtistNameEn());
            this.trackTitle.setText(this.song.getTrackNameEn());
        }
        String cover = this.song.getThumbnail();
        // Spaces in the stored file name become %20 so the path parses as a URL; "my cover.jpg"
        // becomes "my%20cover.jpg". No other character is escaped.
        Uri uri = Uri.parse("http://storage.example/media/" + cover.replace(" ", "%20"));
        // t receives 8 dp converted to pixels, so its size follows screen density instead of being
        // a fixed pixel count.
        RequestOptions option = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.e)
                .a(new Transformation[]{new g(), new t(AppUtils.dpToPx(8))})
                .b(200);
        Glide
                .with(this)
                .load(uri)
                .apply(option)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this.trackThumb);
    }

    /**
     * Fetches page currentPage for the first screen of comments. The reply is a status string: "0"
     * shows the reload button, "1" switches the flipper to its second child and stops load-more,
     * and anything else is parsed as a JSON list of comments. A network error is treated like "0".
     */
    private void loadComments() {

        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/comments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        switch (response) {

                            case "0":

                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);
                                reloadButton.setOnClickListener(reloadClickListener);

                                break;
                            case "1":

                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                // Leaves the list child and shows the flipper's second child; the
                                // post handler switches back to child 0 when a comment is added.
                                viewFlipper.setDisplayedChild(1);
                                commentsAdapter.setLoadMoreListener(recyclerView, false);

                                break;
                            default:

                                // A null result means the body could not be parsed, and the else
                                // branch below shows the reload button for it.
                                comments = JsonParser.parseComments(response);
                                viewFlipper.setDisplayedChild(0);

                                if (comments != null) {

                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // fewer than 20 items means there is no next page, so hide load more
                                    if (comments.size() < 20) {
                                        // Turning the listener off here keeps the adapter from
                                        // asking for a page the server does not have; a full page
                                        // of 20 keeps it on.
                                        commentsAdapter.setLoadMoreListener(recyclerView, false);
                                    }

                                    commentsAdapter.addComments(comments);

                                    // Advancing only after a good parse makes the next onLoadMore
                                    // ask for the following page.
                                    currentPage++;
                                } else {

                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.VISIBLE);
                                    reloadButton.setOnClickListener(reloadClickListener);

                                }

                                // Swipe refresh is turned back on only in this branch, after a
                                // real reply; the "0" and "1" branches and the error path leave it
                                // disabled as refreshComments set it.
                                swipeRefreshLayout.setEnabled(true);

                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);

                    }
                }) {

            // Volley reads these parameters when it builds the request body, so currentPage is
            // read at send time; "yi" is the song's user id, "ti" its track id and "p" the page.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("yi", String.valueOf(song.getUserId()));
                params.put("ti", String.valueOf(song.getTrackId()));
                params.put("p", String.valueOf(currentPage));
                return params;
            }

        };

        // Volley hands responses back on the main thread, which is why the callbacks above can
        // touch views directly.
        RequestManager.getInstance().getQueue().add(request);
    }

    /**
     * Loading runs only when MTApp reports internet access. Otherwise the spinner goes INVISIBLE,
     * keeping its space in the layout, and the reload button is offered to retry.
     */
    private void refreshComments() {

        if (MTApp.isInternetAvailable()) {

            // Stops the refresh spinner and blocks another swipe until loadComments gets a page,
            // so two first-page loads cannot run at once.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
            loadComments();

        } else {

            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);

        }
    }

    /**
     * Shared by every failure path of the first load: it swaps the reload button for the spinner
     * and retries through refreshComments, so the connectivity check runs again.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            refreshComments();
        }
    };

    /**
     * The locale has to be applied to the base context here, before onCreate inflates any layout
     * or reads a string. Language id 2 selects "fa" and any other id selects "en".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        final String lang;
        if (MTApp.getLanguageId() == 2) {
            lang = "fa";
        } else {
            lang = "en";
        }
        super.attachBaseContext(LocaleHelper.setLocale(newBase, new Locale(lang)));
    }

    // load the next page of comments
    @Override
    public void onLoadMore(int index) {

        // start loading
        if (index == 1) {
            // The adapter signals through index. Index 1 only flags the loading state and returns
            // without a request. Index 2 first shows the adapter's error state and then falls
            // through to send the request, as every other index does.
            commentsAdapter.setLoadingState(true, index);
            return;
        } else if (index == 2) {
            commentsAdapter.showError(index);
        }

        // Same endpoint and parameters as loadComments, so the page sent is whatever currentPage
        // holds when Volley builds the body.
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/comments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        switch (response) {

                            case "0":

                                // A "0" reply shows the adapter's error state instead of a reload
                                // button, because the first page is already on screen.
                                commentsAdapter.showError(1);

                                break;
                            case "1":

                                // "1" means no further comments: loading stops and the scroll
                                // listener is turned off so no more pages are requested.
                                commentsAdapter.setLoadingState(false, 1);
                                commentsAdapter.setLoadingMore(false);
                                commentsAdapter.setLoadMoreListener(recyclerView, false);

                                break;
                            default:

                                // The previous page is emptied before the field is pointed at the
                                // newly parsed page.
                                comments.clear();
                                comments = JsonParser.parseComments(response);

                                if (comments != null) {

                                    // hide if items < 20
                                    if (comments.size() < 20) {
                                        commentsAdapter.setLoadMoreListener(recyclerView, false);
                                    }

                                    commentsAdapter.setLoadingState(false, 1);
                                    // Later pages go through setComments, while the first page
                                    // went through addComments; the adapter decides how the new
                                    // page joins what is shown.
                                    commentsAdapter.setComments(comments);
                                    commentsAdapter.setLoadingMore(false);

                                    // Moves to the next page number only after a successful parse,
                                    // for example from 1 to 2 after the second page.
                                    currentPage++;
                                } else {

                                    // A page that cannot be parsed is handled like the end of the
                                    // list: loading stops and load-more is switched off rather
                                    // than retried.
                                    commentsAdapter.setLoadingState(false, 1);
                                    commentsAdapter.setLoadingMore(false);
                                    commentsAdapter.setLoadMoreListener(recyclerView, false);

                                }

                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show the adapter's error state at index 1, the same as
                        // a "0" reply.
                        commentsAdapter.showError(1);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("yi", String.valueOf(song.getUserId()));
                params.put("ti", String.valueOf(song.getTrackId()));
                params.put("p", String.valueOf(currentPage));
                return params;
            }

        };

        RequestManager.getInstance().getQueue().add(request);

    }


    /**
     * Starts over from page 0. The adapter is cleared and then replaced by a fresh one whose
     * load-more listener is enabled again, so a list that had run out, or had stopped after a bad
     * page, can page once more. The setup mirrors onCreate.
     */
    @Override
    public void onRefresh() {
        currentPage = 0;
        commentsAdapter.clear();
        // comments may be null after a failed parse, so it is recreated before clear() is called
        // on it.
        if (comments == null) comments = new ArrayList<>();
        comments.clear();

        // A new layout manager is given to both the RecyclerView and the new adapter so they share
        // the same instance, as in onCreate.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.commentsAdapter = new CommentsAdapter(this, this);
        commentsAdapter.setLayoutManager(linearLayoutManager);
        commentsAdapter.setLoadMoreListener(recyclerView, true);
        recyclerView.setAdapter(commentsAdapter);

        refreshComments();
    }

    /**
     * Reads the song, registers on the bus, binds views, sets the waiting state, builds the
     * adapter, and only then loads the track info and the first page. Setup must come first,
     * because the response callbacks use these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_activity);

        // A launch without a "model" song calls finish(), since every request and the header need
        // the song.
        if (getIntent() != null) {
            song = getIntent().getParcelableExtra("model");
            if (song == null) finish();
        } else {
            finish();
        }

        // Registers for CommentOptionsEvent delivery to onOpenCommentOptionsDialog; the matching
        // unregister is in onDestroy.
        BusManager.getInstance().register(this);

        comments = new ArrayList<>();

        MainImageButton backButton = findViewById(R.id.backBtn);
        backgroundPhoto = findViewById(R.id.bgPhoto);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        viewFlipper = findViewById(R.id.viewFlipper);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
        recyclerView = findViewById(R.id.recyclerView);
        trackThumb = findViewById(R.id.trackThumb);
        trackArtist = findViewById(R.id.trackArtist);
        trackTitle = findViewById(R.id.trackTitle);
        commentEditText = findViewById(R.id.editTextComment);
        sendButton = findViewById(R.id.sendComment);
        sendProgressBar = findViewById(R.id.progressBar9);
        adsBannerLayout = findViewById(R.id.adsBannerTapsellComments);

        // Starting state: list child shown, spinner visible, reload hidden, and send disabled at
        // half alpha until commentTextWatcher sees non-blank text.
        viewFlipper.setDisplayedChild(0);
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        sendProgressBar.setVisibility(View.INVISIBLE);
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);

        swipeRefreshLayout.setRefreshing(false);
        // Swipe refresh stays off until the first page arrives, when loadComments turns it on.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.mtBlack3);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        commentEditText.addTextChangedListener(commentTextWatcher);
        sendButton.setOnClickListener(sendClickListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.commentsAdapter = new CommentsAdapter(this, this);
        commentsAdapter.setLayoutManager(linearLayoutManager);
        commentsAdapter.setLoadMoreListener(recyclerView, true);
        recyclerView.setAdapter(commentsAdapter);

        setupExtras();
        loadTrackInfo();
        refreshComments();
    }

    /**
     * Unregisters before super.onDestroy so the bus stops delivering events to an activity that is
     * going away.
     */
    @Override
    public void onDestroy() {
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The background is refreshed on every resume, so changes to the "bgcolor" switch (default
     * true) or the "urlbb" image name take effect when the user comes back. With the switch on and
     * no stored name, the current image is left in place.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {
        super.onResume();
        boolean bgEnabled = AppUtils.getBooleanPref(this, "bgcolor", Boolean.valueOf(true));
        if (bgEnabled) {
            String u = AppUtils.getStringPref((Context) this, "urlbb", (String) null);
            if (u != null) {
                String cover = u;
                Uri uri = Uri.parse("http://storage.example/media/" +
                        cover.replace(" ", "%20"));
                RequestOptions option = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.e)
                        .b(300)
                        .a(new ImageLoadListener(this));

                Glide
                        .with(this)
                        .load(uri)
                        .apply(option)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundPhoto);
            }
        } else {
            // With the background turned off, both the resource and the drawable are cleared so no
            // earlier image stays behind.
            backgroundPhoto.setImageResource(0);
            backgroundPhoto.setImageDrawable(null);


        }
    }

    /**
     * Reloaded on every start so any user change saved while the activity was hidden is used by
     * later posts, deletes and reports.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.userInfo = AppUtils.getUserInfo(this);
    }

    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        // Enables sending only when the trimmed text is non-empty; "   " keeps the button disabled
        // at alpha 0.5 and "hi " enables it at full alpha.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.toString().trim().equals("")) {
                sendButton.setEnabled(false);
                sendButton.setAlpha(0.5f);
            } else {
                sendButton.setEnabled(true);
                sendButton.setAlpha(1f);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    };

    /**
     * Posts the typed comment. The connectivity check here is AppUtils.isNetworkAvailable, not the
     * MTApp check used for loading. While the request runs, the send button is hidden behind its
     * spinner.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                if (!AppUtils.isNetworkAvailable(CommentsActivity.this)) {

                    new NoInternetDialog(CommentsActivity.this).show();

                } else {

                    sendButton.setVisibility(View.INVISIBLE);
                    sendProgressBar.setVisibility(View.VISIBLE);

                    // The trimmed text is captured once, so the request body and the locally built
                    // comment match even if the field is edited before the reply arrives.
                    final String commentText = commentEditText.getText().toString().trim();

                    StringRequest commentReq = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(CommentsActivity.this) +
                            "v408/comment_insert.php",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    if (response != null) {

                                        switch (response) {

                                            // "-1" shows the comment-limit message and returns
                                            // early, skipping the generic error toast below. The
                                            // button comes back but stays disabled until the text
                                            // changes again and the watcher re-enables it.
                                            case "-1":

                                                AppUtils.showToast(CommentsActivity.this,
                                                        getString(R.string.the_number_of_comments), Toast.LENGTH_SHORT);
                                                sendButton.setVisibility(View.VISIBLE);
                                                sendProgressBar.setVisibility(View.INVISIBLE);
                                                sendButton.setEnabled(false);

                                                return;

                                            // "0" breaks out of the switch and falls through to
                                            // the generic error toast and button restore, as a
                                            // null response does.
                                            case "0":

                                                break;
                                            default:

                                                // Any other reply is read as the new comment's id.
                                                // The comment shown is then built locally from the
                                                // captured text and the current user's details, not
                                                // fetched from the server.
                                                long commentId = AppUtils.parseId(response);

                                                Comment comment = new Comment();
                                                comment.setId(commentId);
                                                comment.setUserId(userInfo.getUserId());
                                                comment.setText(commentText);
                                                comment.setUserName(userInfo.getUserName());
                                                comment.setUserPhoto(userInfo.getUserPhoto());
                                                // Only the id is taken from the reply, so the local
                                                // comment carries no date.
                                                comment.setDate(null);

                                                // Switches back to the list child, because a "1"
                                                // reply from the first load may have left the second
                                                // child on screen.
                                                viewFlipper.setDisplayedChild(0);

                                                // Clearing the field fires the watcher with empty
                                                // text, which also disables and dims the send
                                                // button.
                                                commentEditText.setText("");
                                                commentEditText.clearFocus();
                                                sendButton.setVisibility(View.VISIBLE);
                                                sendProgressBar.setVisibility(View.INVISIBLE);
                                                sendButton.setEnabled(false);

                                                commentsAdapter.addComment(comment);

                                                AppUtils.showToast(CommentsActivity.this,
                                                        getString(R.string.your_comment_has_been_added), Toast.LENGTH_SHORT);

                                                return;

                                        }
                                    }

                                    AppUtils.showToast(CommentsActivity.this,
                                            getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                                    sendButton.setVisibility(View.VISIBLE);
                                    sendProgressBar.setVisibility(View.INVISIBLE);

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    AppUtils.showToast(CommentsActivity.this,
                                            getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                                    sendButton.setVisibility(View.VISIBLE);
                                    sendProgressBar.setVisibility(View.INVISIBLE);

                                }
                            }) {

                        // "ui" is the poster's id and "tt" its token, "ti" and "yi" identify the
                        // song as in the page requests, and "cm" is the trimmed text.
                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> params = new HashMap<>();
                            params.put("ui", String.valueOf(userInfo.getUserId()));
                            params.put("ti", String.valueOf(song.getTrackId()));
                            params.put("yi", String.valueOf(song.getUserId()));
                            params.put("tt", userInfo.getToken());
                            params.put("cm", commentText);

                            return params;
                        }
                    };

                    RequestManager.getInstance().getQueue().add(commentReq);
                }

            } catch (Exception e) {
                // Exceptions raised while preparing the request are printed and not shown to the
                // user.
                e.printStackTrace();
            }
        }
    };

    /**
     * EventBus runs this on the thread that posted the event by default. It builds and shows a
     * popup, so the event has to be posted from the main thread.
     */
    @Subscribe
    public void onOpenCommentOptionsDialog(final CommentOptionsEvent event) {

        if (!AppUtils.isNetworkAvailable(this)) {

            new NoInternetDialog(this).show();

        } else {

            // The popup is positioned under the anchor view, so an event without one shows
            // nothing.
            if (event.getAnchor() == null) return;

            final Comment comment = event.getComment();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {

                View customView = inflater.inflate(R.layout.comment_item_more_options, null);

                SansTextViewHover userPageButton = customView.findViewById(R.id.itemUserPage);
                SansTextViewHover deleteButton = customView.findViewById(R.id.itemDelete);
                SansTextViewHover reportButton = customView.findViewById(R.id.itemReport);

                // Report appears only for other users' comments and delete only for the user's
                // own; both checks compare user ids, so exactly one of the two is visible.
                if (userInfo.getUserId() != comment.getUserId()) {
                    reportButton.setVisibility(View.VISIBLE);
                } else {
                    reportButton.setVisibility(View.GONE);
                }

                if (userInfo.getUserId() == comment.getUserId()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

                final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                userPageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        Intent intent = new Intent(CommentsActivity.this, UserPageActivity.class);
                        // The user page receives the commenter's id as a string under "targetid".
                        intent.putExtra("targetid", String.valueOf(comment.getUserId()));
                        startActivity(intent);
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        try {
                            // The position carried in the event is handed on so a successful
                            // delete removes that row from the adapter.
                            CommentsActivity.this.showDeleteDialog(comment, event.getPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        try {
                            CommentsActivity.this.showReportDialog(comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A background drawable together with outside-touchable lets a tap outside close
                // the popup, and focusable lets it take key events such as back.
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOutsideTouchable(true);
                popup.setFocusable(true);
                popup.showAsDropDown(event.getAnchor());

            }
        }
    }

    /**
     * Asks for confirmation in a bottom sheet and then posts the user id, comment id and token to
     * the delete endpoint. Only a "1" reply closes the sheet and removes the row at position; any
     * other reply or a network error restores the button so the user can try again.
     */
    private void showDeleteDialog(final Comment comment, final int position) {

        if (!AppUtils.isNetworkAvailable(this)) {

            new NoInternetDialog(this).show();

        } else {

            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window fills the screen with a transparent background and a strong 0.85 dim, so
            // only the sheet's own layout is visible above the dimmed activity.
            dialog.getWindow().setDimAmount(0.85f);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.delete_comment_dialog);
            dialog.setCancelable(true);

            SansTextViewHover okButton = dialog.findViewById(R.id.ok);
            SansTextViewHover cancelButton = dialog.findViewById(R.id.cancel);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button disables itself before sending so a second tap cannot send a
                    // second delete; it is enabled again only on failure.
                    view.setEnabled(false);
                    ((SansTextViewHover) view).setText(getString(R.string.please_wait));

                    final long commentId = comment.getId();

                    StringRequest req = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(CommentsActivity.this) +
                            "v408/comment_delete.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (response.equals("1")) {

                                        dialog.dismiss();

                                        AppUtils.showToast(CommentsActivity.this,
                                                getString(R.string.comment_deleted), Toast.LENGTH_SHORT);
                                        // position was captured when the options popup opened, and
                                        // it is what removeComment is given.
                                        commentsAdapter.removeComment(position);

                                    } else {

                                        AppUtils.showToast(CommentsActivity.this,
                                                getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                                        // On failure the label goes back to the "yes" string,
                                        // which is the label restored after an attempt.
                                        view.setEnabled(true);
                                        ((SansTextViewHover) view).setText(getString(R.string.yes));

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    AppUtils.showToast(CommentsActivity.this,
                                            getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                                    view.setEnabled(true);
                                    ((SansTextViewHover) view).setText(getString(R.string.yes));

                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> params = new HashMap<>();
                            params.put("ui", String.valueOf(userInfo.getUserId()));
                            params.put("ci", String.valueOf(commentId));
                            params.put("tt", userInfo.getToken());

                            return params;
                        }
                    };

                    RequestManager.getInstance().getQueue().add(req);
                }
            });

            // Once shown, the sheet's container is looked up by the design library's id and given
            // STATE_EXPANDED; the null check skips a layout without that container.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior.from(bottomSheet).b(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Same shape as showDeleteDialog, but posts to the report endpoint. A "1" reply thanks the
     * user and closes the sheet, and any other outcome restores the send button for another try.
     */
    private void showReportDialog(final Comment comment) {

        if (!AppUtils.isNetworkAvailable(this)) {

            new NoInternetDialog(this).show();

        } else {

            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.85f);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.report_comment_dialog);
            dialog.setCancelable(true);

            // This local sendButton shadows the activity's comment send button; only the dialog's
            // button is disabled and relabelled below.
            final SansTextViewHover sendButton = dialog.findViewById(R.id.send);
            SansTextViewHover cancelButton = dialog.findViewById(R.id.cancel);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    sendButton.setEnabled(false);
                    sendButton.setText(getString(R.string.please_wait));

                    final long commentId = comment.getId();

                    StringRequest req = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(CommentsActivity.this) +
                            "v408/comment_report.php",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    // Only "1" counts as success; any other body shows the generic
                                    // error, and a network failure is handled the same way by the
                                    // error listener.
                                    if (response.equals("1")) {

                                        AppUtils.showToast(CommentsActivity.this,
                                                getString(R.string.thank_you), Toast.LENGTH_SHORT);
                                        dialog.dismiss();

                                    } else {

                                        AppUtils.showToast(CommentsActivity.this,
                                                getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                                        sendButton.setEnabled(true);
                                        sendButton.setText(getString(R.string.send));

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    AppUtils.showToast(CommentsActivity.this,
                                            getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                                    sendButton.setEnabled(true);
                                    sendButton.setText(getString(R.string.send));

                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> params = new HashMap<>();
                            params.put("ui", String.valueOf(userInfo.getUserId()));
                            params.put("ci", String.valueOf(commentId));
                            params.put("tt", userInfo.getToken());

                            return params;
                        }
                    };

                    RequestManager.getInstance().getQueue().add(req);
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior.from(bottomSheet).b(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });

            dialog.show();
        }
    }
}
