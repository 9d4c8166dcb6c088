/*
 * Takes the outcome of search requests and writes it into a SearchFragment2's public lists,
 * adapters and flags. The type given at construction picks the behaviour: 0, 2, 4 and 6 append a
 * further page to the playlist, track, artist or album list and notify the matching adapter, while
 * 1, 3, 5 and any other value load a first page of tracks, artists, albums or playlists, show it
 * and queue a DatabaseTask. When a page carries entries, both kinds advance pageIndex and clear
 * shouldSearch, and every reply that gets past the availability check records its end flag in
 * shopuldShouldChangeTab. The BiFunction is handed straight to RecyclerAdapterBase.
 */
package app.ui;

import com.rallenex.telrorex.myroom.MyDatabase;

import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.function.BiFunction;

public final class RemixesLoadCallback extends RecyclerAdapterBase {

    /**
     * Selects the branch in onFailure and onSuccess; values above 6 and negatives fall into
     * default, which acts as a first-page playlist load on success and a progress hide on failure.
     */
    public final int type;
    /**
     * Every branch reads and changes this one fragment instance.
     */
    public final SearchFragment2 host;

    /**
     * i becomes type; e.g. with 5 a success fills album_list_items and calls showAlbumResults,
     * with 6 it appends to the album list instead.
     */
    public RemixesLoadCallback(SearchFragment2 searchFragment, BiFunction biFunction, int i) {
        super(biFunction);
        this.type = i;
        this.host = searchFragment;
    }

