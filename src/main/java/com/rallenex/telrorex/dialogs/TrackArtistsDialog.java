/*
 * Shows a bottom sheet that loads the artists related to one track and lists them side by side.
 * The constructor finds the views, shows the progress layout, and queues the related-artists
 * request. The request's callback then fills the list through onArtistsLoaded. The two view fields
 * are shared between these steps, so they are assigned before the request is queued. Tapping an
 * artist closes the sheet, builds a finish-activity event, and starts MainActivity with the chosen
 * artist's id.
 */
package com.rallenex.telrorex.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.t_2;

import c.m_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.playeronline.EventAction;
import com.rallenex.telrorex.views.SansTextView;

import events.ActionEvent;

import utils.AppUtils;
import utils.RequestManager;

import r4.a_2;

import v4.TrackParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrackArtistsDialog extends BottomSheetDialog {

    /**
     * Assigned in the constructor and switched between visible and gone by onArtistsLoaded; the
     * two are never visible at the same time.
     */
    private final RecyclerView recyclerView;
    private final RelativeLayout progressBarLayout;

    public TrackArtistsDialog(@NonNull Context context, @StyleRes int theme, TrackModel track) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_track_artists);
        setCancelable(true);

        // In night mode the background takes the color the user picked
        LinearLayoutCompat linearLayoutalert = findViewById(R.id.LinearLayoutalert);
        // The preference defaults to true, so this branch runs when it was never stored; the null
        // check covers a layout without this view.
        if(AppUtils.getBoolean(context, "stnightmode", true) && linearLayoutalert != null) {
            // The stored value is used directly as an index into safe_colors, so it must lie
            // within that array; when nothing is stored, the first color is used.
            int colorsid = AppUtils.getInt(context, "bgcoloridv2", 0);
            int[] colorsarray = context.getResources().getIntArray(R.array.safe_colors);
            linearLayoutalert.setBackgroundColor(colorsarray[colorsid]);
        }

        progressBarLayout = findViewById(R.id.Halghezaless);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);

        // The sheet opens in its loading state, and only a parsed response swaps these two
        // visibilities.
        progressBarLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // The URL is the configured API base with the endpoint path appended; success and failure
        // are forwarded to the two methods below.
        m_2 request = new m_2(1, AppUtils.getApiBaseUrl(getContext()) + "v603/related_artists.php", response -> {
            onArtistsLoaded(response);
        }, error -> {
            onRequestError(error);
        }) {

            // Returns a map with the single entry track_id, taken from the track passed to the
            // constructor.
            @Override
            protected Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("track_id", String.valueOf(track.getTrackId()));
                return params;
            }
        };

        // Queued inside the constructor, so loading starts when the dialog is built, not when it
        // is shown.
        RequestManager.getInstance().getRequestQueue().a(request);
        setOnShowListener(v -> onShowDialog(v));
    }

    /**
     * If the sheet container R.id.abc is not found, nothing is changed and the sheet keeps its
     * default state.
     */
    private static void onShowDialog(DialogInterface dialog) {
        FrameLayout bottomSheet = ((BottomSheetDialog)dialog).findViewById(R.id.abc);
        if(bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Does nothing, so after a failure the progress layout stays visible and the list stays
     * hidden.
     */
    private static void onRequestError(t_2 error) {}

    private void onArtistsLoaded(String response) {
        ArrayList<ArtistModel> artists = TrackParser.parseArtists(response);
        // A null parse result also leaves the loading state in place, while an empty list still
        // shows an empty list.
        if(artists == null) return;

        progressBarLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        ArtistsAdapter adapter = new ArtistsAdapter(getContext(), artists);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from the view holder's click handler so that the sheet closes before the next screen
     * starts.
     */
    private void dismissDialog() {
        dismiss();
    }

    private class ArtistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final ArrayList<ArtistModel> artists;

        private final String imageBaseUrl;
        private final RequestOptions imageOptions;
        /**
         * Read once when the adapter is built; a value of 2 selects the localized artist name, and
         * any other value selects the plain name.
         */
        private final int displayMode;

        /**
         * The image options are built once here and reused for every bound row.
         */
        @SuppressLint("CheckResult")
        ArtistsAdapter(Context context, ArrayList<ArtistModel> artists) {
            this.context = context;
            this.artists = artists;
            this.displayMode = MTApp.getDisplayMode();

            this.imageBaseUrl = AppUtils.getImageBaseUrl(context);
            imageOptions = new RequestOptions();
            imageOptions.i(DiskCacheStrategy.e);
            imageOptions.f0(ContextCompat.getDrawable(context, R.drawable.notsonat_by_hm));
            imageOptions.k(ContextCompat.getDrawable(context, R.drawable.notsonat_by_hm));
            imageOptions.f();
            imageOptions.d0(300);
        }

        @Override
        public int getItemCount() {
            return artists.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only returns ArtistViewHolder, so this check passes for every
            // row.
            if(holder instanceof ArtistViewHolder) {
                ArtistModel artist = artists.get(position);
                ArtistViewHolder artistViewHolder = (ArtistViewHolder)holder;

                if (displayMode == 2) artistViewHolder.title.setText(artist.getLocalizedName());
                else artistViewHolder.title.setText(artist.getName());

                artistViewHolder.subtitle.setText(AppUtils.formatNumber(artist.getCount()));

                // Base and path are joined with no separator, so a base ending in "/img/" and the
                // path "a.jpg" give a URL ending in "/img/a.jpg".
                Uri uri = Uri.parse(imageBaseUrl + artist.getImagePath());
                Glide.v(context)
                        .q(uri)
                        .a(imageOptions)
                        .M0(DrawableTransitionOptions.j())
                        .F0(artistViewHolder.artistImage);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View view = layoutInflater.inflate(R.layout.layout_rv_rounded_item, parent, false);
            return new ArtistViewHolder(view);
        }

        private class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final AppCompatImageView artistImage;
            private final SansTextView title;
            private final SansTextView subtitle;

            ArtistViewHolder(View view) {
                super(view);
                artistImage = view.findViewById(R.id.ImageView_artist);
                title = view.findViewById(R.id.TextView_title);
                subtitle = view.findViewById(R.id.TextView_subtitle);

                // The whole row, not only the image, reacts to taps.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The order is: close the sheet, build and hand on the finish-activity event, then
                // start MainActivity.
                dismissDialog();

                a_2.a().l(new ActionEvent(EventAction.ON_FINISH_ACTIVITY, 0, null));

                Intent artistIntent = new Intent(context, MainActivity.class);
                artistIntent.putExtra("KEY_ACTION_ID", 4);
                // The position is read at click time and is expected to be a valid index into the
                // adapter's list, so the holder must still be bound when it is tapped.
                artistIntent.putExtra("KEY_ARTIST_ID", artists.get(getBindingAdapterPosition()).getArtistId());
                context.startActivity(artistIntent);
            }
        }
    }
}
