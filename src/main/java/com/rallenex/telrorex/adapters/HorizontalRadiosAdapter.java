/*
 * Shows radio stations as tiles with a thumbnail and a name split onto one word per line, and
 * starts playback on tap. The tap hands AppUtils.playRadio the whole station list and the tapped
 * position, not a single station.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playerradio.model.RadioModel;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class HorizontalRadiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<RadioModel> listData;
    private final Activity activity;
    private final RequestOptions options;
    private final int langId;

    @SuppressLint("CheckResult")
    HorizontalRadiosAdapter(Activity activity, ArrayList<RadioModel> listData) {
        this.activity = activity;
        this.listData = listData;
        this.langId = MTApp.getLanguageId();
        // override(200, 400) asks Glide for a 200 by 400 pixel image. The shared options are set
        // up once, and their builder return values are dropped under the CheckResult suppression.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.d();
        options.override(200, 400);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SansTextView textView1;
        private final AppCompatImageView thumb;

        ItemViewHolder(View view) {
            super(view);
            this.textView1 = view.findViewById(R.id.textView1);
            this.thumb = view.findViewById(R.id.imageView2);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it indexes the same list passed alongside it.
            AppUtils.playRadio(activity, false, getBindingAdapterPosition(), listData, true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = ((ItemViewHolder) holder);
        RadioModel item = listData.get(position);

        try {
            // Each word of the name on its own line
            if (langId == 2) {
                // Every whitespace character becomes a line break, so "Jazz FM Live" shows as
                // three lines. Two spaces in a row give an empty line between words. A null name
                // throws, and the catch below prints it.
                itemHolder.textView1.setText(item.getRadioNameLang2().replaceAll("[\\s]", "\n"));
            } else {
                itemHolder.textView1.setText(item.getRadioName().replaceAll("[\\s]", "\n"));
            }

            // Cover URLs come from AppUtils.getImageUrl, not from a stored prefix.
            Uri uri = Uri.parse(AppUtils.getImageUrl(activity, item.getImagePath()));
            Glide.with(activity)
                    .load(uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemHolder.thumb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context. attachToRoot is false because RecyclerView attaches item
        // views itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.pinned_radio_item, parent, false);
        return new ItemViewHolder(listItem);
    }
}
