/*
 * Turns raw JSON response strings into the app's model objects. The integer kind, fixed at
 * construction, picks one of 23 decoding branches: 0 through 21, plus a default for every other
 * value. Every branch casts the response to String, and some also cast the second argument to
 * Boolean and pass it to JsonParsers helpers. Several branches read a paged envelope holding one
 * list field plus an end flag and wrap it in a ChannelList. Others fill composite page models by
 * handing each nested field to a helper, and most catch JSONException, log it and return null
 * instead of throwing.
 */
package app.account;

import android.util.Log;

import java.util.ArrayList;
import java.util.function.BiFunction;

import app.model.AppVersionInfo;
import app.model.Attribution;
import app.model.Badge;
import app.model.Catalog;
import app.model.DocumentContent;
import app.model.ChannelList;
import app.model.HomeLayout;
import app.model.Layout;
import app.model.ListPair;
import app.model.Page;
import app.model.Plan;
import app.model.Progress;
import app.model.Section;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.parser.JsonParsers;

/**
 * Implements the raw BiFunction, so callers get back a plain Object and must cast it to the model
 * type their kind produces; a wrong cast fails at the caller, not here.
 */
public final class JsonResponseParser implements BiFunction
{
    /**
     * Branch selector read on every apply call; being final, one instance always decodes the same
     * response shape, and any value outside 0 to 21 selects the app version branch.
     */
    public final int kind;

    /**
     * Stores the argument as kind without a range check, so out-of-range values quietly reach the
     * default branch.
     */
    public JsonResponseParser(int size)
    {
        this.kind = size;
    }

