package androidx.cardview;

final public class R
{
    private R() {}

    final public static class attr
    {
        private attr() {}

        final public static int cardBackgroundColor = 0x7f030097;
        final public static int cardCornerRadius = 0x7f030098;
        final public static int cardElevation = 0x7f030099;
        final public static int cardMaxElevation = 0x7f03009b;
        final public static int cardPreventCornerOverlap = 0x7f03009c;
        final public static int cardUseCompatPadding = 0x7f03009d;
        final public static int cardViewStyle = 0x7f03009e;
        final public static int contentPadding = 0x7f030134;
        final public static int contentPaddingBottom = 0x7f030135;
        final public static int contentPaddingLeft = 0x7f030137;
        final public static int contentPaddingRight = 0x7f030138;
        final public static int contentPaddingTop = 0x7f03013a;
    }

    final public static class color
    {
        private color() {}

        final public static int cardview_dark_background = 0x7f050050;
        final public static int cardview_light_background = 0x7f050051;
        final public static int cardview_shadow_end_color = 0x7f050052;
        final public static int cardview_shadow_start_color = 0x7f050053;
    }

    final public static class dimen
    {
        private dimen() {}

        final public static int cardview_compat_inset_shadow = 0x7f060056;
        final public static int cardview_default_elevation = 0x7f060057;
        final public static int cardview_default_radius = 0x7f060058;
    }

    final public static class style
    {
        private style() {}

        final public static int Base_CardView = 0x7f120014;
        final public static int CardView = 0x7f12011f;
        final public static int CardView_Dark = 0x7f120120;
        final public static int CardView_Light = 0x7f120121;
    }

    final public static class styleable
    {
        private styleable() {}

        final public static int CardView_android_minHeight = 1;
        final public static int CardView_android_minWidth = 0;
        final public static int CardView_cardBackgroundColor = 2;
        final public static int CardView_cardCornerRadius = 3;
        final public static int CardView_cardElevation = 4;
        final public static int CardView_cardMaxElevation = 5;
        final public static int CardView_cardPreventCornerOverlap = 6;
        final public static int CardView_cardUseCompatPadding = 7;
        final public static int CardView_contentPadding = 8;
        final public static int CardView_contentPaddingBottom = 9;
        final public static int CardView_contentPaddingLeft = 10;
        final public static int CardView_contentPaddingRight = 11;
        final public static int CardView_contentPaddingTop = 12;
        final public static int[] CardView = { 16843071, 16843072, 2130903191, 2130903192, 2130903193, 2130903195, 2130903196, 2130903197, 2130903348, 2130903349, 2130903351, 2130903352, 2130903354 };
    }
}
