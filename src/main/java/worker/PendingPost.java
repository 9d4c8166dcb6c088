/*
 * Reusable node that links an event to its subscription through next. obtain takes the last pooled
 * node under the pool's lock and resets all three fields, or allocates a new one, whose next is
 * already null, when the pool is empty.
 */
package worker;

import java.util.ArrayList;

public final class PendingPost {
    public final static ArrayList<PendingPost> pool = new ArrayList<PendingPost>();
    public PendingPost next;

    public Object event;
    public Subscription subscription;

    public static PendingPost obtain(Subscription subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Taking the last element avoids shifting the rest of the list.
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        PendingPost pendingPost = new PendingPost();
        pendingPost.event = event;
        pendingPost.subscription = subscription;
        return pendingPost;
    }
}
