/*
 * Links the support chat screen to two actions. addMessage puts a newly sent message at the top of
 * the list, and execute, as an Action, hides the content and reloads the messages.
 */
package app.callbacks2;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.telrorex.misc.ApiRequest;
import app.model.Rating;
import app.ui.widgets.Action;

import com.rallenex.telrorex.activities.ChatSupportActivity;

import java.util.ArrayList;

public final class ChatSupportCallback implements Action {
    public final ChatSupportActivity activity;

    public ChatSupportCallback(ChatSupportActivity activity) {
        this.activity = activity;
    }

    public void addMessage(Rating rating) {
        // Drops cached entries for the support-messages request before the local list changes.
        ApiRequest.removeCachedEntries("account_support_messages.php", "");

        ChatSupportActivity chatActivity = this.activity;
        if (chatActivity.messages == null) {
            chatActivity.messages = new ArrayList<>();
        }

        // With no earlier messages, showMessages builds the list. Otherwise a single inserted row
        // at position 0 is reported, the view scrolls to it, and the waiting card is shown.
        if (chatActivity.messages.isEmpty()) {
            chatActivity.messages.add(0, rating);
            chatActivity.showMessages();
            return;
        }
        chatActivity.messages.add(0, rating);
        chatActivity.binding.recyclerView.scrollToPosition(0);
        chatActivity.messageAdapter.notifyItemRangeInserted(0, 1);
        chatActivity.setWaitingCardVisible(true);
    }

    @Override
    public void execute() {
        ChatSupportActivity chatActivity = this.activity;
        ((CoordinatorLayout) chatActivity.binding.coordinatorLayout).setVisibility(4);
        chatActivity.loadMessages();
    }
}
