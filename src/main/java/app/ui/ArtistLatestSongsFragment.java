/*
 * Shows one artist's latest songs in a list, fetched from the server for the artist id passed in
 * the fragment arguments. onCreate reads the id and creates the songs list; onCreateView checks
 * that every required child view exists, builds the binding, wires the listeners and calls
 * loadSongs. loadSongs either redisplays the songs already held, when loaded is TRUE, or shows the
 * loading state and enqueues an ApiRequest whose result goes to a ResultDispatcher built with this
 * fragment. showSongs reveals the list and attaches a new TrackListAdapter over the songs list.
 * The binding is cleared in onDestroyView, so every method that touches views needs a live view.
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

import androidx.appcompat.app.AppCompatActivity;

import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.adapter.TrackListAdapter;
import app.callbacks.ActionClickListener;
import app.callbacks2.ConfigurableHandler;
import app.callbacks2.ResultDispatcher;
import app.telrorex.misc.ApiRequest;
import app.ui.bindings.SearchResultsBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import credentials.RetryClickListener;

import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;

import urls.UrlBuilder;



import java.util.ArrayList;
import java.util.HashMap;

public class ArtistLatestSongsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; showSongs and loadSongs dereference it, so
     * calling them while no view exists throws a NullPointerException.
     */
    public SearchResultsBinding binding;
    public TrackListAdapter adapter;
    /**
     * Created once in onCreate, so it outlives view recreation; showSongs hands this same list to
     * the adapter.
     */
    public ArrayList songs;
    /**
     * Only loadSongs reads it: when TRUE, the held songs are shown again and no request is made.
     */
    public Boolean loaded = Boolean.FALSE;
    /**
     * Stays 0 when there are no arguments or the key is absent, and 0 is then sent as the artist
     * id.
     */
    public int artistId = 0;

    @Override
    public final void onDestroyView() {
        // Dropping the binding before super releases the references to the destroyed view
        // hierarchy.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // onCreateView runs before this and has already set the binding, so coordinatorLayout is
        // non-null here.
        ViewCompat.setOnApplyWindowInsetsListener(this.binding.coordinatorLayout, new ConfigurableHandler(21));
    }

    /**
     * Builds a new adapter on every call; unlike an empty-list placeholder, an empty songs list
     * just yields an empty list view.
     */
    public final void showSongs() {
        this.binding.coordinatorLayout.setVisibility(View.VISIBLE);
        this.binding.errorLayout.hide();
        // The activity is cast to AppCompatActivity; getActivity returns null once the fragment is
        // detached.
        TrackListAdapter trackAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), this.songs);
        this.adapter = trackAdapter;
        this.binding.listView.setAdapter(trackAdapter);
    }

    public final void loadSongs() {
        // Because songs survives view recreation, a rebuilt view can show the earlier result
        // without another request.
        if (this.loaded) {
            showSongs();
            return;
        }
        // The loading state is shown before the context check, so a detached fragment is left
        // showing the loading indicator.
        this.binding.errorLayout.showLoading();
        if (getContext() == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // A valid session picks the account-specific endpoint; otherwise the public one is used.
        String url = UrlBuilder.buildUrl(sb, MTApp.isSessionValid ? "account_artist_latest_songs.php" : "artist_latest_songs.php");
        HashMap params = new HashMap<>();
        // putAndEncode receives the artist id, the "artist_id" and "is_in" keys and the params
        // map, and its return value is stored under "is_in".
        params.put("is_in", app.account3.ApiRequest.putAndEncode(this.artistId, 0, "artist_id", "is_in", params));
        // The request takes the session flag too, and the JSON response is parsed by
        // JsonResponseParser(9) and passed to a dispatcher holding this fragment.
        new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, params).enqueue(new ResultDispatcher(this, new JsonResponseParser(9), 11));
    }

    @Override
    public final void onClick(View view) {
        // Only a view with the backButton id is handled, and only while attached to an activity;
        // clicks on any other registered view do nothing.
        if (view.getId() == R.id.backButton && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Creating the list here rather than in onCreateView keeps earlier results across view
        // recreation.
        this.songs = new ArrayList();
        BaseBundle args = getArguments();
        if (args != null) {
            // getInt falls back to 0 when "KEY_ARTIST_ID" is missing.
            this.artistId = args.getInt("KEY_ARTIST_ID", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // root is later cast to FrameLayout.
        View view = layoutInflater.inflate(R.layout.artist_latest_songs_fragment, viewGroup, false);
        // missingId holds the id named in the exception if a lookup fails; it starts as the app
        // bar id, which is the first view checked.
        int missingId = R.id.appBarLayout;
        AppBarLayout searchResultsBinding = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        // Each nested check updates missingId before its lookup, so the throw names the first view
        // that was not found: for example, a missing recyclerView leaves missingId at
        // R.id.recyclerView when control falls through.
        if (searchResultsBinding != null) {
            MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (materialButton != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.fadeLayout;
                    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
                    if (linearLayoutCompat != null) {
                        missingId = R.id.loadingErrorLayout;
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                        if (loadingErrorLayout != null) {
                            missingId = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                            if (recyclerView != null) {
                                missingId = R.id.searchEditText;
                                TextInputEditText textInputEditText = (TextInputEditText) view.findViewById(R.id.searchEditText);
                                if (textInputEditText != null) {
                                    missingId = R.id.searchEditTextLayout;
                                    TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.searchEditTextLayout);
                                    if (textInputLayout != null) {
                                        missingId = R.id.titleTextView1;
                                        MaterialTextView materialTextView = (MaterialTextView) view.findViewById(R.id.titleTextView1);
                                        if (materialTextView != null) {
                                            int titleId = R.id.titleTextView2;
                                            MaterialTextView materialTextView2 = (MaterialTextView) view.findViewById(R.id.titleTextView2);
                                            if (materialTextView2 != null) {
                                                missingId = R.id.toolbarLayout;
                                                LinearLayoutCompat materialToolbar = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                                if (materialToolbar != null) {
                                                    // Built only when every lookup above succeeded,
                                                    // which is the single path that returns normally.
                                                    this.binding = new SearchResultsBinding((FrameLayout) view, searchResultsBinding, materialButton, coordinatorLayout, linearLayoutCompat, loadingErrorLayout, recyclerView, textInputEditText, textInputLayout, materialTextView2, materialToolbar);
                                                    // The retry button on the loading/error layout gets
                                                    // a RetryClickListener bound to this fragment.
                                                    this.binding.errorLayout.setOnTryAgainClickListener(new RetryClickListener(26, this));
                                                    // The list stays hidden until showSongs makes it
                                                    // visible.
                                                    this.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                                                    this.binding.searchLayout.setEndIconOnClickListener(new ActionClickListener(19, this));
                                                    this.binding.searchInput.addTextChangedListener(new SearchTextWatcher(0, this));
                                                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                                    // With no item animator, adapter changes are applied
                                                    // without animation.
                                                    this.binding.listView.setItemAnimator(null);
                                                    this.binding.listView.setLayoutManager(layoutManager);
                                                    this.binding.appBar.addOnOffsetChangedListener(new ScrollAlphaListener(11, this));
                                                    this.binding.playButton.setOnClickListener(this);
                                                    // Must come after the binding is assigned, because
                                                    // loadSongs uses binding.errorLayout.
                                                    loadSongs();
                                                    return this.binding.rootLayout;
                                                }
                                                missingId = R.id.toolbarLayout;
                                            } else {
                                                missingId = titleId;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    missingId = R.id.coordinatorLayout;
                }
            } else {
                missingId = R.id.backButton;
            }
        }
        // Reached whenever any required view is missing; the message gives the resource name of
        // the id recorded in missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
