/*
 * Declares two track-list kinds, USER_TRACKS and TAG_TRACKS, in that ordinal order.
 */
package app.ui;

public enum TrackListType {
    USER_TRACKS,
    TAG_TRACKS
}
