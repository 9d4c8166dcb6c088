/*
 * Click handler for one of the two rows in StreamQualityDialog. It records the choice in the
 * dialog's selectedQuality and swaps the checkbox images so only the clicked row looks checked.
 * Nothing is stored here; the Save listener reads selectedQuality later.
 */
package app.trackmenu;

import android.view.View;

import app.ui.bindings.ControlButtonsBinding;

import com.rallenex.telrorex.R;

public final class StreamQualityClickListener implements View.OnClickListener
{
    /**
     * 0 means the 128 kbps row; any other value is treated as the 320 kbps row.
     */
    public final int index;
    public final StreamQualityDialog dialog;
    public final ControlButtonsBinding views;

    public StreamQualityClickListener(StreamQualityDialog dialog, ControlButtonsBinding views, int index) {
        this.index = index;
        this.dialog = dialog;
        this.views = views;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            // 128 kbps row
            case 0:
                this.dialog.selectedQuality = 1;

                this.views.leftImage.setImageResource(R.drawable.icon_checkbox_enable);
                this.views.rightImage.setImageResource(R.drawable.icon_checkbox_disable);
                return;

            // 320 kbps row
            default:
                this.dialog.selectedQuality = 2;

                this.views.leftImage.setImageResource(R.drawable.icon_checkbox_disable);
                this.views.rightImage.setImageResource(R.drawable.icon_checkbox_enable);
                return;
        }
    }
}
