/*
 * Retry action for the premium activity: hides binding.e with INVISIBLE, which keeps its layout
 * space, then calls loadPlans to fetch the plans again.
 */
package app.account3;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.widgets.Action;

import com.rallenex.telrorex.account.activities.PremiumUserActivity;

public final class PremiumEmptyListener implements Action {
    public final PremiumUserActivity activity;

    public PremiumEmptyListener(PremiumUserActivity premiumUserActivity) {
        this.activity = premiumUserActivity;
    }

    @Override
    public final void execute() {
        PremiumUserActivity premiumUserActivity = this.activity;
        ((LinearLayoutCompat) premiumUserActivity.binding.e).setVisibility(View.INVISIBLE);
        premiumUserActivity.loadPlans();
    }
}
