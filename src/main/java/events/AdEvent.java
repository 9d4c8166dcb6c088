package events;

/**
 * Posted on the event bus when an ad is due: 1 before opening a page from a list, 2 on leaving
 * the app, 5 after a rewarded video.
 */
public class AdEvent {
    public final int type;

    public AdEvent(int type) {
        this.type = type;
    }
}
