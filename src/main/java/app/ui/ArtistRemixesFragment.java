/*
 * Shows one artist's remixes in a scrolling list. onCreate reads the artist id, and onCreateView
 * inflates and checks the layout, wires its listeners and immediately calls loadRemixes.
 * showRemixes puts the items list on screen through a new TrackListAdapter. The request is queued
 * asynchronously, and its reply goes to a ResultDispatcher built with this fragment, so it reaches
 * back into this instance. State is shared through public fields, and binding is usable only
 * between onCreateView and onDestroyView.
 */
package app.ui;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks.ActionClickListener;
import androidx.appcompat.app.AppCompatActivity;
import app.adapter.TrackListAdapter;
import app.telrorex.misc.ApiRequest;
import app.ui.bindings.SearchResultsBinding;
import app.callbacks2.ConfigurableHandler;
import app.callbacks2.ResultDispatcher;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import credentials.RetryClickListener;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistRemixesFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the views checked in onCreateView; it is nulled in onDestroyView, so any use needs a
     * live view.
     */
    public SearchResultsBinding binding;
    /**
     * Created once in onCreate, so it outlives view recreation; showRemixes passes this same
     * reference to each new adapter.
     */
    public ArrayList items;
    public TrackListAdapter adapter;
    /**
     * When TRUE, loadRemixes skips the network and shows the current items; it starts FALSE.
     */
    public Boolean isLoading = Boolean.FALSE;
    /**
     * Stays 0 when there are no arguments or no KEY_ARTIST_ID entry.
     */
    public int artistId = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // items is built here rather than in onCreateView, so returning from the back stack, which
        // recreates only the view, keeps the loaded entries.
        items = new ArrayList<>();
        BaseBundle bundle2 = getArguments();
        if (bundle2 != null) {
            artistId = bundle2.getInt("KEY_ARTIST_ID", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root to viewGroup.
        View inflate = layoutInflater.inflate(R.layout.artist_remixes_fragment, viewGroup, false);
        // id always names the view being looked up next, so when a lookup returns null the nested
        // checks fall through to the throw with that view's resource name, e.g. a layout without
        // searchEditText fails naming searchEditText.
        int id = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) inflate.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            id = R.id.backButton;
            MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.backButton);
            if (materialButton != null) {
                id = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    id = R.id.fadeLayout;
                    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) inflate.findViewById(R.id.fadeLayout);
                    if (linearLayoutCompat != null) {
                        id = R.id.loadingErrorLayout;
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) inflate.findViewById(R.id.loadingErrorLayout);
                        if (loadingErrorLayout != null) {
                            id = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
                            if (recyclerView != null) {
                                id = R.id.searchEditText;
                                TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.searchEditText);
                                if (textInputEditText != null) {
                                    id = R.id.searchEditTextLayout;
                                    TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.searchEditTextLayout);
                                    if (textInputLayout != null) {
                                        id = R.id.titleTextView1;
                                        // titleTextView1 must exist for the binding to be built,
                                        // even though only titleTextView2 is passed to
                                        // SearchResultsBinding.
                                        MaterialTextView materialTextView = (MaterialTextView) inflate.findViewById(R.id.titleTextView1);
                                        if (materialTextView != null) {
                                            id = R.id.titleTextView2;
                                            MaterialTextView materialTextView2 = (MaterialTextView) inflate.findViewById(R.id.titleTextView2);
                                            if (materialTextView2 != null) {
                                                id = R.id.toolbarLayout;
                                                LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) inflate.findViewById(R.id.toolbarLayout);
                                                if (linearLayoutCompat2 != null) {
                                                    // The root is cast to FrameLayout, so the layout's
                                                    // top-level element must be one.
                                                    this.binding = new SearchResultsBinding(
                                                            (FrameLayout) inflate, appBarLayout, materialButton,
                                                            coordinatorLayout, linearLayoutCompat, loadingErrorLayout,
                                                            recyclerView, textInputEditText, textInputLayout,
                                                            materialTextView2, linearLayoutCompat2);
                                                    // Each helper listener is constructed with this
                                                    // fragment so its callbacks can reach back into it.
                                                    loadingErrorLayout.setOnTryAgainClickListener(new RetryClickListener(27, this));
                                                    // 4 is View.INVISIBLE: the list area stays hidden
                                                    // while still taking space, until showRemixes sets
                                                    // it to 0, View.VISIBLE.
                                                    this.binding.coordinatorLayout.setVisibility(4);
                                                    this.binding.searchLayout.setEndIconOnClickListener(new ActionClickListener(20, this));
                                                    this.binding.searchInput.addTextChangedListener(new SearchTextWatcher(1, this));
                                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                                    // A null item animator turns off RecyclerView's
                                                    // default change animations.
                                                    this.binding.listView.setItemAnimator(null);
                                                    this.binding.listView.setLayoutManager(linearLayoutManager);
                                                    this.binding.appBar.addOnOffsetChangedListener(new ScrollAlphaListener(13, this));
                                                    this.binding.playButton.setOnClickListener(this);
                                                    // Must come after binding is assigned, since
                                                    // loadRemixes reads binding.errorLayout and
                                                    // showRemixes uses several binding views.
                                                    loadRemixes();
                                                    return this.binding.rootLayout;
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
        // Reached only when a required view is missing; the message names the resource held in id.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        // Dropping binding lets the old view hierarchy be collected while the fragment waits on
        // the back stack; onCreateView builds a new one.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so binding is already set here.
        CoordinatorLayout coordinatorLayout = this.binding.coordinatorLayout;
        ConfigurableHandler handler = new ConfigurableHandler(25);
        // Touches the shared view map before the insets listener is set.
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, handler);
    }

    public final void showRemixes() {
        // Reveals the list area hidden in onCreateView and hides the loading or error state.
        this.binding.coordinatorLayout.setVisibility(0);
        this.binding.errorLayout.hide();
        // A new adapter is built on each call and set on the list, replacing any previous one; the
        // host activity must be an AppCompatActivity for the cast.
        TrackListAdapter trackListAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), this.items);
        this.adapter = trackListAdapter;
        this.binding.listView.setAdapter(trackListAdapter);
    }

    public final void loadRemixes() {
        // With isLoading TRUE no request is sent; the existing items are shown as they are, even
        // if empty.
        if (this.isLoading) {
            showRemixes();
            return;
        }
        this.binding.errorLayout.showLoading();
        // The endpoint depends on MTApp.isSessionValid: account_artist_remixes.php when a session
        // is valid, artist_remixes.php otherwise; UrlBuilder builds the full address from that
        // name.
        String url = UrlBuilder.buildUrl(new StringBuilder(), MTApp.isSessionValid ? "account_artist_remixes.php" : "artist_remixes.php");
        HashMap map = new HashMap();
        // putAndEncode is given the map, artistId and the keys artist_id and is_in; whatever it
        // returns is stored under is_in.
        map.put("is_in", app.account3.ApiRequest.putAndEncode(this.artistId, 0, "artist_id", "is_in", map));
        // The request is queued, not run inline; its reply is parsed by JsonResponseParser and
        // delivered to this fragment through ResultDispatcher.
        new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, map).enqueue(
                new ResultDispatcher(this, new JsonResponseParser(9), 13));
    }

    @Override
    public final void onClick(View view) {
        // Only the back button is handled; the getActivity check covers a detached fragment, and
        // popping the back stack leaves this screen.
        if (view.getId() == R.id.backButton && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
