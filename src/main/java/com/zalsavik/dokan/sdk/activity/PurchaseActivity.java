/*
 * Hosts a payment page in a WebView and reports the outcome to a static PurchaseCallback. Callers
 * set callback and scheme before starting it. When the activity is opened by a deep link under
 * that scheme, it parses status, token and error from the link, calls onComplete or onCancel, and
 * closes without showing anything. Otherwise it builds an address bar above a WebView in code,
 * then chains PaymentApi.getMerchant, getUser and refreshUser to build the purchase URL from the
 * merchant keyword and user id. It then loads that URL with JavaScript bridges attached, and lets
 * the page fill a phone field by picking a contact once READ_CONTACTS is granted.
 */
package com.zalsavik.dokan.sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalsavik.dokan.common.dto.MerchantInformationDto;
import com.zalsavik.dokan.common.dto.ResponseDto;
import com.zalsavik.dokan.common.dto.UserInformationDto;
import com.zalsavik.dokan.sdk.callback.GetMerchantCallback;
import com.zalsavik.dokan.sdk.callback.GetUserCallback;
import com.zalsavik.dokan.sdk.callback.PurchaseCallback;
import com.zalsavik.dokan.sdk.exception.TokenNotFoundException;
import com.zalsavik.dokan.sdk.helper.SdkHelper;

import payment.gateway.sdk.core.api.PaymentApi;
import payment.gateway.sdk.core.bridge.PurchaseBridge;
import payment.gateway.sdk.core.bridge.SdkBridge;
import payment.gateway.sdk.core.util.ImageLoaderTask;
import payment.gateway.sdk.core.util.NetworkUtils;
import payment.link.sdk.data.model.PaymentResult;

public class PurchaseActivity extends Activity {
    /**
     * Static, so every instance shares it. It must be set through setCallback before launch; the
     * deep-link launch is a separate instance and reads this same value.
     */
    public static PurchaseCallback callback;
    /**
     * Prefix removed from incoming URIs in handleDeepLink; it has to be set before such a link
     * arrives.
     */
    private static String scheme;
    /**
     * Alias for this, so the anonymous PaymentApi callbacks can pass the activity without
     * qualifying it.
     */
    final PurchaseActivity self = this;
    private LinearLayout bottomBar;
    private EditText urlField;
    private WebView webView;
    private LinearLayout rootLayout;

    public static void setCallback(PurchaseCallback cl) {
        callback = cl;
    }

    public static void setScheme(String s) {
        scheme = s;
    }

    /**
     * Parses key=value pairs joined by &. For "status=0&token=abc&error=false" it yields status 0,
     * token abc and error false. Pairs without a value are skipped. Only the text between the
     * first and second = is kept. A non-numeric status becomes -1. Any unexpected exception stops
     * parsing and returns what was set so far.
     */
    private PaymentResult parseParameters(String data) {
        PaymentResult pp = new PaymentResult();

        try {
            String[] params = data.split("&");
            for (String param : params) {
                String[] elems = param.split("=");
                if (elems.length <= 1) continue;
                String key = elems[0];
                String value = elems[1];

                switch (key) {
                    case "status":
                        int status = -1;
                        try { status = Integer.parseInt(value); } catch (Exception ignored) {}
                        pp.setStatus(status);
                        break;
                    case "token":
                        pp.setToken(value);
                        break;
                    case "error":
                        // Only the exact text "true" marks an error; every other value, including
                        // "TRUE", counts as false.
                        pp.setError(value.equals("true"));
                        break;
                    default:
                        System.out.println("****** getParameters: Unknown key is found: key<" + key + ">");
                        break;
                }
            }
        } catch (Exception ignored) {}

        return pp;
    }

    /**
     * The whole view tree is built in code. The vertical root holds the bar first and then the
     * WebView. The bar starts hidden and holds a white address box, weighted to fill the width,
     * followed by a 40dp logo.
     */
    private void buildLayout() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        // addContentView adds the root on top of whatever content the window already has, filling
        // it.
        addContentView(rootLayout, params);

