/*
 * Shows a bottom-sheet dialog with a button that requests a video ad through Tapsell and shows it
 * once one is ready. Clicking the button swaps it for a progress spinner and passes the dialog
 * itself as the request listener, so the outcome arrives in one of the listener callbacks below.
 * The no-ad, no-network, expiring and error callbacks swap the spinner back for the button and
 * show a toast. An available ad is shown with fixed options, and when it opens an AdEvent is
 * posted on the default EventBus and the button comes back.
 */
package com.rallenex.telrorex.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;
import events.AdEvent;
import org.greenrobot.eventbus.EventBus;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

public class SupportUsDialog extends com.google.android.material.bottomsheet.BottomSheetDialog implements TapsellAdRequestListener {

    private ProgressBar pbLoading;
    private SansTextViewHover watchVideoBtn;

    @SuppressLint("CheckResult")
    public SupportUsDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);

        // Window features have to be requested before setContentView, so this step stays ahead of
        // the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background with a full-size layout lets the sheet's own layout draw
        // over a 0.85 dim.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.85f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.support_us_dialog);
        setCancelable(true);

        pbLoading = findViewById(R.id.pbLoading);
        watchVideoBtn = findViewById(R.id.watchVideoBtn);

        // Starts idle, with the button shown and the spinner hidden; later code switches the two
        // together so only one is visible at a time.
        pbLoading.setVisibility(View.GONE);
        watchVideoBtn.setVisibility(View.VISIBLE);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The sheet container is looked up by the Material library's id and can come back
                // null, so it is checked before its behavior is changed.
                FrameLayout bottomSheet = ((com.google.android.material.bottomsheet.BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    // open the sheet fully expanded
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        watchVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() == null)
                    return;

                // Hiding the button while the request runs keeps it from being tapped again until
                // a callback shows it again.
                pbLoading.setVisibility(View.VISIBLE);
                watchVideoBtn.setVisibility(View.GONE);

                TapsellAdRequestOptions adRequestOptions = new TapsellAdRequestOptions(2);
                // Passing this dialog as listener sends the result to onAdAvailable,
                // onNoAdAvailable, onNoNetwork, onError or onExpiring.
                Tapsell.requestAd(getContext(), "YOUR_TAPSELL_ZONE_ID", adRequestOptions, SupportUsDialog.this);
            }
        });
    }

    @Override
    public void onAdAvailable(TapsellAd ad) {
        if (getContext() == null || ad == null)
            return;

        TapsellShowOptions tapsellShowOptions = new TapsellShowOptions();

        // The options are built anew for each showing, and the warning text is read from resources
        // through the current context.
        tapsellShowOptions.setBackDisabled(false);
        tapsellShowOptions.setShowDialog(true);
        tapsellShowOptions.setImmersiveMode(true);
        tapsellShowOptions.setWarnBackPressedDialogMessage(getContext().getString(R.string.tapsell_close_video_message2));
        tapsellShowOptions.setRotationMode(1);

        ad.show(getContext(), tapsellShowOptions, new TapsellAdShowListener() {
            @Override
            public void onOpened(TapsellAd tapsellAd) {
                // The event is posted when the ad opens, not when it closes, because onClosed does
                // nothing. Showing the button again here makes the dialog ready for another
                // request.
                AdEvent event = new AdEvent(5);
                EventBus.getDefault().post(event);

                pbLoading.setVisibility(View.GONE);
                watchVideoBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClosed(TapsellAd tapsellAd) {
            }
        });
    }

    @Override
    public void onError(String error) {
        pbLoading.setVisibility(View.GONE);
        watchVideoBtn.setVisibility(View.VISIBLE);

        AppUtils.showToast(getContext(), getContext().getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
    }

    @Override
    public void onExpiring(TapsellAd ad) {
        // An expiring ad is handled like an error, with the same reset and the same toast.
        if (getContext() == null)
            return;

        pbLoading.setVisibility(View.GONE);
        watchVideoBtn.setVisibility(View.VISIBLE);

        AppUtils.showToast(getContext(), getContext().getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
    }

    @Override
    public void onNoAdAvailable() {
        if (getContext() == null)
            return;

        pbLoading.setVisibility(View.GONE);
        watchVideoBtn.setVisibility(View.VISIBLE);

        AppUtils.showToast(getContext(), getContext().getString(R.string.video_not_available), Toast.LENGTH_SHORT);
    }

    @Override
    public void onNoNetwork() {
        if (getContext() == null)
            return;

        pbLoading.setVisibility(View.GONE);
        watchVideoBtn.setVisibility(View.VISIBLE);

        AppUtils.showToast(getContext(), getContext().getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
    }
}