    /**
     * Response must be a String or null, since anything else throws ClassCastException at the
     * cast. For kinds 1, 9, 10, 11, 15 and 19, arg must be a Boolean. In 10, 11, 15 and 19 it is
     * unboxed into a primitive, so a null arg throws NullPointerException before any parsing
     * starts.
     */
    @Override
    public final Object apply(Object response, Object arg)
    {
        String data;

        Boolean result;

        boolean fa;

        switch (kind)
        {
            // Kinds 0, 6, 8, 13 and 20 hand the whole string to a single JsonParsers helper, so
            // null input and malformed JSON are handled however that helper handles them.
            case 0:
                data = (String) response;
                return JsonParsers.parseArtistPage(data);
            // Kinds 1 and 9 also forward arg, still boxed as a Boolean, to the helper.
            case 1:
                data = (String) response;
                result = (Boolean) arg;
                return JsonParsers.parseTrackPage(data, result);
            // Paged envelope: for {"transactions": ..., "end": true}, the transactions value goes
            // as text to parseTransactions and the result is wrapped with end set to true; a null
            // string skips parsing and returns null.
            case 2:
                data = (String) response;
                ChannelList genreList = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        // getString throws JSONException when the key is missing, and on Android's
                        // org.json a nested array comes back as its JSON text, so the helper gets
                        // parseable text either way.
                        String transactions = object.getString("transactions");
                        // getBoolean accepts a JSON boolean or the strings true and false; a
                        // missing key or any other value throws, and the branch returns null.
                        boolean end = object.getBoolean("end");
                        ArrayList entries = JsonParsers.parseTransactions(transactions);
                        // The ChannelList is built only after both reads and the helper call
                        // succeed, so a JSONException at any earlier step leaves genreList null
                        // rather than half filled.
                        genreList = new ChannelList();
                        genreList.items = entries;
                        genreList.end = end;
                    }
                    catch (JSONException e)
                    {
                        // The error is logged, not rethrown, so callers only ever see the null
                        // return.
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return genreList;
            // Same envelope as kind 2, with the list under messages and decoded by
            // parseMessageList.
            case 3:
                data = (String) response;
                ChannelList feedList = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String messages = object.getString("messages");
                        boolean end = object.getBoolean("end");
                        ArrayList messageList = JsonParsers.parseMessageList(messages);
                        feedList = new ChannelList();
                        feedList.items = messageList;
                        feedList.end = end;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return feedList;
            // Reads both language variants of a document; if either doc_content or doc_content_fa
            // is absent, the JSONException leaves content null, so callers get both texts or
            // nothing.
            case 4:
                data = (String) response;
                DocumentContent content = null;
                try
                {
                    JSONObject object = new JSONObject(data);
                    String text = object.getString("doc_content");
                    String textFa = object.getString("doc_content_fa");
                    content = new DocumentContent();
                    content.content = text;
                    content.contentFa = textFa;
                }
                catch (JSONException e)
                {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return content;
            // Decodes a top-level JSON array of categories, each carrying a nested faqs list, into
            // Sections holding Badges. Values are stored under the model's own field names:
            // category_id goes to position, category_name to heading, category_name_fa to footer,
            // and faq_answer_fa to tooltip.
            case 5:
                data = (String) response;
                ArrayList<Section> sections;
                try
                {
                    JSONArray array = new JSONArray(data);
                    sections = new ArrayList();
                    // For [{"category_id":3, ..., "faqs":"[]"}] this yields one Section with
                    // position 3 and an empty entries list; an empty top-level array yields an
                    // empty, non-null list.
                    for (int i = 0; i < array.length(); ++i)
                    {
                        JSONObject object = array.getJSONObject(i);
                        Section section = new Section();
                        section.position = object.getInt("category_id");
                        section.heading = object.getString("category_name");
                        section.footer = object.getString("category_name_fa");
                        // faqs is read as text and parsed again, which works whether the server
                        // embeds the array directly or sends it as a JSON string.
                        JSONArray faqArray = new JSONArray(object.getString("faqs"));
                        ArrayList<Badge> badges = new ArrayList();
                        for (int j = 0; j < faqArray.length(); ++j)
                        {
                            JSONObject faqObject = faqArray.getJSONObject(j);
                            Badge item = new Badge();
                            item.level = faqObject.getInt("faq_id");
                            item.label = faqObject.getString("faq_question");
                            item.color = faqObject.getString("faq_question_fa");
                            item.icon = faqObject.getString("faq_answer");
                            item.tooltip = faqObject.getString("faq_answer_fa");
                            badges.add(item);
                        }
                        section.entries = badges;
                        sections.add(section);
                    }
                }
                catch (JSONException e)
                {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    // Any failure, even on the last FAQ of the last category, discards everything
                    // built so far and returns null rather than a partial list.
                    sections = null;
                }
                return sections;
            case 6:
                data = (String) response;
                return JsonParsers.parseArtists(data);
            // Envelope branch like kind 2, with the list under avatars and decoded by
            // parseAvatars.
            case 7:
                data = (String) response;
                ChannelList shelf = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String avatars = object.getString("avatars");
                        boolean end = object.getBoolean("end");
                        ArrayList avatarList = JsonParsers.parseAvatars(avatars);
                        shelf = new ChannelList();
                        shelf.items = avatarList;
                        shelf.end = end;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return shelf;
            case 8:
                data = (String) response;
                return JsonParsers.parseTrack(data);
            // Builds an artist catalog from three optional text fields plus six nested lists, each
            // decoded by the matching JsonParsers helper, with fa passed only to the track-page
            // ones.
            case 9:
                data = (String) response;
                result = (Boolean) arg;
                return JsonParsers.parseTrackList(data, result);
            case 10:
                data = (String) response;
                fa = (Boolean) arg;
                Catalog catalog = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        Catalog artistCatalog = new Catalog();
                        // isNull is true for a missing key or an explicit JSON null, so these
                        // three fields become Java null instead of throwing or holding the text
                        // null; the six list keys below have no such guard and must be present.
                        String born = object.isNull("artist_born") ? null : object.getString("artist_born");
                        String hometown = object.isNull("artist_hometown") ? null : object.getString("artist_hometown");
                        String genre = object.isNull("artist_genre") ? null : object.getString("artist_genre");
                        // Stored under the model's names: born goes to footer, hometown to title
                        // and genre to subtitle.
                        artistCatalog.footer = born;
                        artistCatalog.title = hometown;
                        artistCatalog.subtitle = genre;
                        // top_songs, singles and mixes fill featured, recent and popular; albums
                        // goes to sections, playlists to albums and similar_artists to items.
                        artistCatalog.featured = JsonParsers.parseTrackPage(object.getString("top_songs"), fa);
                        artistCatalog.recent = JsonParsers.parseTrackPage(object.getString("singles"), fa);
                        artistCatalog.popular = JsonParsers.parseTrackPage(object.getString("mixes"), fa);
                        artistCatalog.sections = JsonParsers.parseAlbumPage(object.getString("albums"));
                        artistCatalog.albums = JsonParsers.parsePlaylistPage(object.getString("playlists"));
                        artistCatalog.items = JsonParsers.parseArtistPage(object.getString("similar_artists"));
                        // Set only after all six helpers return, so a JSONException from any
                        // required key leaves catalog null.
                        catalog = artistCatalog;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return catalog;
            // Home screen: all ten keys are read as text up front, so one missing key aborts the
            // whole layout before any helper runs. tags_songs is expanded here into Attribution
            // entries, each holding its own track page.
            case 11:
                data = (String) response;
                fa = (Boolean) arg;
                HomeLayout layout = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        HomeLayout page = new HomeLayout();
                        String slider = object.getString("slider");
                        String newTracks = object.getString("new_tracks");
                        String djMixes = object.getString("dj_mixes");
                        String weeklyTopSongs = object.getString("weekly_top_songs");
                        String monthlyTopSongs = object.getString("monthly_top_songs");
                        String updatedPlaylists = object.getString("updated_playlists");
                        String topPlaylists = object.getString("top_playlists");
                        String featuredMusicRadios = object.getString("featured_music_radios");
                        String moods = object.getString("moods");
                        String tagsSongs = object.getString("tags_songs");
                        JSONArray tagArray = new JSONArray(tagsSongs);
                        ArrayList<Attribution> list = new ArrayList();
                        for (int i = 0; i < tagArray.length(); ++i)
                        {
                            JSONObject tagObject = tagArray.getJSONObject(i);
                            Attribution item = new Attribution();
                            // tag_id goes to level, tag_name to source, tag_name_fa to license,
                            // and the tag's songs, decoded with the same fa flag, go to links.
                            item.level = tagObject.getInt("tag_id");
                            item.source = tagObject.getString("tag_name");
                            item.license = tagObject.getString("tag_name_fa");
                            item.links = JsonParsers.parseTrackPage(tagObject.getString("songs"), fa);
                            list.add(item);
                        }
                        page.slider = JsonParsers.parseTrackPage(slider, fa);
                        page.newTracks = JsonParsers.parseTrackPage(newTracks, fa);
                        page.djMixes = JsonParsers.parseTrackPage(djMixes, fa);
                        page.weeklyTopSongs = JsonParsers.parseTrackPage(weeklyTopSongs, fa);
                        page.monthlyTopSongs = JsonParsers.parseTrackPage(monthlyTopSongs, fa);
                        // The playlist, radio and tag helpers take no language flag; only the five
                        // track pages above receive fa.
                        page.updatedPlaylists = JsonParsers.parsePlaylistPage(updatedPlaylists);
                        page.topPlaylists = JsonParsers.parsePlaylistPage(topPlaylists);
                        page.featuredMusicRadios = JsonParsers.parseRadioPage(featuredMusicRadios);
                        page.moods = JsonParsers.parseTagList(moods);
                        page.tagsSongs = list;
                        layout = page;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return layout;
            // Pairs two tag lists, genres in first and moods in second, both decoded by
            // parseTagList; if either key is missing the result is null.
            case 12:
                data = (String) response;
                ListPair listPair = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String genreData = object.getString("genres");
                        String moodData = object.getString("moods");
                        ArrayList genres = JsonParsers.parseTagList(genreData);
                        ArrayList moods = JsonParsers.parseTagList(moodData);
                        listPair = new ListPair();
                        listPair.first = genres;
                        listPair.second = moods;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return listPair;
            case 13:
                data = (String) response;
                return JsonParsers.parseAlbumPage(data);
            // Envelope branch like kind 2, with the list under users and decoded by parseUserList.
            case 14:
                data = (String) response;
                ChannelList slideList = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String users = object.getString("users");
                        boolean end = object.getBoolean("end");
                        ArrayList userList = JsonParsers.parseUserList(users);
                        slideList = new ChannelList();
                        slideList.items = userList;
                        slideList.end = end;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return slideList;
            // All six keys are read before the Layout is created, so a missing key returns null.
            // popular_songs, top_songs and singles fill header, body and footer as track pages;
            // albums, playlists and artists go to sections, albums and items.
            case 15:
                data = (String) response;
                fa = (Boolean) arg;
                Layout avatarPage = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String popularSongs = object.getString("popular_songs");
                        String topSongs = object.getString("top_songs");
                        String singles = object.getString("singles");
                        String albums = object.getString("albums");
                        String playlists = object.getString("playlists");
                        String artists = object.getString("artists");
                        avatarPage = new Layout();
                        avatarPage.header = JsonParsers.parseTrackPage(popularSongs, fa);
                        avatarPage.body = JsonParsers.parseTrackPage(topSongs, fa);
                        avatarPage.footer = JsonParsers.parseTrackPage(singles, fa);
                        avatarPage.sections = JsonParsers.parseAlbumPage(albums);
                        avatarPage.albums = JsonParsers.parsePlaylistPage(playlists);
                        avatarPage.items = JsonParsers.parseArtistPage(artists);
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return avatarPage;
            // Kinds 16, 17 and 18 read the same trending key and end flag and differ only in the
            // helper used, parseTopicArtists, parseTopicRadios or parseTopicPlaylists, so the kind
            // alone decides how the trending list is typed.
            case 16:
                data = (String) response;
                ChannelList tagList = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String trending = object.getString("trending");
                        boolean end = object.getBoolean("end");
                        ArrayList tags = JsonParsers.parseTopicArtists(trending);
                        tagList = new ChannelList();
                        tagList.items = tags;
                        tagList.end = end;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return tagList;
            case 17:
                data = (String) response;
                ChannelList productList = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String trending = object.getString("trending");
                        boolean end = object.getBoolean("end");
                        ArrayList products = JsonParsers.parseTopicRadios(trending);
                        productList = new ChannelList();
                        productList.items = products;
                        productList.end = end;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return productList;
            case 18:
                data = (String) response;
                ChannelList rowList = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String trending = object.getString("trending");
                        boolean end = object.getBoolean("end");
                        ArrayList rows = JsonParsers.parseTopicPlaylists(trending);
                        rowList = new ChannelList();
                        rowList.items = rows;
                        rowList.end = end;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return rowList;
            // Profile page: user_info becomes tile via parseUser, playlists goes to albums,
            // favorite_songs to featured using fa, and favorite_artists to group.
            case 19:
                data = (String) response;
                fa = (Boolean) arg;
                Page stats = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        String userInfo = object.getString("user_info");
                        String playlists = object.getString("playlists");
                        String favoriteSongs = object.getString("favorite_songs");
                        String favoriteArtists = object.getString("favorite_artists");
                        stats = new Page();
                        stats.tile = JsonParsers.parseUser(userInfo);
                        stats.albums = JsonParsers.parsePlaylistPage(playlists);
                        stats.featured = JsonParsers.parseTrackPage(favoriteSongs, fa);
                        stats.group = JsonParsers.parseArtistPage(favoriteArtists);
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return stats;
            case 20:
                data = (String) response;
                return JsonParsers.parsePlaylistPage(data);
            // Decodes a top-level array of plans in which every listed key is required; plan_id is
            // read as an int, while prices and discounts stay as text in both language variants.
            case 21:
                data = (String) response;
                ArrayList<Plan> plans;
                try
                {
                    JSONArray array = new JSONArray(data);
                    plans = new ArrayList();
                    for (int i = 0; i < array.length(); ++i)
                    {
                        JSONObject object = array.getJSONObject(i);
                        Plan plan = new Plan();
                        plan.id = object.getInt("plan_id");
                        plan.name = object.getString("plan_name");
                        plan.nameFa = object.getString("plan_name_fa");
                        plan.priceEn = object.getString("plan_price_en");
                        plan.priceFa = object.getString("plan_price_fa");
                        plan.discount = object.getString("plan_discount");
                        plan.discountFa = object.getString("plan_discount_fa");
                        plans.add(plan);
                    }
                }
                catch (JSONException e)
                {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    // As in kind 5, one bad entry discards the whole list and null is returned.
                    plans = null;
                }
                return plans;
            // Reached for any kind other than 0 through 21, negatives included; decodes the app
            // status response.
            default:
                data = (String) response;
                AppVersionInfo info = null;
                if (data != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(data);
                        AppVersionInfo appInfo = new AppVersionInfo();
                        // getInt accepts a JSON number or a numeric string; a missing key or a
                        // non-numeric value throws, and the branch returns null.
                        int perfect = object.getInt("perfect");
                        int isIn = object.getInt("is_in");
                        String latestVersion = object.getString("latest_version");
                        String adData = object.getString("ad_data");
                        String messageData = object.getString("message_data");
                        String appsUrl = object.getString("apps_url");
                        String playStoreUrl = object.getString("play_store_url");
                        String instagramUrl = object.getString("instagram_url");
                        String subStatus = object.getString("sub_status");
                        // sub_status is read as text and decoded by parseExpiry into a Progress
                        // before any field is assigned.
                        Progress status = JsonParsers.parseExpiry(subStatus);
                        appInfo.perfect = perfect;
                        appInfo.isIn = isIn;
                        appInfo.latestVersion = latestVersion;
                        appInfo.adData = adData;
                        appInfo.messageData = messageData;
                        appInfo.appsUrl = appsUrl;
                        appInfo.playStoreUrl = playStoreUrl;
                        appInfo.instagramUrl = instagramUrl;
                        appInfo.subStatus = status;
                        // info is set only after every key has been read, so the caller never gets
                        // a partly filled AppVersionInfo.
                        info = appInfo;
                    }
                    catch (JSONException e)
                    {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return info;
        }
    }
}
