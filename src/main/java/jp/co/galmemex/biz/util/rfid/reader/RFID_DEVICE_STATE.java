package jp.co.galmemex.biz.util.rfid.reader;

/**
 * RFIDデバイスの接続状態.
 */
public enum RFID_DEVICE_STATE {
    /** リーダー検索中 */
    Finding,
    /** 接続済み */
    Connected,
    /** 切断 */
    Disconnected
}
