/*
 * Lets the user rename a playlist and replace its cover image, then sends the change to the
 * server. onCreate reads the Playlist from the intent and fills the name field and thumbUrl from
 * it. Tapping the cover first checks storage permission, then opens the image picker (request
 * 5945). The picker's path goes to the crop-and-upload screen (request 5905), and the URL that
 * screen returns replaces thumbUrl. Saving checks the network, thumbUrl and name length, shows a
 * blocking dialog and posts a Volley request; a "1" reply posts two bus events and closes the
 * screen.
 */
package com.rallenex.telrorex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.c.d.a.t;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.events.BusManager;
import com.rallenex.telrorex.events.PlaylistUpdatedEvent;
import com.rallenex.telrorex.events.UserUpdateEvent;
import com.rallenex.telrorex.models.Playlist;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.imagecropview.ImageCropViewAndUploadActivity;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EditPlaylistActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set from the intent's Playlist in onCreate; sent as "pid" and carried in
     * PlaylistUpdatedEvent.
     */
    private int playlistId;
    private AppCompatImageView bgPhoto;
    private AppCompatImageView playlistPhoto;
    private SansEditText playlistNameInput;
    /**
     * URL sent as "thumb". It starts as the playlist's current thumbnail and is replaced only by
     * the crop screen's "photoUrl" result; savePlaylist will not send while it is null.
     */
    private String thumbUrl = null;
    /**
     * A new dialog is created on each save. It is not cancelable, so the user cannot start a
     * second save while one is pending; it is cancelled only on the failure paths.
     */
    private Dialog progressDialog;

    /**
     * Loads playlist thumbnail
     */
    @SuppressLint("CheckResult")
    private void loadThumbnail(String thumbUrl) {
        // Glide options with a transform list, whose second entry is built from 8dp converted to
        // pixels; the image is loaded into playlistPhoto with a cross-fade.
        Uri uri = Uri.parse(thumbUrl);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.transforms(new Transformation[]{new g(), new t(AppUtils.dpToPx(8))});
        options.b(300);
        Glide.with(this)
                .load(uri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(playlistPhoto);
    }

    /**
     * Validates the form and sends the edited
     * playlist to the server
     */
    private void savePlaylist() {

        // Checks run in this order, and each one shows a long toast and returns before any dialog
        // appears, so a rejected form leaves the screen usable.
        if(!MTApp.isNetworkAvailable()) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            return;
        }

        if(thumbUrl == null) {
            AppUtils.showToast(this, getString(R.string.please_select_photo_for_your_playlist), Toast.LENGTH_LONG);
            return;
        }

        // Trims the name and collapses inner whitespace runs to one space before checking length 4
        // to 50, e.g. "  My   Road  Mix " becomes "My Road Mix" (11 chars, accepted), while "  ab
        // " becomes "ab" (2 chars, rejected).
        final String name = playlistNameInput.getText().toString().trim().replaceAll("\\s+", " ");
        if(name.length() < 4 || name.length() > 50) {
            AppUtils.showToast(this, getString(R.string.playlist_name_char_length_warning), Toast.LENGTH_LONG);
            return;
        }

        // Read once and captured as final, because getParams runs later when Volley builds the
        // request body.
        final UserInfo userInfo = AppUtils.getUserInfo(this);
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(0.80f);
        progressDialog.setContentView(R.layout.empty_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Endpoint path appended to the API base URL from AppUtils; the form fields come from
        // getParams below.
        StringRequest request = new StringRequest(StringRequest.Method.POST, AppUtils.getApiUrl(this) + "v408/user_edit_playlist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Only the exact body "1" counts as success; any other text, including "1"
                        // with surrounding whitespace, goes to the error toast.
                        if(response.equals("1")) {

                            // The event carries the id, the normalized name and the current
                            // thumbUrl, the same values that were posted.
                            PlaylistUpdatedEvent playlistUpdatedEvent = new PlaylistUpdatedEvent(playlistId, name, thumbUrl);
                            BusManager.getInstance().post(playlistUpdatedEvent);

                            // Both events are posted before finishEditing, so they go out even
                            // though the screen closes straight after.
                            UserUpdateEvent event = new UserUpdateEvent(4);
                            BusManager.getInstance().post(event);

                            finishEditing();

                        } else {
                            AppUtils.showToast(EditPlaylistActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                            // On failure the dialog is cancelled and the screen stays open, so the
                            // user can edit and retry.
                            if(progressDialog != null) progressDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showToast(EditPlaylistActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                if(progressDialog != null) progressDialog.cancel();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // uid and tt (the token) both come from the UserInfo read before the request was
                // queued.
                params.put("uid", String.valueOf(userInfo.getId()));
                params.put("pid", String.valueOf(playlistId));
                params.put("name", name);
                params.put("thumb", thumbUrl);
                params.put("tt", userInfo.getToken());

                return params;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Finishes the activity
     */
    private void finishEditing() {
        // Called only after a successful save response.
        finish();
    }

    /**
     * Checks permission to write to external storage
     *
     * @return true if permission is granted
     */
    private boolean hasStoragePermission() {

        // Runtime permissions exist only from API 23 (M); on older devices the permission is
        // granted at install, so true is returned.
        int version = Build.VERSION.SDK_INT;
        if(version >= Build.VERSION_CODES.M) {
            return this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Sets language
     *
     * @see AppCompatActivity
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Language id 2 selects "fa" and any other id selects "en". Setting it here, before
        // onCreate inflates layouts, makes resources resolve in that locale.
        String lang = MTApp.getLanguageId() == 2 ? "fa" : "en";
        super.attachBaseContext(LocaleHelper.setLocale(base, new Locale(lang)));
    }

    /**
     * Handles activity results
     *
     * @see android.app.Activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Two-step chain: 5945 is the picker result and 5905 the crop result. Results other than
        // RESULT_OK, such as the user backing out, are ignored and leave thumbUrl unchanged.
        if (requestCode == 5945 && resultCode == Activity.RESULT_OK) {

            if(data != null && data.hasExtra("photoData")) {

                String path = data.getStringExtra("photoData");

                if(path != null) {
                    // The folder from AppUtils is inserted between slashes; for example, "abc"
                    // gives "/media/users/abc/".
                    String uploadPath = "/media/users/" + AppUtils.getUploadFolder() + "/";

                    //Start image cropping activity
                    Intent cropIntent = new Intent(EditPlaylistActivity.this, ImageCropViewAndUploadActivity.class);
                    cropIntent.putExtra("imagePath", path);
                    // The crop screen gets the source path, the size 300 and the upload folder.
                    cropIntent.putExtra("imageSize", 300);
                    cropIntent.putExtra("uploadPath", uploadPath);
                    startActivityForResult(cropIntent, 5905);
                }
            }

        } else if(requestCode == 5905 && resultCode == Activity.RESULT_OK) {
            if(data != null && data.hasExtra("photoUrl")) {
                // Assigned before the null check, so a null extra clears thumbUrl and savePlaylist
                // will then refuse to send until a new photo is chosen.
                thumbUrl = data.getStringExtra("photoUrl");
                if(thumbUrl != null) {
                    loadThumbnail(thumbUrl);
                }
            }
        }
    }

    /**
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id; onCreate registers this listener on exactly these three views.
        switch (v.getId()) {
            case R.id.playlistPhoto:
                // Without storage permission the picker is not opened. GetPermissionsActivity is
                // shown instead, and the user must tap the cover again after granting.
                if(hasStoragePermission()) {
                    Intent photoPickerIntent = new Intent(EditPlaylistActivity.this, PickImageActivity.class);
                    startActivityForResult(photoPickerIntent, 5945);
                } else {
                    startActivity(new Intent(this, GetPermissionsActivity.class));
                }
                break;

            case R.id.backBtn:
                finish();
                break;

            case R.id.saveBtn:
                savePlaylist();
                break;

        }
    }

    /**
     * @see android.app.Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Set content view
        setContentView(R.layout.edit_playlist_activity);

        // The Playlist under "model" is required; without it the screen closes before any view is
        // looked up.
        Playlist playlist = getIntent().getParcelableExtra("model");
        if(playlist == null) {
            finish();
            return;
        }

        this.playlistId = playlist.getId();

        bgPhoto = findViewById(R.id.bgPhoto);
        MainImageButton backBtn = findViewById(R.id.backBtn);
        playlistPhoto = findViewById(R.id.playlistPhoto);
        playlistNameInput = findViewById(R.id.editTextPlaylistName);
        MainImageButton saveBtn = findViewById(R.id.saveBtn);

        backBtn.setOnClickListener(this);
        playlistPhoto.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // The name and thumbnail are prefilled, so saving without changes re-sends the current
        // values. The filters are attached after setText, so the prefilled text is not filtered.
        playlistNameInput.setText(playlist.getName());
        thumbUrl = playlist.getThumbnail();
        loadThumbnail(playlist.getThumbnail());

        // Two filters apply in order: a character whitelist, then a 50-character cap.
        playlistNameInput.setFilters(new InputFilter[]{ new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source means a deletion, so deleting is always allowed.
                if (source.equals("")) {
                    return source;
                }

                // Accepts only letters, decimal digits and whitespace in any script. Typing "Rock
                // 2" passes. Pasting "Rock!" fails the match and returns "", which drops the whole
                // pasted chunk, not just the "!".
                if (source.toString().matches("[\\s\\p{L}\\p{Nd}\\p{Zs} ]*")) {
                    return source;
                }

                return "";
            }
        }, new InputFilter.LengthFilter(50), });
    }

    /**
     * @see android.app.Activity
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {

        super.onResume();

        //Check settings and set background color
        boolean isColored = AppUtils.getBooleanPref(this, "bgcolor", true);
        // The "bgcolor" pref defaults to true. Running this in onResume applies background changes
        // made on other screens when the user returns here.
        if(isColored) {

            String bgUrl = AppUtils.getStringPref(this, "urlbb", null);
            if(bgUrl != null) {
                // Only spaces are escaped; for example, "a b.jpg" is appended as "a%20b.jpg".
                String photoUrl = "http://storage.ralrano.com/musicservice/media/" + bgUrl.replace(" ", "%20");
                Uri uri = Uri.parse(photoUrl);
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new ImageLoadListener(this));
                Glide.with(this)
                        .load(uri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(bgPhoto);
            }

        } else {
            // Clearing both the resource and the drawable leaves bgPhoto empty.
            bgPhoto.setImageResource(0);
            bgPhoto.setImageDrawable(null);
        }
    }
}
