/*
 * Routes touch events through a ViewDragHelper whose callback lets any child be captured, limits
 * its motion to the axis and direction of the drag edge, and on release either asks the activity
 * to go back or starts a slide back to (0, 0). computeScroll keeps that slide moving frame by
 * frame. The drag edge is read on each callback, so changing it takes effect on the next drag.
 */
package com.privanex.rakshakids.view.swipeactivity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it away from the drag edge (LEFT: towards
 * the right, and so on). Released past a third of the way, or flung that way, it calls the
 * activity's onBackPressed; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Release thresholds: a drag past a third of the layout's size, or a fling faster than 2000 in
     * the units ViewDragHelper reports velocity in, away from the edge.
     */
    private static final float BACK_FRACTION = 1 / 3f;
    private static final float BACK_VELOCITY = 2000;

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private DragEdge dragEdge = DragEdge.LEFT;
    private final ViewDragHelper dragHelper;

    public SwipeBackLayout(Context context) {
        super(context);
        // Sensitivity 1 keeps ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout once the helper is
        // tracking it.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A zero range on the other axis keeps the helper from treating motion on that axis as
            // a drag.
            return isHorizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                // For LEFT the child moves between 0 and the full width to the right: with width
                // 1080, left 1500 becomes 1080 and -40 becomes 0. RIGHT mirrors this to [-width,
                // 0], and a vertical edge pins it at 0.
                return Math.max(0, Math.min(left, getWidth()));
            }
            return dragEdge == DragEdge.RIGHT ? Math.max(-getWidth(), Math.min(left, 0)) : 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                return Math.max(0, Math.min(top, getHeight()));
            }
            return dragEdge == DragEdge.BOTTOM ? Math.max(-getHeight(), Math.min(top, 0)) : 0;
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // Distance and velocity along the direction that leads away from the drag edge.
            float offset, velocity, size;
            if (isHorizontal()) {
                int sign = dragEdge == DragEdge.LEFT ? 1 : -1;
                // The sign makes movement away from the edge positive for every edge: dragging
                // from RIGHT 400 px to the left gives left -400 and offset 400.
                offset = sign * child.getLeft();
                velocity = sign * xvel;
                size = getWidth();
            } else {
                int sign = dragEdge == DragEdge.TOP ? 1 : -1;
                offset = sign * child.getTop();
                velocity = sign * yvel;
                size = getHeight();
            }
            // With width 1080 the threshold is 360: offset 400 goes back, while offset 300 goes
            // back only with a fling above 2000. A context that is not an Activity always slides
            // back.
            if ((offset > size * BACK_FRACTION || velocity > BACK_VELOCITY)
                    && getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            } else if (dragHelper.settleCapturedViewAt(0, 0)) {
                // settleCapturedViewAt only starts the slide; each later frame is advanced in
                // computeScroll.
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }
    }
}
