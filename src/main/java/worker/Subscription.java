/*
 * Pairs a subscriber object with one of its methods; active is volatile so a change made on one
 * thread is seen by threads delivering events without locking.
 */
package worker;

public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    public volatile boolean active;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    public final boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // The subscriber must be the same object, not merely an equal one, and the methods
            // must have matching signature strings.
            return subscriber == otherSubscription.subscriber && subscriberMethod.equals(otherSubscription.subscriberMethod);
        }
        return false;
    }

    public final int hashCode() {
        return subscriber.hashCode() + subscriberMethod.methodString.hashCode();
    }
}
