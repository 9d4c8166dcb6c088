/*
 * Shows a paged list of account "what's new" entries fetched from the server. onCreateView
 * inflates and checks the layout, wires swipe-to-refresh, the scroll listeners and the two toolbar
 * buttons, then calls loadWhatsNew. loadWhatsNew either redisplays items already loaded or shows
 * the loading state and enqueues a request handled by a PagedLoadObserver that holds this
 * fragment. showContent turns whatsNewItems into a track list or an empty-state message, and
 * onRefresh resets paging and the list before loading again. The item list lives with the fragment
 * from onCreate, but binding exists only between onCreateView and onDestroyView, so every method
 * that reads binding must run in that window.
 */
package app.account;

import androidx.recyclerview.widget.ConcatAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.MessageAdapter;
import app.adapter.TrackListAdapter;
import app.callbacks.AppDialog;
import app.ui.bindings.AccountWhatsNewBinding;

import app.account3.ApiRequest;

import androidx.fragment.app.Fragment;

import credentials.RetryClickListener;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks2.ConfigurableHandler;



import urls.UrlBuilder;


import java.util.ArrayList;
import java.util.HashMap;

public class AccountWhatsNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Track adapter built from whatsNewItems in showContent and set back to null by onRefresh.
     */
    public TrackListAdapter whatsNewAdapter;

    /**
     * Set in onCreateView and cleared in onDestroyView; every method here that reads it assumes
     * the view is alive.
     */
    public AccountWhatsNewBinding binding;

    /**
     * Wrapper adapter placed on the RecyclerView when there are items; its one child is
     * whatsNewAdapter.
     */
    public ConcatAdapter itemAdapter;

    /**
     * When true, loadWhatsNew skips the request and only calls showContent with the items already
     * held; onRefresh sets it back to false.
     */
    public Boolean isLoaded = false;
    /**
     * Raw list created in onCreate, so it outlives view recreation; it goes as-is to
     * TrackListAdapter and is cleared by onRefresh.
     */
    public ArrayList whatsNewItems;

    public boolean isRetrying = false;
    public boolean isEmptyShown = false;

    /**
     * Page value handed to the request builder on each load; onRefresh resets it to 0.
     */
    public int page = 0;

    public AccountWhatsNewFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.account_whats_new_fragment, parent, false);
        // Each required child is looked up in turn; missingId holds the one reported if it is absent.
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(
                        R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.fadeLayout;
                    LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(
                            R.id.fadeLayout);
                    if (fadeLayout != null) {
                        missingId = R.id.loadingErrorLayout;
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(
                                R.id.loadingErrorLayout);
                        if (loadingErrorLayout != null) {
                            missingId = R.id.questionButton;
                            MaterialButton questionButton = (MaterialButton) view.findViewById(
                                    R.id.questionButton);
                            if (questionButton != null) {
                                missingId = R.id.recyclerView;
                                RecyclerView recyclerView = (RecyclerView) view.findViewById(
                                        R.id.recyclerView);
                                if (recyclerView != null) {
                                    missingId = R.id.swipeRefreshLayout;
                                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(
                                            R.id.swipeRefreshLayout);
                                    if (swipeRefreshLayout != null) {
                                        missingId = R.id.titleTextView;
                                        // titleTextView and toolbarLayout are only checked for
                                        // presence; neither is passed to the binding.
                                        if ((MaterialTextView) view.findViewById(
                                                R.id.titleTextView) != null) {
                                            missingId = R.id.toolbarLayout;
                                            if ((LinearLayoutCompat) view.findViewById(
                                                    R.id.toolbarLayout) != null) {
                                                // The cast requires the layout's root to be a
                                                // FrameLayout; any other root type throws
                                                // ClassCastException here.
                                                binding = new AccountWhatsNewBinding((FrameLayout) view, appBarLayout,
                                                        backButton, coordinatorLayout, fadeLayout, loadingErrorLayout,
                                                        questionButton, recyclerView, swipeRefreshLayout);
                                                ((LoadingErrorLayout) binding.loadingErrorLayout).setOnTryAgainClickListener(new RetryClickListener(5, this));
                                                ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);
                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setOnRefreshListener(this);
                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setColorSchemeResources(R.color.main_background_color);
                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setProgressBackgroundColorSchemeResource(R.color.text_color_primary);
                                                // A single layout manager instance is given to both
                                                // the RecyclerView and the InfiniteScrollListener
                                                // below, so the listener works with the manager that
                                                // actually lays out the list.
                                                var layoutManager = new LinearLayoutManager(requireContext());
                                                ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
                                                binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(7, this, layoutManager));
                                                binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(6, this));
                                                ((MaterialButton) binding.backButton).setOnClickListener(this);
                                                ((MaterialButton) binding.questionButton).setOnClickListener(this);
                                                // Called only after binding is assigned, because
                                                // loadWhatsNew and showContent read it; until
                                                // content is shown the coordinator stays invisible
                                                // and pull-to-refresh stays disabled.
                                                loadWhatsNew();

                                                return (FrameLayout) binding.rootView;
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
        // Reached only when a lookup returned null; e.g. if recyclerView is absent, missingId
        // still holds R.id.recyclerView and that resource name goes into the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // binding is set by now because onCreateView only returns after assigning it.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) binding.coordinatorLayout;
        ConfigurableHandler insetsCallback = new ConfigurableHandler(12);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, insetsCallback);
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super so no view references outlive the view; the item list, page and
        // isLoaded stay on the fragment.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so items fetched earlier are
        // still present when the view is rebuilt.
        whatsNewItems = new ArrayList<>();
    }

    @Override
    public final void onClick(View view) {
        // With no attached activity there is no back stack or dialog context to use, so the click
        // is ignored.
        if (getActivity() != null)
            if (view.getId() == R.id.backButton)
                getActivity().getSupportFragmentManager().popBackStack();
            else if (view.getId() == R.id.questionButton) {
                // Question button only shows an info dialog; no fragment state changes.
                var dialog = new AppDialog(R.drawable.icon_info_for_dialog, getActivity(),
                        getString(R.string.account_notification_message));
                dialog.show();
            }
    }

    @Override
    public final void onRefresh() {
        ((LoadingErrorLayout) binding.loadingErrorLayout).showLoading();
        // Resetting isLoaded and page makes the next loadWhatsNew fetch from page 0 instead of
        // replaying held items.
        isLoaded = false;
        page = 0;
        ((RecyclerView) binding.recyclerView).setAdapter(null);
        whatsNewAdapter = null;
        itemAdapter = null;
        whatsNewItems.clear();
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);
        // Pull-to-refresh was just disabled and stays off while loading; showContent enables it
        // again only if items arrive.
        loadWhatsNew();
    }

    /**
     * Makes the list area visible and hides the loading or error view before choosing what the
     * RecyclerView shows.
     */
    public final void showContent()
    {
        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.VISIBLE);
        binding.loadingErrorLayout.hide();
        // With, say, three items a track adapter is built and refresh is enabled; with zero items
        // the message adapter is used and refresh remains disabled.
        if (whatsNewItems != null && !whatsNewItems.isEmpty()) {
            ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(true);
            // The ConcatAdapter starts with no children and gets the track adapter as its only
            // one.
            itemAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            // The cast assumes the host activity is an AppCompatActivity.
            whatsNewAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), whatsNewItems);
            itemAdapter.addAdapter(whatsNewAdapter);
            ApiRequest.configureNoRetry(itemAdapter);
            ((RecyclerView) binding.recyclerView).setAdapter(itemAdapter);
        } else {
            // no items: show the empty-state message instead of the list
            var adapter = new MessageAdapter(0, getString(R.string.message_4));
            ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        }
    }

    public final void loadWhatsNew()
    {
        if (isLoaded)
            showContent();
        else {
            ((LoadingErrorLayout) binding.loadingErrorLayout).showLoading();
            var url = UrlBuilder.buildUrl(new StringBuilder(), "account_whats_new.php");
            HashMap<String, String> params = new HashMap<>();
            // The current page and the parameter map go to the request builder, the request
            // targets the account_whats_new.php URL, and the response is delivered to a
            // PagedLoadObserver that holds this fragment.
            ApiRequest.putAndCreateRequest(params, "is_in", ApiRequest.putAndEncode(page, 0, "page", "is_in", params), true, true).buildUrl(url, params)
                    .enqueue(new PagedLoadObserver(this, new JsonResponseParser(1), 0));
        }
    }
}
