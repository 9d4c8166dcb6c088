/*
 * Shows the user's notifications as a paged list loaded by POST requests to the server. onCreate
 * sets up the views and the adapter, then calls checkNetworkAndLoad, which either sends the
 * first-page request through loadNotifications or offers the reload button when offline. The
 * adapter asks for each later page through onLoadMore. Both requests send the user id, the token
 * and the shared pageIndex, and both read the reply the same way: "0" is an error, "1" an empty
 * list, and anything else JSON for one page, after which pageIndex grows by one. onResume
 * separately loads or clears the background image from stored preferences.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.c.b.i;
import com.bumptech.glide.c_2;
import com.bumptech.glide.g.e;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.NotificationAdapter;
import com.rallenex.telrorex.b.Notification;
import com.rallenex.telrorex.b.UserInfo;
import com.rallenex.telrorex.c.JsonParser;
import com.rallenex.telrorex.d.AppUtils;
import com.rallenex.telrorex.d.ImageLoadListener;
import com.rallenex.telrorex.d.LocaleHelper;
import com.rallenex.telrorex.d.RequestManager;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the adapter's LoadMoreListener, so the adapter drives paging by calling onLoadMore on
 * this activity.
 */
public class NotificationsActivity extends AppCompatActivity implements NotificationAdapter.LoadMoreListener {

    // Objects
    private ArrayList<Notification> notifications;

    // Widgets
    private AppCompatImageView backgroundImage;
    private RecyclerView recyclerView;
    /**
     * The progress bar and the reload button are toggled as a pair: the bar shows while a request
     * is pending, the button after a failure.
     */
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;

    // Adapter
    private NotificationAdapter adapter;

    // Variables
    private int pageIndex = 0;

