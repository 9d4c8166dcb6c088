/*
 * Shows the tracks recorded as recently played in the local MyDatabase, with a count header, a
 * help dialog and a delete-all action. loadSongs hides the list, shows the loading state and reads
 * the rows on a new thread, parsing each into an Episode and passing the list to a
 * RecentlyPlayedLoadCallback or reporting a failure to it. showSongs reveals the list and shows
 * either a placeholder message with a zero count or a TrackListAdapter with swipe handling.
 * ViewUpdateRunnable calls showSongs for this fragment and then sets loading, after which
 * loadSongs redisplays the held songs without querying again.
 */
package app.ui;

import android.util.Log;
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

import app.account.ScrollAlphaListener;
import app.model.Episode;
import app.parser.JsonParsers;
import app.telrorex.misc.TextHolder;
import app.adapter.MessageAdapter;
import app.adapter.TrackListAdapter;
import app.callbacks.AppDialog;
import app.ui.bindings.RecentlyPlayedBinding;
import app.ui.widgets.SwipeDeleteCallback;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks2.SyncRunnable;

import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.util.AppUtils;



import java.util.ArrayList;

public class RecentlyPlayedFragment extends Fragment implements View.OnClickListener {

    /**
     * Null between onDestroyView and the next onCreateView; showSongs and loadSongs dereference
     * it.
     */
    public RecentlyPlayedBinding binding;
    public TrackListAdapter adapter;
    /**
     * Created in onCreate and read by showSongs and by the delete action, which clears it.
     */
    public ArrayList songs;
    /**
     * When TRUE, loadSongs calls showSongs directly instead of reading the database;
     * ViewUpdateRunnable sets it after showing songs.
     */
    public Boolean loading = Boolean.FALSE;

