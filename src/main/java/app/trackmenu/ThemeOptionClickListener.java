/*
 * Click handler for the two option rows of ThemesDialog. It sets the dialog's selectedTheme and
 * swaps the two checkbox images so only the clicked row looks checked. The stored theme is not
 * changed here.
 */
package app.trackmenu;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.bindings.ThemesDialogBinding;

import com.rallenex.telrorex.R;

public final class ThemeOptionClickListener implements View.OnClickListener
{
    /**
     * 0 selects theme 1 and checks the first image; any other value selects theme 2 and checks the
     * second.
     */
    public final int index;
    public final ThemesDialog themeDialog;
    public final ThemesDialogBinding views;

    public ThemeOptionClickListener(ThemesDialog themeDialog, ThemesDialogBinding views, int index) {
        this.index = index;
        this.themeDialog = themeDialog;
        this.views = views;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                this.themeDialog.selectedTheme = 1;

                ((AppCompatImageView) this.views.first).setImageResource(R.drawable.icon_checkbox_enable);
                ((AppCompatImageView) this.views.second).setImageResource(R.drawable.icon_checkbox_disable);
                return;

            default:
                this.themeDialog.selectedTheme = 2;

                ((AppCompatImageView) this.views.first).setImageResource(R.drawable.icon_checkbox_disable);
                ((AppCompatImageView) this.views.second).setImageResource(R.drawable.icon_checkbox_enable);
                return;
        }
    }
}
