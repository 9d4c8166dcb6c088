/*
 * Handles clicks in MainActivity. Types 0 to 4 all navigate to the page identified by the clicked
 * view's id. Any other type opens the link stored in the apps_url setting, falling back to a
 * built-in address when the setting is unset.
 */
package app.callbacks2;

import android.view.View;

import com.rallenex.telrorex.activities.MainActivity;

import app.util.AppUtils;

public final class MainClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The view id, not the type, picks the destination, so the five navigation types
                // behave the same.
                this.activity.navigateToPage(view.getId());
                return;
            case 1:
                this.activity.navigateToPage(view.getId());
                return;
            case 2:
                this.activity.navigateToPage(view.getId());
                return;
            case 3:
                this.activity.navigateToPage(view.getId());
                return;
            case 4:
                this.activity.navigateToPage(view.getId());
                return;
            default:
                String url = AppUtils.getStringSetting("apps_url", "https://musicapp.example");
                AppUtils.openUrl(this.activity, url);
                return;
        }
    }
}