        bottomBar = new LinearLayout(this);
        bottomBar.setBackgroundColor(Color.parseColor("#4a820c"));
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setPadding(SdkHelper.dpToPx(this, 12.0f), SdkHelper.dpToPx(this, 10.0f), SdkHelper.dpToPx(this, 12.0f), SdkHelper.dpToPx(this, 10.0f));
        // Starts hidden. onKeyDown hides it again on back navigation, and onCreate hands it to
        // PurchaseWebViewClient.
        bottomBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams paramsBB = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomBar.setLayoutParams(paramsBB);

        LinearLayout addressBox = new LinearLayout(this);
        addressBox.setBackgroundColor(Color.parseColor("#ffffff"));
        addressBox.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsAB = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsAB.rightMargin = SdkHelper.dpToPx(this, 12.0f);
        paramsAB.weight = 1.0f;
        addressBox.setLayoutParams(paramsAB);


        ImageView lock = new ImageView(this);
        lock.setAdjustViewBounds(true);
        // The icon is downloaded asynchronously, and the view stays empty until the download
        // completes.
        new ImageLoaderTask(lock).execute("https://pay.example/images/android/lockp.png");
        LinearLayout.LayoutParams paramsLK = new LinearLayout.LayoutParams(SdkHelper.dpToPx(this, 15.0f), SdkHelper.dpToPx(this, 15.0f));
        paramsLK.leftMargin = SdkHelper.dpToPx(this, 5.0f);
        paramsLK.rightMargin = SdkHelper.dpToPx(this, 5.0f);
        lock.setLayoutParams(paramsLK);
        addressBox.addView(lock);


        urlField = new EditText(this);
        urlField.setBackgroundColor(Color.TRANSPARENT);
        // Read-only display of the current address; it only changes through setText.
        urlField.setFocusable(false);
        urlField.setTypeface(Typeface.SANS_SERIF);
        urlField.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        urlField.setLines(1);
        urlField.setText("https://bpm.shaparak.ir/pgwchannel/mpayment.mellat");
        urlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams paramsUF = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsUF.weight = 1;
        urlField.setLayoutParams(paramsUF);
        addressBox.addView(urlField);

        bottomBar.addView(addressBox);

        RelativeLayout content = new RelativeLayout(this);
        LinearLayout.LayoutParams paramsTB = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(paramsTB);

        ImageView logo = new ImageView(this);
        logo.setAdjustViewBounds(true);
        LinearLayout.LayoutParams paramsLG = new LinearLayout.LayoutParams(SdkHelper.dpToPx(this, 40.0f), SdkHelper.dpToPx(this, 40.0f));
        logo.setLayoutParams(paramsLG);
        new ImageLoaderTask(logo).execute("https://pay.example/images/android/logop.png");
        content.addView(logo);

        bottomBar.addView(content);


        rootLayout.addView(bottomBar);

