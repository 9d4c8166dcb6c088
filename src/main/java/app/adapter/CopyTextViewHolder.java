/*
 * View holder for a support-chat admin message that copies the message's text to the system
 * clipboard when its copy button is tapped. It reads that text from the owning adapter's item at
 * this holder's position.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import app.model.Rating;
import bindings.SupportMessageAdminBinding;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.ChatSupportActivity;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

public final class CopyTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SupportMessageAdminBinding binding;
    public final SupportContentAdapter adapter;

    public CopyTextViewHolder(SupportContentAdapter generalBotAnswerAdapter, SupportMessageAdminBinding copyTextBinding) {
        super(copyTextBinding.root);
        this.adapter = generalBotAnswerAdapter;
        this.binding = copyTextBinding;
        View copyBtn = copyTextBinding.copyButton;
        // The holder itself is the listener, and onClick acts only for the copy button's id.
        copyBtn.setOnClickListener(this);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        if(view.getId() == R.id.copyButton) {
            SupportContentAdapter supportContentAdapter = this.adapter;
            // The lookup uses the holder's current position in the adapter's list, whose entries
            // must be Rating objects. Their source field is the text that gets copied.
            String text = ((Rating)supportContentAdapter.items.get(this.getPosition())).source;
            ChatSupportActivity activity = (ChatSupportActivity)supportContentAdapter.host;
            ClipboardManager clipboardManager = (ClipboardManager)MTApp.getAppContext().getSystemService("clipboard");
            // If the clipboard service is unavailable, nothing is copied and no toast is shown.
            if(clipboardManager != null) {
                ClipData clipData = ClipData.newPlainText("Copied Text", text);
                clipboardManager.setPrimaryClip(clipData);
                AppUtils.showToast(activity.getString(R.string.copied_to_clipboard), 0);
            }
        }
    }
}
