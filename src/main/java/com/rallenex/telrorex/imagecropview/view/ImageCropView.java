/*
 * The picture is placed only through one Matrix that maps bitmap pixels to view pixels. fitPicture
 * resets it, the gestures post changes onto it, keepFrameCovered corrects it after each change,
 * and getCroppedImage inverts it. The frame is fixed in view coordinates and is recomputed when
 * the size, picture or ratio changes, which also discards any zoom and pan.
 */
package com.rallenex.telrorex.imagecropview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture under a crop frame of a set aspect ratio; the user moves the picture with one
 * finger and zooms it with two. The picture always covers the frame, and getCroppedImage() returns
 * the part of it under the frame.
 */
public class ImageCropView extends AppCompatImageView {
    private static final int MAX_SIDE = 2048;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int ratioX = 1;
    private int ratioY = 1;
    /**
     * The last touch point, so each move shifts the picture by how far the finger went since the
     * previous event.
     */
    private float lastX;
    private float lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        shade.setColor(Color.argb(150, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /** Loads the picture at the path, scaled down to at most 2048 px a side. */
    public void setImageFilePath(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. A 5000 x 3000 picture tries 1
        // (5000), then 2 (2500), and stops at 4 (1250), so it decodes to about 1250 x 750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        bitmap = BitmapFactory.decodeFile(path, options);
        setImageBitmap(bitmap);
        fitPicture();
    }

    public void setAspectRatio(int x, int y) {
        // Values below 1 become 1, so the divisions in fitPicture stay finite.
        ratioX = Math.max(1, x);
        ratioY = Math.max(1, y);
        fitPicture();
    }

    /** The part of the picture under the frame, or null when there is no picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        // Rounding can put the area a pixel past the bitmap. The start is clamped to 0 and the
        // size to what is left, which keeps createBitmap in range.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    /** Places the largest frame of the ratio in the view and the picture filling it, centred. */
    private void fitPicture() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0 and nothing is placed. onSizeChanged calls this again once
        // the view has a size, so a picture set early is still fitted.
        if (w == 0 || h == 0) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        // Finds the largest frame of the ratio inside a 16 dp margin. A 1080 x 1920 view at
        // density 3 has 984 x 1824 free, so a 1:1 ratio gets scale 984 and a 984 x 984 frame at
        // (48, 468).
        float scale = Math.min((w - 2 * margin) / ratioX, (h - 2 * margin) / ratioY);
        float fw = ratioX * scale;
        float fh = ratioY * scale;
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (bitmap != null) {
            // The larger of the two fills makes the picture cover the frame on both axes. A 2000 x
            // 1000 picture in that frame gets max(0.492, 0.984) = 0.984, so it is 1968 wide and
            // spills past the frame on the left and right.
            float fill = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
            matrix.setScale(fill, fill);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * fill / 2, frame.centerY() - bitmap.getHeight() * fill / 2);
            setImageMatrix(matrix);
        }
        invalidate();
    }

    /** Zooms in and moves the picture back as far as needed so it still covers the whole frame. */
    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        float grow = Math.max(frame.width() / shown.width(), frame.height() / shown.height());
        // A factor above 1 means the picture is smaller than the frame on some axis. Scaling about
        // the frame centre restores cover, and the bounds are mapped again for the shift below.
        if (grow > 1) {
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
        }
        // Once the picture is at least frame size, at most one edge per axis can be inside the
        // frame. The shift moves that edge back onto the frame's edge.
        float dx = shown.left > frame.left ? frame.left - shown.left : shown.right < frame.right ? frame.right - shown.right : 0;
        float dy = shown.top > frame.top ? frame.top - shown.top : shown.bottom < frame.bottom ? frame.bottom - shown.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Returning true on down is what makes the view receive the move events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored during a pinch and with more than one finger. The last point
                // is still updated so the next drag does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path outside = new Path();
        // Even-odd filling leaves the frame rectangle as a hole, so only the area outside the
        // frame is shaded.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, shade);
        canvas.drawRect(frame, border);
    }
}
