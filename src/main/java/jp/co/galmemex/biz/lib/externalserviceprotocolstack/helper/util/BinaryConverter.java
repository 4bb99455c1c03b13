package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util;

/**
 * バイナリデータの変換.
 */
public final class BinaryConverter {

    private BinaryConverter() {}

    /**
     * バイト列を大文字の16進数文字列に変換する. 例: {0x0A, 0xFF} は "0AFF".
     * @param data バイト列
     * @return 16進数文字列
     */
    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
