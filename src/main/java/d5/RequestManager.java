/*
 * getInstance builds the queue on first use and returns the same one after that. It is
 * synchronized, so two concurrent first calls cannot create two queues. Responses are cached in
 * the volley folder of the cache directory, and requests go over HttpURLConnection through
 * HurlStack.
 */
package d5;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.rallenex.telrorex.MTApp;

import java.io.File;

/** The one Volley queue the v603 screens send their requests through. */
public final class RequestManager {
    private static RequestManager instance;
    private final RequestQueue requestQueue;

    private RequestManager() {
        // MTApp's context must be available before the first getInstance call.
        File cache = new File(MTApp.getAppContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
        // start launches the dispatcher threads; requests added to a queue that was never started
        // are not sent.
        requestQueue.start();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
