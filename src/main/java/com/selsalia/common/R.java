package com.selsalia.common;

public final class R {
    public static final class anim {
        public static final int fade_in_animation=0x7f040000;
        public static final int fade_out_animation=0x7f040001;
        public static final int layout_in_bottom_animation=0x7f040002;
        public static final int layout_in_left_animation=0x7f040003;
        public static final int layout_in_right_animation=0x7f040004;
        public static final int layout_out_left_animation=0x7f040005;
        public static final int layout_out_right_animation=0x7f040006;
        public static final int layout_out_top_animation=0x7f040007;
    }
    public static final class attr {
        public static final int horizontal=0x7f010025;
    }
    public static final class string {
        public static final int pref_reset_message=0x7f080025;
        public static final int pref_reset_no=0x7f080027;
        public static final int pref_reset_summary=0x7f080024;
        public static final int pref_reset_title=0x7f080023;
        public static final int pref_reset_yes=0x7f080026;
        public static final int toast_showmoreapps_fail=0x7f080028;
    }
    public static final class styleable {
        public static final int AspectRatioImageView_horizontal=0;
        public static final int[] AspectRatioImageView = { 0x7f010025 };
    }
}
