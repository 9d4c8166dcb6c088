/*
 * Provides a ThreadLocal whose per-thread initial value depends on kind, so each thread gets its
 * own object the first time it calls get. Kinds 0 to 6 each build a different object, and any
 * other kind falls back to a new Random. Kind 2 also records the thread's new state in a shared
 * map.
 */
package worker;

import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.hb_2;
import com.google.android.gms.internal.measurement.ig;
import com.google.android.gms.internal.measurement.wg;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.WeakHashMap;

import util.TimeZones;

public final class ThreadLocalFactory extends ThreadLocal {
    public final int kind;

    public ThreadLocalFactory(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (kind) {
            case 0:
                return new ResultHolder();
            case 1: {
                f0_2 holder = new f0_2();
                holder.w = 0;
                return holder;
            }
            case 2: {
                hb_2.e(Thread.currentThread());
                wg state = new wg();
                state.a = false;
                state.b = null;
                Thread thread = Thread.currentThread();
                // The map has weak keys, so a thread's entry can be removed once that thread is
                // garbage-collected.
                WeakHashMap states = ig.c;
                // Register the new state for the current thread
                synchronized (states) {
                    states.put(thread, state);
                    return state;
                }
            }
            case 3:
                return new Random();
            case 4:
                return Boolean.FALSE;
            case 5:
                return Long.valueOf(0L);
            case 6:
                // This is an HTTP-date style pattern with a literal GMT suffix; Locale.US keeps
                // day and month names in English whatever the device locale.
                DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // With lenient parsing off, an out-of-range field such as day 32 fails to parse
                // instead of rolling into the next month.
                dateFormat.setLenient(false);
                dateFormat.setTimeZone(TimeZones.UTC);
                return dateFormat;
            default:
                return new Random();
        }
    }
}
