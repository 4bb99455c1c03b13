package jp.co.galmemex.biz.util.rfid.reader;

/**
 * リーダーとの抽象コネクション.
 * デバイスメーカー毎にこのインターフェースを実装する.
 */
public interface ReaderConnection {

    /**
     * リーダーとの接続を閉じ、リソースを解放する.
     */
    void dispose();
}
