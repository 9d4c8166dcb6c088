/*
 * Handles a tap on one avatar cell. It reads the avatar's name from the adapter's list and walks
 * from the adapter's callback to the avatar dialog, then on to the profile fragment. It shows that
 * fragment's loading dialog and posts the name as a form to account_change_profile_avatar.php on a
 * newly built OkHttp client. The reply goes asynchronously to an AccountCallback bound to the
 * fragment, and the avatar dialog closes at once without waiting for it.
 */
package app.adapter;

import android.view.View;


import app.account2.AccountCallback;
import app.account2.AccountProfileFragment;
import urls.UrlBuilder;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import app.trackmenu.ChooseAvatarDialog;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import network.TokenInterceptor;
import credentials.RetryClickListener;
import app.ui.bindings.AvatarCellBinding;
import app.model.Avatar;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class AccountAvatarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HomeCellAdapter adapter;
    public final AvatarCellBinding binding;

    public AccountAvatarHolder(HomeCellAdapter adapter, AvatarCellBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
        this.binding.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        RetryClickListener listener = (RetryClickListener) adapter.callback;
        // getAdapterPosition returns -1 when the holder has no bound position, and get then throws
        // IndexOutOfBoundsException; the adapter's items must be an ArrayList of Avatar for the
        // cast to hold.
        String avatarName = ((Avatar) ((ArrayList) adapter.items).get(getAdapterPosition())).name;

        ChooseAvatarDialog dialog = (ChooseAvatarDialog) listener.target;
        AccountProfileFragment fragment = (AccountProfileFragment) dialog.avatarSelectListener.target;
        // The progress dialog is created once per fragment and reused on later taps.
        if (fragment.loadingDialog == null) {
            fragment.loadingDialog = AppUtils.createProgressDialog(fragment.getContext());
        }
        fragment.loadingDialog.show();

        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_change_profile_avatar.php");
        // Throws before any request is built if the avatar has no name, so a request never goes
        // out with a null field; the builder form-encodes the field name and value.
        FormBody body = new FormBody.Builder().add("avatar_name", avatarName).build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.readTimeout(30L, unit);
        builder.writeTimeout(30L, unit);
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(new TokenInterceptor(false));
        // Up to 4 idle connections are kept alive for 5 minutes, but a new client and pool are
        // built on every tap, so none are shared between taps.
        builder.connectionPool(new ConnectionPool(4, 5L, TimeUnit.MINUTES));
        OkHttpClient client = builder.build();

        Request request = UrlBuilder.createRequest(url, body).build();
        Call call = client.newCall(request);
        // enqueue returns immediately and OkHttp runs the call on its dispatcher thread;
        // AccountCallback gets the result along with the fragment and the value 0.
        call.enqueue(new AccountCallback(fragment, 0));

        dialog.dismiss();
    }
}
