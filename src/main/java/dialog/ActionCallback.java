package dialog;

/** Outcome of a background job (clearing local data and the cache), delivered on the main thread. */
public interface ActionCallback {
    void onSuccess();

    void onError();
}
