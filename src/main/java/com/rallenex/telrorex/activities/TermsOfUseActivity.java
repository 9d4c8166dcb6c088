/*
 * Shows a terms-of-use text fetched from the server, with a back button. onCreate checks its four
 * views, builds the binding, hides the parent layout and calls loadDocument. loadDocument either
 * redraws from document when dataLoaded is true, or shows the loading state and enqueues a request
 * for DOCUMENT_LINK. showDocument reveals the layout, hides the loading view and fills the text
 * view with Farsi or default content according to MTApp.isFarsi, or with a no-results string when
 * document is null.
 */
package com.rallenex.telrorex.activities;

import credentials.RetryClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.account.JsonResponseParser;

import androidx.activity.EdgeToEdge;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks2.BaseActivity;
import app.callbacks2.ResultDispatcher;
import app.callbacks2.ConfigurableHandler;

import app.ui.bindings.TermsOfUseBinding;

import java.util.HashMap;
import java.util.WeakHashMap;

import app.model.DocumentContent;

import app.telrorex.misc.ApiRequest;

import androidx.core.view.ViewCompat;

import urls.UrlBuilder;

public class TermsOfUseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Relative name passed to UrlBuilder.buildUrl in loadDocument.
     */
    private static final String DOCUMENT_LINK = "terms_of_use.php";

    public TermsOfUseBinding binding;

    public static final int DEFAULT_INT = 0;
    /**
     * Boxed Boolean unboxed in loadDocument, so it must never be null.
     */
    public Boolean dataLoaded = false;

    /**
     * This class never assigns it; while it stays null, showDocument shows the no_results_found
     * string.
     */
    public DocumentContent document;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.terms_of_use_activity, null, false);
        // Each id is recorded before its lookup, so the exception below names the first view that
        // is absent.
        int missingId = R.id.backButton;
        MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
        if (backButton != null) {
            missingId = R.id.documentTextView;
            MaterialTextView documentTextView = (MaterialTextView) view.findViewById(R.id.documentTextView);
            if (documentTextView != null) {
                missingId = R.id.loadingErrorLayout;
                LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                if (loadingErrorLayout != null) {
                    missingId = R.id.parentLayout;
                    LinearLayoutCompat parentLayout = (LinearLayoutCompat) view.findViewById(R.id.parentLayout);
                    if (parentLayout != null) {
                        // Reached only when all four views exist; the cast assumes a FrameLayout
                        // root.
                        FrameLayout root = (FrameLayout) view;
                        binding = new TermsOfUseBinding(root, backButton, documentTextView, loadingErrorLayout,
                                parentLayout);
                        setContentView(root);

                        // Apply window insets
                        LinearLayoutCompat content = binding.parentLayout;
                        // Inset handling is attached to parentLayout, the same layout that stays
                        // hidden until showDocument runs.
                        ConfigurableHandler insetsListener = new ConfigurableHandler(3);
                        ViewCompat.setOnApplyWindowInsetsListener(content, insetsListener);

                        // Try again
                        binding.loadingErrorLayout.setOnTryAgainClickListener(new RetryClickListener(17, this));

                        // Setup layout
                        binding.parentLayout.setVisibility(View.INVISIBLE);

                        // Setup buttons
                        binding.backButton.setOnClickListener(this);

                        // Load document
                        loadDocument();
                        // loadDocument runs after the listeners are set; the return skips the
                        // missing-view exception.
                        return;
                    }
                }
            }
        }
        // getResourceName turns the recorded int id into a readable name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        int id = v.getId();
        if (id == R.id.backButton) {
            finish();
        }
    }

    public final void showDocument() {
        binding.parentLayout.setVisibility(View.VISIBLE);
        // The layout is shown and the loading view hidden before the text is chosen, so one of the
        // three texts below always ends up visible.
        binding.loadingErrorLayout.hide();

        if (document == null) {
            binding.documentTextView.setText(getString(R.string.no_results_found));
        } else {
            // The language flag picks the field: with MTApp.isFarsi true the text view shows
            // contentFa, otherwise content.
            if (MTApp.isFarsi) {
                binding.documentTextView.setText(document.contentFa);
            } else {
                binding.documentTextView.setText(document.content);
            }
        }
    }

    public final void loadDocument() {
        // When dataLoaded is true no request is sent, and the text is redrawn from document.
        if (dataLoaded) {
            showDocument();
        } else {
            binding.parentLayout.setVisibility(View.INVISIBLE);
            binding.loadingErrorLayout.showLoading();

            String link = UrlBuilder.buildUrl(new StringBuilder(), TermsOfUseActivity.DOCUMENT_LINK);
            HashMap<String, String> params = new HashMap<String, String>();

            ApiRequest apiRequest = new ApiRequest(true, false);
            // The request is enqueued, so this method returns while the loading state is still
            // showing; the dispatcher receives this activity and a JsonResponseParser.
            apiRequest.buildUrl(link, params)
                    .enqueue(new ResultDispatcher(this, new JsonResponseParser(4), 2));
        }
    }
}
