/*
 * Shows a screen with back and use buttons, where the use button posts a request to
 * account_active_play_session.php. onCreate verifies the three required views, sets the content,
 * attaches an insets listener to parentLayout and wires both buttons. Each use click shows a
 * progress dialog and builds a fresh OkHttp client with 30-second timeouts and a TokenInterceptor.
 * It then enqueues the call with a ResponseCallback on this activity, which receives the
 * asynchronous result.
 */
package com.rallenex.telrorex.activities;

import app.callbacks.ResponseCallback;
import app.callbacks2.BaseActivity;
import app.callbacks2.ConfigurableHandler;
import app.util.AppUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.activity.EdgeToEdge;


import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import urls.UrlBuilder;


import network.TokenInterceptor;


import androidx.core.view.ViewCompat;

public class PlaySessionActivity extends BaseActivity implements View.OnClickListener
{
    public static final int initialCount = 0;
    /**
     * Created on the first use click and reused on later clicks.
     */
    public Dialog progressDialog;

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if(id == R.id.backButton)
        {
            finish();
            return;
        }

        if(id == R.id.useButton)
        {
            // Lazy creation keeps a single dialog instance, so repeated clicks show the same one.
            if(progressDialog == null)
            {
                progressDialog = AppUtils.createProgressDialog(this);
            }

            progressDialog.show();

            // UrlBuilder appends the endpoint name to form the full URL.
            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_active_play_session.php");

            // Both lists stay empty, so the form body sent carries no fields.
            ArrayList<String> paramList1 = new ArrayList<>();
            ArrayList<String> paramList2 = new ArrayList<>();

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(30L, unit);
            clientBuilder.writeTimeout(30L, unit);
            clientBuilder.readTimeout(30L, unit);
            // A connection failure is not retried automatically, so the callback sees it instead
            // of a silent re-send.
            clientBuilder.retryOnConnectionFailure(false);
            // The interceptor is attached per client, so every new client must
            // add it again.
            clientBuilder.addInterceptor(new TokenInterceptor(false));
            OkHttpClient okHttpClient = clientBuilder.build();

            FormBody requestParams = new FormBody(paramList1, paramList2);

            // enqueue returns at once, and the response or failure is delivered to the
            // ResponseCallback on an OkHttp worker thread rather than the UI thread.
            okHttpClient.newCall(UrlBuilder.createRequest(url, requestParams).build()).enqueue(new ResponseCallback(13, this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.play_session_activity, null, false);
        // id follows each lookup, so the exception at the end names the missing view.
        int id = R.id.backButton;
        MaterialButton materialButton = (MaterialButton) rootView.findViewById(id);

        if(materialButton != null)
        {
            id = R.id.parentLayout;
            LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) rootView.findViewById(id);

            if(linearLayoutCompat != null)
            {
                id = R.id.useButton;
                MaterialButton materialButton2 = (MaterialButton) rootView.findViewById(id);

                if(materialButton2 != null)
                {
                    setContentView((RelativeLayout) ((RelativeLayout) rootView));
                    ConfigurableHandler insetsListener = new ConfigurableHandler(27);
                    ViewCompat.setOnApplyWindowInsetsListener(linearLayoutCompat, insetsListener);

                    materialButton.setOnClickListener(this);
                    materialButton2.setOnClickListener(this);
                    return;
                }
            }
        }

        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
