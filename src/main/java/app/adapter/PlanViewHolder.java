/*
 * View holder for one plan in SupportContentAdapter's plan list. The whole cell is clickable. A
 * tap reads the plan at the holder's current adapter position and opens an ActionDialog for it on
 * the activity of the adapter's host.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account3.PremiumEmptyListener;
import app.callbacks.ActionDialog;
import app.model.Plan;
import layouts.BrowseFeaturedBinding;

/**
 * Plan cell of the plans list (SupportContentAdapter mode 1): a tap offers the plan to buy in an
 * ActionDialog over the plans screen.
 */
public final class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SupportContentAdapter adapter;
    public final BrowseFeaturedBinding binding;

    public PlanViewHolder(SupportContentAdapter adapter, BrowseFeaturedBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
        binding.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        // A holder that is being removed or is not yet laid out reports NO_POSITION, so the tap is
        // ignored and no item is read.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // adapter.host must be a PremiumEmptyListener and the item must be a Plan, otherwise these
        // casts throw.
        PremiumEmptyListener host = (PremiumEmptyListener) adapter.host;
        new ActionDialog(host.activity, (Plan) adapter.items.get(position)).show();
    }
}
