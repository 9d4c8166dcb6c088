/*
 * Shows a message card whose text comes from a GlobalMessage stored as the adapter's items. The
 * constructor fills the title, content and action-button text once, in one of two languages chosen
 * by the adapter's showEnglishText. Any failure while filling is logged and hides card c. Both
 * buttons share one listener. The close button records the message id under "g_msg_data_id" and
 * removes the first adapter from the host's ConcatAdapter. The message button opens the message
 * URL.
 */
package app.adapter;

import androidx.recyclerview.widget.ConcatAdapter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.bindings.HomeMessageCellBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import models.GlobalMessage;
import app.ui.OverlayInsetsListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the single message card; its content is a GlobalMessage held in the adapter's items.
 */
public final class MessageCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SectionItemsAdapter cell;

    public MessageCellHolder(SectionItemsAdapter adapter2, HomeMessageCellBinding g_msg_1Binding) {
        super((CardView) g_msg_1Binding.b);
        this.cell = adapter2;
        // The content and title views are filled from the message below.
        TextView textView = (MaterialTextView) g_msg_1Binding.e;
        TextView textView2 = (MaterialTextView) g_msg_1Binding.g;
        ((MaterialButton) g_msg_1Binding.d).setOnClickListener(this);
        MaterialButton materialButton_message = (MaterialButton) g_msg_1Binding.f;
        materialButton_message.setOnClickListener(this);
        // An items value that is not a GlobalMessage, a null message, or null text fields all land
        // in the catch block, which hides the card instead of crashing.
        try {
            GlobalMessage message = (GlobalMessage) this.cell.items;
            // The action button is hidden if either language's label is empty, even though only
            // one label is ever shown.
            if (message.buttonEn.isEmpty() || message.buttonFa.isEmpty()) {
                materialButton_message.setVisibility(View.GONE);
            }
            // When showEnglishText is true, the Fa fields are shown. Otherwise the En fields are
            // shown. The return keeps the first set from being overwritten by the second.
            if (this.cell.showEnglishText) {
                materialButton_message.setText(message.buttonFa);
                textView2.setText(message.titleFa);
                textView.setText(message.contentFa);
                return;
            }
            materialButton_message.setText(message.buttonEn);
            textView2.setText(message.titleEn);
            textView.setText(message.contentEn);
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            ((CardView) g_msg_1Binding.c).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
        SectionItemsAdapter cellAdapter2 = this.cell;
        GlobalMessage message = (GlobalMessage) cellAdapter2.items;
        // Both buttons share this listener, so the view id decides the action. Any other id does
        // nothing.
        if (view.getId() == R.id.closeMessageButton) {
            // The message id is stored before the card is removed, so it is saved even when no
            // host fragment is available.
            AppUtils.setIntSetting("g_msg_data_id", message.id);
            // requestOptions must hold an OverlayInsetsListener or be null. When it is null, only
            // the id is saved and the card stays in the list.
            OverlayInsetsListener mainFragment = (OverlayInsetsListener) cellAdapter2.requestOptions;
            if (mainFragment != null) {
                ConcatAdapter mergedAdapter = mainFragment.host.adapter;
                List adapters = mergedAdapter.getAdapters();
                // The adapter at index 0 of the merged list is taken to be this message's adapter.
                RecyclerView.Adapter firstAdapter = (RecyclerView.Adapter) adapters.get(0);
                // Removing an adapter that was already removed does nothing, so a second close tap
                // has no effect. The removed adapter is detached and its observer unregistered, so
                // its later changes cannot reach the merged adapter.
                mergedAdapter.removeAdapter(firstAdapter);
            }
        } else if (view.getId() == R.id.messageButton) {
            // The URL opens with the adapter's activity as context.
            AppUtils.openUrl(cellAdapter2.context, message.url);
        }
    }
}
