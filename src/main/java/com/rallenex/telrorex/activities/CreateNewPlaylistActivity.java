/*
 * Lets the stored user create a playlist from a name and an uploaded cover photo. Tapping the
 * photo either sends the user to request storage permission or starts a two-step result chain.
 * PickImageActivity returns a local image under request code 5945, which is forwarded to
 * ImageCropViewAndUploadActivity under 5905. Its returned "photoUrl" becomes thumbUrl and the
 * preview. createPlaylist checks its inputs and posts the user id, name, photo URL and token, and
 * a "1" reply notifies bus subscribers and closes the screen. onResume reloads an optional
 * background image from preferences whenever the screen returns to the front.
 */
package com.rallenex.telrorex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.events.BusManager;
import com.rallenex.telrorex.events.UserUpdateEvent;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.imagecropview.ImageCropViewAndUploadActivity;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreateNewPlaylistActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatImageView bgPhoto;
    private SansEditText playlistNameInput;
    private AppCompatImageView playlistPhoto;
    /**
     * Null until an upload returns a URL, and createPlaylist refuses to send while it is null, so
     * a photo must be chosen first.
     */
    private String thumbUrl = null;
    private Dialog progressDialog = null;

    /**
     * The caller has already checked the URL for null. The uploaded cover is shown with 8 dp
     * rounded corners and a cross-fade.
     */
    @SuppressLint("CheckResult")
    private void loadThumbnail(String thumbUrl) {

        Uri thumbUri = Uri.parse(thumbUrl);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.transforms(new g(), new RoundedCorners(AppUtils.dpToPx(8)));
        options.b(300);

        Glide.with(this).load(thumbUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(playlistPhoto);

    }

    /**
     * Checks run in order: network, photo, then name. Each failure shows a long toast and returns
     * before the dialog is created, so the dialog appears only when a request is actually queued.
     */
    private void createPlaylist() {

        if (!MTApp.isNetworkAvailable()) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            return;
        }

        if (thumbUrl == null) {
            AppUtils.showToast(this, getString(R.string.please_select_photo_for_your_playlist), Toast.LENGTH_LONG);
            return;
        }

        // Trims the ends and collapses each run of whitespace to one space before measuring.
        // Example: "  My   Mix " becomes "My Mix", length 6, which is accepted, and "a   b"
        // becomes "a b", length 3, which is rejected.
        String playlistName = playlistNameInput.getText().toString().trim().replaceAll("\\s+", " ");

        // The accepted range is 4 to 50 inclusive. The input's LengthFilter also caps at 50, but
        // it counts raw text before whitespace is collapsed.
        if (playlistName.length() < 4 || playlistName.length() > 50) {
            AppUtils.showToast(this, getString(R.string.playlist_name_char_length_warning), Toast.LENGTH_LONG);
            return;
        }

        // Read once here; getParams later uses the captured user id and token.
        UserInfo userInfo = AppUtils.getUserInfo(this);

        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(0.8f);
        progressDialog.setContentView(R.layout.empty_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getServerUrl(CreateNewPlaylistActivity.this) + "v408/user_create_playlist.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The reply is a plain code: "1" means success, "2" shows the maximum-playlists
                // message, and anything else shows a generic error. The success case returns and
                // so skips the cancel below, and the screen leaves through finishActivity.
                switch (response) {

                    case "1":
                        // Posts a UserUpdateEvent with code 4 to the shared BusManager before
                        // closing.
                        UserUpdateEvent userUpdateEvent = new UserUpdateEvent(4);
                        BusManager.getInstance().post(userUpdateEvent);
                        finishActivity();
                        return;

                    case "2":
                        AppUtils.showToast(CreateNewPlaylistActivity.this, getString(R.string.maximum_15_playlists_message), Toast.LENGTH_LONG);
                        break;
                    default:
                        AppUtils.showToast(CreateNewPlaylistActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                        break;

                }

                if (progressDialog != null) progressDialog.cancel();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showToast(CreateNewPlaylistActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                if (progressDialog != null) progressDialog.cancel();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Sends the user id, the normalized name, the uploaded thumbnail URL and the
                // user's token as "tt".
                params.put("uid", String.valueOf(userInfo.getUserId()));
                params.put("name", playlistName);
                params.put("thumb", thumbUrl);
                params.put("tt", userInfo.getToken());

                return params;
            }

        };

        RequestManager.getInstance().getRequestQueue().add(request);

    }

    private void finishActivity() {
        finish();
    }

    /**
     * Runtime permissions exist only from API 23 (M); below that, this always returns true.
     */
    private boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Language setting 2 selects "fa" and any other value "en", applied before resources load.
        String langCode = (MTApp.getLanguage() == 2) ? "fa" : "en";
        Context context = LocaleHelper.wrap(newBase, new Locale(langCode));
        super.attachBaseContext(context);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 5945 is the picker's result. Its image path goes to the crop-and-upload screen with
        // a target size of 300 and an upload folder under "/media/users/". That screen's result
        // returns as 5905. Cancelled results or missing extras are ignored without any message.
        if (requestCode == 5945 && resultCode == RESULT_OK) {

            if (data != null && data.hasExtra("photoData")) {

                String photoData = data.getStringExtra("photoData");

                if (photoData != null) {

                    String uploadPath = "/media/users/" + AppUtils.getUploadFolderName() + "/";

                    Intent imageSelectedIntent = new Intent(this, ImageCropViewAndUploadActivity.class);
                    imageSelectedIntent.putExtra("imagePath", photoData);
                    imageSelectedIntent.putExtra("imageSize", 300);
                    imageSelectedIntent.putExtra("uploadPath", uploadPath);
                    startActivityForResult(imageSelectedIntent, 5905);

                }

            }

        } else if (requestCode == 5905 && resultCode == RESULT_OK) {

            // Code 5905 carries the uploaded URL. Storing it in thumbUrl is what unlocks
            // createPlaylist.
            if (data != null && data.hasExtra("photoUrl")) {

                thumbUrl = data.getStringExtra("photoUrl");

                if (thumbUrl != null) loadThumbnail(thumbUrl);

            }

        }

    }

    @Override
    public void onClick(View v) {

        // One listener serves the back button, the photo and the create button, told apart by view
        // id.
        switch (v.getId()) {

            case R.id.backBtn:
                finish();
                break;

            case R.id.playlistPhoto:

                if (hasStoragePermission()) {
                    Intent intent = new Intent(this, PickImageActivity.class);
                    startActivityForResult(intent, 5945);
                } else {
                    // Started without a request code, so no result comes back here and the picker
                    // does not open by itself after permission is granted.
                    Intent intent = new Intent(this, GetPermissionsActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.createBtn:
                createPlaylist();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_new_playlist_activity);

        bgPhoto = (AppCompatImageView) findViewById(R.id.bgPhoto);
        MainImageButton backBtn = (MainImageButton) findViewById(R.id.backBtn);
        playlistPhoto = (AppCompatImageView) findViewById(R.id.playlistPhoto);
        playlistNameInput = (SansEditText) findViewById(R.id.editTextPlaylistName);
        SansTextViewHover createPlaylistBtn = (SansTextViewHover) findViewById(R.id.createBtn);

        backBtn.setOnClickListener(this);
        playlistPhoto.setOnClickListener(this);
        createPlaylistBtn.setOnClickListener(this);

        // Filters run in array order on every edit. The first rejects the whole inserted text if
        // it contains any character other than a letter, decimal digit or whitespace, so pasting
        // "Mix!" inserts nothing while "Mix 2" is kept. LengthFilter then caps the field at 50
        // characters.
        playlistNameInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // Empty input, as from a deletion, goes through unchanged; the regex would
                        // also accept it because its pattern ends in *.
                        if (source.equals("")) return source;

                        if (source.toString().matches("[\\s\\p{L}\\p{Nd}\\p{Zs} ]*")) {
                            return source;
                        }

                        return "";

                    }
                },
                new InputFilter.LengthFilter(50)
        });

    }

    /**
     * Runs on every return to the screen. The "bgcolor" preference, true by default, turns the
     * background on. "urlbb" holds a relative path that is joined to a fixed media host with
     * spaces encoded, and nothing loads when that preference is missing.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {

        super.onResume();

        boolean showBackground = AppUtils.getBooleanPref(this, "bgcolor", true);

        if (showBackground) {

            String photoUrl = AppUtils.getStringPref(this, "urlbb", null);

            if (photoUrl != null) {

                String background = "http://storage.ralrano.com/sampleaccount/media/" + photoUrl.replace(" ", "%20");
                Uri backgroundUri = Uri.parse(background);

                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new ImageLoadListener(this));

                Glide.with(this).load(backgroundUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(bgPhoto);

            }

        } else {

            // Clearing both the resource and the drawable leaves no earlier background visible
            // once the setting is off.
            bgPhoto.setImageResource(0);
            bgPhoto.setImageDrawable(null);

        }

    }

}
