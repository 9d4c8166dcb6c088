/*
 * Bottom sheet that loads the artists of one track. onCreate reads the track id from
 * "KEY_TRACK_ID". onCreateView inflates track_artists_dialog, binds the progress indicator and
 * RecyclerView into a ProgressListBinding, shows the indicator, sets a vertical list layout and
 * posts the track id and "is_in" to track_artists.php. The response goes to a ResultDispatcher
 * built with this dialog, a JsonResponseParser and the value 9. onDestroyView clears the binding.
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

import app.account.JsonResponseParser;
import app.callbacks2.ResultDispatcher;
import app.ui.bindings.ProgressListBinding;
import app.ui.widgets.SheetDialogFragment;
import app.account3.ApiRequest;
import urls.UrlBuilder;

import java.util.HashMap;

public class TrackArtistsDialog extends SheetDialogFragment {

    public int trackId;

    /**
     * Null before onCreateView and after onDestroyView, so any code that reaches it later has to
     * allow for null.
     */
    public ProgressListBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments() is used here, unlike the null-checked bundle in the FAQ dialog; a
        // missing "KEY_TRACK_ID" reads as 0.
        trackId = requireArguments().getInt("KEY_TRACK_ID");

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.track_artists_dialog, container, false);

        // id reported when a required view is missing
        int missingId = R.id.progressBar;
        CircularProgressIndicator progressBar = (CircularProgressIndicator) view.findViewById(
                R.id.progressBar);
        if (progressBar != null) {
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (recyclerView != null) {

                binding = new ProgressListBinding((LinearLayoutCompat) view, progressBar, recyclerView);

                // The indicator is shown before the request is queued, so it is visible while the
                // list loads.
                progressBar.setVisibility(View.VISIBLE);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                binding.listView.setLayoutManager(layoutManager);
                // Nested scrolling lets the list pass its scrolls to the enclosing bottom sheet.
                binding.listView.setNestedScrollingEnabled(true);

                String api = UrlBuilder.buildUrl(new StringBuilder(), "track_artists.php");

                HashMap postData = new HashMap<>();

                // Java evaluates the inner putAndEncode call before putAndCreateRequest. Both
                // calls get the same postData map, which buildUrl then pairs with api.
                ApiRequest
                        .putAndCreateRequest(postData, "is_in",
                                ApiRequest.putAndEncode(trackId, 0, "track_id", "is_in", postData), true, false)
                        .buildUrl(api, postData)
                        .enqueue(new ResultDispatcher(this, new JsonResponseParser(6), 9));

                return binding.containerLayout;
            }
        }

        // For example, when the progress indicator is absent the message names R.id.progressBar.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {

        binding = null;
        super.onDestroyView();
    }


}
