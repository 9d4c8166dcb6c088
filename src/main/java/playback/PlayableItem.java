package playback;

import android.net.Uri;
import android.os.Parcelable;

import java.io.Serializable;

public final class PlayableItem implements Serializable
{
    
    public String subtitle;

    public String title;
    public String id;

    
    public int kind;

    public long duration;

    
    public Uri artwork;

    
    /**
     * Transient, so Java serialization skips it and it is null after deserialization.
     */
    public transient Parcelable extras;
}
