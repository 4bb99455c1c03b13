package jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol;

/**
 * ホストアプリへ通知するイベント (イベント名と JSON 文字列).
 */
public class EventInfo {

    private final String mName;
    private final String mJsonData;

    /**
     * コンストラクタ
     * @param name イベント名
     * @param jsonData イベントの内容 (JSON)
     */
    public EventInfo(String name, String jsonData) {
        mName = name;
        mJsonData = jsonData;
    }

    public String getName() {
        return mName;
    }

    public String getJsonData() {
        return mJsonData;
    }
}
