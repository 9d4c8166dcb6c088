/*
 * Mutable holder whose radioGroup stays null until set, so a listener made earlier can still read
 * the group later.
 */
package app.trackmenu;

import android.widget.RadioGroup;

/**
 * The language sheet's radio group, handed from SettingsDialogBinder to LanguageClickListener so
 * the click can read the user's choice.
 */
public final class LanguageSelection {
    public RadioGroup radioGroup;
}
