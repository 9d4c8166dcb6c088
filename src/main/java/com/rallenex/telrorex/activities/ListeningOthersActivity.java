/*
 * Shows a paged list of tracks from other listeners, filtered by three spinners (days, rates,
 * types), fetched from the server by POST and displayed through a BrowseAdapter. startLoad checks
 * the network and calls requestBrowsePage, which builds a fresh adapter, resets page to 0 and asks
 * for the first page; the adapter then calls loadMore to fetch each further page using the current
 * spinner positions. Both requests send the spinner positions and the shared page counter. Each
 * response is dropped unless myAdapter is still the adapter that was live when the request was
 * sent, so a filter change discards pages still in flight. A failed first page swaps the progress
 * bar for a reload button that runs startLoad again.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.rallenex.telrorex.adapters.BrowseAdapter;
import com.rallenex.telrorex.models.TrackModel;
import v4.TrackParser;
import d5.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import d5.RequestManager;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements BrowseAdapter.OnLoadMoreListener so the adapter can ask for further pages through
 * loadMore.
 */
public class ListeningOthersActivity extends AppCompatActivity implements BrowseAdapter.OnLoadMoreListener {

    private AppCompatSpinner daysSpinner, ratesSpinner, typesSpinner;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;

    /**
     * Zero-based index of the next page to request; reset to 0 for each new first-page load and
     * incremented only after a page parses into a non-null list.
     */
    private int page = 0;
    /**
     * Counts onItemSelected events from all three spinners together; the first three are not acted
     * on (see the listeners).
     */
    private int filterChangeCount = 0;

    private BrowseAdapter myAdapter;
    /**
     * Holds the list most recently parsed from the server; each successful parse replaces it.
     */
    private ArrayList<TrackModel> items;
    private AppCompatImageView bgPhoto;

    /**
     * Starts a fresh listing: builds a new adapter with load-more on, empties the list, shows the
     * progress bar and posts a request for page 0 with the current spinner positions.
     */
    private void requestBrowsePage() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new BrowseAdapter(this, this, false);
        // Captured so the callbacks can tell whether a later call has replaced myAdapter; creating
        // a new adapter on every call is what makes this identity check work.
        final BrowseAdapter requestAdapter = myAdapter;
        myAdapter.setLayoutManager(linearLayoutManager);
        myAdapter.setLoadMoreEnabled(recyclerView, true);
        recyclerView.setAdapter(myAdapter);
        // page must be 0 before the request is queued, because getParams reads the field itself,
        // not a captured copy, when Volley builds the body.
        page = 0;

        if (items == null)
            items = new ArrayList<>();

