package app.model;

import java.util.ArrayList;

/**
 * One page of a paged list: its items and the server's end flag (true on the last page).
 */
public final class ChannelList {
    public boolean end;
    public ArrayList items;
}
