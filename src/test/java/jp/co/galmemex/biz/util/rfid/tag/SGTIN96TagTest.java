/*
 * Checks SGTIN96Tag.parse against EPCs built by encode, which packs header, filter, partition,
 * company prefix, item reference and serial into 96 bits at the offsets the parser reads. One test
 * round-trips each valid partition and checks the zero-padded decimal strings. The other checks
 * that a bad partition, a wrong header or a short EPC gives null.
 */
package jp.co.galmemex.biz.util.rfid.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * SGTIN-96 のデコード (GS1 EPC Tag Data Standard のパーティション表).
 */
public class SGTIN96TagTest {

    /** パーティション 0～6 の企業コードのビット数. */
    private static final int[] COMPANY_BITS = {40, 37, 34, 30, 27, 24, 20};

    private static String encode(int header, int filter, int partition, long company, long item, long serial) {
        // Math.min stops partition 7 from indexing past the table, so an invalid partition can
        // still be encoded; it uses the item width of partition 6.
        int itemBits = 44 - COMPANY_BITS[Math.min(partition, 6)];
        BigInteger bits = BigInteger.valueOf(header).shiftLeft(88)
                .or(BigInteger.valueOf(filter).shiftLeft(85))
                .or(BigInteger.valueOf(partition).shiftLeft(82))
                .or(BigInteger.valueOf(company).shiftLeft(38 + itemBits))
                .or(BigInteger.valueOf(item).shiftLeft(38))
                .or(BigInteger.valueOf(serial));
        // %024X pads the value to 24 upper-case hex digits, which is 96 bits.
        return String.format("%024X", bits);
    }

    private static Map<String, Object> decode(String epc) {
        Map<String, Object> map = new HashMap<>();
        SGTIN96Tag.parse(epc).writeToJSON(map);
        return map;
    }

    @Test
    public void eachPartitionSplitsCompanyPrefixAndItemReference() {
        for (int partition = 0; partition <= 6; partition++) {
            // The serial is the largest 38-bit value, so any mask error in the low bits would show
            // up in the decoded result.
            Map<String, Object> map = decode(encode(0x30, 1, partition, 614141, 7, (1L << 38) - 1));
            // Partition p gives 12 - p company digits and 1 + p item digits: for partition 5 that
            // is 7 and 6, so 614141 becomes "0614141" and 7 becomes "000007".
            int companyDigits = 12 - partition;
            assertEquals(partition, map.get("partition"));
            assertEquals(String.format("%0" + companyDigits + "d", 614141), map.get("companyprefix"));
            assertEquals(String.format("%0" + (13 - companyDigits) + "d", 7), map.get("itemreference"));
            assertEquals(1, map.get("filter"));
            assertEquals((1L << 38) - 1, map.get("serial"));
        }
        // The first two hex digits, 30, equal 48.
        assertEquals(48, Tag.getEpcHeader("3074257BF7194E4000001A85"));
    }

    @Test
    public void notAnSgtin96GivesNoTag() {
        assertNull(SGTIN96Tag.parse(encode(0x30, 1, 7, 1, 1, 1)));
        assertNull(SGTIN96Tag.parse(encode(0x31, 1, 5, 1, 1, 1)));
        // The string has only 22 hex digits, so the length check rejects it before any bits are
        // read.
        assertNull(SGTIN96Tag.parse("3074257BF7194E4000001A"));
    }
}
