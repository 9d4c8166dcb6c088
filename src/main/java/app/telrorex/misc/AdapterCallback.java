package app.telrorex.misc;

/** Selection listener of a track adapter: holds the screen whose remove-songs bar shows the selection. */
public final class AdapterCallback {
    public final Object owner;

    public AdapterCallback(Object owner) {
        this.owner = owner;
    }
}
