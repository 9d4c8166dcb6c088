/*
 * Holds a list of items, a value, and done and cancelled flags; ThreadLocalFactory creates a fresh
 * one per thread for kind 0.
 */
package worker;

import java.util.ArrayList;

public final class ResultHolder {
    public final ArrayList items;
    public boolean cancelled;
    public Object value;
    public boolean done;

    public ResultHolder() {
        this.items = new ArrayList();
    }
}
