/*
 * Passes parsed trending-artist responses to a TrendingArtistsFragment. Mode 0 treats a reply as
 * the first page; any other mode treats it as a later page. On success, the page's end flag is
 * stored, its artists are appended, and the page counter goes up. A failure shows the error view
 * on the first page, while for later pages it only clears the loading flag.
 */
package app.ui;

import app.adapter.HomeCellAdapter;
import androidx.appcompat.app.AppCompatActivity;
import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.callbacks2.ConfigurableHandler;
import app.account.JsonResponseParser;
import app.model.Category;
import app.model.ChannelList;
import app.util.AppUtils;

//Handles the responses of the trending artists list
public final class PlaylistPageCallback extends RecyclerAdapterBase {

    /**
     * Mode 0 means the first page; every other value is handled as a later page.
     */
    public final int mode;
    public final TrendingArtistsFragment fragment;

    public PlaylistPageCallback(TrendingArtistsFragment fragment, JsonResponseParser parser, int mode) {
        super(parser);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        switch (mode) {
            //Initial load
            case 0:
                ChannelList tagList = (ChannelList) response;
                TrendingArtistsFragment fragment = this.fragment;

                if (AppUtils.isUnavailable(fragment))
                    return;

                // The reply's end flag is stored in the fragment's refreshing field.
                fragment.refreshing = tagList.end;
                if (tagList.items != null) {
                    fragment.artists.addAll(tagList.items);
                    fragment.showArtists();

                    // The page counter goes up only when items arrive; a reply without items
                    // leaves it unchanged and shows the error.
                    fragment.page++;
                    fragment.loadingFlag = false;
                    fragment.artistsLoaded = true;
                } else {
                    if (AppUtils.isUnavailable(fragment))
                        return;

                    fragment.binding.errorLayout.showError();
                }
                break;
            //Further pages
            default:
                ChannelList tagList2 = (ChannelList) response;
                TrendingArtistsFragment fragment2 = this.fragment;

                if (AppUtils.isUnavailable(fragment2))
                    return;

                fragment2.refreshing = tagList2.end;
                if (tagList2.items != null) {
                    // The artist count before appending gives the start of the inserted range.
                    int oldSize = fragment2.artists.size();
                    fragment2.artists.addAll(tagList2.items);

                    // New cells go in before the last adapter, which is used as an ItemHeader
                    // below. For example, adapters [A, B, header] give 2, and two artists end as
                    // [A, B, n1, n2, header].
                    int position = fragment2.artistAdapter.getAdapters().size() - 1;
                    for (Object entry : tagList2.items) {
                        Category category = (Category) entry;
                        // Persian uses the category's value as the name; other languages use its
                        // name.
                        String name = fragment2.isPersian ? category.value : category.name;
                        HomeCellAdapter homeCellAdapter = new HomeCellAdapter((AppCompatActivity) fragment2.getActivity(), category.group,
                                name, new ConfigurableHandler(23), 2);
                        fragment2.artistAdapter.addAdapter(position, homeCellAdapter);
                        position++;
                    }
                    fragment2.artistAdapter.notifyItemRangeInserted(oldSize, tagList2.items.size());

                    fragment2.page++;
                    fragment2.loadingFlag = false;

                    // After the insertions, the last adapter is cast to ItemHeader and its loading
                    // state is turned off.
                    if (fragment2.artistAdapter != null && !fragment2.artistAdapter.getAdapters().isEmpty()) {
                        ItemHeader itemHeader;

                        itemHeader = (ItemHeader) fragment2.artistAdapter.getAdapters().get(fragment2.artistAdapter.getAdapters().size() - 1);
                        itemHeader.setLoading(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        switch (mode) {
            //Initial load
            case 0:
                TrendingArtistsFragment artistPageFragment = this.fragment;

                if (AppUtils.isUnavailable(artistPageFragment))
                    return;

                artistPageFragment.binding.errorLayout.showError();
                break;
            //Further pages
            default:
                // Only the loading flag is cleared, with no availability check; page and artists
                // stay as they were.
                this.fragment.loadingFlag = false;
                break;
        }
    }
}
