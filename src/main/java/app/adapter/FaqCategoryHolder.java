/*
 * Makes a FAQ category card in SupportContentAdapter clickable: a click passes the row's item as a
 * Parcelable under KEY_FAQ_CATEGORY and shows a FaqsDialog. The dialog is shown through the
 * adapter's host cast to SupportActivity. This holder therefore only works with an adapter built
 * by the SupportActivity constructor, which is also the mode 0 path that creates it.
 */
package app.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import app.ui.bindings.CardTitleBinding;
import com.rallenex.telrorex.activities.SupportActivity;
import app.trackmenu.FaqsDialog;
import androidx.recyclerview.widget.RecyclerView;

public final class FaqCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SupportContentAdapter adapter;
    public final CardTitleBinding binding;

    public FaqCategoryHolder(SupportContentAdapter supportContentAdapter, CardTitleBinding cardTitleBinding) {
        super(cardTitleBinding.cardView);
        this.adapter = supportContentAdapter;
        this.binding = cardTitleBinding;
        cardTitleBinding.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        FaqsDialog faqsDialog = new FaqsDialog();
        Bundle bundle = new Bundle();
        SupportContentAdapter supportContentAdapter = this.adapter;
        bundle.putParcelable("KEY_FAQ_CATEGORY", (Parcelable) supportContentAdapter.items.get(getAdapterPosition()));
        faqsDialog.setArguments(bundle);
        faqsDialog.V();
        faqsDialog.show(((SupportActivity) supportContentAdapter.host).getSupportFragmentManager(), faqsDialog.getTag());
    }
}
