package jp.co.galmemex.biz.lib.externalserviceprotocolstack;

/**
 * 本モジュール内のリソース項目定義
 */
public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131558443;

        private string() {}
    }
}
