/*
 * Shows the subscription plans fetched from the server in a vertical list, with a loading and
 * error layout covering the content until data is ready. onCreate binds and checks the views,
 * hides the content, wires the try-again listener and two buttons, and then calls loadPlans. When
 * isLoaded is set, loadPlans shows the plans it already holds; otherwise it shows the loading
 * state and enqueues a request for the plans endpoint that is handed to a ResultDispatcher.
 * showPlans reveals the content and uses either a plan adapter or a no-results message adapter.
 * onStart replaces the plans list with a new empty list each time the activity starts.
 */
package com.rallenex.telrorex.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.JsonResponseParser;

import androidx.activity.EdgeToEdge;

import app.ui.bindings.PremiumUserBinding;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.TermsOfUseActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks2.BaseActivity;
import app.callbacks2.ResultDispatcher;

import app.adapter.MessageAdapter;
import app.adapter.SupportContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import urls.UrlBuilder;

import app.telrorex.misc.ApiRequest;

import androidx.core.view.ViewCompat;

import app.callbacks2.ConfigurableHandler;

import app.util.AppUtils;

import app.account3.PremiumEmptyListener;

public class PremiumUserActivity extends BaseActivity implements View.OnClickListener {

    public PremiumUserBinding binding;

    // Boolean: Is loaded
    public Boolean isLoaded = false;

    // Arraylist: Plans
    public ArrayList plans;

    // On create
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Bind views
        View root = getLayoutInflater().inflate(R.layout.premium_user_activity, null, false);
        // missingId follows each lookup in turn, so the exception after the nested checks names
        // the first required view that is missing from premium_user_activity.
        int missingId = R.id.backButton;
        MaterialButton backButton = (MaterialButton) root.findViewById(R.id.backButton);
        if (backButton != null) {
            missingId = R.id.gradientView;
            View gradientView = root.findViewById(R.id.gradientView);
            if (gradientView != null) {
                missingId = R.id.loadingErrorLayout;
                LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) root.findViewById(R.id.loadingErrorLayout);
                if (loadingErrorLayout != null) {
                    missingId = R.id.parentLayout;
                    LinearLayoutCompat parentLayout = (LinearLayoutCompat) root.findViewById(R.id.parentLayout);
                    if (parentLayout != null) {
                        missingId = R.id.recyclerView;
                        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
                        if (recyclerView != null) {
                            missingId = R.id.termsOfUseButton;
                            MaterialButton termsOfUseButton = (MaterialButton) root.findViewById(R.id.termsOfUseButton);
                            if (termsOfUseButton != null) {
                                // The inflated root must be a FrameLayout for this cast to
                                // succeed.
                                FrameLayout rootLayout = (FrameLayout) root;
                                binding = new PremiumUserBinding(rootLayout, backButton, gradientView, loadingErrorLayout,
                                        parentLayout, recyclerView, termsOfUseButton);
                                // The content view is set only after every required view has been
                                // found; otherwise the method falls through to the exception.
                                setContentView(rootLayout);

                                // Layout insets for edge to edge
                                ViewCompat.setOnApplyWindowInsetsListener((LinearLayoutCompat) binding.e, new ConfigurableHandler(28));

                                ((LoadingErrorLayout) binding.d).setOnTryAgainClickListener(new PremiumEmptyListener(this));
                                ((LinearLayoutCompat) binding.e).setVisibility(View.INVISIBLE);

                                // Set recyclerview layout manager
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

                                ((RecyclerView) binding.f).setLayoutManager(linearLayoutManager);
                                ((RecyclerView) binding.f).setNestedScrollingEnabled(false);

                                // Click events
                                ((MaterialButton) binding.b).setOnClickListener(this);
                                ((MaterialButton) binding.g).setOnClickListener(this);

                                // Load plans
                                loadPlans();
                                // Returning here skips the exception, which is reached only when a
                                // lookup failed.
                                return;
                            }
                        }
                    }
                }
            }
        }
        // The numeric id is resolved to its resource name so the message says which view is
        // missing.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * onStart runs after onCreate on first launch and again every time the activity comes back
     * into view. Each run replaces plans with a new empty list, dropping any plans it held before.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // Initialize arraylist
        plans = new ArrayList<>();
    }

    // On click
    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate are matched; a click from any other view
        // falls through both branches and does nothing.
        int viewId = v.getId();

        if (viewId == ((MaterialButton) binding.b).getId()) {
            finish();
        } else if (viewId == ((MaterialButton) binding.g).getId()) {
            // Opens the terms screen on top of this one; this activity is not finished, so
            // returning from that screen comes back here.
            startActivity(new Intent(PremiumUserActivity.this,
                    TermsOfUseActivity.class));
        }
    }

    // Load plans
    public final void loadPlans() {
        // When isLoaded is true no request is made, and whatever plans currently holds is shown
        // directly.
        if (isLoaded) {
            showPlans();
        } else {
            ((LinearLayoutCompat) binding.e).setVisibility(View.INVISIBLE);
            ((LoadingErrorLayout) binding.d).showLoading();

            // The endpoint name is passed with a fresh StringBuilder, so each call builds its URL
            // from scratch.
            String requestUrl = UrlBuilder.buildUrl(new StringBuilder(), "account_subscription_plans.php");
            HashMap<String, String> params = new HashMap<>();
            // The stored integer setting is sent as text. When the setting was never stored, the
            // default 0 gives "0".
            params.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));

            // enqueue returns at once; the loading state stays on screen until the
            // ResultDispatcher, given this activity, the parser and code 19, handles the response.
            new ApiRequest(true, false)
                    .buildUrl(requestUrl, params)
                    .enqueue(new ResultDispatcher(this, new JsonResponseParser(21), 19));
        }
    }

    // Show plans
    public final void showPlans() {
        ((LinearLayoutCompat) binding.e).setVisibility(View.VISIBLE);
        ((LoadingErrorLayout) binding.d).hide();

        // A null or empty list shows the message_13 text through a MessageAdapter, so the list
        // never shows up blank.
        if (plans != null && !plans.isEmpty()) {
            // The same listener type used for try-again in onCreate is passed to the plan adapter,
            // bound to this activity.
            SupportContentAdapter adapter = new SupportContentAdapter(plans,
                    new PremiumEmptyListener(PremiumUserActivity.this));
            ((RecyclerView) binding.f).setAdapter(adapter);
        } else {
            MessageAdapter noResultsAdapter = new MessageAdapter(0,
                    getString(R.string.message_13));
            ((RecyclerView) binding.f).setAdapter(noResultsAdapter);
        }
    }
}
