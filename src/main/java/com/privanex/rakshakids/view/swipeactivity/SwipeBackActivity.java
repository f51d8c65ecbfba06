package com.privanex.rakshakids.view.swipeactivity;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose content sits in a SwipeBackLayout: dragging the content away from the drag
 * edge far enough goes back, as the back key does.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        // Each call makes a new layout, so setDragEdge must be called again after any later
        // setContentView.
        swipeBackLayout = new SwipeBackLayout(this);
        // Inflating into the layout as parent applies the root's layout params.
        getLayoutInflater().inflate(layoutResID, swipeBackLayout, true);
        super.setContentView(swipeBackLayout);
    }

    /**
     * Must be called after setContentView.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }
}
