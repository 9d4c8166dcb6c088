/*
 * Receives the result of a support-chat message request and updates the ChatSupportActivity's
 * list, paging counters and error view. Type 0 handles the first page: on failure, or when the
 * item list is missing, it hides the coordinator layout and shows the error layout. Any other type
 * handles later pages: it appends to the existing adapter and turns off the loading header, and on
 * failure it only clears the waiting flag.
 */
package app.callbacks2;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.account.JsonResponseParser;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.model.ChannelList;
import app.callback.RecyclerAdapterBase;

import com.rallenex.telrorex.activities.ChatSupportActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import java.util.ArrayList;

public final class ChatLoadCallback extends RecyclerAdapterBase {
    public final int type;
    public final ChatSupportActivity activity;

    public ChatLoadCallback(ChatSupportActivity activity, JsonResponseParser parser, int type) {
        super(parser);
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        ChatSupportActivity chatActivity = this.activity;
        switch (this.type) {
            case 0:
                ((CoordinatorLayout) chatActivity.binding.coordinatorLayout).setVisibility(4);
                chatActivity.binding.loadingErrorLayout.showError();
                return;
            default:
                chatActivity.hasWaitingCard = false;
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ChatSupportActivity chatActivity = this.activity;
        switch (this.type) {
            case 0: {
                ChannelList feed = (ChannelList) obj;
                // The feed's end flag is copied into refreshing in both branches, even when items
                // is null.
                chatActivity.refreshing = feed.end;
                ArrayList items = feed.items;
                // An empty but non-null list still counts as success: page advances and isLoaded
                // becomes TRUE.
                if (items != null) {
                    chatActivity.messages.addAll(items);
                    chatActivity.showMessages();
                    chatActivity.page++;
                    chatActivity.hasWaitingCard = false;

                    chatActivity.isLoaded = Boolean.TRUE;
                } else {
                    ((CoordinatorLayout) chatActivity.binding.coordinatorLayout).setVisibility(4);
                    chatActivity.binding.loadingErrorLayout.showError();
                }
                return;
            }
            default: {
                ChannelList feed = (ChannelList) obj;
                chatActivity.refreshing = feed.end;
                if (feed.items != null) {
                    int currentSize = chatActivity.messages.size();
                    chatActivity.messages.addAll(feed.items);
                    // Reports only the appended range: with 20 messages already shown and 10
                    // received, rows 20 to 29 are reported as inserted.
                    chatActivity.messageAdapter.notifyItemRangeInserted(currentSize, feed.items.size());
                    chatActivity.page++;
                    chatActivity.hasWaitingCard = false;

                    ConcatAdapter groupAdapter = chatActivity.groupAdapter;
                    if (groupAdapter != null &&
                            !groupAdapter.getAdapters().isEmpty()) {

                        // The adapter at index 1 of the concat adapter is treated as the header
                        // that shows the page-loading indicator.
                        ItemHeader header = (ItemHeader) chatActivity.groupAdapter.getAdapters().get(1);
                        header.setLoading(false);
                    }
                }
                return;
            }
        }
    }
}
