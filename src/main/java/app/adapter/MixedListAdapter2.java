/*
 * Adapter with two modes fixed at construction. Mode 0 shows exactly one row: a horizontal,
 * page-snapping RecyclerView built from the ChannelList in extra, with items read as the
 * AppCompatActivity host. Any other mode reads items as a List of RecordInfo and shows one
 * recent-search cell per record with its title. Both fields are typed Object and their meaning
 * depends on mode, so callers must pass the matching types or the casts fail.
 */
package app.adapter;

import androidx.recyclerview.widget.PagerSnapHelper;
import android.view.LayoutInflater;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ChannelList;
import app.telrorex.misc.RecordInfo;
import app.ui.widgets.PageIndicatorDecoration;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import java.util.List;

public final class MixedListAdapter2 extends RecyclerView.Adapter {
    public final Object extra;
    public final Object items;
    /**
     * 0 selects the single nested-slider row; any other value selects the recent-search list, in
     * all three adapter methods.
     */
    public final int mode;

    public MixedListAdapter2(int mode, Object items, Object data) {
         super();
         this.mode = mode;
         this.items = items;
         this.extra = data;
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            default:
                List islands = (List) this.items;
                // A null list counts as empty rather than throwing.
                return islands == null? 0 : islands.size();
            case 0:
                return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NestedListHolder nestedHolder;

        switch (mode) {
            case 0:
                // Mode 0 has nothing to bind here; the nested list gets its layout manager and
                // adapter when its holder is created.
                nestedHolder = (NestedListHolder) holder;
                return;
            default:
                PlaylistViewHolder searchHolder = (PlaylistViewHolder) holder;

                RecordInfo record = (RecordInfo) (((List) this.items).get(position));
                ((MaterialTextView) searchHolder.binding.z).setText(record.title);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder createdHolder;

        switch (mode) {
            case 0:
                ChannelList entry = (ChannelList) this.extra;
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_head_cell, parent, false);
                if (v == null) {
                    throw new NullPointerException("rootView");
                }
                RecyclerView list = (RecyclerView) v;
                NestedListHolder nestedHolder = new NestedListHolder(list);

                list.setItemAnimator(null);

                // With nested scrolling off, the inner horizontal list does not pass its scrolls
                // on to an enclosing scrolling parent.
                list.setNestedScrollingEnabled(false);
                AppCompatActivity activity = (AppCompatActivity) this.items;
                // With no channel entry or no items, the slider is set to GONE and returned
                // without a layout manager or adapter.
                if ((entry == null) || ((entry.items == null) || entry.items.isEmpty())) {
                    list.setVisibility(View.GONE);
                    return nestedHolder;
                }

                list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.HORIZONTAL, false));

                // PagerSnapHelper makes each fling settle on a single item, so the slider moves
                // one page at a time.
                PagerSnapHelper helper2 = new PagerSnapHelper();
                helper2.attachToRecyclerView(list);
                // 2 is Configuration.ORIENTATION_LANDSCAPE, so the page indicator decoration is
                // added only when the activity is not in landscape.
                if (activity.getResources().getConfiguration().orientation != 2) {
                    PageIndicatorDecoration decoration = new PageIndicatorDecoration(activity);
                    list.addItemDecoration(decoration);
                }

                SectionItemsAdapter adapter = new SectionItemsAdapter(activity, entry.items, 0);
                list.setAdapter(adapter);
                return nestedHolder;
            default:
                View p = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_cell, parent, false);

                // id is updated before each lookup so that, when a view is missing, the exception
                // message names that exact view, e.g. textView1 if only it is absent.
                int id = R.id.deleteButton;
                MaterialButton disposeView = (MaterialButton) p.findViewById(id);
                if (disposeView != null) {
                    id = R.id.textView1;
                    MaterialTextView textView1 = (MaterialTextView) p.findViewById(id);
                    if (textView1 != null) {
                        ThreeViewBinding binding = new ThreeViewBinding((CardView) p, disposeView, textView1, 20);
                        createdHolder = new PlaylistViewHolder(this, binding);
                        return createdHolder;
                    }
                }
                String message = "Missing required view with ID: ".concat(p.getResources().getResourceName(id));
                throw new NullPointerException(message);
        }
    }
}
