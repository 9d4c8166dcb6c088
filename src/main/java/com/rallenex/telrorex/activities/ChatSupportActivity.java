/*
 * Shows the user's support message thread with a collapsing app bar, pull-to-refresh, a paging
 * scroll listener and a waiting card. It also offers buttons to go back, open an info dialog, or
 * open a dialog for sending a new message. onCreate checks every view, builds the binding, hides
 * the content, disables refresh and then calls loadMessages. loadMessages either shows the current
 * list or requests the messages page given by page and passes the response to ChatLoadCallback.
 * showMessages reveals the content, wraps the messages in a ConcatAdapter and sets the waiting
 * card from the first message's score. onRefresh resets messages, page, isLoaded and both adapters
 * before loading again.
 */
package com.rallenex.telrorex.activities;

import app.callbacks2.ConfigurableHandler;

import app.callbacks.AppDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;

import androidx.activity.EdgeToEdge;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks2.BaseActivity;
import app.callbacks2.ChatLoadCallback;
import app.callbacks2.ChatSupportCallback;

import app.adapter.MessageAdapter;
import app.adapter.SupportContentAdapter;

import app.ui.bindings.ChatSupportActivityBinding;

import app.trackmenu.SendChatSupportDialog;

import java.util.ArrayList;
import java.util.HashMap;

import urls.UrlBuilder;

import app.model.Rating;

import app.telrorex.misc.ApiRequest;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import androidx.core.view.ViewCompat;

import androidx.recyclerview.widget.ConcatAdapter;


public class ChatSupportActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener {

    public ChatSupportActivityBinding binding;

    public static final int DEFAULT_INT = 0;

    /**
     * When true, loadMessages shows the current list without a request; onRefresh sets it back to
     * false so the next load goes to the server.
     */
    public Boolean isLoaded = false;
    public boolean hasWaitingCard = false;
    public boolean refreshing = false;

