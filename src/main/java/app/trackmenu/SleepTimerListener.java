/*
 * Stores the chosen sleep timer option: each checked radio button id maps to a fixed value saved
 * under sleep_timer_value.
 */
package app.trackmenu;

import android.widget.RadioGroup;

import com.rallenex.telrorex.R;

import app.util.AppUtils;

public final class SleepTimerListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup view, int checkedId) {
        // Stored values: rbSleepTimer1 gives 5, rbSleepTimer45 4, rbSleepTimer30 3, rbSleepTimer15
        // 2, rbSleepTimer10 1, and any other id 0, including -1 when the group is cleared.
        if (checkedId == R.id.rbSleepTimer1) {
            AppUtils.setIntSetting("sleep_timer_value", 5);
        } else if (checkedId == R.id.rbSleepTimer45) {
            AppUtils.setIntSetting("sleep_timer_value", 4);
        } else if (checkedId == R.id.rbSleepTimer30) {
            AppUtils.setIntSetting("sleep_timer_value", 3);
        } else if (checkedId == R.id.rbSleepTimer15) {
            AppUtils.setIntSetting("sleep_timer_value", 2);
        } else if (checkedId == R.id.rbSleepTimer10) {
            AppUtils.setIntSetting("sleep_timer_value", 1);
        } else {
            AppUtils.setIntSetting("sleep_timer_value", 0);
        }
    }
}