    @Override
    public final void onFailure() {
        // Even types, the append loads, only clear shouldSearch; odd types and default, the
        // first-page loads, call SearchFragment2.hideProgress instead and leave shouldSearch as it
        // is.
        switch (this.type) {
            case 0:
                this.host.shouldSearch = false;
                return;
            case 1:
                SearchFragment2.hideProgress(this.host);
                return;
            case 2:
                this.host.shouldSearch = false;
                return;
            case 3:
                SearchFragment2.hideProgress(this.host);
                return;
            case 4:
                this.host.shouldSearch = false;
                return;
            case 5:
                SearchFragment2.hideProgress(this.host);
                return;
            case 6:
                this.host.shouldSearch = false;
                return;
            default:
                SearchFragment2.hideProgress(this.host);
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Every branch casts obj to ChannelList, so a reply of another type throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                final ChannelList sectionList = (ChannelList) obj;
                SearchFragment2 searchFragment = this.host;
                // If isUnavailable reports the host, the reply is dropped and no field is touched,
                // not even shouldSearch.
                if (AppUtils.isUnavailable(searchFragment)) {
                    return;
                }
                // The end flag is stored before the items check, so even a null page updates
                // shopuldShouldChangeTab.
                searchFragment.shopuldShouldChangeTab = sectionList.end;
                if (sectionList.items != null) {
                    // The old size is the insert position: with 20 playlists shown and 10
                    // returned, positions 20 to 29 are reported as inserted rather than refreshing
                    // the whole list.
                    int size = searchFragment.playlist_list_items.size();
                    searchFragment.playlist_list_items.addAll(sectionList.items);
                    searchFragment.playlistAdapter.notifyItemRangeInserted(size, sectionList.items.size());
                    // The page count goes up only when entries came back; a null page leaves both
                    // the page count and the list unchanged.
                    searchFragment.pageIndex++;
                    searchFragment.shouldSearch = false;
                    // The second sub-adapter of the combined adapter is cast to ItemHeader and its
                    // loading state switched off; with no combined adapter, or an empty one, this
                    // step is skipped.
                    if (searchFragment.adapter != null && !searchFragment.adapter.getAdapters().isEmpty()) {
                        ((ItemHeader) searchFragment.adapter.getAdapters().get(1)).setLoading(false);
                        return;
                    }
                    return;
                }
                // A null page only clears shouldSearch; pageIndex keeps its value.
                searchFragment.shouldSearch = false;
                return;
            case 1:
                final ChannelList albumList = (ChannelList) obj;
                SearchFragment2 searchFragment2 = this.host;
                if (AppUtils.isUnavailable(searchFragment2)) {
                    return;
                }
                searchFragment2.shopuldShouldChangeTab = albumList.end;
                // A null or empty first page clears the results and returns at once, leaving
                // isLoading, pageIndex, shouldSearch and wasPaused untouched.
                if (albumList.items == null || albumList.items.isEmpty()) {
                    searchFragment2.clearResults();
                    return;
                }
                searchFragment2.track_list_items.addAll(albumList.items);
                searchFragment2.showTrackResults();
                if (!albumList.items.isEmpty()) {
                    // The DatabaseTask runs on MyDatabase.executor rather than the calling thread;
                    // 2 is the code passed for the track case.
                    MyDatabase.executor.execute(new DatabaseTask(searchFragment2, 2));
                }
                // Clears isLoading and sets wasPaused only after a non-empty first page has been
                // shown.
                searchFragment2.isLoading = Boolean.FALSE;
                searchFragment2.pageIndex++;
                searchFragment2.shouldSearch = false;
                searchFragment2.wasPaused = Boolean.TRUE;
                return;
            case 2:
                final ChannelList albumList2 = (ChannelList) obj;
                SearchFragment2 searchFragment3 = this.host;
                if (AppUtils.isUnavailable(searchFragment3)) {
                    return;
                }
                // Same steps as type 0 but for tracks: the range starts at the old track count and
                // trackAdapter is notified.
                searchFragment3.shopuldShouldChangeTab = albumList2.end;
                if (albumList2.items != null) {
                    int size2 = searchFragment3.track_list_items.size();
                    searchFragment3.track_list_items.addAll(albumList2.items);
                    searchFragment3.trackAdapter.notifyItemRangeInserted(size2, albumList2.items.size());
                    searchFragment3.pageIndex++;
                    searchFragment3.shouldSearch = false;
                    if (searchFragment3.adapter != null && !searchFragment3.adapter.getAdapters().isEmpty()) {
                        ((ItemHeader) searchFragment3.adapter.getAdapters().get(1)).setLoading(false);
                        return;
                    }
                    return;
                }
                searchFragment3.shouldSearch = false;
                return;
            case 3:
                final ChannelList channelList = (ChannelList) obj;
                SearchFragment2 searchFragment4 = this.host;
                if (AppUtils.isUnavailable(searchFragment4)) {
                    return;
                }
                // Artist first page: same order as type 1, using artist_list_items,
                // showArtistResults and DatabaseTask code 3.
                searchFragment4.shopuldShouldChangeTab = channelList.end;
                if (channelList.items == null || channelList.items.isEmpty()) {
                    searchFragment4.clearResults();
                    return;
                }
                searchFragment4.artist_list_items.addAll(channelList.items);
                searchFragment4.showArtistResults();
                if (!channelList.items.isEmpty()) {
                    MyDatabase.executor.execute(new DatabaseTask(searchFragment4, 3));
                }
                searchFragment4.isLoading = Boolean.FALSE;
                searchFragment4.pageIndex++;
                searchFragment4.shouldSearch = false;
                searchFragment4.wasPaused = Boolean.TRUE;
                return;
            case 4:
                final ChannelList channelList2 = (ChannelList) obj;
                SearchFragment2 searchFragment5 = this.host;
                if (AppUtils.isUnavailable(searchFragment5)) {
                    return;
                }
                // Artist follow-up page: same steps as type 0, notifying artistAdapter from the
                // old artist count.
                searchFragment5.shopuldShouldChangeTab = channelList2.end;
                if (channelList2.items != null) {
                    int size3 = searchFragment5.artist_list_items.size();
                    searchFragment5.artist_list_items.addAll(channelList2.items);
                    searchFragment5.artistAdapter.notifyItemRangeInserted(size3, channelList2.items.size());
                    searchFragment5.pageIndex++;
                    searchFragment5.shouldSearch = false;
                    if (searchFragment5.adapter != null && !searchFragment5.adapter.getAdapters().isEmpty()) {
                        ((ItemHeader) searchFragment5.adapter.getAdapters().get(1)).setLoading(false);
                        return;
                    }
                    return;
                }
                searchFragment5.shouldSearch = false;
                return;
            case 5:
                final ChannelList itemGroup = (ChannelList) obj;
                SearchFragment2 searchFragment6 = this.host;
                if (AppUtils.isUnavailable(searchFragment6)) {
                    return;
                }
                // Album first page: same order as type 1, using album_list_items, showAlbumResults
                // and DatabaseTask code 0.
                searchFragment6.shopuldShouldChangeTab = itemGroup.end;
                if (itemGroup.items == null || itemGroup.items.isEmpty()) {
                    searchFragment6.clearResults();
                    return;
                }
                searchFragment6.album_list_items.addAll(itemGroup.items);
                searchFragment6.showAlbumResults();
                if (!itemGroup.items.isEmpty()) {
                    MyDatabase.executor.execute(new DatabaseTask(searchFragment6, 0));
                }
                searchFragment6.isLoading = Boolean.FALSE;
                searchFragment6.pageIndex++;
                searchFragment6.shouldSearch = false;
                searchFragment6.wasPaused = Boolean.TRUE;
                return;
            case 6:
                final ChannelList itemGroup2 = (ChannelList) obj;
                SearchFragment2 searchFragment7 = this.host;
                if (AppUtils.isUnavailable(searchFragment7)) {
                    return;
                }
                // Album follow-up page: appends, notifies albumAdapter from the old album count,
                // and on a null page only clears shouldSearch.
                searchFragment7.shopuldShouldChangeTab = itemGroup2.end;
                if (itemGroup2.items != null) {
                    int size4 = searchFragment7.album_list_items.size();
                    searchFragment7.album_list_items.addAll(itemGroup2.items);
                    searchFragment7.albumAdapter.notifyItemRangeInserted(size4, itemGroup2.items.size());
                    searchFragment7.pageIndex++;
                    searchFragment7.shouldSearch = false;
                    if (searchFragment7.adapter != null && !searchFragment7.adapter.getAdapters().isEmpty()) {
                        ((ItemHeader) searchFragment7.adapter.getAdapters().get(1)).setLoading(false);
                        return;
                    }
                    return;
                }
                searchFragment7.shouldSearch = false;
                return;
            default:
                // Reached for any type not listed, such as 7 or a negative value: a first playlist
                // page shown through showPlaylistResults with DatabaseTask code 1.
                final ChannelList sectionList2 = (ChannelList) obj;
                SearchFragment2 searchFragment8 = this.host;
                if (AppUtils.isUnavailable(searchFragment8)) {
                    return;
                }
                searchFragment8.shopuldShouldChangeTab = sectionList2.end;
                if (sectionList2.items == null || sectionList2.items.isEmpty()) {
                    searchFragment8.clearResults();
                    return;
                }
                searchFragment8.playlist_list_items.addAll(sectionList2.items);
                searchFragment8.showPlaylistResults();
                if (!sectionList2.items.isEmpty()) {
                    MyDatabase.executor.execute(new DatabaseTask(searchFragment8, 1));
                }
                searchFragment8.isLoading = Boolean.FALSE;
                searchFragment8.pageIndex++;
                searchFragment8.shouldSearch = false;
                searchFragment8.wasPaused = Boolean.TRUE;
                return;
        }
    }
}
