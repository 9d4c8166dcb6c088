/*
 * Lets the user crop an image, whose path arrives in the "imagePath" intent extra, to a 1:1
 * square. It then scales the crop to 300x300, writes it as a JPEG under the public Pictures
 * folder, and returns the file's absolute path in the "croppedPhotoPath" extra. Confirming runs
 * crop, scale, save and return in that order. If a step yields null, an error toast is shown and
 * the screen stays open for another try.
 */
package com.rallenex.telrorex.imagecropview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import d5.AppUtils;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.imagecropview.view.ImageCropView;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Random;

public class ImageCropViewAndUploadActivity extends AppCompatActivity {

    private Dialog successDialog;
    private ImageCropView cropView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language code 2 selects Persian and every other value falls back to English, so
        // resources resolve in that locale before the views are built.
        String localeCode = MTApp.getLanguage() == 2 ? "fa" : "en";
        super.attachBaseContext(LocaleHelper.updateLocale(newBase, new Locale(localeCode)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop_view_and_upload);

        SansTextViewHover fragDialog = findViewById(R.id.frag_dialog);
        SansTextViewHover btnConfirm = findViewById(R.id.btnConfirm);
        cropView = findViewById(R.id.cropExecutorView);

        String filePath = getIntent().getStringExtra("imagePath");
        cropView.setImageFilePath(filePath);
        // The square crop matches the square 300x300 output, so the later scaling does not distort
        // it.
        cropView.setAspectRatio(1, 1);

        // Closes the screen without setting a result, so the caller receives RESULT_CANCELED.
        fragDialog.setOnClickListener(v -> finish());

        btnConfirm.setOnClickListener(v -> {

            Bitmap croppedBmp = cropView.getCroppedImage();

            if (croppedBmp == null) {
                AppUtils.showToast(this, getString(R.string.error_400), 1);
                return;
            }

            // Scale bitmap to a reasonable size before saving
            Bitmap scaledBmp = scaleBitmap(croppedBmp);

            File savedFile = saveBitmapToFile(scaledBmp);
            if (savedFile == null) {
                AppUtils.showToast(this, getString(R.string.error_400), 1);
                return;
            }

            // Return the saved file path to the caller
            returnCroppedResult(savedFile);

            // Show a non-cancelable dialog
            successDialog = new Dialog(this);
            successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            successDialog.getWindow().setDimAmount(0.8f);
            successDialog.setContentView(R.layout.dialog_single_action);
            successDialog.setCancelable(false);
            successDialog.show();

        });

    }

    /**
     * Scales without filtering. Because the crop is square the proportions hold: a 1200x1200 crop
     * becomes 300x300 at a quarter scale.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // Target dimensions: a fixed 300x300 square
        final int TARGET_SIZE = 300;

        return Bitmap.createScaledBitmap(bitmap, TARGET_SIZE, TARGET_SIZE, false);
    }

    /**
     * A null file reports RESULT_CANCELED with no data, and a file reports RESULT_OK with its
     * path. The activity finishes in both cases.
     */
    private void returnCroppedResult(File savedFile) {
        Intent resultIntent;
        int resultCode;

        if (savedFile == null) {
            resultCode = RESULT_CANCELED;
            resultIntent = null;
        } else {
            resultIntent = new Intent();
            resultIntent.putExtra("croppedPhotoPath", savedFile.getAbsolutePath());
            resultCode = RESULT_OK;
        }

        setResult(resultCode, resultIntent);
        finish();
    }

    private File saveBitmapToFile(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        // Without storage permission this opens the permission screen and fails this save, so the
        // user has to confirm again after granting.
        if (!AppUtils.hasStoragePermission(this)) {
            Intent intent = new Intent(this, GetStoragePermissionActivity.class);
            startActivity(intent);
            return null;
        }

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "RalleNex";
        File saveFolder = new File(path);

        // mkdirs runs only when the folder is absent. If creation fails, a toast is shown and the
        // save is aborted.
        if (!saveFolder.exists() && !saveFolder.mkdirs()) {
            String msg = getString(R.string.error_500);
            AppUtils.showToast(this, msg, 1);
            return null;
        }

        UserModel user = AppUtils.getUserModel(this);
        // A positive stored user id prefixes the file name. Otherwise a random number from 1 to
        // 999 is used, since nextInt(999) yields 0 to 998.
        int userId = (user != null && AppUtils.getUserModel(this).getId() > 0) ? user.getId() : new Random().nextInt(999) + 1;
        String fileName = userId + AppUtils.getUniqueSuffix() + ".jpg";

        File fileToSave = new File(saveFolder, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(fileToSave);
            // Writes at JPEG quality 90. Any exception while opening, writing or closing the
            // stream makes the method return null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception ignore) {
            return null;
        }

        return fileToSave;

    }

}
