/*
 * Wraps a ChangePasswordBinding's card view as a RecyclerView row; the card registers this holder
 * as its click listener, whose onClick has an empty body.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.ui.bindings.ChangePasswordBinding;

public final class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ChangePasswordBinding binding;

    public CardHolder(ChangePasswordBinding binding) {
        super((CardView) binding.cardView);
        this.binding = binding;
        ((CardView) binding.cardView).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {}
}
