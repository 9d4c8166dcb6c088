package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.CellAdapter;
import app.adapter.CellAdapter2;
import app.adapter.FastPlayAdapter;
import app.adapter.HomeCellAdapter;
import app.adapter.MixedListAdapter;
import app.adapter.MixedListAdapter2;
import app.credential.DispatchAdapter;
import app.ui.bindings.RefreshableListBinding;
import app.callbacks2.ConfigurableHandler;
import app.callbacks2.ResultDispatcher;
import app.account.JsonResponseParser;
import media.Photo;
import app.model.AlbumList;
import app.model.Attribution;
import app.model.ChannelList;
import models.GlobalMessage;
import app.model.HomeLayout;
import network.ApiRequest;
import network.BackgroundTask;
import utils.AppUtils;
import web.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen list. Content is fetched once and held in homeData and adapter, so later view
 * creations reuse it instead of refetching.
 */
public class HomeFragment extends u1.u_2 implements p5.j {

    public RefreshableListBinding binding;
    /**
     * Set to true by code outside this class once homeData holds a response. While false,
     * refreshData starts a network load instead of building rows.
     */
    public Boolean dataLoaded = false;
    public ec.g_2 adapter;
    public ArrayList recentlyPlayed;

    public HomeLayout homeData;
    public boolean useEnglishTitles;

