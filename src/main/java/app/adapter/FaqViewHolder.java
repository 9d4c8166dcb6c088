/*
 * Holds the views of one FAQ row and turns taps on its question area into a change of the
 * adapter's expanded row.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import profile.EditProfileBinding;
import com.rallenex.telrorex.R;
import androidx.recyclerview.widget.RecyclerView;

public final class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final EditProfileBinding binding;
    public final FaqAdapter adapter;

    public FaqViewHolder(FaqAdapter adapter, EditProfileBinding binding) {
        super((CardView) binding.root);

        this.adapter = adapter;
        // Only the question layout receives the click listener set after this, so taps on the
        // expanded answer do nothing.
        this.binding = binding;

        ((LinearLayoutCompat)binding.questionLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.questionLayout) {
            FaqAdapter adapter = this.adapter;
            // Tapping the open question collapses it, any other one expands instead
            if(adapter.selectedPosition == getAdapterPosition()) {
                adapter.selectedPosition = -1;
                // A full data-set refresh rebinds every row, which closes any previously opened
                // answer while applying the new state.
                adapter.notifyDataSetChanged();
            } else {
                adapter.selectedPosition = getAdapterPosition();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
