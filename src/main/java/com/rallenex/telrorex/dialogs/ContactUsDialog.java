/*
 * Shows a full-screen bottom sheet where the user picks a message category and types text, then
 * hands an email to the device's mail apps through a chooser. On submit, the checked radio button
 * decides the subject. An empty trimmed message only shows a toast. Otherwise the app version and
 * API level are appended to the text. A show listener expands the sheet on open, and a saved
 * preference can tint the root background.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.Objects;

import utils.AppUtils;

public class ContactUsDialog extends BottomSheetDialog {

    private final String EMAIL_ADDRESS = "support@contact.example";

    public ContactUsDialog(@NonNull Context context, int theme) {
        super(context, theme);

        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount((float) 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_bottomsheet_contactus);
        setCancelable(true);

        LinearLayoutCompat linLayout = findViewById(R.id.dialog_contactus_root);
        // The tint applies only when the "stnightmode" preference is true (default true) and the
        // root view exists. The colour comes from the bg_options array at the index saved under
        // "bgcoloridv2" (default 0).
        if (AppUtils.getBooleanPreference(context, "stnightmode", true))
            if (linLayout != null)
                linLayout.setBackgroundColor(context.getResources().getIntArray(R.array.bg_options)[AppUtils.getIntPreference(context, "bgcoloridv2", 0)]);

        final RadioGroup radioGroup = findViewById(R.id.rdb_contactforus_type);
        final SansEditText editTextMessage = findViewById(R.id.edt_contactus);
        SansTextViewHover btnSubmission = findViewById(R.id.btn_submit_contactus);
        SansTextViewHover btnCancel = findViewById(R.id.btn_cancel_contactus);

        btnCancel.setOnClickListener(view -> cancel());

        btnSubmission.setOnClickListener(view -> {
            try {
                // subject used when no type is selected
                String subject = context.getString(2131820963);

                // getCheckedRadioButtonId returns -1 when nothing is checked, so no case matches
                // and the default subject set above stays.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rd_contactus_bug:
                        subject = context.getString(R.string.report_contact_bug);
                        break;
                    case R.id.rd_contactus_report:
                        subject = context.getString(R.string.report_content_site);
                        break;
                    case R.id.rd_contactus_suggestion:
                        subject = context.getString(R.string.report_contact_suggestion);
                        break;
                    case R.id.rd_contactus_other:
                        subject = context.getString(R.string.report_contact_other_reason);
                        break;
                }


                // Trimming makes whitespace-only input count as empty, and matches("") is true
                // only for a zero-length string.
                String message = Objects.requireNonNull(editTextMessage.getText()).toString().trim();

                if (message.matches(""))
                    AppUtils.showToast(context, context.getString(R.string.report_content_msg_empty), Toast.LENGTH_SHORT);
                else {
                    // For example, versionName "1.2" on API 33 makes the message end with "\n\n
                    // APP VERSION: 1.2 API: 33".
                    message += "\n\n APP VERSION: " + getVersionName(context) + " API: " + getAPILevel();
                    // The mailto: selector narrows the chooser to apps that handle mail URIs. The
                    // ACTION_SEND intent still carries the recipient, subject and body.
                    Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                    selectorIntent.setData(Uri.parse("mailto:"));

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL_ADDRESS});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // The body repeats the subject before the message, so the category stays
                    // visible even if the mail app drops the subject field.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, subject + " \n\n " + message);
                    emailIntent.setSelector(selectorIntent);

                    // The dialog is not dismissed after sending. Any exception thrown in this
                    // handler is only printed.
                    context.startActivity(Intent.createChooser(emailIntent, "Send Email ..."));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Forcing STATE_EXPANDED keeps the full-height sheet from first appearing at its collapsed
        // peek height.
        setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;

            final FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Looks up this package's own versionName. If the lookup throws NameNotFoundException, the
     * hard-coded default is returned instead.
     */
    private String getVersionName(Context context) {
        String versionName = "6.0.3";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

    /**
     * SDK_INT is a plain static int, so "unknown" is returned only if reading it throws.
     */
    private String getAPILevel() {
        String version;

        try {
            version = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            version = "unknown";
        }

        return version;
    }
}