        myAdapter.clearItems();
        items.clear();

        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Spinner positions are captured now, so the request sends the filters that were selected
        // when it was made.
        final int daysId = daysSpinner.getSelectedItemPosition();
        final int ratesId = ratesSpinner.getSelectedItemPosition();
        final int typesId = typesSpinner.getSelectedItemPosition();

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, AppUtils.getBaseUrl(this) + "v408/browse_others.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response for filters that have since been replaced is ignored.
                        if (requestAdapter != myAdapter)
                            return;
                        // "0" and a null parse result both fall through to the reload state below;
                        // any other text is handed to TrackParser.
                        switch (response) {
                            case "0":
                                break;
                            default:
                                items = TrackParser.parseTracks(response);
                                if (items != null) {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // A page shorter than 20 rows is taken as the last one: for
                                    // example, 13 rows turns load-more off, while exactly 20
                                    // leaves it on for another request.
                                    if (items.size() < 20)
                                        myAdapter.setLoadMoreEnabled(recyclerView, false);

                                    myAdapter.setItems(items);
                                    // Becomes 1 after the first page, so the next loadMore asks
                                    // for the second page.
                                    page++;
                                    return;
                                }
                        }
                        // Reached for "0" or a null parse: hides the progress bar and offers a
                        // reload.
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (requestAdapter != myAdapter)
                    return;
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Keys p, d, r and t carry the page and the days, rates and types positions;
                // loadMore sends the same four keys.
                params.put("p", String.valueOf(page));
                params.put("d", String.valueOf(daysId));
                params.put("r", String.valueOf(ratesId));
                params.put("t", String.valueOf(typesId));
                return params;
            }

        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Guards requestBrowsePage with a network check; when offline it shows a toast and the reload
     * button instead of sending.
     */
    private void startLoad() {
        if (MTApp.isNetworkAvailable()) {
            requestBrowsePage();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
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
        super.attachBaseContext(LocaleHelper.updateLocale(base, new Locale(language)));
    }

    @Override
    public void loadMore(final int state) {
        if (state == 1) {
            myAdapter.setFooterState(true, state);
            return;
        } else if (state == 2) {
            myAdapter.showFooterError(state);
        }

        final int daysId = daysSpinner.getSelectedItemPosition();
        final int ratesId = ratesSpinner.getSelectedItemPosition();
        final int typesId = typesSpinner.getSelectedItemPosition();
        // Same staleness guard as the first page: if the filters reload before this request
        // answers, the reply is discarded.
        final BrowseAdapter requestAdapter = myAdapter;

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, AppUtils.getBaseUrl(this) + "v408/browse_others.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A page for filters that have since been replaced is ignored.
                        if (requestAdapter != myAdapter)
                            return;
                        // "1" and a null parse both end paging: the footer is cleared, the loading
                        // flag goes off and load-more is disabled; "0" instead shows the footer
                        // error without disabling load-more.
                        switch (response) {
                            case "1":
                                break;
                            case "0":
                                myAdapter.showFooterError(1);
                                return;
                            default:
                                items.clear();

                                // The parsed rows are appended with addItems rather than replacing
                                // the list, after the footer is reset.
                                items = TrackParser.parseTracks(response);
                                if (items != null) {
                                    if (items.size() < 20)
                                        myAdapter.setLoadMoreEnabled(recyclerView, false);

                                    myAdapter.setFooterState(false, 1);
                                    myAdapter.addItems(items);
                                    // Clears the adapter's loading flag once the new rows are in.
                                    myAdapter.setLoading(false);
                                    page++;
                                    return;
                                }
                        }
                        myAdapter.setFooterState(false, 1);
                        myAdapter.setLoading(false);
                        myAdapter.setLoadMoreEnabled(recyclerView, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (requestAdapter != myAdapter)
                    return;
                // A network error shows the footer error but leaves load-more enabled.
                myAdapter.showFooterError(1);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Here page equals the number of pages already loaded, for example 1 after the
                // first page, so the server is asked for the next one.
                params.put("p", String.valueOf(page));
                params.put("d", String.valueOf(daysId));
                params.put("r", String.valueOf(ratesId));
                params.put("t", String.valueOf(typesId));
                return params;
            }

        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listening_others_activity);

        // Reset here as well as in requestBrowsePage, and the list is created before startLoad
        // runs.
        page = 0;
        items = new ArrayList<>();

        bgPhoto = findViewById(R.id.bgPhoto);
        final MainImageButton backBtn = findViewById(R.id.backBtn3);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        daysSpinner = findViewById(R.id.spinner1);
        daysSpinner.setPopupBackgroundResource(R.color.bg3);
        // Each spinner shows a string-array resource; the server receives the selected position,
        // not the text.
        ArrayAdapter<String> spaAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.spinnerDaysFilterItem));
        spaAdapter1.setDropDownViewResource(R.layout.spinner_item_drop_down);
        daysSpinner.setAdapter(spaAdapter1);
        // Once laid out, each spinner delivers an initial onItemSelected for its default item, and
        // filterChangeCount absorbs these.
        daysSpinner.setOnItemSelectedListener(daysSelectedListener);

        ratesSpinner = findViewById(R.id.spinner2);
        ratesSpinner.setPopupBackgroundResource(R.color.bg3);
        ArrayAdapter<String> spaAdapter2 = new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.spinnerRatesFilterItem));
        spaAdapter2.setDropDownViewResource(R.layout.spinner_item_drop_down);
        ratesSpinner.setAdapter(spaAdapter2);
        ratesSpinner.setOnItemSelectedListener(ratesSelectedListener);

        typesSpinner = findViewById(R.id.spinner3);
        typesSpinner.setPopupBackgroundResource(R.color.bg3);
        ArrayAdapter<String> spaAdapter3 = new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.spinnerTypesFilterItem));
        spaAdapter3.setDropDownViewResource(R.layout.spinner_item_drop_down);
        typesSpinner.setAdapter(spaAdapter3);
        typesSpinner.setOnItemSelectedListener(typesSelectedListener);

        // Loads the first page directly, because the spinners' initial selection events are
        // skipped.
        startLoad();
    }

    /**
     * Reloads the background every time the activity resumes, so a changed preference applies on
     * return. With bgcolor on (the default) and a stored urlbb file name, the image from the media
     * host is loaded into bgPhoto; otherwise the image is cleared.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtils.getBooleanPref(this, "bgcolor", true)) {
            String img = AppUtils.getStringPref(this, "urlbb", null);
            if (img != null) {
                // Spaces in the stored file name become %20 so the string parses as a valid URI
                // path.
                Uri myUri = Uri.parse("http://storage.ralrano.com/songhub/media/" + img.replace(" ", "%20"));
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // override(300) makes Glide size the decoded image to 300 by 300 pixels instead of
                // the view size.
                requestOptions.override(300);
                requestOptions.transform(new ImageLoadListener(this));
                Glide.with(this)
                        .load(myUri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(bgPhoto);
            }
        } else {
            // Both calls clear bgPhoto, so no earlier background stays visible when the preference
            // is off.
            bgPhoto.setImageResource(0);
            bgPhoto.setImageDrawable(null);
        }
    }

    /**
     * All three spinner listeners follow this pattern: every selection increments the one shared
     * counter, and startLoad runs only from the fourth event onward. Android delivers one
     * selection per spinner after the first layout, so the first three events are the initial
     * defaults and each later one is a user change that reloads from page 0.
     */
    private AdapterView.OnItemSelectedListener daysSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            filterChangeCount++;
            if (filterChangeCount > 3)
                startLoad();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same counting rule as the days listener; because the counter is shared, the order of the
     * initial events does not matter.
     */
    private AdapterView.OnItemSelectedListener ratesSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            filterChangeCount++;
            if (filterChangeCount > 3)
                startLoad();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same rule again; a change on any spinner reloads with all three current positions.
     */
    private AdapterView.OnItemSelectedListener typesSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            filterChangeCount++;
            if (filterChangeCount > 3)
                startLoad();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Shows the progress bar before retrying; if the device is still offline, startLoad hides it
     * again and brings back the button.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            startLoad();
        }
    };

}
