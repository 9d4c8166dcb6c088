/*
 * Bottom-sheet dialog for the sleep timer, with six radio options in a group and a start/stop
 * button. onCreateView checks every required view and throws if one is missing. It wraps the root,
 * the group and the button in a ThreeViewBinding, checks the option that matches the stored
 * sleep_timer_value, and attaches the group and button listeners. The button's text and colours
 * show whether PlayerController reports an active timer when the view is built.
 */
package app.trackmenu;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.callbacks.ActionClickListener;
import player.PlayerController;
import app.ui.widgets.SheetDialogFragment;
import app.util.AppUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.rallenex.telrorex.R;

public class SleepTimerDialog extends SheetDialogFragment
{
    /**
     * Null outside the view's lifetime; each of its fields is read through a cast at every use.
     */
    public app.adapter.ThreeViewBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.sleep_timer_dialog, container, false);
        // id follows the view currently being looked up, so the exception at the end names the
        // first missing one.
        int id = R.id.rbSleepTimer1;

        // The six radio buttons are only checked for presence and are later addressed through the
        // group by id, so foundView is reused for each lookup.
        View foundView = (MaterialRadioButton) root.findViewById(R.id.rbSleepTimer1);
        if (foundView != null)
        {
            id = R.id.rbSleepTimer10;

            foundView = (MaterialRadioButton) root.findViewById(R.id.rbSleepTimer10);
            if (foundView != null)
            {
                id = R.id.rbSleepTimer15;

                foundView = (MaterialRadioButton) root.findViewById(R.id.rbSleepTimer15);
                if (foundView != null)
                {
                    id = R.id.rbSleepTimer30;

                    foundView = (MaterialRadioButton) root.findViewById(R.id.rbSleepTimer30);
                    if (foundView != null)
                    {
                        id = R.id.rbSleepTimer45;

                        foundView = (MaterialRadioButton) root.findViewById(R.id.rbSleepTimer45);
                        if (foundView != null)
                        {
                            id = R.id.rbSleepTimer5;

                            foundView = (MaterialRadioButton) root.findViewById(id);
                            if (foundView != null)
                            {
                                id = R.id.rgSleepTimer;

                                RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.rgSleepTimer);
                                if (radioGroup != null)
                                {
                                    id = R.id.stopStartButton;

                                    MaterialButton button = (MaterialButton) root.findViewById(R.id.stopStartButton);
                                    if (button != null)
                                    {
                                        // x: root layout, y: radio group, z: start/stop button
                                        binding = new app.adapter.ThreeViewBinding((LinearLayoutCompat) root, radioGroup, button, 21);

                                        // Defaults to 0 when unset. The stored option is checked
                                        // before the change listener is attached below, so
                                        // restoring it does not trigger that listener.
                                        int timerValue = AppUtils.getIntSetting("sleep_timer_value", 0);
                                        // Maps 1 to rbSleepTimer10, 2 to 15, 3 to 30, 4 to 45 and
                                        // 5 to rbSleepTimer1; any other value, including the
                                        // default 0, checks rbSleepTimer5. For example, a stored 3
                                        // checks rbSleepTimer30.
                                        switch (timerValue)
                                        {
                                            case 1:
                                                ((RadioGroup) binding.y).check(R.id.rbSleepTimer10);
                                                break;

                                            case 2:
                                                ((RadioGroup) binding.y).check(R.id.rbSleepTimer15);
                                                break;

                                            case 3:
                                                ((RadioGroup) binding.y).check(R.id.rbSleepTimer30);
                                                break;

                                            case 4:
                                                ((RadioGroup) binding.y).check(R.id.rbSleepTimer45);
                                                break;

                                            case 5:
                                                ((RadioGroup) binding.y).check(R.id.rbSleepTimer1);
                                                break;

                                            default:
                                                ((RadioGroup) binding.y).check(R.id.rbSleepTimer5);
                                                break;
                                        }

                                        ((RadioGroup) binding.y).setOnCheckedChangeListener(new SleepTimerListener());
                                        ((MaterialButton) binding.z).setOnClickListener(new ActionClickListener(16, this));

                                        // Sets the button once, at view creation: red with the
                                        // stop text while a timer is active, otherwise green with
                                        // the start text.
                                        if (PlayerController.getInstance(getContext()).isSleepTimerActive())
                                        {
                                            ((MaterialButton) binding.z).setText(getString(R.string.stop));
                                            ((MaterialButton) binding.z).setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.red)));
                                            ((MaterialButton) binding.z).setTextColor(requireContext().getColor(R.color.white));
                                        }
                                        else
                                        {
                                            ((MaterialButton) binding.z).setText(getString(R.string.start));
                                            ((MaterialButton) binding.z).setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.green)));
                                            ((MaterialButton) binding.z).setTextColor(requireContext().getColor(R.color.dark));
                                        }

                                        // Returns the root held in binding.x, which is the view
                                        // inflated above.
                                        return (LinearLayoutCompat) binding.x;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the radio buttons, the group or the button is missing from the
        // layout.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Dropping binding before the superclass call lets the destroyed view hierarchy be
        // released.
        binding = null;
        super.onDestroyView();
    }
}
