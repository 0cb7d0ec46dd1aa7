package com.raldevel.chimesdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int chat_background = 0x7f060033;
        public static int colorAccent = 0x7f060034;
        public static int colorPrimary = 0x7f060035;
        public static int colorPrimaryDark = 0x7f060036;
        public static int hex_f5 = 0x7f06007a;
        public static int text_black = 0x7f060332;
        public static int transparent = 0x7f060336;
        public static int white = 0x7f060339;

        private color() {
        }
    }

    public static final class dimen {
        public static int status_bar_height = 0x7f070359;

        private dimen() {
        }
    }

    public static final class id {
        public static int video_handle1 = 0x7f0a02d1;
        public static int video_handle2 = 0x7f0a02d2;
        public static int video_surface_big = 0x7f0a02d3;
        public static int video_surface_small = 0x7f0a02d4;

        private id() {
        }
    }

    public static final class layout {
        public static int video_chat_view = 0x7f0d00b2;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int video_handle = 0x7f100009;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f130021;
        public static int font_medium_bold = 0x7f13008e;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f140009;
        public static int AppTheme_TranslucentStatusBar = 0x7f14000a;

        private style() {
        }
    }
}
