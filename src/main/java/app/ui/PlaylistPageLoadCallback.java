/*
 * Merges a parsed ChannelList page of playlist tracks into a PlaylistFragment. Mode 0 handles the
 * first page and rebinds the whole list. Other modes append, notify only the inserted range and
 * turn off the header's loading state. Both paths update lastPageReached, currentPage and
 * loadingMore, which the fragment reads to page through the playlist.
 */
package app.ui;

import app.adapter.ItemHeader;
import androidx.recyclerview.widget.ConcatAdapter;
import app.account.JsonResponseParser;
import app.model.ChannelList;
import app.callback.RecyclerAdapterBase;
import app.util.AppUtils;

public final class PlaylistPageLoadCallback extends RecyclerAdapterBase {
  // 0 handles the first page, any other value appends a further page.
  public final int mode;
  public final PlaylistFragment fragment;

  public PlaylistPageLoadCallback(PlaylistFragment fragment, JsonResponseParser parser, int mode) {
    super(parser);
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onFailure() {
    switch (mode) {
      case 0:
        // A failed first page shows the error layout, while a failed later page only clears
        // loadingMore and leaves the shown tracks as they are.
        this.fragment.showLoadError();
        return;
      default:
        this.fragment.loadingMore = false;
        return;
    }
  }

  @Override
  public void onSuccess(Object result) {
    switch (mode) {
      case 0:
        {
          ChannelList channelList = (ChannelList) result;
          // Returns before touching any fragment state when the fragment is no longer usable.
          if (AppUtils.isUnavailable(this.fragment)) return;
          this.fragment.lastPageReached = channelList.end;
          if (channelList.items != null) {
            this.fragment.tracks.addAll(channelList.items);
            this.fragment.bindTracks();
            this.fragment.currentPage++;
            this.fragment.loadingMore = false;
            this.fragment.loading = true;
          } else {
            // A first page whose items are null is treated like a failed request.
            this.fragment.showLoadError();
          }
          return;
        }
      default:
        {
          ChannelList channelList = (ChannelList) result;
          if (AppUtils.isUnavailable(this.fragment)) return;
          this.fragment.lastPageReached = channelList.end;
          if (channelList.items != null) {
            // The size is taken before addAll, so with 20 tracks already shown and 10 arriving,
            // items 20 to 29 are reported as inserted.
            int size = this.fragment.tracks.size();
            this.fragment.tracks.addAll(channelList.items);
            this.fragment.trackAdapter.notifyItemRangeInserted(size, channelList.items.size());
            this.fragment.currentPage++;
            this.fragment.loadingMore = false;
            ConcatAdapter concatAdapter = this.fragment.sectionAdapter;
            // The adapter at index 1 of the concat adapter is taken as the ItemHeader whose
            // loading state is switched off.
            if (concatAdapter != null && !concatAdapter.getAdapters().isEmpty()) {
              ((ItemHeader) this.fragment.sectionAdapter.getAdapters().get(1)).setLoading(false);
            }
          }
          return;
        }
    }
  }

}
