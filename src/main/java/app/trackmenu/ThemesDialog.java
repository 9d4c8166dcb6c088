/*
 * Bottom sheet for choosing between a dark and a light theme. onCreateView inflates themes_dialog,
 * looks up six views and packs them into a ThemesDialogBinding, throwing a NullPointerException
 * that names the first one missing. It reads the "app_theme" setting (default 2), maps it to
 * selectedTheme and checks the matching box. The dark and light rows get ThemeOptionClickListener
 * with 0 and 1, the change button gets ThemeChooseClickListener and the cancel button gets an
 * ActionClickListener.
 */
package app.trackmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import app.callbacks.ActionClickListener;
import app.ui.bindings.ThemesDialogBinding;
import app.ui.widgets.SheetDialogFragment;
import app.callbacks2.ConfigurableHandler;
import app.util.AppUtils;

public final class ThemesDialog extends SheetDialogFragment {

    public final ConfigurableHandler themeListener;

    /**
     * 2 stands for light and 1 for dark, matching which checkbox image onCreateView shows as
     * enabled.
     */
    public int selectedTheme;

    public ThemesDialog(ConfigurableHandler listener) {

        themeListener = listener;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.themes_dialog, container, false);

        // id reported when a required view is missing
        int missingId = R.id.cancelButton;
        MaterialButton cancelButton = (MaterialButton) view.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            missingId = R.id.changeButton;
            MaterialButton changeButton = (MaterialButton) view.findViewById(R.id.changeButton);
            if (changeButton != null) {
                missingId = R.id.checkboxDarkImageView;
                AppCompatImageView checkboxDarkImageView = (AppCompatImageView) view.findViewById(
                        R.id.checkboxDarkImageView);
                if (checkboxDarkImageView != null) {
                    missingId = R.id.checkboxLightImageView;
                    AppCompatImageView checkboxLightImageView = (AppCompatImageView) view.findViewById(
                            R.id.checkboxLightImageView);
                    if (checkboxLightImageView != null) {
                        missingId = R.id.layoutDark;
                        LinearLayoutCompat layoutDark = (LinearLayoutCompat) view.findViewById(
                                R.id.layoutDark);
                        if (layoutDark != null) {
                            missingId = R.id.layoutLight;
                            LinearLayoutCompat layoutLight = (LinearLayoutCompat) view.findViewById(
                                    R.id.layoutLight);
                            if (layoutLight != null) {

                                // The cast requires the top-level element of themes_dialog to be a
                                // LinearLayoutCompat.
                                LinearLayoutCompat root = (LinearLayoutCompat) view;
                                ThemesDialogBinding binding = new ThemesDialogBinding(root, cancelButton, changeButton,
                                        checkboxDarkImageView, checkboxLightImageView, layoutDark, layoutLight);

                                // Any stored value other than 2, such as 0 or 1, is treated as
                                // dark: selectedTheme becomes 1 and the dark checkbox is shown as
                                // enabled.
                                int theme = AppUtils.getIntSetting("app_theme", 2);

                                if (theme == 2) {
                                    selectedTheme = 2;
                                    checkboxDarkImageView.setImageResource(R.drawable.icon_checkbox_disable);
                                    checkboxLightImageView.setImageResource(R.drawable.icon_checkbox_enable);
                                } else {
                                    selectedTheme = 1;
                                    checkboxDarkImageView.setImageResource(R.drawable.icon_checkbox_enable);
                                    checkboxLightImageView.setImageResource(R.drawable.icon_checkbox_disable);
                                }

                                cancelButton.setOnClickListener(new ActionClickListener(18, this));

                                layoutDark.setOnClickListener(new ThemeOptionClickListener(this, binding, 0));
                                layoutLight.setOnClickListener(new ThemeOptionClickListener(this, binding, 1));

                                // The listener gets theme exactly as read from settings, which may
                                // be a value other than 1 or 2, not the mapped selectedTheme.
                                changeButton.setOnClickListener(new ThemeChooseClickListener(this, theme));

                                return root;
                            }
                        }
                    }
                }
            }
        }

        // For example, when changeButton is absent the message names R.id.changeButton.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }



}
