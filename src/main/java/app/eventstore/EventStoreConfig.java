/*
 * Immutable settings for the event store: a storage cap, a load batch size, a wait for entering a
 * critical section in milliseconds, a cleanup age and a per-row blob byte cap. DEFAULT supplies
 * one fixed set. equals, hashCode and toString cover all five fields, so two configs with the same
 * numbers behave as equal.
 */
package app.eventstore;

public final class EventStoreConfig {
    /**
     * The arguments follow the constructor's order. The storage cap here is 10485760 bytes, which
     * is 10 × 1024 × 1024.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventStoreConfig) {
            EventStoreConfig other = (EventStoreConfig) o;
            // All five fields must match. null, or any object that is not an EventStoreConfig,
            // fails the instanceof test and falls through to false.
            if (maxStorageSizeInBytes == other.maxStorageSizeInBytes && loadBatchSize == other.loadBatchSize
                    && criticalSectionEnterTimeoutMs == other.criticalSectionEnterTimeoutMs
                    && eventCleanUpAge == other.eventCleanUpAge && maxBlobByteSizePerRow == other.maxBlobByteSizePerRow) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long size = maxStorageSizeInBytes;
        // Each long is folded into an int by XORing its high and low halves. The hash starts from
        // 0xf4243 (1000003 in hex), and each later field is mixed in by multiplying by 1000003 and
        // then XORing. Configs that are equal by equals therefore hash alike. Example: a size of
        // (1L << 32) | 5 folds to 1 ^ 5 = 4.
        int h = ((((int) (size ^ size >>> 32) ^ 0xf4243) * 1000003 ^ loadBatchSize) * 1000003 ^ criticalSectionEnterTimeoutMs) * 1000003;
        long age = eventCleanUpAge;
        return (h ^ (int) (age >>> 32 ^ age)) * 1000003 ^ maxBlobByteSizePerRow;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=").append(maxStorageSizeInBytes)
                .append(", loadBatchSize=").append(loadBatchSize).append(", criticalSectionEnterTimeoutMs=").append(criticalSectionEnterTimeoutMs)
                .append(", eventCleanUpAge=").append(eventCleanUpAge).append(", maxBlobByteSizePerRow=");
        return l7.a_2.d(maxBlobByteSizePerRow, "}", builder);
    }
}
