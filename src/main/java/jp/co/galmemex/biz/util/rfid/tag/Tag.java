package jp.co.galmemex.biz.util.rfid.tag;

import java.util.Map;

/**
 * EPC をデコードしたタグ.
 */
public abstract class Tag {

    /**
     * EPC のヘッダー (先頭 1 バイト) を取得する.
     * @param epc 16進数の EPC
     * @return ヘッダー値 (SGTIN-96 は 0x30)
     */
    public static int getEpcHeader(String epc) {
        return Integer.parseInt(epc.substring(0, 2), 16);
    }

    /**
     * デコードした各項目を ReadTag イベントのマップへ書き込む.
     * @param map イベントのマップ
     */
    public abstract void writeToJSON(Map<String, Object> map);
}
