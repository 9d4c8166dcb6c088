/*
 * Serves three unrelated roles through four untyped slots whose types depend on which interface
 * method is called. create builds the track-info list for one video track group: it finds the
 * smallest pixel count among formats that nearly fill the viewport and marks each format as within
 * or beyond that limit. run sends a custom session command through the binder and, when a result
 * receiver is present, attaches a listener to the returned future. onFailure passes its slots and
 * the exception to a static failure handler on the play-services provider.
 */
package credentials;

import android.graphics.Point;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ResultReceiver;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.common.util.concurrent.ListenableFuture;

import common.MediaTrackGroup;
import common.TrackFormat;

import media.ScrollBindingN0;
import media.ScrollBindingQ0;

import java.util.concurrent.Executor;

import session.Command;
import session.Controller;
import session.ControllerTask;
import session.SessionBinder;

import collections.KeyList;
import collections.ListBuilder;
import collections.ListFactory;

import credentialapi.CredentialResultCallback;

import futures.ResultFuture;
import futures.UnitSingleton;

import tasks.FailureListener;

import trackselection.SelectionParameters;
import trackselection.TrackInfoFactory;
import trackselection.VideoTrackInfo;

public final class VideoSizeSelector implements FailureListener, ControllerTask, TrackInfoFactory {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * The caller must fill the slots in the order the intended method casts them, for example
     * parameters, language, adaptive supports and viewport for create.
     */
    public VideoSizeSelector(Object obj, Object obj2, Object obj3, Object obj4) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public KeyList create(int groupIndex, MediaTrackGroup trackGroup, int[] formatSupport) {
        SelectionParameters parameters = (SelectionParameters) this.first;
        String language = (String) this.second;
        int[] adaptiveSupports = (int[]) this.third;
        Point viewport = (Point) this.fourth;
        // Indexed by the group's position, so the array needs an entry for every groupIndex passed
        // in.
        int adaptiveSupport = adaptiveSupports[groupIndex];
        // A non-null viewport overrides the sizes in the parameters; Integer.MAX_VALUE in either
        // side means no limit, and then the search below is skipped.
        int viewportWidth = viewport != null ? viewport.x : parameters.viewportWidth;
        int viewportHeight = viewport != null ? viewport.y : parameters.viewportHeight;
        boolean orientationMayChange = parameters.orientationMayChange;
        int maxPixels = Integer.MAX_VALUE;
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            for (int index = 0; index < trackGroup.length; index++) {
                TrackFormat format = trackGroup.formats[index];
                int width = format.width;
                int height = format.height;
                if (width > 0 && height > 0) {
                    int targetWidth;
                    int targetHeight;
                    // Swap the viewport sides when the video and the viewport differ in orientation.
                    if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                        targetHeight = viewportWidth;
                        targetWidth = viewportHeight;
                    } else {
                        targetWidth = viewportWidth;
                        targetHeight = viewportHeight;
                    }
                    // Cross-multiplied to compare aspect ratios without division, e.g. 1920x1080
                    // against 1280x720 gives 1920*720 = 1382400 and 1080*1280 = 1382400, so the
                    // width-bound branch runs and the fitted size is 1280 by 1382400/1920 = 720.
                    int scaledWidth = width * targetHeight;
                    int scaledHeight = height * targetWidth;
                    Point maxSize;
                    if (scaledWidth >= scaledHeight) {
                        maxSize = new Point(targetWidth, ScrollBindingN0.divideRoundingUp(scaledHeight, width));
                    } else {
                        maxSize = new Point(ScrollBindingN0.divideRoundingUp(scaledWidth, height), targetHeight);
                    }
                    int formatWidth = format.width;
                    int pixelCount = formatWidth * height;
                    // A format qualifies when both sides reach 98% of the fitted size (1254 and
                    // 705 for the 1280x720 fit), and maxPixels keeps the smallest qualifying pixel
                    // count, e.g. 2073600 for a 1920x1080 format.
                    if (formatWidth >= ((int) (maxSize.x * 0.98f)) && height >= ((int) (maxSize.y * 0.98f)) && pixelCount < maxPixels) {
                        maxPixels = pixelCount;
                    }
                }
            }
        }
        ListBuilder builder = ListFactory.newBuilder();
        for (int index = 0; index < trackGroup.length; index++) {
            TrackFormat format = trackGroup.formats[index];
            int width = format.width;
            int height;
            // An unknown side (-1) makes the pixel count -1.
            int pixelCount = (width == -1 || (height = format.height) == -1) ? -1 : width * height;
            // With no limit found every format is within; otherwise a format of unknown size is
            // never within and the rest must not exceed maxPixels.
            boolean withinViewport = maxPixels == Integer.MAX_VALUE || (pixelCount != -1 && pixelCount <= maxPixels);
            builder.add(new VideoTrackInfo(groupIndex, trackGroup, index, parameters, formatSupport[index], language, adaptiveSupport, withinViewport));
        }
        return builder.build();
    }

    @Override
    public void run(Controller controller) {
        SessionBinder binder = (SessionBinder) this.first;
        Command command = (Command) this.second;
        Bundle extras = (Bundle) this.third;
        ResultReceiver receiver = (ResultReceiver) this.fourth;
        // Missing extras are replaced by Bundle.EMPTY before the command is sent.
        ListenableFuture future = binder.impl.sendCommand(controller, command, extras == null ? Bundle.EMPTY : extras);
        if (receiver != null) {
            // Only added when a receiver exists; the listener gets both the future and the
            // receiver and runs on the UnitSingleton executor.
            ScrollBindingQ0 listener = new ScrollBindingQ0(19, future, receiver);
            UnitSingleton executor = UnitSingleton.INSTANCE;
            ((ResultFuture) future).addListener(listener, executor);
        }
    }

    @Override
    public void onFailure(Exception exc) {
        // Slots are read as provider, cancellation signal, executor and result callback, and the
        // exception is passed last.
        CredentialProviderPlayServicesImpl.$r8$lambda$KPnyPsbzUo0kEQwputkdgA68I1Y((CredentialProviderPlayServicesImpl) this.first, (CancellationSignal) this.second, (Executor) this.third, (CredentialResultCallback) this.fourth, exc);
    }
}
