/*
 * Registers with Glide a loader that turns a Thumbnail model into an InputStream, so image
 * requests made from a Thumbnail are fetched through StreamLoaderFactory.
 */
package com.rallenex.telrorex.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import imageload.StreamLoaderFactory;

import app.model.Thumbnail;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public final void registerComponents(Context context, Glide builder, Registry registry) {
        // append places this loader after any loaders already registered for the same model and
        // data types.
        registry.append(Thumbnail.class, InputStream.class, new StreamLoaderFactory(context, 0));
    }
}
