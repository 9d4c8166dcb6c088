/*
 * Reads one resource described by a data spec and parses it in a single blocking load call. The
 * parser gets the URI reported by the data source. Its output goes into the volatile result field,
 * so a thread other than the loader can read it.
 */
package app.loader;

import android.net.Uri;

import g2.n0_2;

import j2.f0_2;

import java.io.IOException;

public final class ParsingLoadable implements Loadable {
    public final f0_2 dataSource;
    public final j2.o_2 dataSpec;
    public final int flags;
    public final Parser parser;
    public final long taskId;
    public volatile Object result;

    public ParsingLoadable(j2.h_2 upstream, j2.o_2 spec, int flags, Parser parser) {
        this.dataSource = new f0_2(upstream);
        this.dataSpec = spec;
        this.flags = flags;
        this.parser = parser;
        // Each instance takes the next value of a shared counter as its id.
        this.taskId = w2.t_2.f.getAndIncrement();
    }

    @Override
    public final void load() throws IOException {
        this.dataSource.x = 0;
        j2.m_2 m = new j2.m_2(this.dataSource, this.dataSpec);
        try {
            m.w.k(m.x);
            m.z = true;
            Uri uri = this.dataSource.w.u();
            uri.getClass();
            this.result = this.parser.parse(uri, m);
        } finally {
            // Runs whether parse returns or throws.
            n0_2.g(m);
        }
    }

    @Override
    public final void cancelLoad() {
    }
}
