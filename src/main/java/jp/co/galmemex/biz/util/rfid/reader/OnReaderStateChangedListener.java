package jp.co.galmemex.biz.util.rfid.reader;

/**
 * リーダーの接続状態の変化を受け取るリスナ.
 */
public interface OnReaderStateChangedListener {

    /**
     * リーダー接続状態変化イベント
     * @param state 接続状態.
     */
    void onReaderStateChanged(RFID_DEVICE_STATE state);
}
