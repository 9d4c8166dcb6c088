/*
 * Shows trending music radios as a vertical list of cells. After inflating, the view binds the
 * error layout and the list, attaches an infinite scroll listener and calls loadRadios. loadRadios
 * either redisplays cached data or requests the current page, with PageLoadObserver handling the
 * reply. showRadios builds one HomeCellAdapter per radio inside a ConcatAdapter. The radios list
 * and adapter live on the fragment, so a recreated view reuses them while the binding is rebuilt
 * each time.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.adapter.HomeCellAdapter;
import app.model.SearchResult;
import urls.UrlBuilder;
import app.account3.ApiRequest;
import app.ui.bindings.RecyclerLoadingBinding;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendingRadiosFragment extends Fragment {
    public ConcatAdapter adapter;
    /**
     * Created in onCreate, so its contents survive view destruction and recreation.
     */
    public ArrayList<SearchResult> radios;
    public RecyclerLoadingBinding binding;
    /**
     * Boxed Boolean; loadRadios unboxes it, and it starts as false.
     */
    public Boolean loaded = false; //data loaded
    public boolean loading = false;
    public boolean hasMore = false;
    public boolean useEnglishTitles;
    /**
     * Sent as the "page" request parameter.
     */
    public int pageNumber = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        radios = new ArrayList<>();
        // Decides in showRadios whether label (true) or query (false) is used as the cell title.
        useEnglishTitles = MTApp.isFarsi;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int inflatedId = R.layout.trending_music_radios_fragment;

        View rootView = inflater.inflate(inflatedId, container, false);

        // id of the first required child view that is missing
        int missingId = R.id.loadingErrorLayout;
        LoadingErrorLayout errorLayout = (LoadingErrorLayout) rootView.findViewById(R.id.loadingErrorLayout);
        // Each found view moves missingId to the next required one, so the exception below names
        // the first view that is absent.
        if (errorLayout != null) {
            missingId = R.id.recyclerView;
            RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            if (listView != null) {
                binding = new RecyclerLoadingBinding((FrameLayout) rootView, errorLayout, listView);

                binding.errorLayout.setOnTryAgainClickListener(() -> loadRadios());

                LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                // With the item animator removed, inserted or changed cells appear without
                // animation.
                binding.listView.setItemAnimator(null);
                binding.listView.setLayoutManager(layoutManager);
                binding.listView.addOnScrollListener(new InfiniteScrollListener(24, this, layoutManager));

                // Runs on every view creation; once loaded is true this only redisplays the stored
                // radios.
                loadRadios();

                return binding.rootLayout;
            }
        }

        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Cleared because the view is gone; loadRadios and showRadios dereference binding and need
        // a live view.
        binding = null;
    }
    public final void loadRadios() {
        if (loaded) {
            showRadios();

            return;
        }

        // The loading indicator stays until a response handler hides it or shows an error.
        binding.errorLayout.showLoading();

        String url = UrlBuilder.buildUrl(new StringBuilder(), "trending_music_radios.php");

        HashMap params = new HashMap<>();
        ApiRequest.putAndCreateRequest(params, "is_in", ApiRequest.putAndEncode(pageNumber, 0, "page", "is_in", params), true, false)
                .buildUrl(url, params)
                .enqueue(new PageLoadObserver(this, new JsonResponseParser(17), 0));
    }

    public final void showRadios() {
        binding.errorLayout.hide();

        // A non-empty adapter is reattached as is; an empty one is rebuilt from radios.
        if (adapter != null && adapter.getItemCount() > 0) {
            binding.listView.setAdapter(adapter);

            return;
        }

        adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        // Local copy of the binding used for the final setAdapter call.
        app.ui.bindings.RecyclerLoadingBinding binding = this.binding;

        for (SearchResult radio : radios) {
            app.model.ChannelList photo = radio.photo;
            // The title source depends on useEnglishTitles, set from MTApp.isFarsi in onCreate.
            String title = useEnglishTitles ? radio.label : radio.query;
            app.adapter.HomeCellAdapter cellAdapter = new app.adapter.HomeCellAdapter((AppCompatActivity) getActivity(), photo, title, new app.ui.MultiListener(16), 3);
            adapter.addAdapter(cellAdapter);
        }

        ApiRequest.configureNoRetry(adapter);
        binding.listView.setAdapter(adapter);
    }
}
