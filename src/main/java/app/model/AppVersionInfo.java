/*
 * Plain data holder with no logic: a field the reply lacks keeps its default of 0 or null.
 */
package app.model;

/**
 * The server check's answer (000.php): config values the app stores, and the subscription status.
 */
public final class AppVersionInfo {
    public int perfect;
    public int isIn;
    public String latestVersion;
    public String adData;
    public String messageData;
    public String appsUrl;
    public String playStoreUrl;
    public String instagramUrl;
    public Progress subStatus;
}
