/*
 * Holds a final store plus loosely typed fields whose meaning depends on the constructor. The
 * first stores a manager, client and key so a and invokeSubscriber can reach the manager's handler
 * and connection map. The no-argument one prepares a list, two maps and a reusable builder for
 * isNotOverridden. The ContextWrapper one sets only store.
 */
package worker;

import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import va.k0;

public final class Poster implements g8.d_2 {
    public final Object store;

    public Object eventBus;
    public boolean posting;
    public Object map;
    public Object methodCache;

    public Object keyBuilder;

    public Poster(f8.e_2 manager, e8.c_2 client, f8.a_2 key) {
        Objects.requireNonNull(manager);
        this.eventBus = manager;
        this.methodCache = null;
        this.keyBuilder = null;
        this.posting = false;
        this.store = client;
        this.map = key;
    }

    public Poster(ContextWrapper context) {
        this.store = context;
        o2.b_2 defaults = o2.b_2.f;
    }

    public Poster() {
        this.store = new ArrayList();
        this.map = new HashMap();
        this.methodCache = new HashMap();
        this.keyBuilder = new StringBuilder(128);
    }

    @Override
    public void a(d8.b_2 AnalyticsListenerImpl) {
        final k0 runnable = new k0(this, AnalyticsListenerImpl, 29, false);
        ((f8.e_2) this.eventBus).I.post(runnable);
    }

    /**
     * Keys are method name plus '>' plus event type name, built in one cleared, reused builder.
     * The first class seen, or one whose previous entry is a superclass or the same class, is
     * accepted. Example: Sub registers onEvent>Foo, then Base does; Sub is not assignable from
     * Base, so Base is rejected.
     */
    public boolean isNotOverridden(Method method, Class<?> eventType) {
        StringBuilder builder = (StringBuilder) this.keyBuilder;
        builder.setLength(0);
        builder.append(method.getName());
        builder.append('>');
        builder.append(eventType.getName());
        String methodKey = builder.toString();
        Class<?> declaringClass = method.getDeclaringClass();
        HashMap cache = (HashMap) this.methodCache;
        Class<?> previous = (Class<?>) cache.put(methodKey, declaringClass);
        if (previous == null || previous.isAssignableFrom(declaringClass)) {
            return true;
        }
        // Keep the more specific class that was registered first
        cache.put(methodKey, previous);
        return false;
    }

    public void invokeSubscriber(d8.b_2 AnalyticsListenerImpl) {
        f8.e_2 manager = (f8.e_2) this.eventBus;
        // With no connection for this key the listener is dropped silently.
        f8.m_2 connection = (f8.m_2) manager.F.get((f8.a_2) this.map);
        if (connection != null) {
            connection.n(AnalyticsListenerImpl);
        }
    }
}
