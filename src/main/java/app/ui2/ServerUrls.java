/*
 * Holds a fixed list of 20 server base URLs and starts a check against one of them. sendCheck
 * appends the script name to the chosen URL and sends the second argument as the is_in parameter.
 * It hands the response to ServerFallbackCallback, which calls sendCheck again with the next index
 * when a request fails.
 */
package app.ui2;

import app.account.JsonResponseParser;


import java.util.HashMap;

import app.telrorex.misc.ApiRequest;

public final class ServerUrls {
    /**
     * The array index is the fallback order, and ServerFallbackCallback stops after index 19, so
     * the array length and that limit must change together.
     */
    public static final String[] urls;

    static {
        String[] strArr = new String[20];
        strArr[0] = "https://server1.example/api/android/phone/v612/";
        strArr[1] = "https://server2.example/api/android/phone/v612/";
        strArr[2] = "https://server3.example/api/android/phone/v612/";
        strArr[3] = "https://server4.example/api/android/phone/v612/";
        strArr[4] = "https://server5.example/api/android/phone/v612/";
        strArr[5] = "https://server6.example/api/android/phone/v612/";
        strArr[6] = "https://server7.example/api/android/phone/v612/";
        strArr[7] = "https://server8.example/api/android/phone/v612/";
        strArr[8] = "https://server9.example/api/android/phone/v612/";
        strArr[9] = "https://server10.example/api/android/phone/v612/";
        strArr[10] = "https://server11.example/api/android/phone/v612/";
        strArr[11] = "https://server12.example/api/android/phone/v612/";
        strArr[12] = "https://server13.example/api/android/phone/v612/";
        strArr[13] = "https://server14.example/api/android/phone/v612/";
        strArr[14] = "https://server15.example/api/android/phone/v612/";
        strArr[15] = "https://server16.example/api/android/phone/v612/";
        strArr[16] = "https://server17.example/api/android/phone/v612/";
        strArr[17] = "https://server18.example/api/android/phone/v612/";
        strArr[18] = "https://server19.example/api/android/phone/v612/";
        // Fills the last slot, index 19, so all 20 entries are set before urls is assigned.
        System.arraycopy(new String[]{"https://server20.example/api/android/phone/v612/"}, 0, strArr, 19, 1);
        urls = strArr;
    }

    public final void sendCheck(int i, int i2) {
        // i must be 0 to 19, or the lookup throws ArrayIndexOutOfBoundsException.
        String url = urls[i] + "000.php";
        HashMap params = new HashMap<>();
        params.put("is_in", String.valueOf(i2));
        // Each attempt creates a new request and a callback that carries i, so the callback knows
        // which server answered and which one to try next.
        new ApiRequest(false, true).buildUrl(url, params).enqueue(new ServerFallbackCallback(this, new JsonResponseParser(22), i, i2));
    }
}
