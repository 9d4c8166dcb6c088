package imageload;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.model.Thumbnail;

/**
 * Glide loader for a device song's artwork: the picture embedded in the audio file at the
 * Thumbnail's uri, read with MediaMetadataRetriever. A song without one fails the load, so the
 * list shows its error placeholder.
 */
public final class StreamLoaderFactory implements ModelLoaderFactory<Thumbnail, InputStream> {
    private final Context context;
    private final int kind;

    public StreamLoaderFactory(Context context, int kind) {
        this.context = context.getApplicationContext();
        this.kind = kind;
    }

    @Override
    public ModelLoader<Thumbnail, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<Thumbnail, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(Thumbnail model, int width, int height, Options options) {
                // The file's uri and its modification time identify the picture in Glide's caches.
                return new LoadData<>(new ObjectKey(model.uri + "@" + model.timestamp + "#" + kind), new EmbeddedPictureFetcher(context, model));
            }

            @Override
            public boolean handles(Thumbnail model) {
                return model.uri != null;
            }
        };
    }

    @Override
    public void teardown() {
    }

    private static final class EmbeddedPictureFetcher implements DataFetcher<InputStream> {
        private final Context context;
        private final Thumbnail model;

        EmbeddedPictureFetcher(Context context, Thumbnail model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, model.uri);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture == null) {
                    callback.onLoadFailed(new FileNotFoundException("no embedded picture in " + model.uri));
                } else {
                    callback.onDataReady(new ByteArrayInputStream(picture));
                }
            } catch (RuntimeException e) {
                callback.onLoadFailed(e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
