/*
 * Confirms that the app's Glide module is found and has registered a model loader for Thumbnail,
 * the model a device song's artwork is loaded through. A non-empty loader list is all it checks;
 * no image is loaded.
 */
package imageload;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.rallenex.telrorex.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.model.Thumbnail;

/** A device song's artwork: Glide finds the app's module and loads Thumbnail models through it. */
@RunWith(AppTestRunner.class)
public class StreamLoaderFactoryTest {

    @Test
    public void glideLoadsDeviceSongThumbnails() {
        Context context = RuntimeEnvironment.getApplication();
        Thumbnail song = new Thumbnail(1L, Uri.parse("content://media/external/audio/media/1"), "a.mp3", "audio/mpeg", 10L);
        // getModelLoaders returns nothing for a model type that no registered factory handles.
        assertFalse(Glide.get(context).getRegistry().getModelLoaders(song).isEmpty());
    }
}
