/*
 * One click handler for four unrelated actions, chosen by type, with host and payload cast to what
 * that action needs. Type 0 starts a subscription purchase for a Plan, 1 runs a login callback and
 * opens the login screen, 2 shows loading and retries, and any other type dismisses a dialog and
 * then runs a done callback. A type paired with the wrong host or payload fails with
 * ClassCastException at click time.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import urls.UrlBuilder;
import okhttp3.FormBody;
import app.trackmenu.DoneCallback;
import network.TokenInterceptor;
import app.ui.bindings.BuySubscriptionDialogBinding;
import app.model.Plan;
import okhttp3.OkHttpClient;
import android.webkit.CookieSyncManager;
import app.ui.widgets.Action;
import app.util.AppUtils;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.account.activities.AccountLoginActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import java.util.concurrent.TimeUnit;

public final class DialogActionClickListener implements View.OnClickListener {

    final public int type;
    /**
     * Typed as KeyEvent.Callback, which both Dialog and View implement, so one field can hold
     * either a dialog or a layout.
     */
    final public KeyEvent.Callback host;
    final public Object payload;

    public DialogActionClickListener(KeyEvent.Callback callback, Object obj, int i) {
        this.type = i;
        this.host = callback;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.payload;
        KeyEvent.Callback callback = this.host;
        switch (i) {
            case 0:
                ActionDialog actionDialog = (ActionDialog) callback;
                Plan plan = (Plan) obj;
                BuySubscriptionDialogBinding dialogClickListener = (BuySubscriptionDialogBinding) actionDialog.target;
                ((ViewFlipper) dialogClickListener.viewFlipper).setDisplayedChild(1);
                // Flushes WebView cookies to storage before the purchase request is sent.
                CookieSyncManager.createInstance(MTApp.getAppContext()).sync();
                String concat = UrlBuilder.buildUrl(new StringBuilder(), "account_subscription_buy.php");
                FormBody.Builder tagCellBinding = new FormBody.Builder();
                tagCellBinding.add("plan_id", String.valueOf(plan.id));
                // is_in is read from the app's int settings, defaulting to 0 when unset, and is
                // sent as text.
                tagCellBinding.add("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
                OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                httpClientBuilder.connectTimeout(30L, timeUnit);
                httpClientBuilder.readTimeout(30L, timeUnit);
                httpClientBuilder.writeTimeout(30L, timeUnit);
                httpClientBuilder.retryOnConnectionFailure(false);
                httpClientBuilder.addInterceptor(new TokenInterceptor(false));
                OkHttpClient httpClient = new OkHttpClient(httpClientBuilder);
                // The reply goes to ResponseCallback with code 2 and the dialog, invoked by OkHttp
                // off the calling thread.
                httpClient.newCall(UrlBuilder.createRequest(concat, tagCellBinding.build()).build()).enqueue(new ResponseCallback(2, actionDialog));
                return;
            case 1:
                AppDialog infoDialog = (AppDialog) callback;
                ((LoginCallback) obj).onLogin();
                infoDialog.dismiss();
                Intent intent = new Intent(new Intent(MTApp.instance, (Class<?>) AccountLoginActivity.class));
                intent.addFlags(268435456);
                MTApp.instance.startActivity(intent);
                return;
            case 2:
                LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) callback;
                Action retryListener = (Action) obj;
                loadingErrorLayout.showLoading();
                // Only this branch tolerates a null payload: loading is shown either way, and the
                // retry runs only if one was given.
                if (retryListener != null) {
                    retryListener.execute();
                    return;
                }
                return;
            default:
                AppDialog infoDialog2 = (AppDialog) callback;
                DoneCallback doneCallback = (DoneCallback) obj;
                // The dialog is dismissed before onDone runs, so the callback sees it already
                // closed.
                infoDialog2.dismiss();
                doneCallback.onDone();
                return;
        }
    }
}
