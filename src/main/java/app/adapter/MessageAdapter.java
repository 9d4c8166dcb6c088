/*
 * Single-row placeholder adapter for an empty list. The kind fixed at construction decides the
 * row. Kind 1 creates a SignInHolder over a SignInCellBinding and binds nothing to it. Any other
 * kind creates a centred, padded TextView and puts message on it when the row is bound. Each
 * constructor fills only one of message and listener and leaves the other null.
 */
package app.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-row adapter set on a list that has nothing to show. Kind 0 is a line of message text
 * (e.g. "no results"); kind 1 is the sign-in button row, whose taps SignInHolder passes to
 * listener.
 */
public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only 1 selects the sign-in row; every other value gives the text row.
     */
    public final int kind;
    public final String message;
    /** Kind 1: the screen's listener, read by SignInHolder. */
    public final Object listener;

    public MessageAdapter(int kind, String message) {
        this.kind = kind;
        this.message = message;
        this.listener = null;
    }

    public MessageAdapter(int kind, Object listener) {
        this.kind = kind;
        this.message = null;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is always 1, so the placeholder row shows even when message is null.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (kind == 1) {
            return new SignInHolder(this, SignInCellBinding.inflate(parent));
        }
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 24 dp converted to pixels and rounded; for example, at density 3.0 this is 72 px.
        int pad = Math.round(24 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        return new EmptyViewHolder(text);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An adapter made with the listener constructor but a kind other than 1 shows an empty
        // text, because message is null there.
        if (kind != 1) {
            ((TextView) holder.itemView).setText(message);
        }
    }
}
