/*
 * Shows a row of numbered page buttons for a list of rows split into pages of 30, and highlights
 * the current page. A tap reports the zero-based page index to PageChangeListener, moves the
 * highlight and rebinds every button.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SansTextViewHover;

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final PageChangeListener onPageChangeListener;
    private final int rows;
    private int curPage;

    public PaginationAdapter(Context context, int rows, int curPage, PageChangeListener listener) {
        this.context = context;
        this.rows = rows;
        this.curPage = curPage;
        this.onPageChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        // The page count is rows divided by 30, rounded up. For example, 61 rows gives 61 / 30 ≈
        // 2.03, so 3 pages, and 60 rows gives exactly 2. Zero rows gives no buttons at all.
        if (rows == 0) {
            return 0;
        }
        // 30 rows per page
        return (int) Math.ceil((float) rows / 30.0F);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageNumberHolder itemHolder = (PageNumberHolder) holder;
        // Labels are one-based, so position 0 is shown as page 1 through the format string.
        itemHolder.pageText.setText(context.getString(2131820950, position + 1));
        // Only the current page gets the highlight background. Passing 0 clears it, which a
        // recycled holder needs because it may still carry the highlight from an earlier bind.
        if (position == curPage)
            itemHolder.pageText.setBackgroundResource(2131231251);
        else
            itemHolder.pageText.setBackgroundResource(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageNumberHolder(LayoutInflater.from(parent.getContext()).inflate(2131558617, parent, false));
    }

    public interface PageChangeListener {
        void onPageSelected(int page);
    }

    private class PageNumberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextViewHover pageText;

        PageNumberHolder(View itemView) {
            super(itemView);
            pageText = itemView.findViewById(R.id.pageText);
            pageText.setOnClickListener(this);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {
            // The listener gets the zero-based position. curPage then moves, and a full rebind
            // clears the old highlight and draws the new one.
            onPageChangeListener.onPageSelected(getBindingAdapterPosition());
            curPage = getBindingAdapterPosition();
            notifyDataSetChanged();
        }
    }
}
