/*
 * Turns the data read from a URI into a parsed result object.
 */
package app.loader;

import android.net.Uri;

import java.io.IOException;

public interface Parser {
    Object parse(Uri u, j2.m_2 m) throws IOException;
}
