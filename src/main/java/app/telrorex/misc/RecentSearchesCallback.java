/*
 * Delivers the history read by a ListenableFuture into SearchFragment2. A non-null list becomes
 * the fragment's pendingResults and the source of a freshly built MixedListAdapter2, which is
 * attached to the view only when allowed. A failure is only logged.
 */
package app.telrorex.misc;

import android.util.Log;

import app.adapter.MixedListAdapter2;
import app.ui.SearchFragment2;

import com.google.common.util.concurrent.FutureCallback;

import java.util.List;

/**
 * Receives the search history read off the main thread (RecentSearchDao.getRecentSearches) and
 * shows it in SearchFragment2; the history rows reach the fragment back through target.
 */
public final class RecentSearchesCallback implements FutureCallback<List<RecordInfo>> {
    public final SearchFragment2 target;

    public RecentSearchesCallback(SearchFragment2 target) {
        this.target = target;
    }

    @Override
    public void onSuccess(List<RecordInfo> value) {
        SearchFragment2 searchFragment2 = target;
        // A null list leaves the current results and adapter untouched.
        if (value != null) {
            searchFragment2.pendingResults = value;
            // Every success replaces any earlier adapter. The adapter is built with 1, the list
            // itself and a MultiHandler made from 16 and this callback.
            searchFragment2.mixedAdapter = new MixedListAdapter2(1, value, new MultiHandler(16, this));
            // The adapter is kept for when the search text is cleared; it is shown now only while
            // the view is alive and no earlier results are being restored (wasPaused).
            if (searchFragment2.binding != null && !searchFragment2.wasPaused) {
                searchFragment2.binding.z.setAdapter(searchFragment2.mixedAdapter);
            }
        }
    }

    @Override
    public void onFailure(Throwable th) {
        Log.e("MT_EXCEPTION_TAG", "Exception: ", th);
    }
}
