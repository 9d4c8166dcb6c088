/*
 * Sends text changes from several search fields to the screen that owns them, chosen by kind.
 * Kinds 0, 1 and 2 filter an artist fragment's track adapter, 3 debounces a search in
 * SearchFragment2, and any other value filters SongPlayerActivity's song list. Only onTextChanged
 * acts, because the other two callbacks switch on kind with no cases. The owner is stored as
 * Object and cast per kind, so a mismatched pair throws ClassCastException on the first change.
 */
package app.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

import app.adapter.AdapterSearchFilter;
import app.adapter.TrackListAdapter;
import app.tasks.GenericTask;
import ui.playback.SongAdapter;

public final class SearchTextWatcher implements TextWatcher {

    /**
     * Must be an instance of the type that kind selects in onTextChanged.
     */
    public final Object owner;
    /**
     * Chooses the branch in onTextChanged. Values above 3 and negative values all take the default
     * branch.
     */
    public final int kind;

    public SearchTextWatcher(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    private final void afterLatestSongsText(Editable editable) {
    }

    private final void afterRemixesText(Editable editable) {
    }

    private final void afterTopSongsText(Editable editable) {
    }

    private final void afterSearchText(Editable editable) {
    }

    private final void afterPlayerText(Editable editable) {
    }

    private final void beforeLatestSongsText(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforeRemixesText(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforeTopSongsText(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforeSearchText(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforePlayerText(int start, int count, int after, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.kind) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                ArtistLatestSongsFragment artistLatestSongsFragment = (ArtistLatestSongsFragment) owner;
                TrackListAdapter latestSongsAdapter = artistLatestSongsFragment.adapter;
                // Typing is ignored while the fragment's adapter is still null. Otherwise each
                // change filters with the whole current text, not just the edit.
                if (latestSongsAdapter != null) {
                    new AdapterSearchFilter(0, latestSongsAdapter).filter(charSequence.toString());
                    return;
                }
                return;
            case 1:
                ArtistRemixesFragment artistRemixesFragment = (ArtistRemixesFragment) owner;
                TrackListAdapter remixesAdapter = artistRemixesFragment.adapter;
                if (remixesAdapter != null) {
                    new AdapterSearchFilter(0, remixesAdapter).filter(charSequence.toString());
                    return;
                }
                return;
            case 2:
                ArtistTopSongsFragment artistTopSongsFragment = (ArtistTopSongsFragment) owner;
                TrackListAdapter topSongsAdapter = artistTopSongsFragment.songAdapter;
                if (topSongsAdapter != null) {
                    new AdapterSearchFilter(0, topSongsAdapter).filter(charSequence.toString());
                    return;
                }
                return;
            case 3:
                SearchFragment2 searchFragment = (SearchFragment2) owner;
                // Any pending search timer is cancelled on every change, so only the timer from
                // the latest edit can finish.
                CountDownTimer countDownTimer = searchFragment.searchTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // A change made while binding.A lacks focus only cancels the timer.
                if (searchFragment.binding.A.hasFocus()) {
                    // Text that is blank after trimming, such as three spaces, counts as empty.
                    if (!charSequence.toString().trim().isEmpty()) {
                        searchFragment.clearLists();
                        searchFragment.binding.y.setVisibility(View.VISIBLE);
                        (searchFragment.searchTimer = new CountdownTimer(this)).start();
                        return;
                    } else {
                        CountDownTimer runningTimer = searchFragment.searchTimer;
                        if (runningTimer != null) {
                            runningTimer.cancel();
                        }
                        // Empty text restores mixedAdapter on binding.z and hides binding.y and
                        // binding.C.
                        searchFragment.binding.y.setVisibility(View.INVISIBLE);
                        searchFragment.binding.C.setVisibility(View.GONE);
                        searchFragment.binding.z.setAdapter(searchFragment.mixedAdapter);
                        return;
                    }
                }
                return;
            default:
                SongPlayerActivity songPlayerActivity = (SongPlayerActivity) owner;
                SongAdapter songAdapter = songPlayerActivity.songAdapter;
                if (songAdapter != null) {
                    // isFiltering is set before filtering starts. The GenericTask with kind 6 is
                    // posted to the calling thread's looper, so it runs only after this callback
                    // returns.
                    songAdapter.isFiltering = true;
                    new Handler().post(new GenericTask(6, songAdapter));
                    SongAdapter currentAdapter = songPlayerActivity.songAdapter;
                    // The adapter is read again from the activity. AdapterSearchFilter gets 1 here
                    // for SongAdapter, where the artist branches pass 0 with a TrackListAdapter.
                    new AdapterSearchFilter(1, currentAdapter).filter(charSequence.toString());
                    return;
                }
                return;
        }
    }
}
