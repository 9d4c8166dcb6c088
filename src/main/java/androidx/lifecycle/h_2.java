/*
 * Read-only Map.Entry whose key w and value x are fixed at construction. Equality compares both
 * key and value, and the hash combines them. setValue always throws UnsupportedOperationException.
 */
package androidx.lifecycle;

import java.util.Map;

import markers.ReadOnlyMarker;

public final class h_2 implements Map.Entry, ReadOnlyMarker {
    public boolean A;
    public h_2 y;
    public h_2 z;
    public final t_2 w;
    public final w_2 x;

    public h_2(t_2 key, w_2 value) {
        this.w = key;
        this.x = value;
    }

    public final boolean equals(Object obj) {
        // The same instance is equal without comparing fields.
        if (this != obj) {
            if (!(obj instanceof h_2)) {
                return false;
            }
            h_2 entry = (h_2) obj;
            if (!this.w.equals(entry.w) || !this.x.equals(entry.x)) {
                return false;
            }
        }
        return true;
    }

    public final Object getKey() {
        return this.w;
    }

    public final Object getValue() {
        return this.x;
    }

    public final int hashCode() {
        // Value hash plus 31 times key hash; a key hash of 2 and a value hash of 5 give 67.
        return this.x.hashCode() + (this.w.hashCode() * 31);
    }

    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final String toString() {
        return "Entry(key=" + this.w + ", value=" + this.x + ')';
    }
}