        webView = new WebView(this);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the bar.
        LinearLayout.LayoutParams paramsWV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        paramsWV.weight = 1;
        webView.setLayoutParams(paramsWV);
        rootLayout.addView(webView);
    }

    private boolean handleDeepLink() {

        Uri intentData = getIntent().getData();
        if (intentData == null) {
            return false;
        }

        String data = intentData.toString().replace(scheme + "://", "");
        System.out.println("****** handleDeepLink: data<" + data + ">");

        PaymentResult parameters = parseParameters(data);

        // An error flag takes precedence over any status or token in the same link. Otherwise
        // onComplete receives the token, which is null if absent, and the status.
        if (parameters.isError() == true) {
            callback.onCancel();

        } else {
            callback.onComplete(parameters.getToken(), parameters.getStatus());
        }

        return true;
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Request code 10001 is also used for the permission request; the two are told apart by
        // the callback each one arrives in.
        startActivityForResult(intent, 10001);
    }

    /**
     * When the permission is already held, the picker opens at once. Otherwise it opens from
     * onRequestPermissionsResult after a grant.
     */
    public void requestContactPermission() {
        if (SdkHelper.hasPermission(self, Manifest.permission.READ_CONTACTS))
            pickContact();
        else
            SdkHelper.requestPermissions(self, new String[]{Manifest.permission.READ_CONTACTS}, 10001);
    }

    // Escapes a value for use inside a single-quoted JavaScript string.
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled: O'Neil becomes O\'Neil. Null is returned as null.
        if (value == null) return null;
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picks are handled; a cancelled picker returns a different result code
        // and is ignored.
        if (requestCode == 10001 && resultCode == RESULT_OK) {

            Uri contactUri = data.getData();
            String mobileDisplayName = "";
            String mobileNumber = "";

            try {
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                if (cursor != null) {
                    // The picked phone URI refers to a single row, so only the first row is read.
                    cursor.moveToFirst();
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    mobileNumber = cursor.getString(phoneIndex);
                    mobileDisplayName = cursor.getString(nameIndex);
                    mobileNumber = mobileNumber.replace(" ", "").trim();

                    // Once spaces are removed, a number longer than ten characters keeps only its
                    // last ten; ten characters or fewer becomes empty. Example: "+1 234 567 8901"
                    // becomes "+12345678901", which is 12 characters, and then "2345678901".
                    if (mobileNumber.length() > 10)
                        mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
                    else
                        mobileNumber = "";

                    // Both values are escaped so apostrophes or backslashes in a name do not break
                    // the script; a null name ends up as the text null inside the quotes. The page
                    // must define setPhoneNumber(number, name).
                    String jsCode = "javascript:setPhoneNumber('" + escapeJs(mobileNumber) + "', '" + escapeJs(mobileDisplayName) + "')";
                    webView.loadUrl(jsCode);
                }
            } catch (Exception ex) {
                // Query or cursor failures are only logged, and the page is not updated.
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so the window is created with it.
        setTheme(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material : android.R.style.Theme_Holo);
        super.onCreate(savedInstanceState);

        // A deep-link launch only delivers the result; no layout or network work runs.
        if (handleDeepLink() == true) {
            finish();
            return;
        }

        boolean online = NetworkUtils.isOnline(this);
        if (online) {
            // requestWindowFeature has to come before any content is added, and buildLayout adds
            // content through addContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(Color.parseColor("#185500"));

            buildLayout();

            // Hides the action bar only when the chosen theme provides one.
            if (getActionBar() != null) getActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // PaymentApi configures the WebView first, and JavaScript and automatically opened
            // windows are then enabled on top of that setup.
            PaymentApi.prepareWebView(self, webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            try {
                // Three nested calls: the merchant comes first for its keyword, then the user, and
                // only a non-null user response leads to the page load. A TokenNotFoundException
                // at any level is printed, and the activity stays open without loading a page.
                PaymentApi.getMerchant(self, new GetMerchantCallback() {
                    @Override
                    public void onResponse(MerchantInformationDto merchantInformationDto) {

                        final String merchantId = merchantInformationDto.getKeyword();

                        try {
                            PaymentApi.getUser(self, new GetUserCallback() {
                                @Override
                                public void onResponse(ResponseDto<UserInformationDto> userInformationDtoResponseDto) {
                                    if (userInformationDtoResponseDto != null) {
                                        try {
                                            // Its response is ignored, and the page load below
                                            // does not wait for it.
                                            PaymentApi.refreshUser(self, new GetUserCallback() {
                                                @Override
                                                public void onResponse(ResponseDto<UserInformationDto> userInformationDtoResponseDto) {
                                                }
                                            });

                                            // The path is the merchant keyword, then the user id,
                                            // then the fixed number 35.
                                            String url = "https://pay.example/purchase/index/" + merchantId + "/" + userInformationDtoResponseDto.getEntity().getUserId() + "/" + 35;
                                            Spannable spannableString = new SpannableString(url);
                                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#7bb241"));
                                            spannableString.setSpan(foregroundColorSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            urlField.setText(spannableString);

                                            webView.loadUrl(url);
                                            // Both bridges receive this activity, and
                                            // PurchaseBridge also receives the static callback.
                                            webView.addJavascriptInterface(new PurchaseBridge(self, callback), "PurchaseBridge");
                                            webView.addJavascriptInterface(new SdkBridge(self), "DokanBridge");
                                            webView.setWebViewClient(new PurchaseWebViewClient(self, urlField, bottomBar));

                                        } catch (TokenNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (TokenNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (TokenNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // When offline, a short toast is shown and the activity closes without notifying the
            // callback.
            Toast.makeText(this, "اتصال به اینترنت برقرار نیست!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key press is handled, not the release. Back steps through the WebView history
        // and hides the bar. At the first page it reports onCancel and closes. Returning true
        // stops the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        callback.onCancel();
                        finish();
                    }

                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A denial or an empty result does nothing, so the page never receives a phone number.
        if (requestCode == 10001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            pickContact();
    }
}
