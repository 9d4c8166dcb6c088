package listeners;

import java.util.ArrayList;

/** Receives the songs found on the device once the library scan has finished. */
public interface SongsLoadListener {
    void onSongsLoaded(ArrayList songs);
}