    // Arraylist: Messages
    public ArrayList<Rating> messages;
    /**
     * Holds the adapter for the current messages. onRefresh sets it to null, and showMessages
     * builds a new one each time it has messages to show.
     */
    public SupportContentAdapter messageAdapter;
    /**
     * While messages exist this is the RecyclerView's adapter, with messageAdapter appended to it.
     * onRefresh drops it along with the RecyclerView's adapter.
     */
    public ConcatAdapter groupAdapter;
    /**
     * The page number sent as the "page" parameter. It starts at 0 and onRefresh sets it back to
     * 0, so a refresh always starts from the first page.
     */
    public int page = 0;

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Bind views
        View root = getLayoutInflater().inflate(R.layout.chat_support_activity, null, false);
        // missingId always names the view being looked up, so the exception after the nested
        // checks reports the first of the twelve required views that is missing.
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) root.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) root.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.fadeLayout;
                    LinearLayoutCompat fadeLayout = (LinearLayoutCompat) root.findViewById(R.id.fadeLayout);
                    if (fadeLayout != null) {
                        missingId = R.id.infoButton;
                        MaterialButton infoButton = (MaterialButton) root.findViewById(R.id.infoButton);
                        if (infoButton != null) {
                            missingId = R.id.loadingErrorLayout;
                            LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) root.findViewById(R.id.loadingErrorLayout);
                            if (loadingErrorLayout != null) {
                                missingId = R.id.recyclerView;
                                RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
                                if (recyclerView != null) {
                                    missingId = R.id.sendChatSupportButton;
                                    MaterialButton sendChatSupportButton = (MaterialButton) root.findViewById(R.id.sendChatSupportButton);
                                    if (sendChatSupportButton != null) {
                                        missingId = R.id.swipeRefreshLayout;
                                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
                                        if (swipeRefreshLayout != null) {
                                            missingId = R.id.titleTextView2;
                                            MaterialTextView titleTextView2 = (MaterialTextView) root.findViewById(R.id.titleTextView2);
                                            if (titleTextView2 != null) {
                                                missingId = R.id.toolbarLayout;
                                                LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) root.findViewById(R.id.toolbarLayout);
                                                if (toolbarLayout != null) {
                                                    missingId = R.id.waitingCardView;
                                                    CardView waitingCardView = (CardView) root.findViewById(R.id.waitingCardView);
                                                    if (waitingCardView != null) {
                                                        // The inflated root must be a FrameLayout for this
                                                        // cast to succeed.
                                                        FrameLayout rootLayout = (FrameLayout) root;
                                                        // The binding is built empty and filled field by
                                                        // field. Two field names differ from the layout ids:
                                                        // fadeLayout goes into headerView, and
                                                        // titleTextView2 goes into toolbarTitle.
                                                        ChatSupportActivityBinding viewBinding = new ChatSupportActivityBinding(0);
                                                        viewBinding.appBarLayout = appBarLayout;
                                                        viewBinding.backButton = backButton;
                                                        viewBinding.coordinatorLayout = coordinatorLayout;
                                                        viewBinding.headerView = fadeLayout;
                                                        viewBinding.infoButton = infoButton;
                                                        viewBinding.loadingErrorLayout = loadingErrorLayout;
                                                        viewBinding.recyclerView = recyclerView;
                                                        viewBinding.sendChatSupportButton = sendChatSupportButton;
                                                        viewBinding.swipeRefreshLayout = swipeRefreshLayout;
                                                        viewBinding.toolbarTitle = titleTextView2;
                                                        viewBinding.toolbarLayout = toolbarLayout;
                                                        viewBinding.waitingCardView = waitingCardView;
                                                        binding = viewBinding;
                                                        // The content view is set only after all twelve
                                                        // views were found and stored, so every listener set
                                                        // below works on views that are on screen.
                                                        setContentView(rootLayout);

                                                        // Adjust layout insets for edge-to-edge
                                                        ViewCompat.setOnApplyWindowInsetsListener((CoordinatorLayout) binding.coordinatorLayout,
                                                                new ConfigurableHandler(22));

                                                        ((LoadingErrorLayout) binding.loadingErrorLayout)
                                                                .setOnTryAgainClickListener(new ChatSupportCallback(this));
                                                        ((CoordinatorLayout) binding.coordinatorLayout)
                                                                .setVisibility(View.INVISIBLE);

                                                        // Hide the waiting card
                                                        setWaitingCardVisible(false);

                                                        // Refreshing layout
                                                        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
                                                        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);
                                                        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setOnRefreshListener(this);
                                                        ((SwipeRefreshLayout) binding.swipeRefreshLayout)
                                                                .setColorSchemeResources(R.color.main_background_color);
                                                        ((SwipeRefreshLayout) binding.swipeRefreshLayout)
                                                                .setProgressBackgroundColorSchemeResource(R.color.text_color_primary);

                                                        // Set appbar layout scroll listener
                                                        binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(7, this));

                                                        // Set recyclerview layout manager and scroll listener
                                                        LinearLayoutManager linearLayoutManager =
                                                                new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

                                                        ((RecyclerView) binding.recyclerView).setLayoutManager(linearLayoutManager);
                                                        // The scroll listener gets this activity and the
                                                        // same layout manager the RecyclerView was just
                                                        // given, so both refer to one layout.
                                                        binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(10, this,
                                                                linearLayoutManager));

                                                        // Click events
                                                        ((MaterialButton) binding.backButton).setOnClickListener(this);
                                                        ((MaterialButton) binding.infoButton).setOnClickListener(this);
                                                        ((MaterialButton) binding.sendChatSupportButton).setOnClickListener(this);

                                                        // Load the messages
                                                        loadMessages();
                                                        // Returning here skips the exception; that code runs
                                                        // only when one of the lookups above returned null.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The numeric id is resolved to its resource name so the message says which view is
        // missing from chat_support_activity.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * The first start creates the message list; later starts keep it, as they keep page and
     * isLoaded.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // Initialize arraylist
        if (messages == null) messages = new ArrayList<>();
    }

    // On swipe refresh
    @Override
    public final void onRefresh() {
        // Show empty state
        binding.loadingErrorLayout.showLoading();

        // Reset loading message layout
        isLoaded = false;
        // Together with isLoaded set to false, this makes loadMessages request the first page
        // again instead of showing the old list.
        page = 0;
        ((RecyclerView) binding.recyclerView).setAdapter(null);
        // Both adapter references are dropped so that showMessages builds new ones around the
        // reloaded list, rather than holding on to adapters of cleared data.
        messageAdapter = null;
        groupAdapter = null;
        // Clearing relies on onStart having created messages; the same list object is kept and
        // refilled rather than replaced.
        messages.clear();

        // Hide the waiting card
        setWaitingCardVisible(false);

        // Refreshing layout
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);

        // Load the messages
        loadMessages();
    }

    // On click
    @Override
    public void onClick(View v) {
        // The clicked view's id is compared with each of the three buttons registered in onCreate;
        // a click from any other view matches none of them and does nothing.
        int vId = v.getId();

        if (vId == ((MaterialButton) binding.backButton).getId()) {
            finish();
        } else if (vId == ((MaterialButton) binding.infoButton).getId()) {
            // The dialog gets an info icon, this activity and the chat_support_info text, and is
            // shown right away without keeping a reference.
            new AppDialog(R.drawable.icon_info_for_dialog, ChatSupportActivity.this,
                    getString(R.string.chat_support_info))
                    .show();
        } else if (vId == ((MaterialButton) binding.sendChatSupportButton).getId()) {
            // The send dialog gets the same callback type used for try-again in onCreate, bound to
            // this activity.
            SendChatSupportDialog sendDialog =
                    new SendChatSupportDialog(new ChatSupportCallback(ChatSupportActivity.this));
            sendDialog.V();
            // The dialog is a fragment, so it is shown through this activity's fragment manager
            // under its own tag.
            sendDialog.show(getSupportFragmentManager(), sendDialog.getTag());
        }
    }

    // Load messages
    public final void loadMessages() {
        // With isLoaded true the list already held is shown without a network call.
        if (isLoaded) {
            showMessages();
        } else {
            ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
            // The content stays invisible and the loading layout shows progress until the callback
            // handles the response, so an old or partial list is never shown during a load.
            binding.loadingErrorLayout.showLoading();

            // The endpoint name is passed with a fresh StringBuilder, so each call builds its URL
            // from scratch.
            String requestUrl = UrlBuilder.buildUrl(new StringBuilder(), "account_support_messages.php");
            HashMap<String, String> params = new HashMap<>();
            // The current page goes out as text, for example "0" on the first load or after a
            // refresh.
            params.put("page", String.valueOf(page));

            // enqueue returns at once. ChatLoadCallback receives this activity, the parser and
            // code 0, and the loading state stays on screen until it acts.
            new ApiRequest(true, true)
                    .buildUrl(requestUrl,
                            params).enqueue(new ChatLoadCallback(ChatSupportActivity.this,
                            new JsonResponseParser(3), 0));
        }
    }

    // Show messages
    public final void showMessages() {
        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.VISIBLE);
        // Pull-to-refresh is enabled here only. It stays disabled from onCreate and again after
        // onRefresh until a load finishes, so a refresh cannot start in the middle of one.
        binding.loadingErrorLayout.hide();
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(true);

        // A null or empty list shows the message_14 text through a MessageAdapter; the waiting
        // card then keeps whatever visibility it had, which is hidden after onCreate or onRefresh.
        if (messages != null && !messages.isEmpty()) {
            // The ConcatAdapter starts with no adapters, and the new message adapter is then
            // appended to it. Every call builds both adapters again rather than reusing the old
            // ones.
            groupAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            messageAdapter = new SupportContentAdapter(ChatSupportActivity.this,
                    messages);
            groupAdapter.addAdapter(messageAdapter);
            app.account3.ApiRequest.configureNoRetry(groupAdapter);
            ((RecyclerView) binding.recyclerView).setAdapter(groupAdapter);

            // Only the first message decides the card. A score of exactly 0 hides it, and any
            // other value, such as 1 or -1, shows it.
            if (messages.get(0).score == 0) {
                setWaitingCardVisible(false);
            } else {
                setWaitingCardVisible(true);
            }
        } else {
            MessageAdapter noResultsAdapter = new MessageAdapter(0,
                    getString(R.string.message_14));
            ((RecyclerView) binding.recyclerView).setAdapter(noResultsAdapter);
        }
    }

    // Set waiting card visible
    public final void setWaitingCardVisible(boolean visible) {
        // GONE removes the card from the layout so it takes no space; this is unlike the INVISIBLE
        // used for the content area, which keeps its size.
        if (visible) {
            ((CardView) binding.waitingCardView).setVisibility(View.VISIBLE);
        } else {
            ((CardView) binding.waitingCardView).setVisibility(View.GONE);
        }
    }
}
