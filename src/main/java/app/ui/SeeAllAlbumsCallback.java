/*
 * Handles the response to a see-all-albums request and writes the result straight into the public
 * fields of a SeeAllAlbumsFragment. mode 0 is the first load: it fills albums and calls
 * showAlbums, or hides the content and shows the error page. Any other mode appends a further page
 * and tells the existing adapter about the inserted range. UI work waits on AppUtils.isUnavailable
 * reporting the fragment as available, and page advances only when items came back.
 */
package app.ui;

import android.view.View;

import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.account.JsonResponseParser;
import app.model.ChannelList;
import app.util.AppUtils;

/**
 * See all albums fragment request callback
 */
public final class SeeAllAlbumsCallback extends RecyclerAdapterBase {

    /**
     * owner is the fragment this callback updates; mode is fixed at construction and picks the
     * branch in onFailure and onSuccess.
     */
    public final SeeAllAlbumsFragment owner; public final int mode;

    public SeeAllAlbumsCallback(SeeAllAlbumsFragment owner, JsonResponseParser parser, int mode) {
        super(parser);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        switch (mode) {
            case 0:
                {
                    SeeAllAlbumsFragment fragment;

                    fragment = owner;

                    if (!AppUtils.isUnavailable(fragment)) {
                        //Show error page
                        fragment.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                        fragment.binding.loadingErrorLayout.showError();
                    }
                }
                break;
            default:
                {
                    SeeAllAlbumsFragment fragment;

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
                    SeeAllAlbumsFragment fragment;
                    ChannelList response;

                    response = (ChannelList) result;
                    fragment = owner;

                    if (!AppUtils.isUnavailable(fragment)) {
                        //Update whether more pages are available
                        fragment.hasMore = response.end;

                        // Only a null items list is treated as an error. An empty list still
                        // reaches showAlbums, which then shows the no-items message instead of the
                        // grid.
                        if (response.items != null) {
                            //Add results to list
                            fragment.albums.addAll(response.items);

                            //Show albums
                            fragment.showAlbums();

                            //Increment page for the next request
                            fragment.page++;

                            //Set status of request
                            fragment.loading = false;
                            // With dataLoaded set, a later loadAlbums, for example after the view
                            // is recreated, reuses albums instead of sending a new request.
                            fragment.dataLoaded = true;
                        } else if (!AppUtils.isUnavailable(fragment)) {
                            //Show error page, since no items were found
                            fragment.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                            fragment.binding.loadingErrorLayout.showError();
                        }
                    }
                }
                break;
            default:
                {
                    SeeAllAlbumsFragment fragment;
                    ChannelList response;
                    int lastSize;

                    response = (ChannelList) result;
                    fragment = owner;

                    if (!AppUtils.isUnavailable(fragment)) {
                        //Update whether more pages are available
                        fragment.hasMore = response.end;

                        if (response.items != null) {
                            //Store the size before adding the new results
                            lastSize = fragment.albums.size();

                            //Add results to list
                            fragment.albums.addAll(response.items);

                            //Add new items to adapter
                            fragment.albumAdapter.notifyItemRangeInserted(lastSize, response.items.size());

                            //Increment page for the next request
                            fragment.page++;

                            //Set status of request
                            fragment.loading = false;

                            // When the group adapter exists and holds adapters, the one at index 1
                            // is cast to ItemHeader and its loading state is cleared.
                            if (fragment.albumGroupAdapter != null && !fragment.albumGroupAdapter.getAdapters().isEmpty()) {
                                ((ItemHeader) fragment.albumGroupAdapter.getAdapters().get(1)).setLoading(false);
                            }
                        }
                        // loading is cleared even when items is null, so an empty response does
                        // not stop further page requests.
                        fragment.loading = false;
                    }
                }
                break;
        }
    }
}
