/*
 * Disposing this task removes its stored RunnableTask from the host fragment's handler through
 * removeCallbacks.
 */
package handler;

import tasks.DatabaseTask;
import tasks.RunnableTask;

public final class DisposableRemoveCallback implements DatabaseTask {
    public final EditProfileFragment host;
    public final RunnableTask task;

    public DisposableRemoveCallback(EditProfileFragment host, RunnableTask task) {
        this.host = host;
        this.task = task;
    }

    @Override
    public final void dispose() {
        RunnableTask runnable = task;
        host.handler.removeCallbacks(runnable);
    }
}
