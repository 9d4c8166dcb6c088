/*
 * Shows the info text and the lyrics (or, for category 1, the track list) of a Song passed in the
 * intent, fetched from the server by POST. onCreate hides the content, shows the progress bar and
 * calls startInfoLoad, which checks the connection and calls requestInfo. A JSON reply goes to
 * showInfo, which decides which sections appear; any failure switches to a reload button that runs
 * startInfoLoad again. When no lyric is stored for a song outside category 1, an editor lets the
 * user submit one through sendClickListener, and copyClickListener copies displayed lyrics to the
 * clipboard. onResume sets the background image from preferences.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricsInfoActivity extends AppCompatActivity {

    private AppCompatImageView bgPhoto;
    private LinearLayoutCompat wrapLayout;
    private SansTextView infoTitle;
    private SansTextView infoText;
    private SansTextView lyricTitle;
    private SansTextView lyricText;
    private SansTextViewHover copyLyricButton;
    private SansEditText lyricEditText;
    private SansTextViewHover lyricSendButton;
    private View horizontalLine;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    /**
     * The Song from the intent extra "model"; its id, artist id, song id and category drive every
     * request and the layout choice.
     */
    private Song item;

    /**
     * Package-private so LyricsInfoBannerAdListener can hide the banner area when no ad loads.
     */
    LinearLayoutCompat adsBannerLayout;

    private void initAds() {
    }

    /**
     * Returns to the loading state and retries the info request.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            startInfoLoad();
        }
    };

    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Copies the text as currently displayed, with a hashtag line appended after a
                // blank line.
                String str = lyricText.getText().toString() + "\n\n #SongHub";
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", str);
                // getSystemService can return null; in that case nothing is copied, yet the toast
                // still shows.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.showToast(LyricsInfoActivity.this, getString(R.string.copied_text), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the connection first, so an offline tap gets immediate feedback and the
            // button stays enabled.
            if (!MTApp.isOnline()) {
                AppUtils.showToast(LyricsInfoActivity.this, getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                return;
            }

            final String bodyText = lyricEditText.getText().toString().trim();

            // Trimmed text under 20 characters is refused; for example, 19 letters surrounded by
            // spaces is still too short.
            if (bodyText.length() < 20 || bodyText.equals("")) {
                AppUtils.showToast(LyricsInfoActivity.this, getString(R.string.please_enter_lyric), Toast.LENGTH_SHORT);
                return;
            }

            // Disabled while the request is in flight, so repeated taps cannot post the same lyric
            // twice.
            lyricSendButton.setEnabled(false);

            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, AppUtils.getBaseUrl(LyricsInfoActivity.this) + "v408/write_lyrics.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only the exact reply "1" counts as success: the editor is cleared,
                            // and the button stays disabled and turns into a green thank-you. Any
                            // other reply re-enables the button for another try.
                            if (response.equals("1")) {
                                lyricEditText.setText("");
                                lyricEditText.clearFocus();
                                lyricSendButton.setEnabled(false);
                                lyricSendButton.setText(getString(R.string.thank_you));
                                lyricSendButton.setTextColor(ContextCompat.getColor(LyricsInfoActivity.this, R.color.green));
                            } else {
                                AppUtils.showToast(LyricsInfoActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                                lyricSendButton.setEnabled(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    AppUtils.showToast(LyricsInfoActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                    lyricSendButton.setEnabled(true);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The lyric is keyed by artist id and song id under a and b, with the trimmed
                    // text under c.
                    params.put("a", String.valueOf(item.getArtistId()));
                    params.put("b", String.valueOf(item.getSongId()));
                    params.put("c", bodyText);
                    return params;
                }

            };
            RequestManager.getInstance().getRequestQueue().add(stringRequest);
        }
    };

    /**
     * Builds the page from the two strings. Each section shows only when its text is longer than 5
     * characters, so empty or very short values count as absent. Lyrics longer than 5 characters
     * hide the editor and show read-only text with a copy button. Without them, category 1 shows a
     * fixed no-track-list message, and any other category shows the editor.
     */
    private void showInfo(String info, String lyric, int category) {
        try {
            if (info.length() > 5) {
                infoTitle.setVisibility(View.VISIBLE);
                horizontalLine.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);

                // From API 24, Html.fromHtml takes a flags argument; older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    infoText.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY));
                else
                    infoText.setText(Html.fromHtml(info));
            } else {
                infoTitle.setVisibility(View.GONE);
                horizontalLine.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
            }
            if (lyric.length() > 5) {
                lyricEditText.setVisibility(View.GONE);
                lyricSendButton.setVisibility(View.GONE);

                lyricTitle.setVisibility(View.VISIBLE);
                lyricText.setVisibility(View.VISIBLE);
                copyLyricButton.setVisibility(View.VISIBLE);

                // For category 1, the lyric field appears under the track-list title instead of
                // the lyrics title.
                if (category == 1) lyricTitle.setText(getString(R.string.track_list));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    lyricText.setText(Html.fromHtml(lyric, Html.FROM_HTML_MODE_LEGACY));
                else
                    lyricText.setText(Html.fromHtml(lyric));
            } else {
                if (category != 1) {
                    lyricEditText.setVisibility(View.VISIBLE);
                    lyricSendButton.setVisibility(View.VISIBLE);
                    lyricText.setVisibility(View.GONE);
                    copyLyricButton.setVisibility(View.GONE);
                } else {
                    lyricEditText.setVisibility(View.GONE);
                    lyricSendButton.setVisibility(View.GONE);
                    copyLyricButton.setVisibility(View.GONE);

                    lyricTitle.setVisibility(View.VISIBLE);
                    lyricText.setVisibility(View.VISIBLE);
                    lyricTitle.setText(getString(R.string.track_list));
                    lyricText.setText(getString(R.string.no_track_list));
                }
            }
            // Revealed only at the end, after every visibility is set, so the section is never
            // shown half-configured.
            wrapLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the song's ids and expects a JSON object with the string fields info and lyric.
     */
    private void requestInfo() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, AppUtils.getBaseUrl(this) + "v408/info_lyric.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "0", text that is not JSON, and a missing info or lyric field (getString
                        // throws JSONException) all fall through to the reload state.
                        switch (response) {
                            case "0":
                                break;
                            default:
                                try {
                                    final JSONObject jsonObject = new JSONObject(response);
                                    final String info = jsonObject.getString("info");
                                    final String lyric = jsonObject.getString("lyric");

                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    showInfo(info, lyric, item.getCategory());
                                    return;
                                } catch (JSONException ignored) { }
                        }
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // a, b and c carry the record id, the artist id and the song id.
                params.put("a", String.valueOf(item.getId()));
                params.put("b", String.valueOf(item.getArtistId()));
                params.put("c", String.valueOf(item.getSongId()));
                return params;
            }

        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * When offline, the request is skipped and the reload button is shown without a toast.
     */
    private void startInfoLoad() {
        if (MTApp.isOnline()) {
            requestInfo();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        String language;
        if (MTApp.getLanguage() == 2) {
            language = "fa";
        } else {
            language = "en";
        }
        super.attachBaseContext(LocaleHelper.setLocale(base, new Locale(language)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyrics_info_activity);

        if (getIntent() != null) {
            // The Song must arrive as a parcelable extra named model; finish is called when the
            // intent or the extra is missing.
            item = getIntent().getParcelableExtra("model");
            if (item == null) {
                finish();
            }
        } else {
            finish();
        }

        final MainImageButton backBtn = findViewById(R.id.backBtn);
        bgPhoto = findViewById(R.id.bgPhoto);
        wrapLayout = findViewById(R.id.wrapLayout);
        infoTitle = findViewById(R.id.infoTitle);
        infoText = findViewById(R.id.txtInfo);
        lyricTitle = findViewById(R.id.lyricTitle);
        lyricText = findViewById(R.id.txtLyric);
        copyLyricButton = findViewById(R.id.copyLyricBtn);
        horizontalLine = findViewById(R.id.horLine);
        lyricEditText = findViewById(R.id.lyricEditText);
        lyricSendButton = findViewById(R.id.lyricSendBtn);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
        adsBannerLayout = findViewById(R.id.adsBannerTapsellLyrics);

        // The content stays invisible until showInfo finishes; only the progress bar shows while
        // loading.
        wrapLayout.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        lyricSendButton.setOnClickListener(sendClickListener);
        copyLyricButton.setOnClickListener(copyClickListener);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initAds();
        startInfoLoad();
    }

    /**
     * Same background logic as the listing screen: with bgcolor on and a stored urlbb file name,
     * the image is loaded from the media host at 300 pixels with a cross-fade; otherwise the image
     * view is cleared.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtils.getBooleanPref(this, "bgcolor", true)) {
            String img = AppUtils.getStringPref(this, "urlbb", null);
            if (img != null) {
                Uri myUri = Uri.parse("http://storage.ralrano.com/songhub/media/" + img.replace(" ", "%20"));
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions.override(300);
                requestOptions.a(new ImageLoadListener(this));
                Glide.with(this)
                        .load(myUri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(bgPhoto);
            }
        } else {
            bgPhoto.setImageResource(0);
            bgPhoto.setImageDrawable(null);
        }
    }

}
