/*
 * Declares an empty final Tag implementation with no members of its own.
 */
package app.typekey;

import tags.Tag;

public final class DefaultTag implements Tag {}
