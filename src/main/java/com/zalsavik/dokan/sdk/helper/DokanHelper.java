/*
 * Static entry points that either log a debug tag and delegate to i.c.a.a.d.a, or launch
 * PurchaseActivity and register the purchase callback with it. initialize with an app scheme
 * checks the scheme, runs the plain initialize, then hands the scheme to PurchaseActivity.d. The
 * plain initialize catches TokenNotFoundException and only logs it, while checkOrder, getMerchant
 * and getUserId declare it and leave it to the caller.
 */
package com.zalsavik.dokan.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.dokan.sdk.activity.PurchaseActivity;
import com.zalsavik.dokan.sdk.callback.CheckOrderCallback;
import com.zalsavik.dokan.sdk.callback.GetMerchantCallback;
import com.zalsavik.dokan.sdk.callback.GetUserCallback;
import com.zalsavik.dokan.sdk.callback.ICheckOrderCallback;
import com.zalsavik.dokan.sdk.callback.PurchaseCallback;
import com.zalsavik.dokan.sdk.exception.TokenNotFoundException;

public class DokanHelper {
    public static void startPurchase(Context context, PurchaseCallback callback) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        // The activity is launched before PurchaseActivity.c receives the callback; Android's
        // startActivity returns without waiting for the activity to start.
        context.startActivity(intent);
        PurchaseActivity.c(callback);

    }
    public static void checkOrder(Context context, String orderId, CheckOrderCallback checkOrderCallback) throws TokenNotFoundException {
        Log.d("DOKANNN", "called");
        i.c.a.a.d.a.f(context, orderId, checkOrderCallback);
    }

    public static void checkOrder(Context context, String orderId, ICheckOrderCallback checkOrderCallback) throws TokenNotFoundException {
        Log.d("DOKANNN", "called");
        i.c.a.a.d.a.g(context, orderId, checkOrderCallback);
    }

    public static void initialize( Context context) {
        try {
            i.c.a.a.d.a.h(context);
        } catch (TokenNotFoundException e) {
            Log.e("DOKANNNN", "Dokan init error=" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static void initialize( Context context, String appScheme) {
        // Both null and the empty string are rejected with an unchecked exception before any
        // initialization runs.
        if (appScheme == null || appScheme.equals("")){
            throw new RuntimeException("The appScheme must not be null.");
        }
        // Token errors here are only logged, so the scheme is still passed on even if this
        // initialization failed.
        DokanHelper.initialize(context);
        PurchaseActivity.d(appScheme);
    }

    public static void getMerchant(Context context, GetMerchantCallback merchantCallback) throws TokenNotFoundException {
        Log.d("DOKANNN", "called");
        i.c.a.a.d.a.i(context, merchantCallback);

    }

    public static void getUserId(Context context, GetUserCallback getUserCallback) throws TokenNotFoundException {
        Log.d("DOKANNN", "called");
        i.c.a.a.d.a.e(context, getUserCallback);
    }
}
