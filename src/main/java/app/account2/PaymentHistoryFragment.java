/*
 * Shows the account's payment history in a RecyclerView, loaded page by page from
 * account_payment_history.php. fetchPayments sends the request with a PageCallback in mode 0. That
 * callback fills items, advances page and calls setupAdapter, which shows either a single message
 * row for an empty list or a ConcatAdapter around the history adapter. PageCallback reads and
 * writes the public fields directly. items lives as long as the fragment instance, while the
 * binding lives only as long as the view.
 */
package app.account2;

import androidx.recyclerview.widget.ConcatAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.adapter.MessageAdapter;
import app.adapter.TagPaymentAdapter;
import app.ui.bindings.RecyclerLoadingBinding;

import java.util.ArrayList;
import java.util.HashMap;

import credentials.RetryClickListener;

import androidx.appcompat.app.AppCompatActivity;

import urls.UrlBuilder;

import androidx.fragment.app.Fragment;


import app.account3.ApiRequest;

public class PaymentHistoryFragment extends Fragment {
    public RecyclerLoadingBinding binding;
    public TagPaymentAdapter historyAdapter;
    /**
     * PageCallback sets this to TRUE after the first successful load, and fetchPayments then
     * redraws from items instead of sending a request.
     */
    public Boolean loaded = Boolean.FALSE;
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Page number sent with the next request; it starts at 0 and PageCallback increments it after
     * each page that returned rows.
     */
    public int page = 0;
    public ArrayList items;
    public ConcatAdapter recyclerAdapter;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    public final void setupAdapter() {
        binding.listView.setVisibility(View.VISIBLE);
        binding.errorLayout.hide();

        // With no rows, a single MessageAdapter replaces the list, and historyAdapter and
        // recyclerAdapter keep their previous values.
        if ((items == null) || items.isEmpty()) {
            String message = getString(R.string.message_12);
            MessageAdapter adapter = new MessageAdapter(0, message);
            binding.listView.setAdapter(adapter);
            return;
        }

        // A new ConcatAdapter is built on every call, with the history adapter as its first child;
        // ApiRequest.configureNoRetry receives it before it is attached to the list.
        recyclerAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        AppCompatActivity context = (AppCompatActivity) getActivity();
        historyAdapter = new TagPaymentAdapter(context, items, 1);
        recyclerAdapter.addAdapter(historyAdapter);

        ApiRequest.configureNoRetry(recyclerAdapter);

        binding.listView.setAdapter(recyclerAdapter);
    }

    public final void fetchPayments() {
        // When the view is re-created after an earlier load, the list is redrawn from the kept
        // items with no network call.
        if (loaded) {
            setupAdapter();
            return;
        }

        binding.errorLayout.showLoading();
        final StringBuilder builder = new StringBuilder();
        final String url = UrlBuilder.buildUrl(builder, "account_payment_history.php");

        final HashMap data = new HashMap<>();
        // The request data carries the current page value, and PageCallback is used in mode 0, so
        // the result takes the first-load path.
        ApiRequest
                .putAndCreateRequest(data, "is_in", ApiRequest.putAndEncode(page, 0, "page", "is_in", data), true, true)
                .buildUrl(url, data)
                .enqueue(new PageCallback(this, new JsonResponseParser(2), 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so the rows outlive onDestroyView and later view
        // re-creation.
        this.items = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_payment_history_fragment, container, false);
        int id = R.id.loadingErrorLayout;
        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(id);
        if (loadingErrorLayout != null) {
            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
            if (recyclerView != null) {
                binding = new RecyclerLoadingBinding((FrameLayout) view, loadingErrorLayout, recyclerView);
                binding.errorLayout.setOnTryAgainClickListener(new RetryClickListener(8, this));

                // Hidden until setupAdapter makes it visible.
                binding.listView.setVisibility(View.INVISIBLE);

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
                binding.listView.setLayoutManager(layoutManager);
                InfiniteScrollListener listener = new InfiniteScrollListener(8, this, (LinearLayoutManager) layoutManager);
                binding.listView.addOnScrollListener(listener);

                // Each view creation calls fetchPayments, which either requests data or reuses
                // what was loaded.
                fetchPayments();

                return binding.rootLayout;
            }
        }
        // Reports the ID of the first required view that was not found.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
