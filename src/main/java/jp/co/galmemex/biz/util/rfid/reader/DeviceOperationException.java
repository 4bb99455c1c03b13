package jp.co.galmemex.biz.util.rfid.reader;

/**
 * デバイス操作に失敗したことを表す例外.
 * メッセージはホストアプリへそのまま返される.
 */
public class DeviceOperationException extends RuntimeException {

    /**
     * コンストラクタ
     * @param message エラーメッセージ
     */
    public DeviceOperationException(String message) {
        super(message);
    }
}
