/*
 * Checks that tag reads passed to the main thread are still delivered when the reader's link is
 * lost before that thread runs them. An MC3300 on the serial service transport is put in range,
 * and a ZebraReaderConnection is built whose listener only records scanned EPCs. An inventory is
 * started, the reader is taken out of range, and only then is the main looper idled.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.Readers;

import java.util.ArrayList;
import java.util.List;

import jp.co.galmemex.biz.util.rfid.reader.OnScanStateChangedListener;
import jp.co.galmemex.biz.util.rfid.tag.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * メインスレッドへ渡した通知と、その前に起きたリーダーの切断.
 */
@RunWith(RobolectricTestRunner.class)
public class ZebraReaderConnectionTest {

    private static final String EPC = "E2000000000000000000000A";

    @Test
    public void tagsReadJustBeforeTheLinkIsLostAreStillReported() {
        // One power level and one RF mode are enough here, and a serial reader needs no Bluetooth
        // address.
        RFIDReader reader = new RFIDReader("MC3300", ENUM_TRANSPORT.SERVICE_SERIAL, "", new int[] {300}, 1);
        Readers.putInRange(reader);
        List<String> epcs = new ArrayList<>();
        ZebraReaderConnection connection = new ZebraReaderConnection(RuntimeEnvironment.getApplication(),
                ENUM_TRANSPORT.SERVICE_SERIAL, state -> { }, new OnScanStateChangedListener() {
                    @Override
                    public void onTagScanned(String scanData, Tag tag, String barcode, float rssi) {
                        epcs.add(scanData);
                    }

                    @Override
                    public void onScanTriggerStateChanged(boolean pressed) {
                    }

                    @Override
                    public void onReadBarcode(int symbol, byte[] data) {
                    }

                    @Override
                    public void onScannerEvent(String data) {
                    }
                });
        reader.putTag(EPC, -40f, "0000000000000000", "E2801105", "0000");
        connection.startInventoryTag();
        Readers.takeOutOfRange(reader);
        // Runs what was posted to the main thread after the link is already gone; the EPC must
        // still arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(EPC), epcs);
    }
}
