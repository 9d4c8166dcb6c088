package s6;

import android.content.Context;

import java.security.MessageDigest;

import k6.m_2;

import m6.a0_2;

/**
 * A transformation that does nothing but return the resource originally given.
 */
public final class d_2 implements m_2 {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final d_2 b = new d_2();

    /**
     * Adds nothing to the digest.
     */
    @Override
    public final void b(MessageDigest messageDigest) { }

    @Override
    public final a0_2 a(Context context, a0_2 resource, int width, int height) {
        return resource;
    }
}