    /**
     * Shared by every failure path. A tap swaps the reload button for the progress bar and runs
     * the network check again, so a second failure brings the button back.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hide reload button and show progress bar
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // Retry to load
            checkNetworkAndLoad();
        }
    };

    /**
     * Requests the page at pageIndex, which is 0 on the first call. The reply either fills the
     * adapter, puts an empty-state banner in its place, or leaves the reload button for a retry.
     */
    private void loadNotifications() {

        // Create request
        // Create a String Request
        String url = AppUtils.getBaseUrl(NotificationsActivity.this) + "v408/user_notification.php";
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Initialize empty adapter variable
                EmptyStateAdapter emptyAdapter;

                // Handle response
                switch (response) {
                    // A literal "0" body means the server reported a failure. The adapter is left
                    // untouched and only the reload button is offered.
                    case "0": // Error
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                        break;

                    // A literal "1" body means there are no notifications at all. The paging
                    // adapter is replaced on the RecyclerView by a banner adapter.
                    case "1": // Empty
                        // Update views
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);

                        // Show empty-box banner
                        emptyAdapter = new EmptyStateAdapter(
                                R.drawable.i_notification_white,
                                getString(R.string.list_is_empty),
                                getString(R.string.the_update_list_is_currently_empty));

                        recyclerView.setAdapter(emptyAdapter);
                        break;

                    // Any other body is treated as JSON. A parse that yields null or no items gets
                    // the same banner as a "1" reply.
                    default: // Success
                        // Create notifications ArrayList using Json data
                        notifications = JsonParser.parseNotifications(response);

                        // Check if notifications are available
                        if (notifications != null && notifications.size() > 0) {
                            // Update views
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // Enable "load more" option based on items count
                            // Minimum 20 items must exist
                            if (notifications.size() < 20)
                                adapter.enableLoadMore(recyclerView, false);

                            // Update adapter data
                            adapter.setItems(notifications);
                            // pageIndex only advances when a page was actually shown, so a retry
                            // after an error asks for the same page again. With 20 items, load
                            // more stays on and the next request sends c=1; with 13, load more was
                            // switched off above.
                            pageIndex++;
                        } else {
                            // Update views
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // Show empty-box banner
                            emptyAdapter = new EmptyStateAdapter(
                                    R.drawable.i_notification_white,
                                    getString(R.string.list_is_empty),
                                    getString(R.string.the_update_list_is_currently_empty));

                            // Change adapter
                            recyclerView.setAdapter(emptyAdapter);
                        }
                        break;
                }
            }
        }, new Response.ErrorListener() {
            // Volley transport or HTTP failures end the same way as a "0" reply.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }) {
            // Volley calls this when it builds the POST body, so pageIndex is read when the
            // request is sent, not when the object is created.
            @Override
            protected Map<String, String> getParams() {
                // Get user info
                UserInfo userInfo = AppUtils.getUserInfo(NotificationsActivity.this);

                Map<String, String> params = new HashMap<>();
                // Keys a, b and c carry the user id, the token and the zero-based page number.
                params.put("a", String.valueOf(userInfo.getUserId()));
                params.put("b", userInfo.getToken());
                params.put("c", String.valueOf(pageIndex));
                return params;
            }
        };

        // Sending is asynchronous: the method returns at once, and the views stay in their loading
        // state until one of the listeners runs.
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Used by onCreate and by the reload button. When offline, no request is made and the reload
     * button is offered instead; the progress bar is made INVISIBLE here rather than GONE.
     */
    private void checkNetworkAndLoad() {
        if (MTApp.isNetworkAvailable()) {
            loadNotifications();
        } else {
            // Show no-connection message and reload button
            AppUtils.showToast(NotificationsActivity.this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    // Set app language
    @Override
    protected void attachBaseContext(Context newBase) {
        // Set selected language
        String languageCode = (MTApp.getLanguageId() == 2) ? "fa" : "en";
        // Language id 2 selects "fa" and every other id selects "en". The locale wraps the base
        // context before onCreate runs, so every getString call in this activity returns text in
        // that language.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, new Locale(languageCode)));
    }

    @Override
    public void onLoadMore(int actionCode) {
        // Action code 1 only puts the adapter into its loading state and returns without sending
        // anything. Code 2 shows the error state first. After that, code 2 and any other code fall
        // through and send the request for the current pageIndex.
        if (actionCode == 1) { // Set state to "loading"
            adapter.showLoading(true, actionCode);
            return;
        } else if (actionCode == 2) { // Set state to "error"
            adapter.showError(actionCode);
        }

        // Send load-more request
        // Create a String Request
        String url = AppUtils.getBaseUrl(NotificationsActivity.this) + "v408/user_notification.php";
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Handle response
                switch (response) {
                    // A "0" reply, like a transport error, only switches the adapter to its error
                    // state with code 1. The items already shown and pageIndex are kept.
                    case "0": // Error
                        adapter.showError(1);
                        break;

                    // No further items: the loading state and the loading flag are cleared and
                    // load more is switched off.
                    case "1": // Empty
                        // Update adapter state and disable loadmore item
                        adapter.showLoading(false, 1);
                        adapter.setLoading(false);
                        adapter.enableLoadMore(recyclerView, false);
                        break;

                    // The previous page's list object is emptied, and the field then points at the
                    // newly parsed list, so notifications holds only the latest page.
                    default: // Success
                        // Clear current data
                        notifications.clear();

                        // Get new notifications from Json string
                        notifications = JsonParser.parseNotifications(response);

                        // Check if list is available
                        if (notifications != null) {
                            // Check if there are more notifications to be loaded
                            // Minimum 20 items must exist
                            if (notifications.size() < 20)
                                adapter.enableLoadMore(recyclerView, false);

                            // Add data to adapter list
                            adapter.showLoading(false, 1);
                            // A parse that is non-null but empty still lands here. Its size 0 is
                            // below 20, so load more is switched off, nothing is added and
                            // pageIndex still advances.
                            adapter.addItems(notifications);
                            adapter.setLoading(false);
                            pageIndex++;
                        } else {
                            // Hide loadmore item and disable it
                            adapter.showLoading(false, 1);
                            // A body that does not parse ends paging the same way as a "1" reply.
                            adapter.setLoading(false);
                            adapter.enableLoadMore(recyclerView, false);
                        }

                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.showError(1);
            }
        }) {
            // Built the same way as in loadNotifications. pageIndex has grown once for every page
            // shown, so the third request overall sends c=2.
            @Override
            protected Map<String, String> getParams() {
                // Get user info
                UserInfo userInfo = AppUtils.getUserInfo(NotificationsActivity.this);

                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(userInfo.getUserId()));
                params.put("b", userInfo.getToken());
                params.put("c", String.valueOf(pageIndex));
                return params;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Everything the reply handlers touch (the views, the list and the adapter) is set up before
     * checkNetworkAndLoad sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super method
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.notifications_activity);

        // Initialize objects
        notifications = new ArrayList<>();

        // Initialize views
        backgroundImage = findViewById(R.id.bgPhoto);
        MainImageButton backButton = findViewById(R.id.backBtn);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        // Set default visibility
        reloadButton.setVisibility(View.INVISIBLE);
        // The screen starts in the loading state; the reload button stays hidden until a failure.
        progressBar.setVisibility(View.VISIBLE);

        // Set listeners
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Set recyclerview adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The activity, which implements the adapter's LoadMoreListener, is passed in. Load more
        // starts enabled and is turned off once a page returns fewer than 20 items.
        adapter = new NotificationAdapter(NotificationsActivity.this, NotificationsActivity.this);
        adapter.attachLayoutManager(linearLayoutManager);
        adapter.enableLoadMore(recyclerView, true);
        recyclerView.setAdapter(adapter);

        // Load data
        checkNetworkAndLoad();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        // Runs on every resume, so the background follows the current preference values. "bgcolor"
        // defaults to true, and when no "urlbb" file name is stored, the image is left as it is.
        super.onResume();

        // Show background image if allowed by user
        if (AppUtils.getBooleanPref(NotificationsActivity.this, "bgcolor", true)) {
            // Get background image url
            String bgUrl = AppUtils.getStringPref(NotificationsActivity.this, "urlbb", null);

            // Load background image
            if (bgUrl != null) {
                // Get image uri
                Uri imgUrl = Uri.parse("http://storage.ralrano.com/sample-app/media/" + bgUrl.replace(" ", "%20"));

                // Load image
                e options = new e();
                // Only spaces in the stored file name are escaped before the name is appended to
                // the fixed media path.
                options.b(i.e);
                options.b(300);
                options.a(new ImageLoadListener(NotificationsActivity.this));
                // The chain loads imgUrl into backgroundImage with the options built above, which
                // carry an ImageLoadListener for this activity.
                c_2.a(NotificationsActivity.this)
                        .a(imgUrl)
                        .a(options)
                        .a(com.bumptech.glide.c.d.c.c.c())
                        .a(backgroundImage);
            }
        } else {
            // Clear image resource
            backgroundImage.setImageResource(0);
            // Both calls are made so that neither a resource id nor a drawable set earlier
            // remains.
            backgroundImage.setImageDrawable(null);
        }
    }
}
