package network;

import app.model.Episode;

/**
 * Callback for the result of a like request.
 */
public interface LikeCallback {

    /**
     * فراخوانی در صورت پاسخ صحیح وب سرویس
     */
    void onSuccess(final Episode episode);

    /**
     * فراخوانی در صورت پاسخ ناصحیح از وب سرویس
     */
    void onFailure();

}
