/*
 * Bottom-sheet dialog for choosing download quality, 128 or 320 kbps. onCreateView looks up every
 * required view and throws if one is missing. It then shows or hides the premium badges, marks the
 * choice stored in downloading_quality, and wires the listeners. The row listeners change
 * selectedQuality, and QualitySaveClickListener with index 0 reads it on Save to store the setting
 * or open the premium screen. After a save that closes the dialog, that listener runs
 * dismissListener.
 */
package app.trackmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.bindings.ControlButtonsBinding;
import app.ui.widgets.SheetDialogFragment;
import app.util.AppUtils;
import premium.PremiumUtils;
import app.callbacks.ActionClickListener;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

public class DownloadQualityDialog extends SheetDialogFragment
{
    /**
     * Optional; the save handler checks it for null and runs it only after a save that closes the
     * dialog, not when the premium screen opens instead.
     */
    public DismissListener dismissListener;
    /**
     * 1 stands for 128 kbps and 2 for 320 kbps; it starts from the stored setting in onCreateView
     * and changes on row clicks.
     */
    public int selectedQuality;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.download_quality_dialog, container, false);
        // id follows the view currently being looked up, so the exception below names the first
        // missing view; if layout320 is absent, id holds R.id.layout320 when the chain falls
        // through.
        int id = R.id.cancelButton;

        MaterialButton cancelButton = (MaterialButton) root.findViewById(R.id.cancelButton);
        if (cancelButton != null)
        {
            id = R.id.checkbox128ImageView;

            AppCompatImageView checkbox128ImageView = (AppCompatImageView) root.findViewById(R.id.checkbox128ImageView);
            if (checkbox128ImageView != null)
            {
                id = R.id.checkbox320ImageView;

                AppCompatImageView checkbox320ImageView = (AppCompatImageView) root.findViewById(R.id.checkbox320ImageView);
                if (checkbox320ImageView != null)
                {
                    id = R.id.layout128;

                    LinearLayoutCompat layout128 = (LinearLayoutCompat) root.findViewById(R.id.layout128);
                    if (layout128 != null)
                    {
                        id = R.id.layout320;

                        LinearLayoutCompat layout320 = (LinearLayoutCompat) root.findViewById(R.id.layout320);
                        if (layout320 != null)
                        {
                            id = R.id.premium128ImageView;

                            AppCompatImageView premium128ImageView = (AppCompatImageView) root.findViewById(R.id.premium128ImageView);
                            if (premium128ImageView != null)
                            {
                                id = R.id.premium320ImageView;

                                AppCompatImageView premium320ImageView = (AppCompatImageView) root.findViewById(R.id.premium320ImageView);
                                if (premium320ImageView != null)
                                {
                                    id = R.id.saveButton;

                                    MaterialButton saveButton = (MaterialButton) root.findViewById(R.id.saveButton);
                                    if (saveButton != null)
                                    {
                                        LinearLayoutCompat rootLayout = (LinearLayoutCompat) root;
                                        // Groups the views so the row listeners can swap the
                                        // checkbox images without looking them up again.
                                        ControlButtonsBinding binding = new ControlButtonsBinding(rootLayout, cancelButton, checkbox128ImageView, checkbox320ImageView, layout128, layout320, premium128ImageView, premium320ImageView, saveButton);

                                        // The same flag decides the badges here and, in
                                        // QualitySaveClickListener, whether choosing 320 kbps
                                        // opens PremiumUserActivity instead of saving.
                                        boolean isPremium = PremiumUtils.isSubscriptionInactive();
                                        if (isPremium)
                                        {
                                            premium128ImageView.setVisibility(View.VISIBLE);
                                            premium320ImageView.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            premium128ImageView.setVisibility(View.GONE);
                                            premium320ImageView.setVisibility(View.GONE);
                                        }

                                        // Defaults to 1 when unset; any stored value other than 2,
                                        // such as 0 or 3, takes the 128 kbps branch and sets
                                        // selectedQuality to 1.
                                        int n = AppUtils.getIntSetting("downloading_quality", 1);
                                        if (n == 2)
                                        {
                                            selectedQuality = 2;

                                            checkbox128ImageView.setImageResource(R.drawable.icon_checkbox_disable);
                                            checkbox320ImageView.setImageResource(R.drawable.icon_checkbox_enable);
                                        }
                                        else
                                        {
                                            selectedQuality = 1;

                                            checkbox128ImageView.setImageResource(R.drawable.icon_checkbox_enable);
                                            checkbox320ImageView.setImageResource(R.drawable.icon_checkbox_disable);
                                        }

                                        // Only the Save listener writes the setting, so a choice
                                        // made before Cancel is not stored by this dialog.
                                        cancelButton.setOnClickListener(new ActionClickListener(8, this));

                                        // Index 0 marks the 128 row and 1 the 320 row, matching
                                        // the switch in DownloadQualityClickListener.
                                        layout128.setOnClickListener(new DownloadQualityClickListener(this, binding, 0));
                                        layout320.setOnClickListener(new DownloadQualityClickListener(this, binding, 1));

                                        // Index 0 makes QualitySaveClickListener cast the fragment
                                        // to DownloadQualityDialog; isPremium is captured now, so
                                        // a later change in status is not seen while the sheet is
                                        // open.
                                        saveButton.setOnClickListener(new QualitySaveClickListener(this, isPremium, 0));

                                        return rootLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when any of the eight looked-up views is missing from the layout.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
