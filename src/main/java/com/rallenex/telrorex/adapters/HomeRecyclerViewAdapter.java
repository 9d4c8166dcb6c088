/*
 * Builds the home screen as a fixed list of nine sections. Each adapter position is its own view
 * type, and each view holder fills its section completely in its constructor from the shared
 * HomeDataModel. The slider section starts an auto-advance loop on a Handler stored in the
 * adapter, and releaseSliderHandler stops that loop. The ad sections read a saved provider code
 * and can fall back along a chain: AdMob native, then AdMob banner, then a Tapsell native ad, then
 * a Tapsell standard banner. Loaded AdMob ads are kept through static HomeFragment accessors, so a
 * recreated section reuses them instead of requesting new ones.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.fragments.HomeFragment;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.utils.GridSpacingItemDecoration;
import com.rallenex.telrorex.views.SliderImageView;

import helpers.AdHelper;
import helpers.AppUtils;
import models.HomeDataModel;

import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Milliseconds between automatic slide advances; the first advance also waits this long after
     * the slider holder is built.
     */
    private static final int SLIDER_SLIDE_DELAY = 6000;

    private final Activity activity;
    private final HomeDataModel homeDataModel;
    /**
     * Base URL put in front of each slide's relative path when the thumbnails load; it is read
     * once, at construction.
     */
    private final String mediaUrlPrefix;
    /**
     * Shared by all slider holders: the first one creates it lazily and later ones reuse it, so
     * releaseSliderHandler can cancel through it.
     */
    private Handler sliderHandler;
    /**
     * Holds the advance callback of the most recently built slider holder; each new
     * SliderViewHolder overwrites it.
     */
    private Runnable sliderRunnable;

    @SuppressLint("CheckResult")
    public HomeRecyclerViewAdapter(Activity activity, HomeDataModel homeDataModel) {
        this.activity = activity;
        this.homeDataModel = homeDataModel;

        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
    }

    @Override
    public int getItemCount() {
        // Fixed section count: positions 0 to 8 map one-to-one to the view types in
        // onCreateViewHolder, whatever amount of data homeDataModel holds.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every section a unique type, so RecyclerView
        // never recycles one section's holder into another position; this lets each holder do all
        // of its setup once, in its constructor.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chooses the section layout by view type; a type outside 0 to 8 gets an empty
        // placeholder, although getItemCount never produces one.
        if (viewType == 0) {
            return new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_slider_layout, parent, false));
        } else if (viewType == 1) {
            return new RadiosViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_radios_layout, parent, false));
        } else if (viewType == 2) {
            return new PhotoAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_photo_ad_layout, parent, false));
        } else if (viewType == 3) {
            return new BannerAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_ad_layout, parent, false));
        } else if (viewType == 4) {
            return new PopularTracksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_popular_tracks_layout, parent, false));
        } else if (viewType == 5) {
            return new PlaylistsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_playlists_layout, parent, false));
        } else if (viewType == 6) {
            return new NewAlbumsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_new_albums_layout, parent, false));
        } else if (viewType == 7) {
            return new FeaturedTracksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_featured_tracks_layout, parent, false));
        } else if (viewType == 8) {
            return new RecentTracksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recent_tracks_layout, parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_empty_layout, parent, false));
        }
    }

    /**
     * Nothing is bound per position: each holder's constructor has already filled its section, and
     * unique view types mean a holder never serves a different section.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Top banner: a horizontal list of slides that snaps page by page, plus, in portrait, four
     * thumbnails that scroll to a slide when tapped.
     */
    private class SliderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Index of the slide shown by the auto-advance loop, cycling from 0 to 3.
         */
        private int currentSlide = 0;
        private final RecyclerView slidesView;

        @SuppressLint("CheckResult")
        SliderViewHolder(View itemView) {
            super(itemView);

            LinearLayoutCompat slidesContainer = itemView.findViewById(R.id.home_slider_ad_container);
            slidesView = itemView.findViewById(R.id.home_slides);

            slidesView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

            // PagerSnapHelper makes every fling or scroll settle on exactly one slide, like a
            // pager.
            new PagerSnapHelper().attachToRecyclerView(slidesView);
            // The slide adapter gets the whole slide list, while the thumbnails below use only its
            // first four entries.
            slidesView.setAdapter(new HomeSliderAdapter(activity, homeDataModel.getSlides()));

            int currentOrientation = activity.getResources().getConfiguration().orientation;
            boolean isLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
            // In landscape the thumbnail strip is hidden and no thumbnails load; the slide list
            // and the auto-advance loop still run.
            if (isLandscape) {
                slidesContainer.setVisibility(View.GONE);
            } else {
                SliderImageView item1 = itemView.findViewById(R.id.home_slider1);
                SliderImageView item2 = itemView.findViewById(R.id.home_slider2);
                SliderImageView item3 = itemView.findViewById(R.id.home_slider3);
                SliderImageView item4 = itemView.findViewById(R.id.home_slider4);

                SliderImageView[] items = new SliderImageView[]{item1, item2, item3, item4};

                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                // Thumbnails are center-cropped, then given corners with an 18 px radius, and are
                // decoded at a fixed 200x100 size.
                options.transform(new CenterCrop(), new RoundedCorners(18));
                options.override(200, 100);

                // Needs at least four slides, each one a TrackModel; fewer slides throw
                // IndexOutOfBoundsException, and another element type throws ClassCastException.
                for (int i = 0; i < 4; i++) {
                    Uri imageUri = Uri.parse(mediaUrlPrefix + ((TrackModel) homeDataModel.getSlides().get(i)).getPath());
                    Glide.with(activity).load(imageUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(items[i]);

                    // Copies the loop index into an effectively final local so the click lambda
                    // can capture it.
                    int finalI = i;
                    items[i].setOnClickListener(v -> scrollToSlide(finalI, v));
                }
            }

            slidesView.smoothScrollToPosition(currentSlide);

            // Only the first slider holder creates the Handler; the no-argument constructor binds
            // it to the current thread's Looper, which here is the main thread that creates view
            // holders.
            if (sliderHandler == null) {
                sliderHandler = new Handler();
            }
            // Replaces any earlier runnable reference, then schedules the first advance
            // SLIDER_SLIDE_DELAY ms from now.
            sliderRunnable = this::advanceSlide;
            sliderHandler.postDelayed(sliderRunnable, SLIDER_SLIDE_DELAY);
        }

        /**
         * Tapping a thumbnail only scrolls the list and does not update currentSlide, so the next
         * automatic advance continues from the loop's own index.
         */
        private void scrollToSlide(int slide, View v) {
            slidesView.smoothScrollToPosition(slide);
        }

        /**
         * Moves to the next slide and posts itself again, which forms an endless loop until
         * releaseSliderHandler removes the callback. For example, currentSlide 3 gives 3 + 1 > 3,
         * so it wraps to 0; currentSlide 1 becomes 2.
         */
        private void advanceSlide() {
            if (sliderHandler != null && sliderRunnable != null) {
                int nextSlide = currentSlide + 1 > 3 ? 0 : currentSlide + 1;
                currentSlide = nextSlide;
                slidesView.smoothScrollToPosition(currentSlide);
                sliderHandler.postDelayed(sliderRunnable, SLIDER_SLIDE_DELAY);
            }
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class RadiosViewHolder extends RecyclerView.ViewHolder {
        RadiosViewHolder(View itemView) {
            super(itemView);

            final RecyclerView recyclerView = itemView.findViewById(R.id.home_radios_slider);
            AppCompatImageView radioGif = itemView.findViewById(R.id.radio_header_gif);

            // create returns null when the drawable cannot be built; the header then stays static,
            // but the radio list below is still set up.
            final AnimatedVectorDrawableCompat c = AnimatedVectorDrawableCompat.create(activity, R.drawable.radio_header_animated);
            if (c != null) {
                // Restarting from onAnimationEnd makes the header animation loop indefinitely;
                // post puts start on the view's message queue rather than calling it inside the
                // end callback.
                c.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);

                        radioGif.post(c::start);
                    }
                });
                radioGif.setImageDrawable(c);
                radioGif.post(c::start);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new HorizontalRadiosAdapter(activity, homeDataModel.getRadios()));
        }
    }

    private class PopularTracksViewHolder extends RecyclerView.ViewHolder {
        PopularTracksViewHolder(View itemView) {
            super(itemView);

            final RecyclerView recyclerView = itemView.findViewById(R.id.home_popular_tracks_list);

            int currentOrientation = activity.getResources().getConfiguration().orientation;
            boolean isLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
            // Six columns in landscape, three in portrait; the spacing decoration gets the same
            // count so that its per-column gaps match the grid.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, isLandscape ? 6 : 3, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(isLandscape ? 6 : 3, AppUtils.dpToPx(activity, 14), false)); // 14dp spacing
            recyclerView.setAdapter(new GridTracksAdapter(activity, homeDataModel.getPopularTracks()));
        }
    }

    private class PhotoAdViewHolder extends RecyclerView.ViewHolder {
        @SuppressLint("CheckResult")
        PhotoAdViewHolder(View itemView) {
            super(itemView);

            final CardView adContainer = itemView.findViewById(R.id.home_photo_ad_container);
            final SliderImageView image = itemView.findViewById(R.id.home_photo_ad_image);

            // Both the image path and the click-through URL come from saved preferences; the null
            // defaults mean a missing key hides the section.
            final String photoAdPath = AppUtils.getSavedString(activity, "mt.save.home.ad.photo", null);
            final String photoAdUrl = AppUtils.getSavedString(activity, "mt.save.home.ad.url", null);

            // Shows the ad only when both strings exist and each is at least 10 characters long;
            // for example, a saved URL of 8 characters hides both the image and its card.
            if (photoAdPath != null && photoAdUrl != null && photoAdPath.length() >= 10 && photoAdUrl.length() >= 10) {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e); // Disk cache
                options.d();
                // Requests the image at 800x400 pixels, whatever the size of the target view.
                options.override(800, 400);
                Uri imageUri = Uri.parse(photoAdPath);
                Glide.with(activity).load(imageUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(image);

                image.setOnClickListener(v -> openAdUrl(photoAdUrl, v));
            } else {
                image.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }

        private void openAdUrl(String url, View v) {
            AppUtils.openUrl(activity, url);
        }
    }

    private class BannerAdViewHolder extends RecyclerView.ViewHolder {
        BannerAdViewHolder(View itemView) {
            super(itemView);

            final LinearLayoutCompat adContainer = itemView.findViewById(R.id.home_banner_ad_container);

            // The saved provider code picks the ad: 1 is AdMob native, 2 is AdMob banner, and 3 is
            // Tapsell, which is also the default when nothing is saved. Any other value requests
            // nothing and leaves the container as it was inflated.
            final int adProvider = AppUtils.getSavedInt(activity, "mt.save.home.bn", 3);
            switch (adProvider) {
                case 1: {
                    requestAdMobNative(adContainer);
                    break;
                }
                case 2: {
                    requestAdMobBanner(adContainer);
                    break;
                }
                case 3: {
                    // Exceptions from the Tapsell call are printed and swallowed, so a failing ad
                    // request does not abort building the holder.
                    try {
                        requestTapSellBanner(adContainer);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    private class PlaylistsViewHolder extends RecyclerView.ViewHolder {
        PlaylistsViewHolder(View itemView) {
            super(itemView);

            final RecyclerView recyclerView = itemView.findViewById(R.id.home_playlists_list);

            // A plain vertical list nested inside the home list; PlaylistsAdapterThumbnails
            // renders its rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new PlaylistsAdapterThumbnails(activity, homeDataModel.getPlaylists()));
        }
    }

    private class NewAlbumsViewHolder extends RecyclerView.ViewHolder {
        NewAlbumsViewHolder(View itemView) {
            super(itemView);

            final RecyclerView recyclerView = itemView.findViewById(R.id.home_new_albums_list);

            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new HomeNewAlbumsAdapter(activity, homeDataModel.getNewAlbums()));
        }
    }

    private class FeaturedTracksViewHolder extends RecyclerView.ViewHolder {
        FeaturedTracksViewHolder(View itemView) {
            super(itemView);

            final RecyclerView recyclerView = itemView.findViewById(R.id.home_featured_tracks_list);

            int currentOrientation = activity.getResources().getConfiguration().orientation;
            boolean isLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
            // Same grid setup as the popular tracks section (6 or 3 columns, 14dp spacing), fed by
            // the featured tracks list.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, isLandscape ? 6 : 3, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(isLandscape ? 6 : 3, AppUtils.dpToPx(activity, 14), false));
            recyclerView.setAdapter(new GridTracksAdapter(activity, homeDataModel.getFeaturedTracks()));
        }
    }

    private class RecentTracksViewHolder extends RecyclerView.ViewHolder {
        RecentTracksViewHolder(View itemView) {
            super(itemView);

            final RecyclerView recyclerView = itemView.findViewById(R.id.home_recent_tracks_list);

            int currentOrientation = activity.getResources().getConfiguration().orientation;
            boolean isLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
            // Same grid setup again, fed by the recent tracks list.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, isLandscape ? 6 : 3, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(isLandscape ? 6 : 3, AppUtils.dpToPx(activity, 14), false));
            recyclerView.setAdapter(new GridTracksAdapter(activity, homeDataModel.getRecentTracks()));
        }
    }

    /**
     * Tapsell path: it first requests a native ad rendered through an AdHolder in the container,
     * and on a request error it falls back to a standard 320x100 banner in the same container.
     * Every callback returns early once the activity is destroyed, because responses can arrive
     * after the screen is gone.
     */
    private void requestTapSellBanner(@Nullable LinearLayoutCompat adsContainer) {
        if (adsContainer == null) {
            return;
        }

        // Clears whatever the container already shows before the Tapsell holder is created inside
        // it.
        adsContainer.removeAllViews();

        final AdHolder holder = TapsellPlus.createAdHolder(activity, adsContainer, R.layout.ad_tapsell_native_small);
        TapsellPlus.requestNativeAd(activity, "YOUR_TAPSELL_NATIVE_ZONE_ID", new AdRequestCallback() {
            @Override
            public void error(String message) {
                super.error(message);

                if (activity.isDestroyed()) {
                    return;
                }

                TapsellPlus.requestStandardBannerAd(activity, "YOUR_TAPSELL_BANNER_ZONE_ID", TapsellPlusBannerType.BANNER_320x100, new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel ad) {
                        super.response(ad);

                        if (activity.isDestroyed()) {
                            return;
                        }

                        // Stores the response id in a static AdHelper field; each later banner
                        // response overwrites the earlier id.
                        AdHelper.tapsellBannerResponseId = ad.getResponseId();
                        TapsellPlus.showStandardBannerAd(activity, ad.getResponseId(), adsContainer, new AdShowListener() {
                            @Override
                            public void onError(TapsellPlusErrorModel message) {
                                super.onError(message);
                            }
                        });
                    }
                });
            }

            @Override
            public void response(TapsellPlusAdModel ad) {
                super.response(ad);

                if (activity.isDestroyed()) {
                    return;
                }

                // As with the banner, the native response id goes into a static AdHelper field and
                // is replaced by each new response.
                AdHelper.tapsellNativeResponseId = ad.getResponseId();
                TapsellPlus.showNativeAd(activity, ad.getResponseId(), holder, new AdShowListener() {
                    @Override
                    public void onError(TapsellPlusErrorModel message) {
                        super.onError(message);
                    }
                });
            }
        });
    }

    /**
     * AdMob banner path: if HomeFragment reports a loaded AdView, that cached view is reused;
     * otherwise a LARGE_BANNER is built and loaded, and it is cached on success. A null container
     * makes this method, like the other request methods, do nothing.
     */
    private void requestAdMobBanner(@Nullable LinearLayoutCompat mainBack) {
        if (mainBack == null) {
            return;
        }

        if (HomeFragment.isAdViewIsLoaded() && HomeFragment.getAdView() != null) {
            mainBack.removeAllViews();
            // A View can have only one parent, so the cached AdView is detached from its previous
            // container first; otherwise addView would throw IllegalStateException.
            if (HomeFragment.getAdView().getParent() != null) {
                ((ViewGroup) HomeFragment.getAdView().getParent()).removeView(HomeFragment.getAdView());
            }
            // -1 is MATCH_PARENT, for both width and height.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(-1, -1);
            mainBack.addView(HomeFragment.getAdView(), params);
        } else {
            final AdView a = new AdView(activity);
            a.setAdSize(AdSize.LARGE_BANNER);
            a.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            a.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                    if (activity.isDestroyed()) {
                        return;
                    }

                    boolean tapsell = a.isActivated();
                    if (!tapsell) {
                        requestTapSellBanner(mainBack);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (activity.isDestroyed()) {
                        return;
                    }

                    // Caches the view and the loaded flag through HomeFragment, so later banner
                    // holders take the reuse branch above instead of loading again.
                    HomeFragment.setAdView(a);
                    HomeFragment.setAdViewIsLoaded(true);
                    // Clearing the container first means only this banner remains, replacing any
                    // earlier content.
                    mainBack.removeAllViews();
                    if (HomeFragment.getAdView().getParent() != null) {
                        ((ViewGroup) HomeFragment.getAdView().getParent()).removeView(HomeFragment.getAdView());
                    }
                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(-1, -1);
                    mainBack.addView(a, params);
                }
            });
            a.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * AdMob native path: a native ad cached through HomeFragment is shown again if present;
     * otherwise one is loaded, and a load failure falls back to requestAdMobBanner, which can in
     * turn fall back to Tapsell.
     */
    private void requestAdMobNative(@Nullable LinearLayoutCompat mainBack) {
        if (mainBack == null) {
            return;
        }

        final AdLoader adLoader = new AdLoader.Builder(activity, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forNativeAd(nativeAd -> {
                    // An ad that arrives after the activity is destroyed is destroyed too, and the
                    // cache is cleared so no later screen reuses it.
                    if (activity.isDestroyed()) {
                        nativeAd.destroy();
                        HomeFragment.setNativeAd(null);
                        return;
                    }

                    HomeFragment.setNativeAd(nativeAd);
                    // Inflating with a null root drops the layout's own root params; addView then
                    // gives the view the container's default params.
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_exo_nopad, null);
                    AdHelper.populateNativeAdView(nativeAd, adView);

                    mainBack.removeAllViews();
                    mainBack.addView(adView);
                })

                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        if (activity.isDestroyed()) {
                            return;
                        }

                        // Failure falls back to the banner path, which first tries any cached
                        // AdMob banner before making a new request.
                        requestAdMobBanner(mainBack);
                    }
                })

                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(3)
                        .build())
                .build();

        // The loader is built on every call but only used when nothing is cached; a cached ad is
        // rendered again into a freshly inflated NativeAdView.
        if (HomeFragment.getNativeAd() == null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            // The same cleanup as in the load callback: a cached ad is destroyed and forgotten
            // instead of being shown in a destroyed activity.
            if (activity.isDestroyed()) {
                HomeFragment.getNativeAd().destroy();
                HomeFragment.setNativeAd(null);
                return;
            }

            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_exo_nopad, null);

            AdHelper.populateNativeAdView(HomeFragment.getNativeAd(), adView);

            mainBack.removeAllViews();
            mainBack.addView(adView);
        }
    }

    /**
     * Stops the auto-advance loop by removing pending posts of the stored runnable; the Handler
     * field is kept, so a later SliderViewHolder reuses it.
     */
    public void releaseSliderHandler() {
        if (sliderHandler != null && sliderRunnable != null) {
            sliderHandler.removeCallbacks(sliderRunnable);
        }
    }
}
