/*
 * Shows one titled section whose body is a nested grid of the given items. Everything is built
 * when the single holder is created. onCreateViewHolder checks the cell's three views, sets the
 * title and either gives the inner RecyclerView a grid, spacing and a SectionItemsAdapter chosen
 * by viewType, or hides header and grid. onBindViewHolder does nothing, so the title and items are
 * fixed for the holder's lifetime.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import app.ui2.GridSpacingDecoration;
import app.util.AppUtils;

import java.util.ArrayList;

public final class VerticalTagsAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity activity;
    public final ArrayList items;
    public final String title;
    public final int viewType;

    public VerticalTagsAdapter(AppCompatActivity activityContext, ArrayList arrayList, String str, int type) {
        this.activity = activityContext;
        this.items = arrayList;
        this.title = str;
        this.viewType = type;
    }

    @Override
    public final int getItemCount() {
        // Always one row: the items belong to the nested grid inside that row, not to this
        // adapter.
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderItem, int position) {
        // Nothing to bind, since all content was set at creation; the cast fails if another holder
        // class reaches here.
        SimpleViewHolder2 simpleViewHolder2 = (SimpleViewHolder2) viewHolderItem;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView recyclerView;
        LinearLayoutCompat rootLayout;
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vertical_tags_cell, viewGroup, false);
        // Tracks the view being looked up so the thrown message names the first one absent, for
        // example recyclerView when header exists but the grid does not.
        int missingId = R.id.header;
        LinearLayoutCompat header = (LinearLayoutCompat) itemView.findViewById(R.id.header);
        if (header != null) {
            missingId = R.id.recyclerView;
            RecyclerView foundRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            if (foundRecyclerView != null) {
                missingId = R.id.titleTextView;
                MaterialTextView materialTextView = (MaterialTextView) itemView.findViewById(R.id.titleTextView);
                if (materialTextView != null) {
                    rootLayout = (LinearLayoutCompat) itemView;
                    SimpleViewHolder2 simpleViewHolder2 = new SimpleViewHolder2(rootLayout);
                    recyclerView = foundRecyclerView;
                    // The grid sits inside a row of a scrolling parent, so its own nested
                    // scrolling is turned off.
                    recyclerView.setNestedScrollingEnabled(false);
                    materialTextView.setText(this.title);
                    if (this.items != null && !this.items.isEmpty()) {
                        AppCompatActivity activityContext = this.activity;
                        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE: landscape gives 4
                        // columns and portrait 2, and the spacing decoration gets the same count
                        // with a 16 dp gap converted to pixels.
                        boolean isLandscape = activityContext.getResources().getConfiguration().orientation == 2;
                        recyclerView.setLayoutManager(new GridLayoutManager(activityContext, isLandscape ? 4 : 2));
                        recyclerView.addItemDecoration(new GridSpacingDecoration(isLandscape ? 4 : 2, AppUtils.dpToPx(activityContext, 16)));
                        int cellType = this.viewType;
                        // viewType 1 and 2 map to SectionItemsAdapter built with 8 and 9; any
                        // other value hides the section even though items exist.
                        if (cellType == 1) {
                            recyclerView.setAdapter(new SectionItemsAdapter(activityContext, this.items, 8));
                        } else if (cellType == 2) {
                            recyclerView.setAdapter(new SectionItemsAdapter(activityContext, this.items, 9));
                        } else {
                            header.setVisibility(8);
                            recyclerView.setVisibility(8);
                        }
                        return simpleViewHolder2;
                    }
                    // Null or empty items also hide header and grid (visibility 8 is View.GONE),
                    // yet the holder is still returned so the single row exists.
                    header.setVisibility(8);
                    recyclerView.setVisibility(8);
                    return simpleViewHolder2;
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
