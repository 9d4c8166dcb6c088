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
    public transient Parcelable data;

    /** Local songs: the MediaStore timestamp as id, the MIME type and the content URI. */
    public long uid;
    public String mime;
    public Uri uri;
}
