/*
 * Handles Save in both quality dialogs. Index 0 casts the fragment to DownloadQualityDialog and
 * writes downloading_quality; any other index casts it to StreamQualityDialog and writes
 * stream_quality, so the index must match the fragment's type. In both cases, choosing 2 while
 * premium is true opens PremiumUserActivity and leaves the dialog open with the setting unchanged.
 * Otherwise the setting is written, the dialog is dismissed, and a follow-up step runs.
 */
package app.trackmenu;

import android.content.Intent;
import android.view.View;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.activities.SettingsActivity;

import app.callbacks2.LanguageSwitchListener;
import app.ui.widgets.SheetDialogFragment;
import app.util.AppUtils;

public final class QualitySaveClickListener implements View.OnClickListener
{
    public final int index;
    public final SheetDialogFragment fragment;
    /**
     * Captured when the dialog built its view, not read again on click.
     */
    public final boolean premium;

    public QualitySaveClickListener(SheetDialogFragment fragment, boolean premium, int index) {
        this.index = index;
        this.fragment = fragment;
        this.premium = premium;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.index)
        {
            // 0: download quality dialog, otherwise stream quality dialog
            case 0:
            {
                DownloadQualityDialog dialog = (DownloadQualityDialog) this.fragment;
                if (dialog.selectedQuality == 2 && premium)
                {
                    dialog.startActivity(new Intent(dialog.getContext(), PremiumUserActivity.class));
                }
                else
                {
                    // Only 2 is stored as-is and anything else becomes 1, which keeps the setting
                    // at 1 or 2.
                    if (dialog.selectedQuality == 2) {
                        AppUtils.setIntSetting("downloading_quality", 2);
                    } else {
                        AppUtils.setIntSetting("downloading_quality", 1);
                    }

                    dialog.dismiss();

                    // Runs after the setting is written and the dialog is dismissed, so the
                    // listener sees the new value.
                    if (dialog.dismissListener != null) {
                        dialog.dismissListener.onDismiss();
                    }
                }
                return;
            }
            default:
            {
                StreamQualityDialog dialog = (StreamQualityDialog) fragment;
                if (dialog.selectedQuality == 2 && premium)
                {
                    dialog.startActivity(new Intent(dialog.getContext(), PremiumUserActivity.class));
                }
                else
                {
                    if (dialog.selectedQuality == 2) {
                        AppUtils.setIntSetting("stream_quality", 2);
                    } else {
                        AppUtils.setIntSetting("stream_quality", 1);
                    }

                    dialog.dismiss();

                    // When settingsRef is null, only the setting is saved and no label is updated.
                    LanguageSwitchListener listener = dialog.settingsRef;
                    if (listener != null) {
                        SettingsActivity activity = listener.activity;
                        // Reads back the value just written; for example, selectedQuality 2 with
                        // premium false stores 2, and the label becomes the q320kb string.
                        if (AppUtils.getIntSetting("stream_quality", 1) == 2) {
                            activity.binding.curStreamQuality.setText(activity.getString(R.string.q320kb));
                        } else {
                            activity.binding.curStreamQuality.setText(activity.getString(R.string.q128kb));
                        }
                    }
                }
                return;
            }
        }
    }
}
