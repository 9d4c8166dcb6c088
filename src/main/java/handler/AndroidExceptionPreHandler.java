/*
 * Passes an exception to the platform's uncaught-exception pre-handler, but only on API levels 26
 * and 27. The static Thread.getUncaughtExceptionPreHandler method is looked up by reflection once
 * and cached in _preHandler. Each later call reuses that cached result and invokes it afresh.
 */
package handler;

import android.os.Build;

import tasks.SectionItemsAdapter;

import elements.AbstractElement;
import elements.ExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class AndroidExceptionPreHandler extends AbstractElement implements ExceptionHandler {
    /**
     * This field has three states: this means the lookup has not been done, a Method means it was
     * found, and null means it is unavailable.
     */
    private volatile Object _preHandler = this;

    public AndroidExceptionPreHandler() {
        super(SectionItemsAdapter.key);
    }

    public final void handleException(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // O inclusive to P exclusive covers API 26 and 27 only; on any other level the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            Object preHandler = _preHandler;
            if (preHandler instanceof Method) {
                preHandler = ((Method) preHandler).invoke(null);
            } else if (preHandler == this) {
                Method method;
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // The method is invoked with a null receiver, so it must be both public and
                    // static.
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable ignored) {
                    method = null;
                }
                // A failed lookup is cached as null too, so later calls skip the reflection.
                _preHandler = method;
                if (method != null) {
                    preHandler = method.invoke(null);
                } else {
                    preHandler = null;
                }
            } else {
                preHandler = null;
            }
            // The invoke result may be null or of some other type; only an
            // UncaughtExceptionHandler is called.
            Thread.UncaughtExceptionHandler ueh = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (ueh != null) {
                ueh.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
