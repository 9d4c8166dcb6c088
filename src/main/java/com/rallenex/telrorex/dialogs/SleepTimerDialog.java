/*
 * Bottom-sheet fragment that lets the user choose a sleep-timer length and start or cancel the
 * timer on one of three player services. onAttach reads "serviceId" from the arguments and fetches
 * the matching service from the host activity: 1 an online, 2 an offline and 3 a radio player.
 * onCreateView restores the last choice from the "sleeptimervalue" preference and records whether
 * that service's timer is active so the action button shows run or cancel. It saves every new
 * choice at once as an index from 0 to 5. A tap on the action turns the stored index into
 * milliseconds and either cancels the running timer or starts a new one.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playeroffline.OfflineMusicService;
import com.rallenex.telrorex.playeroffline.OfflinePlayerActivity;
import com.rallenex.telrorex.playeronline.OnlineMusicService;
import com.rallenex.telrorex.playeronline.OnlinePlayerActivity;
import com.rallenex.telrorex.playerradio.RadioPlayerActivity;
import com.rallenex.telrorex.playerradio.RadioPlayerService;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SleepTimerDialog extends BottomSheetDialogFragment {

    /**
     * Decides which of the three service fields is used: 1, 2 or 3. Any other value leaves all
     * three null.
     */
    private int serviceId;
    /**
     * Timer state read once when the view is created. The action button relies on this snapshot,
     * not on a fresh query, to choose between cancelling and starting.
     */
    private boolean isSleepTimerRun;
    /**
     * Only the field matching serviceId is filled in onAttach; the other two stay null.
     */
    private OnlineMusicService onlineMusicService;
    private OfflineMusicService offlineMusicService;
    private RadioPlayerService radioPlayerService;

    /**
     * The host activity is cast according to serviceId, so 1 needs an OnlinePlayerActivity, 2 an
     * OfflinePlayerActivity and 3 a RadioPlayerActivity, otherwise the cast throws
     * ClassCastException. Each matched case returns early, and anything else reaches the cancel at
     * the end.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (getArguments() == null) {
            Objects.requireNonNull(getDialog()).cancel();
        }

        // A missing "serviceId" key yields 0, which matches none of the three services.
        serviceId = getArguments().getInt("serviceId",0);

        if (serviceId == 1) {
            if (getActivity() != null) {
                onlineMusicService = ((OnlinePlayerActivity) getActivity()).getOnlineMusicService();
                return;
            }
        } else if (serviceId == 2){
            if (getActivity() != null) {
                offlineMusicService = ((OfflinePlayerActivity) getActivity()).getOfflineMusicService();
                return;
            }
        } else if (serviceId == 3) {
            if (getActivity() != null) {
                radioPlayerService = ((RadioPlayerActivity) getActivity()).getRadioPlayerService();
                return;
            }
        }

        // Unknown service or no host activity
        Objects.requireNonNull(getDialog()).cancel();
    }

    /**
     * Builds the sheet from dl_sleep_timer, restores the saved choice, labels the action from the
     * service's timer state and wires the radio group, action button and expand-on-show listener.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup sleepTimerLayout = (ViewGroup) inflater.inflate(R.layout.dl_sleep_timer, container, false);

        // The dialog window is made transparent, undimmed and full size so the inflated layout
        // alone sets the look.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(true);

        LinearLayoutCompat sleepTimerMainLayout = sleepTimerLayout.findViewById(R.id.mainLayout);
        // With "stnightmode" true (its default), the main layout takes its colour from
        // background_colors at the "bgcoloridv2" index, which must be within the array.
        if (AppUtils.getBoolean(getContext(),"stnightmode", true)) {
            sleepTimerMainLayout.setBackgroundColor(getContext().getResources().getIntArray(R.array.background_colors)[AppUtils.getInt(getContext(),"bgcoloridv2",0)]);
        }

        RadioGroup rgSleepTimerValue = sleepTimerLayout.findViewById(R.id.rgSleepTimerValue);
        SansTextViewHover stvSleepTimerAction = sleepTimerLayout.findViewById(R.id.stvSleepTimerAction);

        // Stored index 0 to 5 maps to buttons 1 to 6, for example 3 checks radioSleepTimerValue4;
        // any other stored value checks the first button.
        int selectedValueId = AppUtils.getInt(getContext(),"sleeptimervalue",0);
        int checkedValue;

        if (selectedValueId == 1) {
            checkedValue = R.id.radioSleepTimerValue2;
        } else if (selectedValueId == 2) {
            checkedValue = R.id.radioSleepTimerValue3;
        } else if (selectedValueId == 3) {
            checkedValue = R.id.radioSleepTimerValue4;
        } else if (selectedValueId == 4) {
            checkedValue = R.id.radioSleepTimerValue5;
        } else if (selectedValueId == 5) {
            checkedValue = R.id.radioSleepTimerValue6;
        } else {
            checkedValue = R.id.radioSleepTimerValue1;
        }

        // The saved choice is checked before the change listener is attached, so restoring it
        // writes nothing back to the preference.
        rgSleepTimerValue.check(checkedValue);

        // If onAttach did not obtain the chosen service, the sheet is dismissed and the inflated
        // layout is still returned.
        if (serviceId == 1) {
            if (onlineMusicService == null) {
                dismiss();
                return sleepTimerLayout;
            }
            isSleepTimerRun = onlineMusicService.isSleepTimerActive();
            // The label names what a tap will do: run when no timer is active, cancel when one is.
            stvSleepTimerAction.setText(!isSleepTimerRun ? getString(R.string.run_sleep_timer) : getString(R.string.cancel_sleep_timer));
        } else if (serviceId == 2) {
            if (offlineMusicService == null) {
                dismiss();
                return sleepTimerLayout;
            }
            isSleepTimerRun = offlineMusicService.isSleepTimerActive();
            stvSleepTimerAction.setText(!isSleepTimerRun ? getString(R.string.run_sleep_timer) : getString(R.string.cancel_sleep_timer));
        } else if (serviceId == 3) {
            if (radioPlayerService == null) {
                dismiss();
                return sleepTimerLayout;
            }
            isSleepTimerRun = radioPlayerService.isSleepTimerActive();
            stvSleepTimerAction.setText(!isSleepTimerRun ? getString(R.string.run_sleep_timer) : getString(R.string.cancel_sleep_timer));
        }

        // Each selection is stored at once, reversing the mapping above, for example
        // radioSleepTimerValue4 saves 3. The action later reads the preference, not the radio
        // group.
        rgSleepTimerValue.setOnCheckedChangeListener((radioGroup, id) -> {
            int selectedValue;

            if (id == R.id.radioSleepTimerValue6) {
                selectedValue = 5;
            } else if (id == R.id.radioSleepTimerValue5) {
                selectedValue = 4;
            } else if (id == R.id.radioSleepTimerValue4) {
                selectedValue = 3;
            } else if (id == R.id.radioSleepTimerValue3) {
                selectedValue = 2;
            } else if (id == R.id.radioSleepTimerValue2) {
                selectedValue = 1;
            } else {
                selectedValue = 0;
            }

            AppUtils.putInt(getContext(),"sleeptimervalue",selectedValue);
        });

        stvSleepTimerAction.setOnClickListener(view -> {
            // The sheet is dismissed first; the rest of the handler still runs using the fields
            // and the stored preference.
            dismiss();

            long sleepTimerValue;
            int minutes;
            // Index to minutes: 1→10, 2→15, 3→30, 4→45, 5→60, and 0 or any other value→5. For
            // index 3, 30 minutes becomes 1,800,000 ms.
            int sleepTimerValueId = AppUtils.getInt(getContext(),"sleeptimervalue",0);
            if (sleepTimerValueId == 1) {
                minutes = 10;
            } else if (sleepTimerValueId == 2) {
                minutes = 15;
            } else if (sleepTimerValueId == 3) {
                minutes = 30;
            } else if (sleepTimerValueId == 4) {
                minutes = 45;
            } else if (sleepTimerValueId == 5) {
                minutes = 60;
            } else {
                minutes = 5;
            }

            sleepTimerValue = TimeUnit.MINUTES.toMillis(minutes);

            if (serviceId == 1) {
                if (onlineMusicService == null) {
                    dismiss();
                    return;
                }

                // When a timer was running at view creation, the tap cancels it with a zero
                // duration and ignores the chosen length; otherwise it starts the timer with that
                // length.
                if (isSleepTimerRun) {
                    onlineMusicService.setSleepTimer(false,0);
                } else {
                    onlineMusicService.setSleepTimer(true, sleepTimerValue);
                }
            } else if (serviceId == 2) {
                if (offlineMusicService == null) {
                    dismiss();
                    return;
                }

                if (isSleepTimerRun) {
                    offlineMusicService.setSleepTimer(false,0);
                } else {
                    offlineMusicService.setSleepTimer(true, sleepTimerValue);
                }
            } else if (serviceId == 3) {
                if (radioPlayerService == null) {
                    dismiss();
                    return;
                }

                if (isSleepTimerRun) {
                    radioPlayerService.setSleepTimer(false,0);
                } else {
                    radioPlayerService.setSleepTimer(true, sleepTimerValue);
                }
            }
        });

        // When shown, the sheet is expanded fully so every timer option is visible; if the
        // design_bottom_sheet view is absent, nothing changes.
        Objects.requireNonNull(getDialog()).setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return sleepTimerLayout;
    }

}
