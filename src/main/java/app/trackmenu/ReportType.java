/*
 * Three constants naming what a report targets: track, playlist or user.
 */
package app.trackmenu;

public enum ReportType {
    REPORT_TRACK,
    REPORT_PLAYLIST,
    REPORT_USER,
}
