/*
 * Carries an UpdateTask result code to the main thread and hands it to the ActionCallback held as
 * the task's payload. That payload must be an ActionCallback, or the cast in run throws.
 */
package app.cleanup;

import app.tasks.UpdateTask;
import dialog.ActionCallback;

/** Posted to the main thread by UpdateTask kind 9: kind 0 reports success to its payload, any other kind the error. */
public final class CleanupResultTask implements Runnable {
    public final UpdateTask task;
    public final int kind;

    public CleanupResultTask(UpdateTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        ActionCallback callback = (ActionCallback) task.payload;
        if (kind == 0) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }
}
