package com.rallenex.telrorex.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.m_2;

import java.io.InputStream;

import imageload.StreamLoaderFactory;

import app.model.Thumbnail;

/**
 * Lets Glide load Thumbnail models as InputStream data through StreamLoaderFactory.
 */
public class MyGlideModule extends e_2 {

    @Override
    public final void a() {
        throw null;
    }

    @Override
    public final void A(Context context, c_2 builder, m_2 registry) {
        // Thumbnail models are fetched as InputStream through StreamLoaderFactory, created with
        // this context.
        registry.a(Thumbnail.class, InputStream.class, new StreamLoaderFactory(context, 0));
    }
}
