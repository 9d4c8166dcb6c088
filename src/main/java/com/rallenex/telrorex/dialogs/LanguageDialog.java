/*
 * Lets the user switch the app between the two languages stored in the "lang_v2" preference: 1 for
 * the English button and 2 for the Farsi one. OK saves and applies the choice only when it differs
 * from the stored value. Applying it sets the language on MTApp, stops any player services and
 * restarts at StartActivity. Picking the current language just dismisses the dialog.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.StartActivity;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;

public class LanguageDialog extends BottomSheetDialog
{
    public LanguageDialog(@NonNull Context context, int theme)
    {
        super(context, theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.language_dialog);
        setCancelable(true);

        final LinearLayoutCompat rootView = findViewById(R.id.llRoot);

        if (AppUtils.getBooleanPref(context, "stnightmode", true) && rootView != null) {
            final int[] backgroundColors = context.getResources().getIntArray(R.array.bgcolor);
            rootView.setBackgroundColor(backgroundColors[AppUtils.getIntPref(context, "bgcoloridv2", 0)]);
        }

        final RadioGroup rgLanguage = findViewById(R.id.radioGroup);
        final SansTextViewHover tvOk = findViewById(R.id.tvOkLanguageDialog);
        final SansTextViewHover tvCancel = findViewById(R.id.tvCancelLanguageDialog);

        int currentLanguage = AppUtils.getIntPref(context, "lang_v2", 1);
        // Any stored value other than 2, including the default 1, checks the English button.
        rgLanguage.check(currentLanguage == 2 ? R.id.rbFarsi : R.id.rbEnglish);

        tvCancel.setOnClickListener(view -> cancel());

        tvOk.setOnClickListener(view -> {
            // Reads the preference again at click time instead of reusing the value read during
            // construction.
            final int currentLanguage1 = AppUtils.getIntPref(context, "lang_v2", 1);

            if (rgLanguage.getCheckedRadioButtonId() == R.id.rbEnglish) {
                if (currentLanguage1 == 2) {
                    AppUtils.setIntPref(context, "lang_v2", 1);
                    startChangeLang(context, 1);
                    return;
                }
            } else {
                // With neither button checked, the click returns without dismissing.
                if (rgLanguage.getCheckedRadioButtonId() != R.id.rbFarsi) {
                    return;
                }
                if (currentLanguage1 == 1) {
                    AppUtils.setIntPref(context, "lang_v2", 2);
                    startChangeLang(context, 2);
                    return;
                }
            }

            // Reached when the selection equals the stored language.
            dismiss();
        });
    }

    private void startChangeLang(Context context, int lang) {
        // The new language goes to MTApp first. Then each service is stopped only if MTApp holds
        // one, and any exception skips the rest.
        MTApp.getInstance().setLanguage(lang);

        try {
            if (MTApp.getInstance().getOnlineMusicService() != null) {
                MTApp.getInstance().getOnlineMusicService().stopSelf();
            }

            if (MTApp.getInstance().getOfflineMusicService() != null) {
                MTApp.getInstance().getOfflineMusicService().stopSelf();
            }

            if (MTApp.getInstance().getRadioPlayerService() != null) {
                MTApp.getInstance().getRadioPlayerService().stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The extra flag tells StartActivity that it was opened by a language change; this dialog
        // is not dismissed here.
        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra("KEY_CHANGE_LANGUAGE", true);
        context.startActivity(intent);
    }
}
