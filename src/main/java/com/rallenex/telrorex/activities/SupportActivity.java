/*
 * Shows a support screen with back, info, chat and email buttons above a vertical list filled from
 * a remote FAQ request. onCreate inflates the layout, checks each required view, wraps the views
 * in the binding, wires the listeners and finally calls loadFaqs. loadFaqs either redraws from
 * memory when dataLoaded is true, or hides the content, shows the loading state and enqueues a
 * request for FAQS_LINK through a dispatcher that is handed this activity. showResults reveals the
 * content, hides the loading view and sets a message adapter when items is null or empty, or a
 * content adapter over items otherwise.
 */
package com.rallenex.telrorex.activities;

import credentials.RetryClickListener;

import app.callbacks.AppDialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ScrollAlphaListener;
import app.account.JsonResponseParser;

import androidx.activity.EdgeToEdge;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks2.BaseActivity;
import app.callbacks2.ConfigurableHandler;

import app.adapter.SupportContentAdapter;

import app.ui.bindings.LoginFormBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import app.telrorex.misc.ApiRequest;

import app.callbacks2.ResultDispatcher;
import app.adapter.MessageAdapter;

import androidx.core.view.ViewCompat;

import urls.UrlBuilder;

public class SupportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Relative name passed to UrlBuilder.buildUrl to form the request address in loadFaqs.
     */
    private static final String FAQS_LINK = "faqs.php";

    /**
     * Built in onCreate only after every view lookup succeeds; the other methods reach their views
     * through it, so they rely on onCreate having finished.
     */
    public LoginFormBinding binding;

    public static final int DEFAULT_INT = 0;
    /**
     * A boxed Boolean tested directly in loadFaqs, so it must hold true or false; a null would
     * throw when unboxed.
     */
    public Boolean dataLoaded = false;

    /**
     * Raw list handed to SupportContentAdapter in showResults. It is null until onStart runs, and
     * onStart comes after onCreate has already called loadFaqs.
     */
    public ArrayList items;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any content view is set.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so the root itself can be cast to FrameLayout and passed to
        // setContentView.
        View view = getLayoutInflater().inflate(R.layout.support_activity, null, false);
        // missingId is set to each id just before its lookup, so when a lookup returns null the id
        // left here names that view. For example, if appBarLayout and backButton are found but
        // chatSupportButton is not, the exception below reports chatSupportButton.
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.chatSupportButton;
                MaterialButton chatSupportButton = (MaterialButton) view.findViewById(R.id.chatSupportButton);
                if (chatSupportButton != null) {
                    missingId = R.id.coordinatorLayout;
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                    if (coordinatorLayout != null) {
                        missingId = R.id.emailSupportButton;
                        MaterialButton emailSupportButton = (MaterialButton) view.findViewById(R.id.emailSupportButton);
                        if (emailSupportButton != null) {
                            missingId = R.id.fadeLayout;
                            LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
                            if (fadeLayout != null) {
                                missingId = R.id.infoButton;
                                MaterialButton infoButton = (MaterialButton) view.findViewById(R.id.infoButton);
                                if (infoButton != null) {
                                    missingId = R.id.loadingErrorLayout;
                                    LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                                    if (loadingErrorLayout != null) {
                                        missingId = R.id.recyclerView;
                                        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                                        if (recyclerView != null) {
                                            missingId = R.id.titleTextView2;
                                            MaterialTextView titleTextView2 = (MaterialTextView) view.findViewById(R.id.titleTextView2);
                                            if (titleTextView2 != null) {
                                                missingId = R.id.toolbarLayout;
                                                LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                                if (toolbarLayout != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null; the cast assumes the layout's root is a
                                                    // FrameLayout.
                                                    FrameLayout root = (FrameLayout) view;
                                                    binding = new LoginFormBinding(root, appBarLayout, backButton,
                                                            chatSupportButton, coordinatorLayout, emailSupportButton,
                                                            fadeLayout, infoButton, loadingErrorLayout, recyclerView,
                                                            titleTextView2, toolbarLayout);
                                                    setContentView(root);

                                                    // Apply window insets
                                                    CoordinatorLayout content = (CoordinatorLayout) binding.footerButton;
                                                    // The insets listener is attached to the
                                                    // CoordinatorLayout held in the binding's
                                                    // footerButton field, so inset handling applies to
                                                    // that view's subtree.
                                                    ConfigurableHandler insetsListener = new ConfigurableHandler(1);
                                                    ViewCompat.setOnApplyWindowInsetsListener(content, insetsListener);

                                                    // Try again
                                                    ((LoadingErrorLayout) binding.passwordInput)
                                                            .setOnTryAgainClickListener(new RetryClickListener(16, this));

                                                    // Hide content until loaded
                                                    ((CoordinatorLayout) binding.footerButton).setVisibility(View.INVISIBLE);
                                                    ((AppBarLayout) binding.emailLayout).addOnOffsetChangedListener(new ScrollAlphaListener(9, this));

                                                    // Setup list layout
                                                    LinearLayoutManager listLM = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                                                    ((RecyclerView) binding.passwordLayout).setLayoutManager(listLM);

                                                    // Setup buttons
                                                    binding.loginButton.setOnClickListener(this);
                                                    ((MaterialButton) binding.emailInput).setOnClickListener(this);
                                                    // Four views route their clicks to this activity's
                                                    // onClick, which tells them apart by view id rather
                                                    // than by binding field.
                                                    binding.registerButton.setOnClickListener(this);
                                                    binding.forgotButton.setOnClickListener(this);

                                                    // Load faqs
                                                    loadFaqs();
                                                    // loadFaqs runs last, so the content is already
                                                    // hidden and the retry listener attached when the
                                                    // request starts; the return skips the exception
                                                    // below.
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
        // Reached only when a lookup failed; getResourceName turns the int id into its full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View v) {
        // Handles the back, info, chat and email button ids; a click from any other view does
        // nothing.
        int id = v.getId();
        if (id == R.id.backButton) {
            finish();
        } else if (id == R.id.infoButton) {
            new AppDialog(R.drawable.icon_info_for_dialog,
                    this, getString(R.string.support_info)).show();
        } else if (id == R.id.chatSupportButton) {
            // Chat opens only when MTApp.isSessionValid is true; otherwise a dialog built with a
            // ConfigurableHandler is shown in its place.
            if (MTApp.isSessionValid) {
                startActivity(new Intent(this, ChatSupportActivity.class));
            } else {
                new AppDialog(this, new ConfigurableHandler(2)).show();
            }
        } else if (id == R.id.emailSupportButton) {
            // A mailto URI with ACTION_VIEW lets the system pick a mail app; startActivity throws
            // ActivityNotFoundException when none matches.
            Uri uri = Uri.parse("mailto:help@support.example");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // No mail app is available, so the tap does nothing.
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Each start replaces items with a new empty list, dropping any earlier entries;
        // showResults treats an empty list the same as null.
        items = new ArrayList<>();
    }

    /**
     * The content is made visible and the loading view hidden before the adapter is chosen, so
     * either the list or the no-results message is shown, never the spinner. With three entries in
     * items, for example, the list gets a SupportContentAdapter over those three.
     */
    public final void showResults() {
        ((CoordinatorLayout) binding.footerButton).setVisibility(View.VISIBLE);
        ((LoadingErrorLayout) binding.passwordInput).hide();

        if (items == null || items.isEmpty()) {
            // A null or empty items list gets a single message adapter showing the
            // no_results_found string instead of an empty list.
            MessageAdapter adapter = new MessageAdapter(DEFAULT_INT,
                    getString(R.string.no_results_found));
            ((RecyclerView) binding.passwordLayout).setAdapter(adapter);
        } else {
            SupportContentAdapter adapter = new SupportContentAdapter(this, items);
            ((RecyclerView) binding.passwordLayout).setAdapter(adapter);
        }
    }

    public final void loadFaqs() {
        // When dataLoaded is true no request is made, and the list is rebuilt from items as it
        // stands.
        if (dataLoaded) {
            showResults();
        } else {
            ((CoordinatorLayout) binding.footerButton).setVisibility(View.INVISIBLE);
            ((LoadingErrorLayout) binding.passwordInput).showLoading();

            String link = UrlBuilder.buildUrl(new StringBuilder(), SupportActivity.FAQS_LINK);
            // An empty map, so this method adds no request parameters of its own.
            HashMap<String, String> params = new HashMap<String, String>();

            ApiRequest apiRequest = new ApiRequest(true, false);
            // The request is enqueued, so loadFaqs returns while the loading state stays on
            // screen; the dispatcher receives this activity together with a JsonResponseParser.
            apiRequest.buildUrl(link, params)
                    .enqueue(new ResultDispatcher(this, new JsonResponseParser(5), 1));
        }
    }
}
