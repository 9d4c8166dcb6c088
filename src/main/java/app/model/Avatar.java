/*
 * Plain data holder with no logic; unset fields stay null.
 */
package app.model;

/**
 * A profile picture the user can choose: its image address and the name sent back to set it.
 */
public final class Avatar {
    public String url;
    public String name;
}