    @Override
    public final void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The binding was assigned in onCreateView, which runs before this.
        ViewCompat.setOnApplyWindowInsetsListener(this.binding.coordinatorLayout, new MultiListener(5));
    }

    /**
     * Touches views, so it has to run on the main thread.
     */
    public final void showSongs() {
        this.binding.coordinatorLayout.setVisibility(View.VISIBLE);
        this.binding.loadingErrorLayout.hide();
        ArrayList arrayList = this.songs;
        // A null or empty list shows the count formatted from 0 and a single message adapter
        // instead of the track list.
        if (arrayList == null || arrayList.isEmpty()) {
            this.binding.countTextView.setText(getString(R.string.count_songs_placeholder, AppUtils.formatCount(0)));
            MessageAdapter sendMessageAdapter = new MessageAdapter(0, getString(R.string.message_6));
            this.binding.recyclerView.setAdapter(sendMessageAdapter);
            return;
        }
        // The count comes from songs.size(): for 12 tracks the placeholder string is filled with
        // formatCount(12).
        this.binding.countTextView.setText(getString(R.string.count_songs_placeholder, AppUtils.formatCount(this.songs.size())));
        TrackListAdapter trackAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), this.songs);
        this.adapter = trackAdapter;
        this.binding.recyclerView.setAdapter(trackAdapter);
        // A fresh ItemTouchHelper is attached on every call with a non-empty list, so repeated calls
        // attach repeated helpers to the same RecyclerView.
        new ItemTouchHelper(new SwipeDeleteCallback(new ArtistsPagerListener(this))).attachToRecyclerView(this.binding.recyclerView);
    }

    /**
     * Calls showSongs directly only when loading is TRUE; otherwise it starts a background read,
     * leaving the list hidden behind the loading state.
     */
    public final void loadSongs() {
        if (this.loading) {
            showSongs();
            return;
        }
        // The list is hidden while loading and made visible again by showSongs.
        this.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        this.binding.loadingErrorLayout.showLoading();
        // The callback is created on the calling thread and captured by the worker thread below.
        RecentlyPlayedLoadCallback ref = new RecentlyPlayedLoadCallback(this);
        // Reading the database on a separate thread keeps the query off the main thread.
        new Thread(() -> {
            try {
                // A fixed 500 ms pause comes before the query on each database read.
                Thread.sleep(500);
                // Rows whose JSON parseTrack cannot read are left out.
                ArrayList<Episode> tracks = new ArrayList<>();
                // Each row holds the track as JSON text in its text field.
                for (TextHolder row : MyDatabase.getInstance().getRecentlyPlayedDao().getRecentlyPlayed()) {
                    Episode episode = JsonParsers.parseTrack(row.text);
                    if (episode != null) {
                        tracks.add(episode);
                    }
                }
                // The worker only hands the new list to the callback; it never changes songs
                // itself.
                ref.onLoaded(tracks);
            } catch (Exception e) {
                // Any exception, including an interrupt during the sleep, is logged and reported
                // through onLoadFailed instead.
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                ref.onLoadFailed();
            }
        }).start();
    }

    @Override
    public final void onClick(View view) {
        // The click is dispatched on view id: back, help and delete-all.
        if (view.getId() == R.id.backButton) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (view.getId() == R.id.questionButton) {
            // The help dialog only shows a message and takes no action.
            new AppDialog(R.drawable.icon_info_for_dialog, requireContext(), getString(R.string.recently_played_help_message)).show();
        } else if (view.getId() == R.id.deleteButton) {
            ArrayList arrayList = this.songs;
            // With nothing to delete, no confirmation dialog is shown.
            if (arrayList == null || arrayList.isEmpty()) {
                return;
            }
            // On confirmation SyncRunnable(1) is queued on the database executor, then the list is
            // cleared before showSongs so the empty placeholder and a zero count are drawn.
            new AppDialog(requireContext(), R.drawable.icon_question_for_dialog, getString(R.string.delete_all_recently_played_question), () -> { MyDatabase.executor.execute(new SyncRunnable(1)); songs.clear(); showSongs(); }).show();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created here, not in onCreateView, so the list outlives view recreation.
        this.songs = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false; the root is later cast to FrameLayout for the binding.
        View inflate = layoutInflater.inflate(R.layout.recently_played_fragment, viewGroup, false);
        // missingId starts as the app bar id and also serves as the id of the first lookup.
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) inflate.findViewById(missingId);
        // Each failed lookup records its own id and skips the rest, so the throw names the first
        // missing view in this order.
        if (appBarLayout == null) {
            missingId = R.id.appBarLayout;
        } else {
            MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.backButton);
            if (materialButton == null) {
                missingId = R.id.backButton;
            } else {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout == null) {
                    missingId = R.id.coordinatorLayout;
                } else {
                    MaterialTextView materialTextView = (MaterialTextView) inflate.findViewById(R.id.countTextView);
                    if (materialTextView == null) {
                        missingId = R.id.countTextView;
                    } else {
                        MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.deleteButton);
                        if (materialButton2 == null) {
                            missingId = R.id.deleteButton;
                        } else {
                            LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) inflate.findViewById(R.id.fadeLayout);
                            if (linearLayoutCompat == null) {
                                missingId = R.id.fadeLayout;
                            } else {
                                // The gradient view is only required to exist, so it is kept as a
                                // plain View.
                                View peekableScrollView = inflate.findViewById(R.id.gradientView);
                                if (peekableScrollView == null) {
                                    missingId = R.id.gradientView;
                                } else {
                                    LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) inflate.findViewById(R.id.loadingErrorLayout);
                                    if (loadingErrorLayout == null) {
                                        missingId = R.id.loadingErrorLayout;
                                    } else {
                                        MaterialButton materialButton3 = (MaterialButton) inflate.findViewById(R.id.questionButton);
                                        if (materialButton3 == null) {
                                            missingId = R.id.questionButton;
                                        } else {
                                            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
                                            if (recyclerView == null) {
                                                missingId = R.id.recyclerView;
                                            } else {
                                                MaterialTextView materialTextView2 = (MaterialTextView) inflate.findViewById(R.id.titleTextView);
                                                if (materialTextView2 == null) {
                                                    missingId = R.id.titleTextView;
                                                } else {
                                                    MaterialTextView materialTextView3 = (MaterialTextView) inflate.findViewById(R.id.titleTextView1);
                                                    if (materialTextView3 == null) {
                                                        missingId = R.id.titleTextView1;
                                                    } else {
                                                        LinearLayoutCompat materialToolbar = (LinearLayoutCompat) inflate.findViewById(R.id.toolbarLayout);
                                                        if (materialToolbar == null) {
                                                            missingId = R.id.toolbarLayout;
                                                        } else {
                                                            // Built only after all twelve child lookups succeed,
                                                            // on the single path that returns normally.
                                                            this.binding = new RecentlyPlayedBinding((FrameLayout) inflate, appBarLayout, materialButton, coordinatorLayout, materialTextView, materialButton2, linearLayoutCompat, peekableScrollView, loadingErrorLayout, materialButton3, recyclerView, materialTextView2, materialTextView3, materialToolbar);
                                                            // The retry button gets an ArtistsPagerListener
                                                            // bound to this fragment, the same listener type the
                                                            // swipe callback gets in showSongs.
                                                            loadingErrorLayout.setOnTryAgainClickListener(new ArtistsPagerListener(this));
                                                            // The list stays hidden until showSongs makes it
                                                            // visible.
                                                            this.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                                                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                                            this.binding.recyclerView.setLayoutManager(layoutManager);
                                                            this.binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(16, this));
                                                            this.binding.backButton.setOnClickListener(this);
                                                            this.binding.questionButton.setOnClickListener(this);
                                                            this.binding.deleteButton.setOnClickListener(this);
                                                            // Must follow the binding assignment because
                                                            // loadSongs uses binding views.
                                                            loadSongs();
                                                            return this.binding.root;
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
            }
        }
        // Reached when any required view is missing; the message gives the resource name of
        // missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
