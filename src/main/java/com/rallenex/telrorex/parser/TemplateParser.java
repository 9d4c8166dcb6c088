/*
 * A static helper with no instances. parseVideoTemplates fills one VideoTemplateModel from each
 * array entry, in array order.
 */
package com.rallenex.telrorex.parser;

import android.util.Log;

import com.rallenex.telrorex.models.VideoTemplateModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the video templates list (templates.php): a JSON array of templates. */
public final class TemplateParser {

    private TemplateParser() {
    }

    /** The templates, or null when the text is not such a list. */
    public static ArrayList<VideoTemplateModel> parseVideoTemplates(String json) {
        try {
            // Top-level text that is not an array throws here, and the catch turns that into null.
            JSONArray array = new JSONArray(json);
            ArrayList<VideoTemplateModel> templates = new ArrayList<>();
            // An empty array gives an empty list, not null.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                VideoTemplateModel template = new VideoTemplateModel();
                // getString and getInt throw on a missing key or a value of the wrong type, so one
                // bad entry makes the whole result null rather than a shorter list.
                template.setTitle(o.getString("title"));
                template.setThumbnailUrl(o.getString("thumbnail_url"));
                template.setVideoUrl(o.getString("video_url"));
                template.setWidth(o.getInt("width"));
                template.setHeight(o.getInt("height"));
                template.setFrameCount(o.getInt("frame_count"));
                template.setDuration(o.getInt("duration"));
                template.setCoverBox(o.getInt("cover_left"), o.getInt("cover_top"),
                        o.getInt("cover_width"), o.getInt("cover_height"));
                templates.add(template);
            }
            return templates;
        } catch (JSONException | NullPointerException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }
}
