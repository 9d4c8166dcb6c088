/*
 * Adapts OkHttp's two-method Callback to a simpler string contract. Both OkHttp entry points are
 * final: each reads what it needs on the calling thread and posts exactly one of onResponse or
 * onError to the main thread. bodyOf is also public for code that reads a Response directly.
 */
package requests;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the HTTP callbacks that handle the raw response text themselves. On the main thread it
 * calls onResponse with the body, or onError when the call fails or the server answers with an
 * error status.
 */
public abstract class StringCallback implements Callback {
    /**
     * One handler on the main looper, shared by all instances; posts run in the order they are
     * made.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** kind is unused; every subclass passes 5. */
    public StringCallback(int kind) {
    }

    /** Main thread: the response body. */
    public abstract void onResponse(String response);

    /** Main thread: the request failed or the server answered with an error status. */
    public abstract void onError();

    @Override
    public final void onFailure(Call call, IOException e) {
        // A failed call never reaches onResponse, and its error is always delivered on the main
        // thread.
        MAIN.post(this::onError);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // The body is read here on OkHttp's thread, because reading it on the main thread would do
        // network I/O there; only the finished string is posted.
        String result = bodyOf(response);
        MAIN.post(() -> {
            if (result != null) {
                onResponse(result);
            } else {
                onError();
            }
        });
    }

    /** The body text of a successful answer; null for an error status, no body or a read failure. */
    public static String bodyOf(Response response) {
        // try-with-resources closes the body in every case, which frees the connection even when
        // the body is not read.
        try (ResponseBody responseBody = response.body()) {
            // Example: a 404 reply, even with a body, returns null, so the caller gets onError.
            if (response.isSuccessful() && responseBody != null) {
                return responseBody.string();
            }
        } catch (IOException e) {
            // Reported to the caller as no body.
        }
        return null;
    }
}
