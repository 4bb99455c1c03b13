package jp.co.galmemex.biz.util.rfid.tag;

import java.math.BigInteger;
import java.util.Map;

/**
 * SGTIN-96 としてデコードしたタグ (GS1 EPC Tag Data Standard).
 * ヘッダー 8bit, フィルター 3bit, パーティション 3bit, 企業コードと商品コード 計44bit, シリアル 38bit.
 */
public class SGTIN96Tag extends Tag {

    /** SGTIN-96 のヘッダー値. */
    private static final int HEADER = 0x30;

    /** パーティション 0～6 毎の企業コードのビット数. 商品コードは残りの 44bit から. */
    private static final int[] COMPANY_PREFIX_BITS = {40, 37, 34, 30, 27, 24, 20};

    /** パーティション 0～6 毎の企業コードの桁数. 商品コードは残りの 13 桁. */
    private static final int[] COMPANY_PREFIX_DIGITS = {12, 11, 10, 9, 8, 7, 6};

    private final int m_filter;
    private final int m_partition;
    private final String m_companyPrefix;
    private final String m_itemReference;
    private final long m_serial;

    private SGTIN96Tag(int filter, int partition, String companyPrefix, String itemReference, long serial) {
        m_filter = filter;
        m_partition = partition;
        m_companyPrefix = companyPrefix;
        m_itemReference = itemReference;
        m_serial = serial;
    }

    /**
     * 16進数の EPC を SGTIN-96 としてデコードする.
     * @param epc 16進数の EPC
     * @return デコード結果. 96bit でない場合、ヘッダーが 0x30 でない場合、パーティションが 7 の場合は null
     */
    public static SGTIN96Tag parse(String epc) {
        if (epc.length() != 24) {
            return null;
        }
        BigInteger bits = new BigInteger(epc, 16);
        int partition = bits.shiftRight(82).intValue() & 0x07;
        if (bits.shiftRight(88).intValue() != HEADER || partition >= COMPANY_PREFIX_BITS.length) {
            return null;
        }
        int itemBits = 44 - COMPANY_PREFIX_BITS[partition];
        int companyDigits = COMPANY_PREFIX_DIGITS[partition];
        long company = bits.shiftRight(38 + itemBits).longValue() & ((1L << COMPANY_PREFIX_BITS[partition]) - 1);
        long item = bits.shiftRight(38).longValue() & ((1L << itemBits) - 1);
        return new SGTIN96Tag(bits.shiftRight(85).intValue() & 0x07, partition,
                pad(company, companyDigits), pad(item, 13 - companyDigits), bits.longValue() & ((1L << 38) - 1));
    }

    /** 桁数に満たない値を 0 埋めした 10 進数の文字列にする. */
    private static String pad(long value, int digits) {
        return String.format("%0" + digits + "d", value);
    }

    @Override
    public void writeToJSON(Map<String, Object> map) {
        map.put("header", HEADER);
        map.put("filter", m_filter);
        map.put("partition", m_partition);
        map.put("companyprefix", m_companyPrefix);
        map.put("itemreference", m_itemReference);
        map.put("serial", m_serial);
    }
}
