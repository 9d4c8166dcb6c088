/*
 * Runs a two-page first-launch setup in a horizontal RecyclerView. Page 0 picks a language and
 * page 1 a stream quality, and radio-group listeners write each choice to preferences as soon as
 * it changes. The Next button moves currentPage forward from 0, and on page 1 it calls
 * finishFirstRun, which chooses the next screen from the stored "lang" value. currentPage is
 * shared by the button handler and a scroll listener that resets it whenever scrolling goes idle.
 * The locale override is applied in attachBaseContext, before onCreate inflates any layout.
 */
package com.rallenex.telrorex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.PreferenceUtils;
import com.rallenex.telrorex.utils.WindowUtils;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.Calendar;

public class FirstRunActivity extends AppCompatActivity {

    private int currentPage;

    private RecyclerView pager;

    private LinearLayoutManager layoutManager;

    /**
     * Sets first_run to false, fills in fixed values for the other keys, and stores the current
     * epoch milliseconds under "cst". It then writes "lang" back as exactly 1 or 2 before leaving
     * the setup.
     */
    private void finishFirstRun() {

        PreferenceUtils.putBoolean(this, "first_run", false);
        PreferenceUtils.putInt(this, "ulii", -1);
        PreferenceUtils.putString(this, "newversion", "6.0.0");
        PreferenceUtils.putInt(this, "bgcoloridv2", 0);
        PreferenceUtils.putLong(this, "cst", Calendar.getInstance().getTimeInMillis());


        // A stored 2 (the Persian button) takes the SplashActivity path with KEY_CHANGE_LANGUAGE
        // set. A stored 1, a missing key (which defaults to 1) or any other value takes the
        // MainActivity path and is saved as 1.
        if (PreferenceUtils.getInt(this, "lang", 1) == 2) {
            PreferenceUtils.putInt(this, "lang", 2);
            MTApp.getInstance().setLanguage(2);
            Intent i = new Intent(this, SplashActivity.class);
            i.putExtra("KEY_CHANGE_LANGUAGE", true);
            startActivity(i);
        } else {
            PreferenceUtils.putInt(this, "lang", 1);
            MTApp.getInstance().setLanguage(1);
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            finish();
        }

    }

    /**
     * The empty override swallows back presses, so pressing back cannot leave the setup.
     */
    @Override
    public void onBackPressed() {
        //nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Applies only on API 19–20: the status bar becomes translucent and the translucent
        // navigation flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            WindowUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
        }

        // On API 21 and above the translucent flag is cleared, and both bars get a transparent
        // color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        // "stnightmode" defaults to true, so dark mode is forced when nothing is stored. Light
        // mode also asks for light-bar flags on newer API levels.
        if (PreferenceUtils.getBoolean(this, "stnightmode", true)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // On API 26 and above this call replaces the flags set just before with both the
            // status-bar and navigation-bar light flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        setContentView(R.layout.activity_first_run);

        // Page 0 is the language page.
        currentPage = 0;

        pager = findViewById(R.id.viewPager);
        SansTextViewHover nextBtn = findViewById(R.id.btn_next);

        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        pager.setLayoutManager(layoutManager);

        new k().b(pager);

        SetupAdapter pagerAdapter = new SetupAdapter();
        pager.setAdapter(pagerAdapter);

        nextBtn.setOnClickListener(this::onNextClick);

        // Keeps currentPage in step with manual swipes: when the scroll state becomes idle, the
        // value is reset from layoutManager.Z1().
        pager.l(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    currentPage = layoutManager.Z1();
                }
            }
        });
    }

    /**
     * On page 0, currentPage is incremented to 1 before it is passed to pager.r1. On page 1 the
     * setup finishes. Values above 1 do nothing.
     */
    private void onNextClick(View view) {
        if (currentPage == 1) {
            finishFirstRun();
        } else if (currentPage < 1) {
            pager.r1(++currentPage);
        }
    }

    /**
     * Every override configuration goes through LocaleHelper.applyLocale before it reaches the
     * superclass.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        overrideConfiguration = LocaleHelper.applyLocale(overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Passes a fresh Configuration through applyOverrideConfiguration right after attaching, so
     * the locale override is in place before any layout inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration();
        applyOverrideConfiguration(configuration);
    }

    /**
     * Each position is its own view type, so position 0 builds a LanguageHolder and position 1
     * builds a QualityHolder. Binding does nothing because each holder wires its listener in its
     * constructor and writes preferences directly.
     */
    private class SetupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? new LanguageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_first_run, parent, false)) : new QualityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_first_run_quality, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // nothing
        }

        /**
         * Fixed at two pages, which matches the page bound of 1 in onNextClick.
         */
        @Override
        public int getItemCount() {
            return 2;
        }

        private class LanguageHolder extends RecyclerView.ViewHolder {

            private final RadioGroup languageGroup;

            LanguageHolder(View itemView) {
                super(itemView);
                languageGroup = itemView.findViewById(R.id.langgroup);
                languageGroup.setOnCheckedChangeListener((group, checkedId) ->
                        FirstRunActivity.SetupAdapter.LanguageHolder.this.onLanguageChanged(group, checkedId));
            }

            /**
             * Reads the group's current checked id rather than the parameter. The Persian button
             * stores 2, and any other id, including none checked (-1), stores 1.
             */
            private void onLanguageChanged(RadioGroup group, int checkedId) {
                PreferenceUtils.putInt(FirstRunActivity.this, "lang", languageGroup.getCheckedRadioButtonId() == R.id.persianButton ? 2 : 1);
            }
        }


        private class QualityHolder extends RecyclerView.ViewHolder {

            private final RadioGroup qualityGroup;

            QualityHolder(View itemView) {
                super(itemView);
                qualityGroup = itemView.findViewById(R.id.qualitygroup);
                qualityGroup.setOnCheckedChangeListener((group, checkedId) ->
                        FirstRunActivity.SetupAdapter.QualityHolder.this.onQualityChanged(group, checkedId));
            }

            /**
             * Maps radioHigh to 3 and radioNormal to 2. Any other id, including a cleared group,
             * stores 1.
             */
            private void onQualityChanged(RadioGroup group, int checkedId) {

                int checkedButton = qualityGroup.getCheckedRadioButtonId();

                if (checkedButton == R.id.radioHigh)
                    PreferenceUtils.putInt(FirstRunActivity.this, "streamquality", 3);
                else if (checkedButton == R.id.radioNormal)
                    PreferenceUtils.putInt(FirstRunActivity.this, "streamquality", 2);
                else
                    PreferenceUtils.putInt(FirstRunActivity.this, "streamquality", 1);

            }
        }
    }
}
