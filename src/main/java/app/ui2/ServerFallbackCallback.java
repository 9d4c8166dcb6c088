/*
 * Handles the answer to a server check sent by ServerUrls.sendCheck. On success it saves the
 * subscription progress and the returned settings, and lowers quality settings when the
 * subscription is inactive. On failure it retries with the next server index. Both success and the
 * last failure post ServerCheckFinishedEvent, so listeners get one event per chain whatever the
 * outcome.
 */
package app.ui2;

import app.account.JsonResponseParser;

import app.model.AppVersionInfo;
import app.model.Progress;

import app.util.AppUtils;


import events.ServerCheckFinishedEvent;

import premium.PremiumUtils;

import app.callback.RecyclerAdapterBase;
import org.greenrobot.eventbus.EventBus;

public final class ServerFallbackCallback extends RecyclerAdapterBase {
    /**
     * Index into ServerUrls.urls of the server this request went to; serverIndex is only passed
     * along unchanged to the next attempt.
     */
    public final int mode;
    public final ServerUrls parent;
    public final int serverIndex;

    public ServerFallbackCallback(ServerUrls serverUrls, JsonResponseParser jsonResponseParser, int i, int i2) {
        super(jsonResponseParser);
        this.parent = serverUrls;
        this.mode = i;
        this.serverIndex = i2;
    }

    @Override
    public final void onSuccess(Object obj) {
        AppVersionInfo appVersionInfo = (AppVersionInfo) obj;
        Progress progress = appVersionInfo.subStatus;
        if (progress != null) {
            PremiumUtils.save(progress.position, progress.duration, progress.label, progress.state);
        }
        // Runs after the save above, so a freshly returned status decides whether both quality
        // settings are forced to 1.
        if (PremiumUtils.isSubscriptionInactive()) {
            AppUtils.setIntSetting("downloading_quality", 1);
            AppUtils.setIntSetting("stream_quality", 1);
        }
        // Records the URL of the server that answered, chosen by mode.
        AppUtils.setStringSetting("zzz_value", ServerUrls.urls[this.mode]);
        AppUtils.setStringSetting("latest_version", appVersionInfo.latestVersion);
        AppUtils.setIntSetting("perfect", appVersionInfo.perfect);
        AppUtils.setStringSetting("xyz_g_data", appVersionInfo.adData);
        AppUtils.setStringSetting("g_msg_data", appVersionInfo.messageData);
        // Only an exact 1 is stored as 1; any other value becomes 0.
        if (appVersionInfo.isIn == 1) {
            AppUtils.setIntSetting("is_in", 1);
        } else {
            AppUtils.setIntSetting("is_in", 0);
        }
        AppUtils.setStringSetting("apps_url", appVersionInfo.appsUrl);
        AppUtils.setStringSetting("play_store_url", appVersionInfo.playStoreUrl);
        AppUtils.setStringSetting("instagram_url", appVersionInfo.instagramUrl);
        EventBus.getDefault().post(new ServerCheckFinishedEvent());
    }

    @Override
    public final void onFailure() {
        // Servers are tried in order: a failure on mode 5 retries with 6, and a failure on mode 19
        // ends the chain.
        int i = this.mode + 1;
        if (i < 20) {
            this.parent.sendCheck(i, this.serverIndex);
        } else {
            EventBus.getDefault().post(new ServerCheckFinishedEvent());
        }
    }
}
