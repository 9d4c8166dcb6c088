/*
 * Handles the response to a featured-browse request and writes the result straight into the public
 * fields of a BrowseFeaturedFragment. mode selects the behaviour: 0 is the first load, which fills
 * featuredItems and calls showFeatured or shows the error page. Any other value appends a further
 * page to the adapter that is already showing. Both success paths advance page only when items
 * came back, and all UI work waits on AppUtils.isUnavailable reporting the fragment as available.
 */
package app.ui;

import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.account.JsonResponseParser;
import app.model.ChannelList;
import app.util.AppUtils;

/**
 * Browse featured fragment request callback
 */
public final class BrowseFeaturedCallback extends RecyclerAdapterBase {

    /**
     * owner is the fragment whose state this callback changes; mode is fixed at construction and
     * picks the branch in both onFailure and onSuccess.
     */
    public final BrowseFeaturedFragment owner; public final int mode;

    public BrowseFeaturedCallback(BrowseFeaturedFragment owner, JsonResponseParser parser, int mode) {
        super(parser);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        switch (mode) {
            case 0:
                {
                    BrowseFeaturedFragment fragment;

                    fragment = owner;

                    if (!AppUtils.isUnavailable(fragment)) {
                        //Show error page
                        fragment.binding.errorLayout.showError();
                    }
                }
                break;
            default:
                {
                    BrowseFeaturedFragment fragment;

                    fragment = owner;

                    fragment.loading = false;
                }
                break;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0:
                {
                    BrowseFeaturedFragment fragment;
                    ChannelList response;

                    response = (ChannelList) result;
                    fragment = owner;

                    if (!AppUtils.isUnavailable(fragment)) {
                        //Update whether more pages are available
                        fragment.hasMore = response.end;

                        // On the first load a null items list counts as a failure and shows the
                        // error page; an empty but non-null list still goes through showFeatured.
                        if (response.items != null) {
                            //Add results to list
                            fragment.featuredItems.addAll(response.items);

                            //Show featured items
                            fragment.showFeatured();

                            //Increment page for the next request
                            fragment.page++;

                            //Set status of request
                            fragment.loading = false;
                            // dataLoaded lets a later loadFeatured, for example after the view is
                            // recreated, rebuild the list from featuredItems without another
                            // request.
                            fragment.dataLoaded = true;
                        } else if (!AppUtils.isUnavailable(fragment)) {
                            //Show error page, since no items were found
                            fragment.binding.errorLayout.showError();
                        }
                    }
                }
                break;
            default:
                {
                    BrowseFeaturedFragment fragment;
                    ChannelList response;
                    int lastSize;

                    response = (ChannelList) result;
                    fragment = owner;

                    if (!AppUtils.isUnavailable(fragment)) {
                        //Update whether more pages are available
                        fragment.hasMore = response.end;

                        if (response.items != null) {
                            //Store the size before adding the new results
                            lastSize = fragment.featuredItems.size();

                            //Add results to list
                            fragment.featuredItems.addAll(response.items);

                            //Add new items to adapter
                            fragment.featuredAdapter.notifyItemRangeInserted(lastSize, response.items.size());

                            //Increment page for the next request
                            fragment.page++;

                            //Set status of request
                            fragment.loading = false;

                            // When the group adapter exists and holds adapters, the one at index 1
                            // is cast to ItemHeader and its loading state is cleared.
                            if (fragment.featuredGroupAdapter != null && !fragment.featuredGroupAdapter.getAdapters().isEmpty()) {
                                ((ItemHeader) fragment.featuredGroupAdapter.getAdapters().get(1)).setLoading(false);
                            }
                        }
                        // loading is cleared even when items is null, so a page that returns
                        // nothing does not block later requests.
                        fragment.loading = false;
                    }
                }
                break;
        }
    }
}
