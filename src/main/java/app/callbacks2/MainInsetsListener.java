package app.callbacks2;

import android.view.View;
import android.view.ViewGroup;

import com.rallenex.telrorex.activities.MainActivity;

import app.events.StateEvent;
import app.events.StateListener;

import app.graphics.Insets;

import app.view.InsetsCompat;
import app.view.OnApplyInsetsListener;

import app.util.AppUtils;

public final class MainInsetsListener implements OnApplyInsetsListener, StateListener {
    public final MainActivity activity;

    public MainInsetsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(Object tag) {
        StateEvent event = (StateEvent) tag;
        MainActivity activity = this.activity;
        // Only event type 0 cancels the pending playback result; other events are ignored.
        if (event.type == 0) {
            activity.playbackManager.onResultCanceled();
        }
    }

    @Override
    public InsetsCompat onApplyWindowInsets(View view, InsetsCompat windows) {
        // The inset mask 647 is passed unchanged; the view is then kept clear of those insets.
        Insets navInsets = windows.impl.getInsets(647);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Margins are the inset plus a fixed gap in dp, for example a 48 px bottom inset plus 60
        // dp.
        layoutParams.leftMargin = navInsets.left + AppUtils.dp(this.activity, 10);
        layoutParams.rightMargin = navInsets.right + AppUtils.dp(this.activity, 10);
        layoutParams.bottomMargin = navInsets.bottom + AppUtils.dp(this.activity, 60);

        view.setLayoutParams(layoutParams);
        // Insets are returned unconsumed, so child views still receive them.
        return windows;
    }
}
