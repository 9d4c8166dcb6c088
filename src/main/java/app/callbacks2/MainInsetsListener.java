/*
 * Serves MainActivity in two roles. As an activity-result callback it refreshes the playback
 * manager when a launched activity returns cancelled. As an insets listener it keeps a view clear
 * of the system bars with fixed extra margins.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rallenex.telrorex.activities.MainActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import androidx.core.graphics.Insets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.util.AppUtils;

public final class MainInsetsListener implements OnApplyWindowInsetsListener, ActivityResultCallback {
    public final MainActivity activity;

    public MainInsetsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object tag) {
        ActivityResult event = (ActivityResult) tag;
        MainActivity activity = this.activity;
        // Only result code 0 (RESULT_CANCELED) cancels the pending playback result; other events are ignored.
        if (event.getResultCode() == Activity.RESULT_CANCELED) {
            activity.playbackManager.refresh();
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windows) {
        Insets navInsets = windows.getInsets(647);
        // The view's layout params must be MarginLayoutParams, or the cast throws; the top margin
        // is left unchanged.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        layoutParams.leftMargin = navInsets.left + AppUtils.dpToPx(this.activity, 10);
        layoutParams.rightMargin = navInsets.right + AppUtils.dpToPx(this.activity, 10);
        // Each margin is the inset plus a fixed dp offset, so the view sits 10 dp in from each
        // side and 60 dp above the bottom inset.
        layoutParams.bottomMargin = navInsets.bottom + AppUtils.dpToPx(this.activity, 60);

        view.setLayoutParams(layoutParams);
        // The insets are returned unchanged, so other views still receive them.
        return windows;
    }
}
