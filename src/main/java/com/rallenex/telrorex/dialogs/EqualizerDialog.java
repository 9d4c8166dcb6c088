/*
 * Shows a bottom-sheet equalizer panel for the player service that the host activity exposes,
 * chosen by the serviceId argument (1 online, 2 offline, 3 radio). onAttach picks up that service,
 * and onCreateView binds the fixed set of seek bars. getEq then fetches the service's Equalizer,
 * reads its band count, presets and level range, shows one bar per band and restores the saved
 * levels. Moving a bar turns its 0–100 progress into a band level. OK writes every progress value
 * to the "equalizer_levels" preference, and the switch enables or disables the effect and stores
 * "equalizer_on_off".
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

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
import com.rallenex.telrorex.views.SansSwitchCompat;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;

import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Acts as its own click listener for the OK and Close buttons, and as the change listener for
 * every visible band bar.
 */
public class EqualizerDialog extends BottomSheetDialogFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * onAttach sets only the field that matches serviceId; the other two stay null.
     */
    private OnlineMusicService onlineMusicService;
    private OfflineMusicService offlineMusicService;
    private RadioPlayerService radioPlayerService;
    /**
     * Taken from the selected service each time getEq runs and null until then; band and preset
     * handlers return early while it is null.
     */
    private Equalizer equalizer;

    /**
     * Created in the constructor; a toggle reapplies the equalizer state through getEq before
     * saving the new choice.
     */
    private final CompoundButton.OnCheckedChangeListener eqEnableOnCheckedChangeListener;
    private LinearLayoutCompat linearLayoutPresets;
    private SansSwitchCompat switchOnOff;

    /**
     * Preset names indexed by preset number, used as the text of the preset buttons.
     */
    private String[] arrayPresetsEq;
    /**
     * getEq replaces these with the equalizer's band level range; both become 0 if the range
     * cannot be read.
     */
    private int minLevel = 0, maxLevel = 100, serviceId;

    /**
     * Sizes the bar array to match the bars in the layout, but only the first numBands bars are
     * shown and wired.
     */
    private final int MAX_BANDS = 14;
    private final AppCompatSeekBar[] eqSeekBars = new AppCompatSeekBar[MAX_BANDS];
    /**
     * Filled in getEq and left at 0 if the equalizer query throws, which means no bars are shown,
     * no presets are built and OK saves nothing.
     */
    private int numBands = 0, numPresets = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (getArguments() == null) {
            Objects.requireNonNull(getDialog()).cancel();
        }
        // A missing key falls back to 0, which matches none of the branches below and so reaches
        // the cancel at the end.
        serviceId = getArguments().getInt("serviceId", 0);

        boolean isComeInHere = false;

        // The host must be the player activity that matches the id, because getActivity() is cast
        // to that class.
        if (serviceId == 1) {
            if (getActivity() != null) {
                onlineMusicService = ((OnlinePlayerActivity) getActivity()).getOnlineMusicService();
                isComeInHere = true;
            }
        }
        else if (serviceId == 2) {
            if (getActivity() != null) {
                offlineMusicService = ((OfflinePlayerActivity) getActivity()).getOfflineMusicService();
                isComeInHere = true;
            }
        }
        else if (serviceId == 3) {
            if (getActivity() != null) {
                radioPlayerService = ((RadioPlayerActivity) getActivity()).getRadioPlayerService();
                isComeInHere = true;
            }
        }

        // Reached when the id is unknown or no activity is attached yet.
        if (!isComeInHere) {
            Objects.requireNonNull(getDialog()).cancel();
        }
    }

    public EqualizerDialog()
    {
        // Does nothing while the fragment has no context, so no preference is written then.
        eqEnableOnCheckedChangeListener = (switchOnOff, isChecked) ->
        {
            if (getContext() == null) {
                return;
            }

            getEq(isChecked);
            AppUtils.setBooleanPref(getContext(), "equalizer_on_off", isChecked);
        };
    }

    @Override
    public void onClick(View view) {
        if (getContext() == null) {
            return;
        }

        int ID = view.getId();
        if (ID == R.id.tvCloseEqualizer) {
            Objects.requireNonNull(getDialog()).cancel();
        } else if (ID == R.id.tvOkEqualizer) {
            // Stores the raw 0–100 progress, not band levels; for example, three bands at 50, 60
            // and 40 are saved as "50,60,40,", and the tokenizer in updateSliders skips the
            // trailing comma.
            if (numBands > 0)
            {
                int[] levels = new int[numBands];
                for (int i = 0; i < numBands; i++) {
                    levels[i] = eqSeekBars[i].getProgress();
                }

                StringBuilder b = new StringBuilder();
                for (int i = 0; i < numBands; i++) {
                    b.append(levels[i]);
                    b.append(",");
                }

                AppUtils.setStringPref(getContext(), "equalizer_levels", b.toString());
            }
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.equalizer_panel, container, false);

        // A transparent, undimmed, full-size window lets the layout's own background show.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0f);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(true);

        final LinearLayoutCompat rootLayout = rootView.findViewById(R.id.llRoot);

        // Night mode defaults to true; the background then comes from the bgcolor array, indexed
        // by the stored "bgcoloridv2" value (default 0).
        if (AppUtils.getBooleanPref(getContext(), "stnightmode", true)) {
            final int[] backgroundColors = getContext().getResources().getIntArray(R.array.bgcolor);
            rootLayout.setBackgroundColor(backgroundColors[AppUtils.getIntPref(getContext(), "bgcoloridv2", 0)]);
        }

        linearLayoutPresets = rootView.findViewById(R.id.llPresetsEqualizer);

        SansTextViewHover tvOk = rootView.findViewById(R.id.tvOkEqualizer);
        SansTextViewHover tvClose = rootView.findViewById(R.id.tvCloseEqualizer);
        switchOnOff = rootView.findViewById(R.id.switchOnOffEqualizer);

        eqSeekBars[0] = rootView.findViewById(R.id.equalizerSeekBar1);
        eqSeekBars[1] = rootView.findViewById(R.id.equalizerSeekBar2);
        eqSeekBars[2] = rootView.findViewById(R.id.equalizerSeekBar3);
        eqSeekBars[3] = rootView.findViewById(R.id.equalizerSeekBar4);
        eqSeekBars[4] = rootView.findViewById(R.id.equalizerSeekBar5);
        eqSeekBars[5] = rootView.findViewById(R.id.equalizerSeekBar6);
        eqSeekBars[6] = rootView.findViewById(R.id.equalizerSeekBar7);
        eqSeekBars[7] = rootView.findViewById(R.id.equalizerSeekBar8);
        eqSeekBars[8] = rootView.findViewById(R.id.equalizerSeekBar9);
        eqSeekBars[9] = rootView.findViewById(R.id.equalizerSeekBar10);
        eqSeekBars[10] = rootView.findViewById(R.id.equalizerSeekBarPreamp);
        eqSeekBars[11] = rootView.findViewById(R.id.equalizerSeekBarBassBoost);
        eqSeekBars[12] = rootView.findViewById(R.id.equalizerSeekBarReverb);
        eqSeekBars[13] = rootView.findViewById(R.id.equalizerSeekBarSurroundSound);

        // Every bar starts hidden, and getEq reveals only the first numBands once the equalizer is
        // known.
        for (AppCompatSeekBar eqSeekBar : eqSeekBars) {
            eqSeekBar.setVisibility(View.GONE);
        }

        // The listener is attached before getEq runs, so setChecked inside getEq notifies it
        // whenever the switch state actually changes, which calls getEq again and rewrites the
        // preference.
        switchOnOff.setOnCheckedChangeListener(eqEnableOnCheckedChangeListener);
        tvOk.setOnClickListener(this);
        tvClose.setOnClickListener(this);

        // Off unless it was saved as on earlier.
        boolean eqStatusIsOn = AppUtils.getBooleanPref(getContext(), "equalizer_on_off", false);
        getEq(eqStatusIsOn);

        // Expands the sheet fully when shown, rather than leaving it at its peek height.
        getDialog().setOnShowListener(dialog -> {
            final FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return rootView;
    }

    /**
     * Takes the equalizer from the service chosen in onAttach; getEq wraps this call and dismisses
     * the dialog if it throws.
     */
    private void getCurrentEqualizerServices() {
        if (serviceId == 1) {
            if (onlineMusicService == null) {
                Objects.requireNonNull(getDialog()).dismiss();
            }
            equalizer = onlineMusicService.getEqualizer();
        }
        else if (serviceId == 2) {
            if (offlineMusicService == null) {
                Objects.requireNonNull(getDialog()).dismiss();
            }
            equalizer = offlineMusicService.getEqualizer();
        }
        else if (serviceId == 3) {
            if (radioPlayerService == null) {
                Objects.requireNonNull(getDialog()).dismiss();
            }
            equalizer = radioPlayerService.getEqualizer();
        }

        if (equalizer == null) {
            Objects.requireNonNull(getDialog()).dismiss();
        }
    }

    /**
     * Runs on creation and on each switch toggle, so it refreshes band count, presets, enabled
     * state and range every time.
     */
    private void getEq(Boolean status)
    {
        try {
            getCurrentEqualizerServices();
        } catch (Exception e) {
            Objects.requireNonNull(getDialog()).dismiss();
        }

        // Leaves the panel unchanged when no equalizer is available.
        if (equalizer == null) {
            return;
        }

        try {
            numBands = equalizer.getNumberOfBands();
            numPresets = (int) equalizer.getNumberOfPresets();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preset numbers run from 0 to numPresets-1 and are passed to getPresetName as short.
        arrayPresetsEq = new String[numPresets];
        for (short i=0; i < numPresets; i++) {
            arrayPresetsEq[i] = equalizer.getPresetName(i);
        }

        // The bars' enabled state follows the effect, so while it is off the bars stay visible but
        // cannot be dragged.
        if(status) {
            try {
                equalizer.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            switchOnOff.setChecked(true);
            for (int i=0; i < numBands; i++) {
                eqSeekBars[i].setEnabled(true);
            }
        } else {
            try {
                equalizer.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            switchOnOff.setChecked(false);
            for (int i=0; i < numBands; i++) {
                eqSeekBars[i].setEnabled(false);
            }
        }

        short[] lowerUpperBandLevel = null;
        try {
            lowerUpperBandLevel = equalizer.getBandLevelRange();
        } catch (Exception e) {
            e.printStackTrace();
        }
        minLevel = lowerUpperBandLevel != null ? lowerUpperBandLevel[0] : 0;
        maxLevel = lowerUpperBandLevel != null ? lowerUpperBandLevel[1] : 0;

        // Attach the change listener to each band's seek bar
        for (int i=0; i < numBands; i++) {
            // Keeps listener wiring inside the bounds of the bar array.
            if (i < MAX_BANDS) {
                eqSeekBars[i].setOnSeekBarChangeListener(this);
            }
        }

        for (int i=0; i < numBands; i++) {
            eqSeekBars[i].setVisibility(View.VISIBLE);
        }

        // Must follow the listener setup and the range read: each setProgress call here reaches
        // onProgressChanged, which pushes the saved level into the equalizer using minLevel and
        // maxLevel.
        updateSliders();

        // Preset buttons are built only once; without this check, later getEq calls from the
        // switch would add duplicates.
        if(linearLayoutPresets.getChildCount() == 0) {
            initPresets();
        }
    }

    private void initPresets()
    {
        if (getContext() == null) {
            return;
        }

        for (int i = 0; i < numPresets; i++)
        {
            LinearLayout.LayoutParams params =
                    new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 20, 0);

            TextView tv = new TextView(getContext());
            // The tag holds the preset index that the click handler reads back.
            tv.setTag(i);
            tv.setText(arrayPresetsEq[i]);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.tabblackcolor));
            tv.setBackgroundResource(R.drawable.checkboxstationspanel);
            // Padding and margin values are in pixels, and the text size is in sp.
            tv.setPadding(40, 16, 40, 16);
            tv.setTextSize(14);
            tv.setClickable(true);
            tv.setTypeface(Typeface.DEFAULT);
            tv.setLayoutParams(params);

            tv.setOnClickListener(view -> {
                if (equalizer == null) {
                    return;
                }

                int n = (Integer) view.getTag();
                // A preset applies only while the switch is on; otherwise the tap does nothing.
                if (switchOnOff.isChecked()) {
                    try {
                        equalizer.usePreset((short) n);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (short k = 0; k < numBands; k++) {
                        short level;
                        try {
                            level = equalizer.getBandLevel(k);
                        } catch (Exception e) {
                            e.printStackTrace();
                            level = 0;
                        }
                        // Converts the preset's band level to progress centred on 50: with a range
                        // of -1500 to 1500 and a level of 300, 300/3000*100 = 10, so the bar is
                        // set to 60. setProgress then triggers onProgressChanged, which maps 60 to
                        // -1500 + 3000*60/100 = 300.
                        int progress = (int) (((float) level / (float) (maxLevel - minLevel)) * 100);
                        eqSeekBars[k].setProgress(progress + 50);
                    }
                }
            });

            linearLayoutPresets.addView(tv);
        }
    }

    private void updateSliders() {
        if (getContext() == null) {
            return;
        }

        // The default holds 14 values of 50, one per bar. The stored string needs at least
        // numBands tokens, because nextToken throws NoSuchElementException once they run out.
        String levels = AppUtils.getStringPref(getContext(), "equalizer_levels", "50,50,50,50,50,50,50,50,50,50,50,50,50,50,");
        StringTokenizer st = new StringTokenizer(levels, ",");

        int[] arrayLevels = new int[numBands];
        for (int i=0; i < numBands; i++) {
            String s = st.nextToken();
            arrayLevels[i] = Integer.parseInt(s);
        }

        for (int i=0; i < numBands; i++) {
            eqSeekBars[i].setProgress(arrayLevels[i]);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (equalizer == null) {
            return;
        }

        // Maps progress linearly onto the band range: with -1500 to 1500, progress 50 gives -1500
        // + 3000*50/100 = 0 and progress 100 gives 1500. Integer division truncates toward zero.
        int level = minLevel + (maxLevel - minLevel) * progress / 100;

        // The band index is the bar's position in eqSeekBars, and only the first numBands bars are
        // searched.
        for (short i=0; i < numBands; i++) {
            if (eqSeekBars[i] == seekBar) {
                try {
                    equalizer.setBandLevel(i, (short) level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Nothing happens at the start or end of a drag, because levels are applied on every change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
