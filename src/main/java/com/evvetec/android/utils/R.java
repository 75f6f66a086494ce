package com.evvetec.android.utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        // Assigned in a static block so the ids are not inlined as compile-time constants.
        public static final int library_android_utils_date_utils_a_minute_ago;
        public static final int library_android_utils_date_utils_an_hour_ago;
        public static final int library_android_utils_date_utils_just_now;
        public static final int library_android_utils_date_utils_n_days_ago;
        public static final int library_android_utils_date_utils_n_hours_ago;
        public static final int library_android_utils_date_utils_n_minutes_ago;
        public static final int library_android_utils_date_utils_yesterday;

        static {
            library_android_utils_date_utils_a_minute_ago = 2131820697;
            library_android_utils_date_utils_an_hour_ago = 2131820698;
            library_android_utils_date_utils_just_now = 2131820699;
            library_android_utils_date_utils_n_days_ago = 2131820700;
            library_android_utils_date_utils_n_hours_ago = 2131820701;
            library_android_utils_date_utils_n_minutes_ago = 2131820702;
            library_android_utils_date_utils_yesterday = 2131820703;
        }
    }
}
