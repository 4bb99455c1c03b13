/*
 * Checks HardwareController.toBytesDecode, which turns hex text into bytes and replaces every byte
 * outside printable ASCII with X.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * EPC の 16 進数を印字可能な ASCII に変換する規則 (decodedata).
 */
public class HardwareControllerTest {

    @Test
    public void toBytesDecodeKeepsPrintableAsciiAndMarksTheRest() {
        // Spaces are skipped: 41 and 42 give A and B, while 0A is a control character and becomes
        // X.
        assertArrayEquals("ABX".getBytes(), HardwareController.toBytesDecode("41 42 0A"));
        // 20 and 7e are the printable bounds and are kept; 7f and C1 fall outside and become X.
        assertArrayEquals(" ~XX".getBytes(), HardwareController.toBytesDecode("207e7fC1"));
        assertArrayEquals(new byte[0], HardwareController.toBytesDecode(""));
    }

    @Test
    public void toBytesDecodeRefusesOddDigitsAndNonHex() {
        // An odd number of digits and a non-hex digit both throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> HardwareController.toBytesDecode("414"));
        assertThrows(NumberFormatException.class, () -> HardwareController.toBytesDecode("4G"));
    }
}
