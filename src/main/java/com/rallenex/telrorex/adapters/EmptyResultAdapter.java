/*
 * Shows a single fixed empty-state row, with the icon, title and subtitle given at construction,
 * for lists with nothing to display.
 */
package com.rallenex.telrorex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SansTextView;

public class EmptyResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int drawableIcon;
    private final String title, subTitle;

    public EmptyResultAdapter(int icon, String titleStr, String subTitleStr) {
        drawableIcon = icon;
        title = titleStr;
        subTitle = subTitleStr;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row whatever the data, so the placeholder appears as soon as this
        // adapter is set.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder ignores viewType and builds only
        // EmptyViewHolder.
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        // Values are fixed at construction, so every bind shows the same icon and texts, and a
        // different message needs a new adapter.
        emptyViewHolder.iconImage.setImageResource(drawableIcon);
        emptyViewHolder.titleText.setText(title);
        emptyViewHolder.subTitleText.setText(subTitle);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater2 = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching, so the row takes the parent's layout
        // params.
        return new EmptyViewHolder(layoutInflater2.inflate(R.layout.recycler_no_result, parent, false));
    }


    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconImage;
        private final SansTextView titleText, subTitleText;

        EmptyViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(androidx.media.R.id.icon);
            titleText = itemView.findViewById(R.id.noResultTitle);
            subTitleText = itemView.findViewById(R.id.subtitle);
        }

    }

}
