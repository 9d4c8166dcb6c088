/*
 * Holds a song card in a SectionItemsAdapter list. The constructor sizes the card from the
 * screen's shorter side and attaches the click handlers. A tap reads the Episode at the holder's
 * adapter position. If that Episode hasItems(), an AlbumFragment opens in the overlay container.
 * Otherwise playback starts over the whole list from that position. A long press opens a
 * TrackOptionsDialog for the same Episode.
 */
package app.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.rallenex.telrorex.R;

import app.model.Episode;
import app.trackmenu.TrackOptionsDialog;
import app.ui.AlbumFragment;
import app.ui.bindings.SongCardBinding;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;

import java.util.ArrayList;

public final class AlbumCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final SongCardBinding cell;
    public final SectionItemsAdapter adapter;

    public AlbumCellHolder(SectionItemsAdapter adapter2, SongCardBinding yespressBinding) {
        super((CardView) yespressBinding.cardView);
        this.adapter = adapter2;
        this.cell = yespressBinding;
        CardView sampleCardView = (CardView) yespressBinding.cardView;
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The shorter screen side is used, so the card keeps one width in both orientations. For
        // example, on a 1080x2340 screen where dpToPx(16) returns 42, the width is 1080 - 168 =
        // 912 px.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            (sampleCardView.getLayoutParams()).width = displayMetrics.heightPixels - (AppUtils.dpToPx(adapter2.context, 16) * 4);
        } else {
            (sampleCardView.getLayoutParams()).width = displayMetrics.widthPixels - (AppUtils.dpToPx(adapter2.context, 16) * 4);
        }
        sampleCardView.setOnClickListener(this);
        sampleCardView.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        SectionItemsAdapter adapter2 = this.adapter;
        AppCompatActivity main = adapter2.context;
        ArrayList<Episode> items = (ArrayList<Episode>) adapter2.items;
        // adapter.items must be an ArrayList of Episode. The click is resolved by position at tap
        // time, not at bind time.
        if (items.get(getAdapterPosition()).hasItems()) {
            FragmentManager fragmentManager = main.getSupportFragmentManager();
            Fragment x = new AlbumFragment();
            Bundle bundle = new Bundle();
            // The album id placed in the arguments is the Episode's count field.
            bundle.putInt("KEY_ALBUM_ID", items.get(getAdapterPosition()).count);
            x.setArguments(bundle);
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.replace(R.id.overlayFragmentContainer, x, null);
            t.addToBackStack(null);
            t.commit();
            return;
        }
        // The whole list and the tapped index are passed, so playback can continue past this item
        // within the same list.
        AppUtils.startPlayback(main, getAdapterPosition(), items, true);
    }

    @Override
    public final boolean onLongClick(View view) {
        SectionItemsAdapter adapter2 = this.adapter;
        FragmentManager manager = adapter2.context.getSupportFragmentManager();
        // The Episode for the dialog is looked up by the current adapter position, just as in
        // onClick.
        TrackOptionsDialog optionsDialog = TrackOptionsDialog.newInstance((Episode) ((ArrayList) adapter2.items).get(getAdapterPosition()));
        optionsDialog.V();
        optionsDialog.show(manager, optionsDialog.getTag());
        // Returning true reports the long press as consumed, since the dialog is shown.
        return true;
    }
}
