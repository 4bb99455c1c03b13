package jp.co.galmemex.biz.util.rfid.reader;

import jp.co.galmemex.biz.util.rfid.tag.Tag;

/**
 * タグ・バーコードの読み取りとトリガー状態を受け取るリスナ.
 */
public interface OnScanStateChangedListener {

    /**
     * タグを読み取った際に通知する.
     * @param scanData EPC
     * @param tag デコードしたタグ (デコードしない場合は null)
     * @param barcode メモリバンクのデータ (無い場合は null)
     * @param rssi 受信強度
     */
    void onTagScanned(String scanData, Tag tag, String barcode, float rssi);

    /**
     * トリガーの押下状態が変化した際に通知する.
     * @param pressed true:押下, false:解放
     */
    void onScanTriggerStateChanged(boolean pressed);

    /**
     * バーコードを読み取った際に通知する.
     * @param symbol シンボル種別
     * @param data バーコードデータ
     */
    void onReadBarcode(int symbol, byte[] data);

    /**
     * スキャナーのイベントを通知する.
     * @param data イベント内容
     */
    void onScannerEvent(String data);
}
