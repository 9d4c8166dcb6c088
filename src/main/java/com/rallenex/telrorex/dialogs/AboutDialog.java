/*
 * Shows a bottom sheet with the app's installed version name and rows that each open a web page,
 * or the market details page for this package, through a VIEW intent. Window features and
 * appearance are set in the constructor before the content view is added. When the night mode
 * preference is on, the container is tinted with a color chosen by a stored index. When shown, the
 * sheet is forced to its fully expanded state.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;

import d5.AppUtils;

public class AboutDialog extends BottomSheetDialog {

    public AboutDialog(@NonNull Context context, int theme) {
        super(context, theme);

        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background and zero dim leave only the sheet layout's own
        // background visible and keep the screen behind undarkened.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.getWindow().setDimAmount(0);

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(2131558428);

        this.setCancelable(true);

        LinearLayoutCompat layout = findViewById(R.id.bottomSheetContainer);

        // The preference defaults to true, so the tint applies unless it has been turned off.
        boolean isNightModeEnabled = AppUtils.getBooleanPref(context, "stnightmode", true);

        if (isNightModeEnabled) {
            if (layout != null) {
                int[] colors = context.getResources().getIntArray(2130903042);
                // The stored index, default 0, selects an entry from the color array resource and
                // must be less than the array's length; an index of 2 picks the third color.
                int bgColorIndex = AppUtils.getIntPref(context, "bgcoloridv2", 0);
                int bgColor = colors[bgColorIndex];

                layout.setBackgroundColor(bgColor);
            }
        }

        TextView versionTextView = findViewById(R.id.stversion);
        TextView siteTextView = findViewById(R.id.stwebsite);
        TextView privacyTextView = findViewById(R.id.stprivacy);
        TextView termsTextView = findViewById(R.id.stterms);
        TextView rateTextView = findViewById(R.id.strate);
        TextView DMCATextView = findViewById(R.id.stdmca);
        TextView appTextView = findViewById(R.id.stapp);

        String version;

        // On NameNotFoundException the label falls back to fixed version text.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            version = "version " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            version = "version 6.0.3";
        }

        versionTextView.setText(version);

        // Each link row builds its own intent; a failed start, such as no app to handle the URI,
        // is caught and logged, so the dialog stays open.
        siteTextView.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://musicportal.example"));

            try {
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        privacyTextView.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://musicportal.example/privacy"));

            try {
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        termsTextView.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://musicportal.example/terms"));

            try {
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        appTextView.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://musicportal.example/app"));

            try {
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        rateTextView.setOnClickListener(v -> {
            // The package name is read at click time, so the market link follows the package the
            // app is installed under.
            String packageName = context.getPackageName();

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        DMCATextView.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://musicportal.example/dmca"));

            try {
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Expanding on show displays the whole sheet instead of a partial peek; the lookup is
        // null-checked because the container comes from the Material library's layout.
        this.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet =
                    bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
