/*
 * Builds an exit bottom sheet that offers rating the app in a store, opening the app's Instagram
 * profile, sharing a text invitation, and quitting. Each action first dismisses the sheet. It then
 * launches an intent, or, for quit, stops whichever of the three player services MTApp holds and
 * posts an AdEvent on the default EventBus. Window styling and the night-mode background follow
 * the same preferences as the other dialogs.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import events.AdEvent;
import org.greenrobot.eventbus.EventBus;

public class ExitAppDialog extends BottomSheetDialog
{
    public ExitAppDialog(@NonNull Context context, @StyleRes int theme)
    {
        super(context, theme);

        // The title feature has to be requested before setContentView; the transparent, undimmed,
        // full-size window lets the layout draw its own background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.exit_dialog);
        setCancelable(true);

        final LinearLayoutCompat rootView = findViewById(R.id.llRoot);

        // rootView is checked for null before use; the colour index comes from the "bgcoloridv2"
        // preference, default 0.
        if (AppUtils.getBooleanPref(context, "stnightmode", true) && rootView != null) {
            final int[] backgroundColors = context.getResources().getIntArray(R.array.bgcolor);
            rootView.setBackgroundColor(backgroundColors[AppUtils.getIntPreference(context, "bgcoloridv2", 0)]);
        }

        final ImageButton ibInstagram = findViewById(R.id.ibInstagram);
        final ImageButton ibShare = findViewById(R.id.ibShare);
        final ImageButton ibExit = findViewById(R.id.ibExitApp);

        final LinearLayoutCompat llRateApp = findViewById(R.id.llRateApp);

        // The market URI opens the store page for this package; if no activity handles it, the
        // exception is printed and nothing else happens.
        llRateApp.setOnClickListener(view -> {
            dismiss();

            String appPackageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackageName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ibInstagram.setOnClickListener(view -> {
            dismiss();

            // Uses the Instagram app when it is installed, targeting it with setPackage; otherwise
            // it opens the web profile in any viewer.
            boolean installed = AppUtils.isAppInstalled(context, "com.instagram.android");
            if (installed) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/example_app"));
                intent.setPackage("com.instagram.android");
                context.startActivity(intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://instagram.com/example_app"));
                context.startActivity(intent);
            }
        });
        ibShare.setOnClickListener(view -> {
            dismiss();

            String shareBody;
            try {
                // Joins three string resources, the text from AppUtils.getShareText and a store
                // link, separated by blank lines, and offers the result through a chooser.
                shareBody = getContext().getString(R.string.share_strings) + "\n\n" +
                        getContext().getString(R.string.share_strings_text) + "\n\n" +
                        AppUtils.getShareText(getContext()) + "\n\n" +
                        getContext().getString(R.string.share_strings_download) +
                        "\n\nhttps://play.google.com/store/apps/details?id=com.example.musicplayer";

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Sample Music");
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(intent, "Share with"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ibExit.setOnClickListener(view -> {
            dismiss();

            // Each service is checked for null on its own, so only those MTApp holds are stopped.
            // An exception from any stopSelf skips the remaining ones, but the event below is
            // still posted.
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

            // Sent only after the services have been handled; the event carries code 2 for
            // whatever subscribes on the default bus.
            AdEvent adEvent = new AdEvent(2);
            EventBus.getDefault().post(adEvent);
        });

        // Shows the sheet fully expanded rather than at its peek height.
        setOnShowListener(dialog -> {
            final FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
