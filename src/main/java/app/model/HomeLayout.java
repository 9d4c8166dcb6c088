package app.model;

import java.util.ArrayList;

/**
 * The home tab's feed (home_data.php): one page per section, the moods and the tag sections.
 */
public final class HomeLayout {
    public ChannelList slider;
    public ChannelList newTracks;
    public ChannelList djMixes;
    public ChannelList weeklyTopSongs;
    public ChannelList monthlyTopSongs;
    public ChannelList updatedPlaylists;
    public ChannelList topPlaylists;
    public ChannelList featuredMusicRadios;
    public ArrayList moods;
    public ArrayList<Attribution> tagsSongs;
}
