package jp.co.galmemex.biz.util.rfid;

/**
 * 本モジュール内のリソース項目定義
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 2131099743;
        public static int ic_launcher_foreground = 2131099744;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;

        private mipmap() {}
    }

    public static final class color {
        public static int colorAccent = 2130968617;
        public static int colorPrimary = 2130968618;
        public static int colorPrimaryDark = 2130968619;

        private color() {}
    }

    public static final class string {
        public static int app_name = 2131558443;

        public static int ERR001 = 2131558400;
        public static int ERR002 = 2131558401;
        public static int ERR003 = 2131558402;
        public static int ERR004 = 2131558403;
        public static int ERR005 = 2131558404;
        public static int ERR006 = 2131558405;
        public static int ERR007 = 2131558406;
        public static int ERR008 = 2131558407;
        public static int ERR009 = 2131558408;
        public static int ERR010 = 2131558409;
        public static int ERR011 = 2131558410;
        public static int ERR012 = 2131558411;
        public static int ERR013 = 2131558412;
        public static int ERR014 = 2131558413;
        public static int ERR015 = 2131558414;
        public static int ERR901 = 2131558415;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131623941;
        public static int Theme_AppCompat_Transparent_NoActionBar = 2131624203;

        private style() {}
    }

    public static final class raw {
        public static int se_read = 2131492864;

        private raw() {}
    }
}
