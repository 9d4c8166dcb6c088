/*
 * Lets a signed-in user rename a playlist and optionally replace its thumbnail, then saves the
 * change to the server. The playlist arrives as a parcelable intent extra, and its id, name and
 * thumbnail seed the fields. Tapping the thumbnail opens a pick-image screen and then a crop
 * screen through onActivityResult, which records the cropped file in localImagePath. Saving with a
 * new image chains three POSTs: request an access token, upload the image, then submit the edit
 * with the returned URL. Saving without a new image submits the edit directly with the current
 * thumbnailUrl. One non-cancelable progress dialog stays up across the chain, each failure after
 * it appears hides or cancels it with an error toast, and success posts a PlaylistChangedEvent and
 * finishes.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.util.ImageTransform;
import com.rallenex.telrorex.util.AppHelper;
import com.rallenex.telrorex.util.LocaleHelper;
import com.rallenex.telrorex.util.VolleyManager;
import com.rallenex.telrorex.util.StatusBarHelper;
import com.rallenex.telrorex.event.EventBus;
import com.rallenex.telrorex.event.PlaylistChangedEvent;
import com.rallenex.telrorex.imagecropview.ImageCropViewAndUploadActivity;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextViewHover;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class UserEditPlaylistActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Id of the playlist being edited, copied from the intent extra in onCreate and sent as
     * playlist_id.
     */
    private int playlistId;
    private RelativeLayout rootLayout;
    private AppCompatImageView backgroundImageView;
    private AppCompatImageView thumbnailView;
    private SansEditText nameInput;

    /**
     * Thumbnail sent with the edit: it starts as the playlist's current thumbnail and is replaced
     * by the uploaded image's URL once an upload succeeds.
     */
    private String thumbnailUrl = null;
    /**
     * Path of the cropped image chosen this session; when non-null, the save button takes the
     * token-and-upload path instead of submitting directly.
     */
    private String localImagePath = null;

    /**
     * Built lazily by showProgressDialog and reused, so one dialog instance spans the whole token,
     * upload and edit chain.
     */
    private Dialog progressDialog;

    // (ON CREATE) Intent extras:
    // -- key: KEY_PLAYLIST_MODEL, value: PlaylistModel (playlist to be edited)

    private void hideProgressDialog() {
        // Does nothing when the dialog was never built or is not showing, so error paths can call
        // it unconditionally.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Decodes the cropped file at 32-bit ARGB; BitmapFactory returns null when the file cannot be
     * decoded, and the encoder checks for that.
     */
    private Bitmap decodeLocalImage() {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        String photoData = localImagePath;
        return BitmapFactory.decodeFile(photoData, bitmapOptions);
    }

    /**
     * Re-encodes the cropped image as JPEG at quality 100 and Base64-encodes the bytes for a form
     * field; returns null when decoding failed, in which case the upload omits the imagefile
     * field.
     */
    private String encodeImageToBase64() {
        Bitmap bitmap = decodeLocalImage();
        if (bitmap == null) { return null; }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();

        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    /**
     * First step of the save-with-image chain. It checks login and the name before any network
     * work, so these early returns show only a toast and leave no dialog to close; when a token
     * arrives it hands off to uploadThumbnail without hiding the dialog.
     */
    private void requestAccessToken() {
        if (!MTApp.isLoggedIn()) {
            AppHelper.showToast(this, getString(2131689764), Toast.LENGTH_LONG);
            return;
        }

        String name = "";
        // Trims and collapses whitespace runs to one space before checking length, e.g. "  My
        // Songs " becomes "My Songs" (8 characters), which passes the 4 to 50 range.
        if (nameInput.getText() != null) { name = nameInput.getText().toString().trim().replaceAll("\\s+"," "); }
        if (name.length() < 4 || name.length() > 50) {
            AppHelper.showToast(this, getString(2131689803), Toast.LENGTH_LONG);
            return;
        }

        showProgressDialog();

        StringRequest postRequest = new StringRequest(Request.Method.POST, AppHelper.getApiBaseUrl(this) + "v506/user_request_token.php",
                response -> {
                    // A JSONException shows an error and closes the progress dialog, which the
                    // user cannot cancel.
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        boolean result = responseJson.getBoolean("result");

                        String accessToken = null;
                        // A missing or JSON-null access_token counts as failure even when result
                        // is true.
                        if (!responseJson.isNull("access_token")) { accessToken = responseJson.getString("access_token"); }

                        if (!result || accessToken == null) {
                            AppHelper.showToast(this, "Error(1). Please contact us and try again later!", Toast.LENGTH_LONG);
                            hideProgressDialog();
                            return;
                        }

                        // Leaves the dialog up, because the upload and edit requests keep it
                        // showing.
                        uploadThumbnail(accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppHelper.showToast(this, "Error(1). Please contact us and try again later!", Toast.LENGTH_LONG);
                        hideProgressDialog();
                    }
                },
                error -> {
                    AppHelper.showToast(this, "Error(2). Please contact us and try again later!", Toast.LENGTH_LONG);
                    hideProgressDialog();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The stored user is read when Volley builds the request body, not when the
                // request is queued.
                UserModel userModel = AppHelper.getUser(UserEditPlaylistActivity.this);

                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userModel.getId()));
                params.put("user_identity", String.valueOf(userModel.getIdentity()));
                return params;
            }
        };

        VolleyManager.getInstance().getRequestQueue().add(postRequest);
    }

    /**
     * Final step, reached directly from the save button or after a successful upload. It
     * re-validates login, thumbnail and name and hides the dialog on failure, because on the
     * upload path the dialog is already showing; on that path the showProgressDialog call below
     * does nothing.
     */
    private void submitPlaylistEdit() {
        if (!MTApp.isLoggedIn()) {
            AppHelper.showToast(this, getString(2131689764), Toast.LENGTH_LONG);
            hideProgressDialog();
            return;
        }

        // Null when the playlist model carried no thumbnail and no upload has succeeded; the edit
        // is not sent without one.
        if (thumbnailUrl == null) {
            AppHelper.showToast(this, getString(2131689810), Toast.LENGTH_LONG);
            hideProgressDialog();
            return;
        }

        String name = nameInput.getText() != null ? nameInput.getText().toString().trim().replaceAll("\\s+"," ") : "";
        if (name.length() < 4 || name.length() > 50) {
            AppHelper.showToast(this, getString(2131689803), Toast.LENGTH_LONG);
            hideProgressDialog();
            return;
        }

        // Captured here, together with name, for the anonymous getParams below; thumbnailUrl is
        // instead read from the field when the body is built.
        UserModel userModel = AppHelper.getUser(this);

        showProgressDialog();

        StringRequest postRequest = new StringRequest(Request.Method.POST, AppHelper.getApiBaseUrl(this) + "v506/user_edit_playlist.php",
                response -> {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        boolean result = responseJson.getBoolean("result");

                        if (result) {
                            // Posted before closeActivity, so subscribers learn of the change as
                            // this screen finishes.
                            PlaylistChangedEvent eventObject = new PlaylistChangedEvent(4); // Just passing the type
                            EventBus.getInstance().post(eventObject);

                            closeActivity();
                        } else {
                            AppHelper.showToast(this, "Error(5). Please contact us and try again later!", Toast.LENGTH_SHORT);
                            // cancel() dismisses the dialog while the screen stays open, so the
                            // user can press save again.
                            if (progressDialog != null) { progressDialog.cancel(); }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppHelper.showToast(this, "Error(5). Please contact us and try again later!", Toast.LENGTH_SHORT);
                        if (progressDialog != null) { progressDialog.cancel(); }
                    }
                },
                error -> {
                    AppHelper.showToast(this, "Error(6). Please contact us and try again later!", Toast.LENGTH_SHORT);
                    if (progressDialog != null) { progressDialog.cancel(); }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userModel.getId()));
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("playlist_name", name);
                params.put("playlist_thumbnail", thumbnailUrl);
                params.put("user_identity", userModel.getIdentity());
                return params;
            }
        };

        VolleyManager.getInstance().getRequestQueue().add(postRequest);
    }

    /**
     * Builds the dialog once: no title, a transparent window with 0.8 dim, an inflated layout, and
     * not cancelable, so back cannot dismiss it mid-request. It shows only when not already
     * showing, which lets chained steps call this repeatedly.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setDimAmount(0.8f);
            progressDialog.setContentView(2131492966);
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) { progressDialog.show(); }
    }

    /**
     * Second step: posts the Base64 image with the access token. The server's plain-text reply is
     * taken as the new thumbnail URL only if it is not "0" and contains ".jpg", and the edit is
     * then submitted with it.
     */
    private void uploadThumbnail(String accessToken) {
        String url = AppHelper.getUploadBaseUrl(this) + "do_user/_uploadUserImageAndroid.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (!response.equals("0") && response.contains(".jpg")) {
                        thumbnailUrl = response;
                        submitPlaylistEdit();
                    } else {
                        AppHelper.showToast(this, "Error(3). Please contact us and try again later!", Toast.LENGTH_LONG);
                        hideProgressDialog();
                    }
                },
                error -> {
                    AppHelper.showToast(this, "Error(4). Please contact us and try again later!", Toast.LENGTH_LONG);
                    hideProgressDialog();
                }) {
            @Override
            protected Map<String,String> getParams(){
                int userId = AppHelper.getUser(UserEditPlaylistActivity.this).getId();
                // Encoding happens here, when Volley builds the body, so the bitmap decode and
                // JPEG compression run then rather than when the request is queued.
                String encodedImg = encodeImageToBase64();

                Map<String, String> params = new HashMap<>();
                if (encodedImg != null) { params.put("imagefile", encodedImg); }
                params.put("accesstoken", accessToken);
                params.put("userid", String.valueOf(userId));
                return params;
            }
        };

        // no timeout and no retries for the upload
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));

        VolleyManager.getInstance().getRequestQueue().add(postRequest);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Language setting 2 selects "fa" and any other value falls back to "en" before the base
        // context is wrapped with that locale.
        String lang = MTApp.getLanguage() == 2 ? "fa" : "en";
        Context context = LocaleHelper.wrap(base, new Locale(lang));
        super.attachBaseContext(context);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pick step: a returned photoData path is forwarded to the crop screen under request code
        // 5905, whose result is handled below.
        if (requestCode == 5945 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("photoData") && data.getStringExtra("photoData") != null) {
                String photoData = data.getStringExtra("photoData");
                if (photoData != null) {
                    Intent imageCropViewAndUploadIntent = new Intent(this, ImageCropViewAndUploadActivity.class);
                    imageCropViewAndUploadIntent.putExtra("imagePath", photoData);
                    startActivityForResult(imageCropViewAndUploadIntent, 5905);
                }
            }
        }

        // Crop step: the cropped path is stored even if the file is missing, so save will still
        // take the upload path; the preview loads only when the file exists.
        if (requestCode == 5905 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("croppedPhotoPath") && data.getStringExtra("croppedPhotoPath") != null) {
                String photoPath = data.getStringExtra("croppedPhotoPath");
                localImagePath = photoPath;
                File imgSavedFile = new File(photoPath);
                if (imgSavedFile.exists()) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.d);
                    requestOptions.c(2131230959);
                    requestOptions.a(2131230959);
                    requestOptions.c();
                    requestOptions.b(300);

                    RequestBuilder<Drawable> glide = Glide.with(this)
                            .load(imgSavedFile)
                            .apply(requestOptions);
                    glide.transition(DrawableTransitionOptions.withCrossFade());
                    glide.into(thumbnailView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Save chooses its path by localImagePath: a cropped image triggers token, upload and
        // edit, and otherwise the edit goes straight out with the current thumbnailUrl.
        switch (v.getId()) {
            case R.id.mainBackBtn:
                finish();
                break;
            case R.id.thumbnailImageView:
                // Without storage permission, the permission screen opens instead and the picker
                // is not launched.
                if (AppHelper.hasStoragePermission(this)) {
                    startActivityForResult(new Intent(this, PickImageActivity.class), 5945);
                } else {
                    startActivity(new Intent(this, GetPermissionStorageActivity.class));
                }
                break;
            case R.id.saveBtn:
                if (localImagePath != null) {
                    requestAccessToken();
                } else {
                    submitPlaylistEdit();
                }

                break;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492965);

        // Status bar setup by API level: on KitKat only, the translucent flag is set; from KitKat
        // on, the layout extends under the status bar; from Lollipop on, the translucent flag is
        // cleared and the bar is colored transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StatusBarHelper.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarHelper.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        Intent intent = getIntent();
        PlaylistModel playlistModel = intent.getParcelableExtra("KEY_PLAYLIST_MODEL");
        // Without the playlist extra there is nothing to edit, and returning right after finish
        // stops the view setup below from running.
        if (playlistModel == null) { finish(); return; }
        playlistId = playlistModel.getId();

        rootLayout = findViewById(R.id.rootConstraintLayout);
        backgroundImageView = findViewById(R.id.bgImageView);

        MainImageButton backBtn = findViewById(R.id.mainBackBtn);
        SansTextViewHover saveBtn = findViewById(R.id.saveBtn);
        thumbnailView = findViewById(R.id.thumbnailImageView);
        nameInput = findViewById(R.id.nameEditText);

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Divides before multiplying, so the thumbnail is a square about 5/12 of the screen width,
        // e.g. 1080 px gives 1080/12 = 90, times 5 = 450 px, while 1000 px gives 83 * 5 = 415 px.
        int size = screenWidth / 12 * 5;
        ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        thumbnailView.setLayoutParams(layoutParams);

        backBtn.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        nameInput.setText(playlistModel.getName());
        // Seeding thumbnailUrl lets a save without a new image keep the existing thumbnail.
        thumbnailUrl = playlistModel.getThumbnail();

        // Appends the server thumbnail path to the image base URL to load the current artwork.
        Uri imageUri = Uri.parse(AppHelper.getImageBaseUrl(this) + AppHelper.getThumbnailPath(playlistModel.getThumbnail()));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.d);
        requestOptions.c(2131230959);
        requestOptions.a(2131230959);
        requestOptions.c();
        requestOptions.b(300);

        RequestBuilder<Drawable> glide = Glide.with(this)
                .load(imageUri)
                .apply(requestOptions);
        glide.transition(DrawableTransitionOptions.withCrossFade());
        glide.into(thumbnailView);

        // Accepts an inserted chunk only if every character is whitespace, a letter or a decimal
        // digit; otherwise the whole chunk is dropped, e.g. pasting "Rock & Roll" inserts nothing
        // because of the ampersand.
        InputFilter nameEditTextFilter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals("")) { // for backspace
                return source;
            }
            if (source.toString().matches("[\\s\\p{L}\\p{Nd}\\p{Zs} ]*")) {
                return source;
            }
            return "";
        };
        // LengthFilter caps typing at 50 characters, matching the upper bound checked on save.
        nameInput.setFilters(new InputFilter[]{ nameEditTextFilter, new InputFilter.LengthFilter(50) });
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {
        super.onResume();

        // The background follows stored preferences on each resume: when the color flag is set it
        // shows a fixed color plus an optional image from the "urlbb" path; otherwise the image is
        // cleared and a palette color is chosen.
        if (AppHelper.getBoolean(this, "bgiscolor", false)) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, 2131099764));

            String imageUrl = AppHelper.getString(this, "urlbb", null);
            if (imageUrl != null) {
                Uri imageUri = Uri.parse(AppHelper.getImageBaseUrl(this) + imageUrl);

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.d);
                requestOptions.b(300);
                requestOptions.a(new ImageTransform(this));

                RequestBuilder<Drawable> glide = Glide.with(this)
                        .load(imageUri)
                        .apply(requestOptions);
                glide.transition(DrawableTransitionOptions.withCrossFade());
                glide.into(backgroundImageView);
            }
        } else {
            // Both calls clear any image left from an earlier resume, so the palette color shows
            // through.
            backgroundImageView.setImageResource(0);
            backgroundImageView.setImageDrawable(null);

            int[] colorArray = getResources().getIntArray(2130903040);
            // Stored index into the color array; the default of 0 picks its first entry.
            int colorId = AppHelper.getInt(this, "bgcolorid", 0);
            rootLayout.setBackgroundColor(colorArray[colorId]);
        }
    }
}
