/*
 * Task with two uses, chosen by kind. Kind 0 treats params as an AppDialog and, when first holds a
 * share target from 1 to 4, posts that target, the id in second and the "is_in" setting to
 * share_generate_url.php. The response and the dialog go to a ResponseCallback. Any other kind
 * treats params as an Episode and writes first and second through the track DAO's updateStats for
 * that episode's number.
 */
package app.trackmenu;

import app.callbacks.AppDialog;
import app.callbacks.ResponseCallback;
import app.model.Episode;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.ThemeOptionBinding;
import com.rallenex.telrorex.myroom.MyDatabase;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.HashMap;

public final class TaskRunnable implements Runnable {

    public final int kind; // 0 = share url request, otherwise episode database update

    public final Object params;
    public final int first;
    public final int second;

    public TaskRunnable(Object params, int first, int second, int kind) {
        this.kind = kind;
        this.params = params;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0:

                AppDialog appDialog = (AppDialog) params;

                int type = first;

                int targetType;

                // Only 1 to 4 pass through unchanged and every other value becomes 0, which sends
                // no request. For example, first = 7 gives targetType 0 and the case ends.
                if (type == 1)
                    targetType = 1;
                else if (type == 2)
                    targetType = 2;
                else if (type == 3)
                    targetType = 3;
                else if (type == 4)
                    targetType = 4;
                else
                    targetType = 0;


                if (targetType != 0) {

                    String api = UrlBuilder.buildUrl(new StringBuilder(), "share_generate_url.php");

                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("target", String.valueOf(targetType));
                    postData.put("target_id", String.valueOf(second));
                    // "is_in" is read with a default of 0 when unset and sent as a string, like
                    // the other fields.
                    postData.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));

                    new ApiRequest(true, false)
                            .buildUrl(api, postData)
                            .enqueue(new ResponseCallback(15, appDialog));

                }

                break;

            default:

                Episode episode = (Episode) params;
                ThemeOptionBinding dao = MyDatabase.getInstance().getTrackDao();
                int episodeNum = episode.number;

                // first and second are the likes and plays to store for the episode number.
                dao.updateStats(first, second, episodeNum);

                break;

        }

    }
}
