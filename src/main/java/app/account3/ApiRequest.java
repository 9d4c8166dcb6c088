/*
 * Static helpers that each do a small side effect and then return a value to the caller.
 */
package app.account3;

import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;

import app.util.AppUtils;

import java.util.HashMap;


public abstract class ApiRequest {
    /**
     * Appends a header adapter with its loading flag turned off, so the list shows the header
     * without a progress state.
     */
    public static void configureNoRetry(ConcatAdapter concatAdapter) {
        ItemHeader itemHeader = new ItemHeader();
        itemHeader.loading = false;
        concatAdapter.addAdapter(itemHeader);
    }

    /**
     * Puts i as text under key str, then returns the stored int setting str2 (default i2) as text;
     * the two values are unrelated.
     */
    public static String putAndEncode(int i, int i2, String str, String str2, HashMap hashMap) {
        hashMap.put(str, String.valueOf(i));
        return String.valueOf(AppUtils.getIntSetting(str2, i2));
    }

    public static app.telrorex.misc.ApiRequest putAndCreateRequest(HashMap hashMap, String str, String str2, boolean z, boolean z2) {
        hashMap.put(str, str2);
        return new app.telrorex.misc.ApiRequest(z, z2);
    }
}
