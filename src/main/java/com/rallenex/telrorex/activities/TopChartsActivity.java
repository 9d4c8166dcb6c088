/*
 * Shows four chart tabs in a ViewPager, one ChartFragment per position 0 to 3, each receiving its
 * position as "chartId". Two buttons switch between the most played chart and the most liked
 * chart. onClick writes the choice to the public static selectedChartId and then asks the visible
 * fragment to refresh. The button highlight moves only when that refresh reports success.
 * Scrolling the app bar fades the header and gradient out and fades the toolbar title in. onResume
 * loads the background image from stored preferences.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.j;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.fragments.ChartFragment;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.GlideImageListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.Locale;

public class TopChartsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 selects most played and 1 selects most liked. Because the field is static it outlives any
     * one activity, which is why onCreate resets it to 0.
     */
    public static int selectedChartId;

    private AppCompatImageView backgroundImage;
    private View gradientView;
    private RelativeLayout fadeLayout;
    private SansTextView titleText;
    private SansTextViewHover mostPlayedButton, mostLikesButton;

    private ChartsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.top_charts_activity);

        RelativeLayout minimizeContainer = findViewById(R.id.minimizeContainer);
        minimizeContainer.addView(super.getMinimizeLayout());

        selectedChartId = 0;

        backgroundImage = findViewById(R.id.bgPhoto);
        gradientView = findViewById(R.id.bgGradient);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);

        // setStateListAnimator exists only from API 21, hence the version check. Passing null
        // clears the app bar's state list animator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setStateListAnimator(null);
        }

        MainImageButton backButton = findViewById(R.id.actionBarBackBtn);
        titleText = findViewById(R.id.txtTitleActionBar);
        fadeLayout = findViewById(R.id.fadeLayout);
        mostPlayedButton = findViewById(R.id.mostPlayedBtn);
        mostLikesButton = findViewById(R.id.mostLikesBtn);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        appBarLayout.a(offsetChangedListener);

        backButton.setOnClickListener(this);
        mostPlayedButton.setOnClickListener(this);
        mostLikesButton.setOnClickListener(this);


        pagerAdapter = new ChartsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        // Must follow setAdapter, since the tabs are built from the adapter's pages. The loop then
        // gives each tab the custom view for the same position, which keeps the tab order in step
        // with tabTitles.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        String lang = (MTApp.getLanguage() == 2) ? "fa" : "en";
        Context newContext = LocaleHelper.updateLocale(base, new Locale(lang));
        super.attachBaseContext(newContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarBackBtn: {
                finish();
                break;
            }
            case R.id.mostPlayedBtn:{
                selectedChartId = 0;

                int currentTabIndex = viewPager.getCurrentItem();

                // Every position from 0 to 3 yields a ChartFragment, so the cast holds for any
                // page the pager can show.
                ChartFragment chartSongFragment = (ChartFragment) pagerAdapter.instantiateItem(viewPager, currentTabIndex);

                // selectedChartId has already been changed at this point, even when refreshList
                // returns false and the highlight stays on the previous button.
                if (chartSongFragment.refreshList()){
                    updateButtonStates(0);
                }

                break;
            }
            case R.id.mostLikesBtn:{
                selectedChartId = 1;

                int currentTabIndex = viewPager.getCurrentItem();

                ChartFragment chartSongFragment = (ChartFragment) pagerAdapter.instantiateItem(viewPager, currentTabIndex);

                if (chartSongFragment.refreshList()){
                    updateButtonStates(1);
                }

                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Clears both backgrounds and then highlights one button. Any value other than 1 highlights
     * the most played button.
     */
    private void updateButtonStates(int selectedId){
        mostPlayedButton.setBackgroundResource(0);
        mostLikesButton.setBackgroundResource(0);

        if (selectedId == 1){
            mostLikesButton.setBackgroundResource(R.drawable.button_shape2);
        } else {
            mostPlayedButton.setBackgroundResource(R.drawable.button_shape2);
        }
    }

    /**
     * Treats getY over getTotalScrollRange as progress, with -1 meaning fully scrolled away.
     * Negating it gives p from 0 to 1: the fade layout and gradient get 1 - p and the title gets
     * p. For example, with a range of 200 and a Y of -50, the ratio is -0.25, so the header shows
     * at 0.75 and the title at 0.25.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            float alpha = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();

            fadeLayout.setAlpha(1.0f - alpha * (-1));
            gradientView.setAlpha(1.0f - alpha * (-1));
            titleText.setAlpha(alpha * (-1));
        }
    };

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        // The "bgcolor" preference defaults to true. The stored "urlbb" path is appended to the
        // image URL prefix with spaces encoded as %20, and no load happens when the path is
        // absent.
        if (AppUtils.getBooleanPreference(this, "bgcolor", true)) {
            String endURL = AppUtils.getStringPreference(this, "urlbb", null);

            if (endURL != null) {
                Uri url = Uri.parse(AppUtils.getImageUrl(this) + endURL.replace(" ", "%20"));

                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new GlideImageListener(this));

                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundImage);
            }

        } else {
            // Clears both the resource and the drawable so that no earlier background stays
            // visible.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }
    }

    /**
     * Serves exactly four pages. Each page is a new ChartFragment whose bundle carries "chartId"
     * equal to its position, and a position outside 0 to 3 returns null. The order of tabTitles
     * must match these positions.
     */
    private class ChartsPagerAdapter extends j {

        private Context context;
        private String[] tabTitles;

        /**
         * Titles are resolved through the activity's getString at construction time, so they
         * follow the locale applied in attachBaseContext.
         */
        ChartsPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;

            tabTitles = new String[]{getString(R.string.top_songs_week),
                    getString(R.string.top_songs_month),
                    getString(R.string.top_100_songs_of_all_time),
                    getString(R.string.top_50_artists)};
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle;

            switch (position) {
                case 0: {
                    bundle = new Bundle();
                    bundle.putInt("chartId", position);

                    ChartFragment fragment = new ChartFragment();
                    fragment.g(bundle);

                    return fragment;
                }
                case 1: {
                    bundle = new Bundle();
                    bundle.putInt("chartId", position);

                    ChartFragment fragment = new ChartFragment();
                    fragment.g(bundle);

                    return fragment;
                }
                case 2: {
                    bundle = new Bundle();
                    bundle.putInt("chartId", position);

                    ChartFragment fragment = new ChartFragment();
                    fragment.g(bundle);

                    return fragment;
                }
                case 3: {
                    bundle = new Bundle();
                    bundle.putInt("chartId", position);

                    ChartFragment fragment = new ChartFragment();
                    fragment.g(bundle);

                    return fragment;
                }
                default: {
                    return null;
                }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        private View createTabView(int position) {
            // Inflated with a null parent. position indexes tabTitles directly, so it has to stay
            // within 0 to 3.
            @SuppressLint("InflateParams") View tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, null);
            SansTextView tabText = tabView.findViewById(R.id.txt_tab);
            tabText.setText(tabTitles[position]);
            return tabView;
        }
    }
}
