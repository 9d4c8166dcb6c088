/*
 * Bottom sheet that lists the artists of one album. onCreate reads the album id from the fragment
 * arguments. onCreateView inflates and binds the progress bar and list, shows the progress bar,
 * and queues a request to album_artists.php through ApiRequest with a ResultDispatcher that holds
 * this fragment. onDestroyView then drops the binding.
 */
package app.trackmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.rallenex.telrorex.R;

import java.util.HashMap;

import app.account3.ApiRequest;
import app.ui.bindings.ProgressListBinding;
import app.callbacks2.ResultDispatcher;
import app.account.JsonResponseParser;
import urls.UrlBuilder;
import app.ui.widgets.SheetDialogFragment;

public class AlbumArtistsDialog extends SheetDialogFragment {

    public ProgressListBinding binding;
    /**
     * Album id from the KEY_ALBUM_ID argument; Bundle.getInt gives 0 when the key is absent, and
     * requireArguments throws if no arguments were set at all.
     */
    public int albumId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        albumId = requireArguments().getInt("KEY_ALBUM_ID");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_artists_dialog, container, false);
        // id always names the view being looked up, so the exception at the end reports whichever
        // required view was missing.
        int id = R.id.progressBar;
        CircularProgressIndicator progressBar = (CircularProgressIndicator) rootView.findViewById(R.id.progressBar);
        if (progressBar != null) {
            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                binding = new ProgressListBinding((LinearLayoutCompat) rootView, progressBar, recyclerView);

                // Shown before the request is queued, so the sheet shows progress while the list
                // is still empty.
                progressBar.setVisibility(View.VISIBLE);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                binding.listView.setLayoutManager(layoutManager);
                binding.listView.setNestedScrollingEnabled(true);

                String url = UrlBuilder.buildUrl(new StringBuilder(), "album_artists.php");

                // The same params map is passed to both ApiRequest calls, together with the
                // album_id and is_in keys, and then to buildUrl with the url.
                HashMap params = new HashMap<>();
                ApiRequest.putAndCreateRequest(params, "is_in", ApiRequest.putAndEncode(albumId, 0, "album_id", "is_in", params), true, false)
                        .buildUrl(url, params)
                        .enqueue(new ResultDispatcher(this, new JsonResponseParser(6), 3));

                return binding.containerLayout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        // Cleared so the fragment keeps no views once its view is destroyed; anything reading
        // binding after this sees null.
        binding = null;
        super.onDestroyView();
    }

}
