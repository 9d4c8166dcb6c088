/*
 * Bottom-sheet fragment that shows stored usage totals. onCreateView inflates radio_info_dialog,
 * checks its three views, wraps them in a RadioInfoBinding, and reads the total_data_usage and
 * total_play_time long settings. Data usage goes through AppUtils.formatFileSize. Play time is
 * shown as minutes, or as hours plus minutes, using the escaped format strings with a fa-IR locale
 * when MTApp.isFarsi is set and English otherwise. The reset button is handled by
 * ActionClickListener with code 15 and this fragment, and binding is cleared in onDestroyView.
 */
package app.trackmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import bindings.RadioInfoBinding;
import app.callbacks.ActionClickListener;
import app.util.AppUtils;
import app.ui.widgets.SheetDialogFragment;

public class RadioInfoDialog extends SheetDialogFragment {

    public RadioInfoBinding binding;

    @Override
    public final void onDestroyView() {
        this.binding = null;

        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.radio_info_dialog, container, false);

        // Each lookup records its id so a missing view can be reported by name
        int missingId = R.id.resetButton;
        MaterialButton resetButton = (MaterialButton) rootView.findViewById(R.id.resetButton);
        if (resetButton != null) {
            missingId = R.id.txtTotalData;
            MaterialTextView txtTotalData = (MaterialTextView) rootView.findViewById(R.id.txtTotalData);
            if (txtTotalData != null) {
                missingId = R.id.txtTotalPlay;
                MaterialTextView txtTotalPlay = (MaterialTextView) rootView.findViewById(R.id.txtTotalPlay);
                if (txtTotalPlay != null) {
                    this.binding = new RadioInfoBinding((LinearLayoutCompat) rootView, resetButton, txtTotalData,
                            txtTotalPlay);

                    // Play time is treated as milliseconds by the TimeUnit conversions below.
                    long totalDataUsage = AppUtils.getLongSetting("total_data_usage");
                    long totalPlayTime = AppUtils.getLongSetting("total_play_time");

                    binding.totalDataText.setText(AppUtils.formatFileSize(totalDataUsage));

                    // The locale is passed to String.format so that numbers follow that locale's
                    // formatting rules.
                    Locale localeIR = new Locale("fa", "IR");
                    String playTimeText;

                    if (MTApp.isFarsi) {
                        // Below 3,600,000 ms, which is one hour, only minutes are shown; for
                        // example, 1,500,000 ms gives 25 minutes.
                        if (totalPlayTime < 3600000) {
                            playTimeText = String.format(localeIR, "%01d \u062f\u0642\u06cc\u0642\u0647",
                                    TimeUnit.MILLISECONDS.toMinutes(totalPlayTime) % TimeUnit.HOURS.toMinutes(1));

                        } else {
                            // At one hour or more the minutes are reduced modulo 60; for example,
                            // 5,400,000 ms gives 1 hour and 90 % 60 = 30 minutes.
                            playTimeText = String.format(localeIR,
                                    "%01d \u0633\u0627\u0639\u062a %01d \u062f\u0642\u06cc\u0642\u0647",
                                    TimeUnit.MILLISECONDS.toHours(totalPlayTime),
                                    TimeUnit.MILLISECONDS.toMinutes(totalPlayTime) % TimeUnit.HOURS.toMinutes(1));
                        }
                    } else {
                        // %01d sets a minimum width of one, so numbers are printed without
                        // padding, for example "7 min".
                        if (totalPlayTime < 3600000) {
                            playTimeText = String.format(Locale.ENGLISH, "%01d min",
                                    TimeUnit.MILLISECONDS.toMinutes(totalPlayTime) % TimeUnit.HOURS.toMinutes(1));

                        } else {
                            playTimeText = String.format(Locale.ENGLISH, "%01d hr %01d min",
                                    TimeUnit.MILLISECONDS.toHours(totalPlayTime),
                                    TimeUnit.MILLISECONDS.toMinutes(totalPlayTime) % TimeUnit.HOURS.toMinutes(1));
                        }
                    }

                    binding.totalPlayText.setText(playTimeText);
                    // Action code 15 with this fragment decides what the reset does, and nothing
                    // here clears the shown values.
                    binding.resetButton.setOnClickListener(new ActionClickListener(15, this));
                    return binding.root;
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then names that view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
