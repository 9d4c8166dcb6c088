/*
 * Applies the outcome of a followed-artists page request to the owning FollowedArtistsFragment,
 * with mode choosing first-page handling (0) or append handling (any other value). On success it
 * appends the ChannelList items to artists, advances nextPage, clears loadingFlag and copies end
 * into isRequesting. On failure, the first page shows an error while later pages only clear
 * loadingFlag.
 */
package app.account;

import app.callback.RecyclerAdapterBase;

import app.adapter.ItemHeader;

import app.model.ChannelList;

import app.util.AppUtils;

public final class PageResultObserver extends RecyclerAdapterBase
{
    /**
     * 0 selects first-page handling; every other value takes the append branch in both callbacks.
     */
    public final int mode;

    public final FollowedArtistsFragment owner;

    public PageResultObserver(FollowedArtistsFragment fragment, JsonResponseParser jsonResponseParser, int size)
    {
        super(jsonResponseParser);
        this.mode = size;
        this.owner = fragment;
    }

    @Override
    public final void onFailure()
    {
        switch (this.mode)
        {
            case 0:
                this.owner.showError();
                return;
            default:
                this.owner.loadingFlag = false;
                return;
        }
    }

    @Override
    public final void onSuccess(Object result)
    {
        switch (this.mode)
        {
            case 0:
            {
                ChannelList group = (ChannelList) result;
                FollowedArtistsFragment fragment = this.owner;
                if (!AppUtils.isUnavailable(fragment))
                {
                    // end is copied before the items check, so isRequesting updates even when
                    // items is null and showError runs.
                    fragment.isRequesting = group.end;
                    if (group.items != null)
                    {
                        fragment.artists.addAll(group.items);
                        fragment.showArtists();
                        ++fragment.nextPage;
                        fragment.loadingFlag = false;
                        fragment.hasLoaded = Boolean.valueOf(true);
                        return;
                    }
                    fragment.showError();
                    return;
                }
                return;
            }
            default:
            {
                ChannelList group = (ChannelList) result;
                FollowedArtistsFragment fragment = this.owner;
                if (!AppUtils.isUnavailable(fragment))
                {
                    fragment.isRequesting = group.end;
                    if (group.items != null)
                    {
                        // The old size is the insertion start: with 20 artists and 10 new items,
                        // the adapter is told of rows 20 to 29 instead of rebinding everything.
                        int size = fragment.artists.size();
                        fragment.artists.addAll(group.items);
                        fragment.artistsItemsAdapter.notifyItemRangeInserted(size, group.items.size());
                        ++fragment.nextPage;
                        fragment.loadingFlag = false;
                        // The loading footer at index 1 is switched off only when items is
                        // non-null and the composite adapter has children; otherwise the append
                        // branch returns with loadingFlag and nextPage untouched.
                        if (fragment.artistsAdapter != null && !fragment.artistsAdapter.getAdapters().isEmpty())
                        {
                            ((ItemHeader) fragment.artistsAdapter.getAdapters().get(1)).setLoading(false);
                            return;
                        }
                    }
                }
                return;
            }
        }
    }

}
