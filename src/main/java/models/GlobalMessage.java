/*
 * A plain record with no logic: its public fields are set and read directly by other code, one
 * field for each text in each language.
 */
package models;

/**
 * The server's announcement card on the home screen (the "g_msg_data" setting): shown while
 * enabled is 1 and its id is newer than the last one the user closed. Each text comes in English
 * and Farsi.
 */
public final class GlobalMessage {
    public int id;
    public int enabled;
    public String buttonEn;
    public String buttonFa;
    public String titleEn;
    public String titleFa;
    public String contentEn;
    public String contentFa;
    public String url;
}
