package events;

/**
 * Posted by a "see all" link; MainActivity maps type through SeeAllType.ordinal to the tab to
 * open (ordinal 0 browse, 1 trending).
 */
public final class SeeAllEvent {
    public final int type;

    public SeeAllEvent(int type) {
        this.type = type;
    }
}
