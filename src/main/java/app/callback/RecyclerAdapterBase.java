/*
 * Subclasses implement only the two abstract methods. The OkHttp overrides are final, so every
 * subclass gets the same threading and the same rule that a null parse counts as a failure.
 */
package app.callback;

import android.os.Handler;
import android.os.Looper;

import com.rallenex.telrorex.MTApp;

import java.io.IOException;
import java.util.function.BiFunction;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Base of the HTTP callbacks that turn the response body into a model with a parser (usually
 * app.account.JsonResponseParser). The body is read and parsed on OkHttp's thread; the outcome is
 * delivered on the main thread: onSuccess with the parsed value, or onFailure when the call fails,
 * the server answers with an error status, or the parser returns null.
 */
public abstract class RecyclerAdapterBase implements Callback {
    /**
     * One Handler on the main looper, shared by all instances; posting to it moves delivery off
     * OkHttp's thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Takes the body string and a Boolean flag, and returns the model, or null when the body
     * cannot be used.
     */
    public final BiFunction<Object, Object, Object> parser;

    @SuppressWarnings("unchecked")
    public RecyclerAdapterBase(BiFunction parser) {
        this.parser = parser;
    }

    /** Main thread: the parsed, non-null value. */
    public abstract void onSuccess(Object result);

    /** Main thread: no value could be had (network error, error status or unparsable body). */
    public abstract void onFailure();

    @Override
    public final void onFailure(Call call, IOException e) {
        // The IOException is dropped, so a subclass cannot tell a network error from an unparsable
        // body.
        MAIN.post(this::onFailure);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // A null body skips the parser entirely and ends in onFailure.
        String body = requests.StringCallback.bodyOf(response);
        // The second argument is the parser's "store track stats" flag: the like and play counts
        // the server sends are per user, so they are kept only for a signed-in session.
        Object result = body == null ? null : parser.apply(body, Boolean.valueOf(MTApp.isSessionValid));
        // The result is computed before posting, so no parsing runs on the main thread; the lambda
        // only picks the callback.
        MAIN.post(() -> {
            if (result != null) {
                onSuccess(result);
            } else {
                onFailure();
            }
        });
    }
}
