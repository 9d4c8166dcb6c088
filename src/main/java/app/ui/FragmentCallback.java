/*
 * Applies a parsed ChannelList page to SeeAllTracksFragment; the mode fixed at construction
 * chooses between handling a first page and appending a later one. A first page fills tracks and
 * shows it through showTracks, while a later page appends rows to the existing track adapter. Each
 * successful page with items copies channelList.end into refreshed, increments page and clears
 * paused. A first page whose items are null, or a failed first request, hides the content and
 * shows the error layout.
 */
package app.ui;

import android.view.View;

import app.account.JsonResponseParser;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.model.ChannelList;
import app.callback.RecyclerAdapterBase;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Handles responses for SeeAllTracksFragment pages. Results are dropped if the fragment has
 * detached by the time they arrive.
 */
public final class FragmentCallback extends RecyclerAdapterBase {

    public final SeeAllTracksFragment fr;

    // 0 handles the first page, any other value appends a further page
    public final int mode;

    public FragmentCallback(SeeAllTracksFragment fr, JsonResponseParser parser, int mode) {
        super(parser);
        this.mode = mode;
        this.fr = fr;
    }

    @Override
    public final void onSuccess(Object object) {
        switch (this.mode) {
            case 0: {
                ChannelList channelList = (ChannelList) object;
                SeeAllTracksFragment fr = this.fr;
                if (!AppUtils.isUnavailable(fr)) {
                    fr.refreshed = channelList.end;
                    ArrayList entries = channelList.items;
                    if (entries != null) {
                        fr.tracks.addAll(entries);
                        fr.showTracks();
                        fr.page++;
                        fr.paused = false;
                        fr.dataLoaded = Boolean.TRUE;
                    } else if (!AppUtils.isUnavailable(fr)) {
                        // Null items is treated like a failed first page, with the same display as
                        // onFailure in mode 0.
                        fr.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                        fr.binding.loadingErrorLayout.showError();
                    }
                }
                return;
            }
            default: {
                ChannelList channelList = (ChannelList) object;
                SeeAllTracksFragment fr = this.fr;
                if (!AppUtils.isUnavailable(fr)) {
                    fr.refreshed = channelList.end;
                    if (channelList.items != null) {
                        // The insert position is the old size: with 20 tracks and 10 new items,
                        // positions 20 to 29 are notified, so existing rows are not rebound.
                        int posStart = fr.tracks.size();
                        fr.tracks.addAll(channelList.items);
                        fr.trackAdapter.notifyItemRangeInserted(posStart, channelList.items.size());
                        fr.page++;
                        fr.paused = false;
                        ConcatAdapter adapter = fr.adapter;
                        // Index 1 of the concat adapter must be an ItemHeader; its loading state
                        // is turned off once the new page is in.
                        if (adapter != null && !adapter.getAdapters().isEmpty()) {
                            ((ItemHeader) fr.adapter.getAdapters().get(1)).setLoading(false);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onFailure() {
        switch (this.mode) {
            case 0: {
                SeeAllTracksFragment fr = this.fr;
                if (!AppUtils.isUnavailable(fr)) {
                    fr.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                    fr.binding.loadingErrorLayout.showError();
                }
                return;
            }
            default:
                // A failed later page changes no views; it only clears paused.
                this.fr.paused = false;
                return;
        }
    }
}
