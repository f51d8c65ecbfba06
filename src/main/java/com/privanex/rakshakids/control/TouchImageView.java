package com.privanex.rakshakids.control;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user pinch to zoom it (1x to 4x) and
 * drag it while zoomed. Each new drawable starts fitted again at 1x.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private float zoom = MIN_ZOOM;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * The zoom factor relative to the fitted image, from 1 to 4.
     */
    public float getCurrentZoom() {
        return zoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the drawable scaled to fit inside the view. The ImageView constructor can call this
     * through setImageDrawable before the fields are set, hence the null check.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // For example, a 200 x 100 image in a 400 x 400 view scales by 2 to 400 x 200 and sits 100
        // down.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // A fresh fit is the 1x baseline that pinch zoom is measured from.
        zoom = MIN_ZOOM;
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image over the view: centred on an axis where it is smaller than the view, and
     * without a gap at the edges where it is larger.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            // mapRect gives the image's current on-screen bounds. The shift is added on top of the
            // matrix.
            matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // For example, an image 300 wide in a 400 view starting at 20 shifts by 50 - 20 = 30 and
        // ends up centred.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        // A larger image with a gap on the right is pulled right. One that overlaps both edges
        // stays put.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so it catches second-finger downs before the drag
        // logic.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // At 1x the image is fitted, so there is nothing to pan. A pinch in progress moves
                // the image itself.
                if (!scaleDetector.isInProgress() && zoom > MIN_ZOOM && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInBounds();
                }
                // Updated even when not dragging, so the first drag step after a pinch does not
                // jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stay), event.getY(stay));
                break;
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamped to 1 through 4. At zoom 3.5, a factor of 1.5 gives 5.25, which is clamped to
            // 4, so the applied factor is 4 / 3.5.
            float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            float factor = newZoom / zoom;
            zoom = newZoom;
            // The matrix already holds the old zoom, so only the relative factor is applied about
            // the pinch focus.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInBounds();
            return true;
        }
    }
}
