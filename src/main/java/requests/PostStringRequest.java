/*
 * Adds nothing to Volley's StringRequest except a public constructor; the HTTP method is chosen
 * per call, and the form body comes from the callers' getParams overrides.
 */
package requests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The v603 screens' form request: a Volley string request whose callers give the method and
 * override getParams() with the form fields.
 */
public class PostStringRequest extends StringRequest {

    public PostStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
