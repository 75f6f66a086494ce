package androidx.recyclerview;

final public class R
{
    private R() {}

    final public static class attr
    {
        private attr() {}

        final public static int fastScrollEnabled = 0x7f0301c7;
        final public static int fastScrollHorizontalThumbDrawable = 0x7f0301c8;
        final public static int fastScrollHorizontalTrackDrawable = 0x7f0301c9;
        final public static int fastScrollVerticalThumbDrawable = 0x7f0301ca;
        final public static int fastScrollVerticalTrackDrawable = 0x7f0301cb;
        final public static int layoutManager = 0x7f03025f;
        final public static int recyclerViewStyle = 0x7f0303a0;
        final public static int reverseLayout = 0x7f0303a6;
        final public static int spanCount = 0x7f0303e5;
        final public static int stackFromEnd = 0x7f0303eb;
    }

    final public static class dimen
    {
        private dimen() {}

        final public static int fastscroll_default_thickness = 0x7f060098;
        final public static int fastscroll_margin = 0x7f060099;
        final public static int fastscroll_minimum_range = 0x7f06009a;
        final public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f0600a2;
        final public static int item_touch_helper_swipe_escape_max_velocity = 0x7f0600a3;
        final public static int item_touch_helper_swipe_escape_velocity = 0x7f0600a4;
    }

    final public static class id
    {
        private id() {}

        final public static int item_touch_helper_previous_elevation = 0x7f090120;
    }

    final public static class styleable
    {
        private styleable() {}

        final public static int RecyclerView_android_clipToPadding = 1;
        final public static int RecyclerView_android_descendantFocusability = 2;
        final public static int RecyclerView_android_orientation = 0;
        final public static int RecyclerView_fastScrollEnabled = 3;
        final public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        final public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        final public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        final public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        final public static int RecyclerView_layoutManager = 8;
        final public static int RecyclerView_reverseLayout = 9;
        final public static int RecyclerView_spanCount = 10;
        final public static int RecyclerView_stackFromEnd = 11;
        final public static int[] RecyclerView = { 16842948, 16842987, 16842993, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903647, 2130903974, 2130904037, 2130904043 };
    }
}