    @Override
    public final void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        // Read once at creation. A later change to MTApp.isFarsi takes effect only when a new
        // fragment is created.
        useEnglishTitles = MTApp.isFarsi;
    }

    @Override
    public final View z(LayoutInflater inflater, ViewGroup container) {
        // Every required child is looked up in turn. The first one missing aborts view creation
        // with its resource name.
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        // Tracks which required view was not found, for the error message below.
        int missingId = R.id.loadingErrorLayout;
        LoadingErrorLayout errorLayout = (LoadingErrorLayout) com.bumptech.glide.g_2.z(view, R.id.loadingErrorLayout);
        if (errorLayout != null) {
            missingId = R.id.recyclerView;
            RecyclerView listView = (RecyclerView) com.bumptech.glide.g_2.z(view, R.id.recyclerView);
            if (listView != null) {
                missingId = R.id.swipeRefreshLayout;
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) com.bumptech.glide.g_2.z(view,
                        R.id.swipeRefreshLayout);
                if (refreshLayout != null) {
                    binding = new RefreshableListBinding((FrameLayout) view, errorLayout, listView, refreshLayout);

                    errorLayout.setOnTryAgainClickListener(new OverlayInsetsListener(this));

                    // Pull-to-refresh stays disabled until buildContent has shown data, so a
                    // refresh cannot start while the first load is in flight.
                    binding.refreshLayout.setEnabled(false);
                    binding.refreshLayout.setRefreshing(false);
                    binding.refreshLayout.setOnRefreshListener(this);
                    binding.refreshLayout.setColorSchemeResources(R.color.main_background_color);
                    binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.text_color_primary);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(LinearLayout.VERTICAL);

                    // No item animator, so the section adapters can be replaced without running
                    // change animations.
                    binding.listView.setItemAnimator(null);
                    binding.listView.setLayoutManager(layoutManager);

                    // Must run after binding is assigned, because refreshData and buildContent
                    // read binding's views.
                    refreshData();
                    return binding.rootLayout;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void B() {
        // Drops the view references so the binding does not outlive the view. homeData and adapter
        // stay, so a recreated view can rebind without a new request.
        binding = null;
        a0 = true;
    }

    @Override
    public final void I() {
        RecyclerView listView = binding.listView;
        OverlayInsetsListener listener = new OverlayInsetsListener(this);
        // Read only so that the view helper class is initialised before use.
        WeakHashMap viewMap = q0.n0_2.a;
        q0.e0_2.l(listView, listener);
    }

    @Override
    public final void c() {
        // Pull-to-refresh handler. The cached adapter is discarded so buildContent rebuilds every
        // section from the new response.
        dataLoaded = false;

        binding.errorLayout.showLoading();
        binding.listView.setAdapter(null);
        adapter = null;

        // The list shows its own loading state, so the swipe spinner is cleared and disabled until
        // buildContent enables it again.
        binding.refreshLayout.setRefreshing(false);
        binding.refreshLayout.setEnabled(false);

        Thread t = new Thread(new com.google.android.material.datepicker.f_2(30, new ApiRequest((Object) this)));
        t.start();
    }

    public final void refreshData() {
        if (dataLoaded) {
            buildContent();
        } else {
            binding.errorLayout.showLoading();
            Thread t = new Thread(new com.google.android.material.datepicker.f_2(30, new BackgroundTask(13, this)));
            t.start();
        }
    }

    /**
     * Static, so the request can be started off the main thread without holding fragment state.
     * The endpoint depends on whether a session is valid.
     */
    public static void loadHomeData(HomeFragment fragment) {
        String url;

        if (MTApp.isSessionValid) {
            url = UrlBuilder.build(new StringBuilder(), "account_home_data.php");
        } else {
            url = UrlBuilder.build(new StringBuilder(), "home_data.php");
        }

        HashMap<String, String> map = new HashMap<>();
        // An "is_in" value that was never stored is sent as "0".
        map.put("is_in", String.valueOf(AppUtils.getInt("is_in", 0)));

        ApiRequest apiRequest = new ApiRequest(true, MTApp.isSessionValid);

        apiRequest.post(url, map)
                .enqueue(new ResultDispatcher(fragment, new JsonResponseParser(11), 15));
    }

    /**
     * Runs on the main thread once homeData is set. It reuses a non-empty adapter, which keeps
     * scroll-back navigation cheap.
     */
    public final void buildContent() {
        this.binding.errorLayout.hideLoading();
        this.binding.refreshLayout.setEnabled(true);
        this.binding.refreshLayout.setRefreshing(false);

        // The adapter is reused only when it has at least one item. An empty one falls through and
        // the sections are rebuilt.
        if (this.adapter != null && this.adapter.c() > 0) {
            this.binding.listView.setAdapter(this.adapter);
            return;
        }

        ChannelList topBanner = this.homeData.topBanner;
        AlbumList topAlbums = this.homeData.topAlbums;
        ChannelList middleBanner = this.homeData.middleBanner;
        AlbumList bottomAlbums = this.homeData.bottomAlbums;
        ChannelList bottomBanner = this.homeData.bottomBanner;
        ChannelList sideBanner = this.homeData.sideBanner;
        ChannelList footerBanner = this.homeData.footerBanner;
        Photo hero = this.homeData.hero;
        ArrayList rows = this.homeData.rows;
        ArrayList<Attribution> extras = this.homeData.extras;

        MixedListAdapter2 topBannerAdapter = new MixedListAdapter2(0, (h.i) h(), topBanner);
        HomeCellAdapter updatedPlaylists = new HomeCellAdapter((h.i) h(), topAlbums, n(R.string.updated_playlists), new ConfigurableHandler(28), 4);
        HomeCellAdapter newTracks = new HomeCellAdapter((h.i) h(), middleBanner, n(R.string.new_tracks), new ConfigurableHandler(29), 8);
        HomeCellAdapter topPlaylists = new HomeCellAdapter((h.i) h(), bottomAlbums, n(R.string.top_playlists), new MultiListener(0), 4);
        MixedListAdapter djMixes = new MixedListAdapter((h.i) h(), bottomBanner, n(R.string.dj_mixes), true, new MultiListener(1));
        HomeCellAdapter weeklyTopSongs = new HomeCellAdapter((h.i) h(), sideBanner, n(R.string.weekly_top_songs), new MultiListener(2), 5);
        HomeCellAdapter monthlyTopSongs = new HomeCellAdapter((h.i) h(), footerBanner, n(R.string.monthly_top_songs), new MultiListener(2), 5);
        HomeCellAdapter featuredRadios = new HomeCellAdapter((h.i) h(), hero, n(R.string.featured_radios), new MultiListener(3), 3);
        CellAdapter moods = new CellAdapter((h.i) h(), rows, n(R.string.moods));

        // A composite adapter that starts empty. Sections are appended with s(), and the call
        // order is the on-screen order.
        this.adapter = new ec.g_2(new y4.e0_2[0]);

        GlobalMessage globalMessage = null;

        // Cached message JSON and the id of the last message already seen. A missing id counts as
        // 0, so any enabled message with a positive id is shown.
        String jsonData = AppUtils.getString("g_msg_data", null);
        int epoch = AppUtils.getInt("g_msg_data_id", 0);

        try {
            if (jsonData != null) {
                JSONObject jsonObject = new JSONObject(jsonData);

                globalMessage = new GlobalMessage();
                globalMessage.id = jsonObject.getInt("id");
                globalMessage.enabled = jsonObject.getInt("enabled");
                globalMessage.buttonEn = jsonObject.getString("button_en");
                globalMessage.buttonFa = jsonObject.getString("button_fa");
                globalMessage.titleEn = jsonObject.getString("title_en");
                globalMessage.titleFa = jsonObject.getString("title_fa");
                globalMessage.contentEn = jsonObject.getString("content_en");
                globalMessage.contentFa = jsonObject.getString("content_fa");
                globalMessage.url = jsonObject.getString("url");
            }
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            globalMessage = null;
        }

        // Show the global message only when it is enabled and newer than the last one seen.
        if (globalMessage != null && globalMessage.enabled == 1 && globalMessage.id > epoch) {
            CellAdapter2 globalMessageAdapter = new CellAdapter2((h.i) h(), globalMessage, new OverlayInsetsListener(this));
            this.adapter.s(globalMessageAdapter);
        }

        // Fixed order: global message, top banner, optional fast play, recently played, the fixed
        // sections, then server-defined extras.
        this.adapter.s(topBannerAdapter);

        if (AppUtils.isFastPlayEnabled()) {
            FastPlayAdapter fastPlay = new FastPlayAdapter((h.i) h(), 1);
            this.adapter.s(fastPlay);
        }

        // Recently played appears only when non-empty. It is wrapped as a single-page list
        // (hasMore false), so no "see more" paging applies.
        if (this.recentlyPlayed != null && !this.recentlyPlayed.isEmpty()) {
            ChannelList channelList = new ChannelList();
            channelList.items = this.recentlyPlayed;
            channelList.hasMore = false;

            MixedListAdapter recentAdapter = new MixedListAdapter((h.i) h(), channelList, n(R.string.recently_played), false, new OverlayInsetsListener(this));
            this.adapter.s(recentAdapter);
        }

        this.adapter.s(updatedPlaylists);
        this.adapter.s(newTracks);
        this.adapter.s(topPlaylists);
        this.adapter.s(djMixes);
        this.adapter.s(weeklyTopSongs);
        this.adapter.s(monthlyTopSongs);
        this.adapter.s(featuredRadios);
        this.adapter.s(moods);

        // Each extra gets its own section. With useEnglishTitles set, the title comes from
        // license, otherwise from source.
        for (Attribution attribution : extras) {
            String title = this.useEnglishTitles ? attribution.license : attribution.source;
            MixedListAdapter extraAdapter = new MixedListAdapter((h.i) h(), attribution.links, title, true, new DispatchAdapter(1, this, attribution));

            this.adapter.s(extraAdapter);
        }

        this.binding.listView.setAdapter(this.adapter);
    }
}
