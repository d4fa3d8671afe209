package com.ralsario.tinkerfix;

public final class R {
    public static final class string {
        public static final int app_name=0x7f070032;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090017;
        public static final int activity_vertical_margin=0x7f090018;
        public static final int item_height=0x7f0900bb;
    }
}
