package com.example.library_volley;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0900ff;
        public static final int activity_vertical_margin=0x7f090176;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0203c8;
    }
    public static final class id {
        public static final int action_settings=0x7f0f0d7c;
    }
    public static final class layout {
        public static final int activity_main=0x7f030068;
    }
    public static final class menu {
        public static final int main=0x7f100000;
    }
    public static final class string {
        public static final int action_settings=0x7f080097;
        public static final int app_name=0x7f0800e3;
        public static final int hello_world=0x7f080231;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b00be;
    }
}
