/*
 * Describes a reflected method with its event type, thread mode, priority and sticky flag.
 * Equality compares a signature string that initMethodString builds lazily, in the form declaring
 * class, '#', method name, '(' and event type name, using full class names.
 */
package worker;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public final class SubscriberMethod {
    public final Method method;
    public final Class eventType;
    public final ThreadMode threadMode;
    public final int priority;
    public final boolean sticky;

    public String methodString;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    public final synchronized void initMethodString() {
        // Built only once; synchronized so concurrent first calls cannot both build and store the
        // string.
        if (methodString == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodString = builder.toString();
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            initMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod)other;
            otherSubscriberMethod.initMethodString();
            // Compares the textual method signatures instead of the Method objects
            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Method hashes come from the declaring class name and method name, which are both in the
        // signature string, so equal instances get equal hashes.
        return method.hashCode();
    }
}
