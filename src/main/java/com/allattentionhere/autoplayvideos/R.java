package com.allattentionhere.autoplayvideos;

public final class R {

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165348;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165349;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165350;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296611;
    }

    public static final class string {
        public static final int app_name = 2131755046;
    }

    public static final class attr {
        public static final int layoutManager = 2130968854;
        public static final int reverseLayout = 2130969002;
        public static final int spanCount = 2130969057;
        public static final int stackFromEnd = 2130969064;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842993, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
