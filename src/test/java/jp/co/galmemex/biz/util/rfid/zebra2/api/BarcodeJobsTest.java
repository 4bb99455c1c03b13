/*
 * Exercises barcode scanning through the host protocol: starting and stopping scans, suppressing
 * repeats within an interval, one-shot scans, the reader mode switch, and the per-type enable
 * rules and their error texts. Before each test, connectRfd40Plus registers a reader and a scanner
 * by model name and connects, so every test starts with a scanner session. Barcodes are made
 * visible with showBarcode and observed as ReadBarcode events collected by host. The tests wait
 * through host.await, which keeps the main looper running, instead of sleeping.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.SDKHandler;

import java.util.Base64;
import java.util.List;

import jp.co.galmemex.biz.util.rfid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * バーコードの各機能: スキャン、重複の抑止、単発スキャン、トリガーモード、バーコードルール.
 */
public class BarcodeJobsTest extends ServiceTestBase {

    /**
     * The events must return these digits both as text under "data" and as Base64 under "rawdata".
     */
    private static final byte[] JAN = "4901234567894".getBytes();
    /** AIM ID 3 (データ ID 11). */
    private static final int AIM_JAN = 3;

    private DCSScannerInfo mScanner;

    @Before
    public void connectRfd40Plus() {
        reader("RFD4031");
        mScanner = scanner("RFD40+ Scanner");
        connect();
    }

    private List<JSONObject> barcodes() {
        return host.events("ReadBarcode");
    }

    /** メインスレッドを回しながら待つ. */
    private void pause(long millis) {
        // Uses host.await, so queued events and permission screens are still processed while the
        // time passes.
        long end = System.currentTimeMillis() + millis;
        host.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void scanPostsTheSameBarcodeAgainOnlyAfterTheInterval() throws Exception {
        mScanner.showBarcode(JAN, AIM_JAN);
        // The arguments are the repeat interval and the one-shot flag; with interval 10, the code
        // still on show must come back as a second event.
        host.call("startScanBarcode", 10, false);
        host.await(() -> barcodes().size() == 1);
        long first = System.currentTimeMillis();
        JSONObject barcode = barcodes().get(0);
        assertEquals("4901234567894", barcode.getString("data"));
        // AIM ID 3 maps to data ID 11, which is sent as the string "type".
        assertEquals("11", barcode.getString("type"));
        assertEquals(Base64.getEncoder().encodeToString(JAN), barcode.getString("rawdata"));

        // The barcode is still on show, so this second event is the same code posted again, and it
        // must come at least 1000 ms after the first.
        host.await(() -> barcodes().size() == 2);
        assertTrue(System.currentTimeMillis() - first >= 1000);
        host.call("stopScanBarcode");
    }

    @Test
    public void withIntervalZeroTheSameBarcodeIsNeverPostedTwice() throws Exception {
        mScanner.showBarcode(JAN, AIM_JAN);
        // With interval 0, one code is reported only once for the whole scan, but a different code
        // is still reported.
        host.call("startScanBarcode", 0, false);
        host.await(() -> barcodes().size() == 1);
        // 1500 ms is longer than the repeat gap checked in the previous test, so a repeat would
        // have appeared by now.
        pause(1500);
        assertEquals(1, barcodes().size());
        mScanner.showBarcode("ABC-123".getBytes(), AIM_JAN);
        host.await(() -> barcodes().size() == 2);
        assertEquals("ABC-123", barcodes().get(1).getString("data"));
        host.call("stopScanBarcode");
    }

    @Test
    public void oneShotScanEndsByItselfAndReturnsToRfidMode() {
        // Barcode mode is switched on before a one-shot scan, which the third argument true
        // requests.
        host.call("setBarcodeMode", true);
        mScanner.showBarcode(JAN, AIM_JAN);
        host.call("startScanBarcode", 0, true);
        host.await(() -> barcodes().size() == 1);
        // Reader mode 0 after the read shows that the one-shot scan ended on its own and went back
        // to RFID mode.
        host.await(() -> Integer.valueOf(0).equals(host.call("getReaderMode")));
        mScanner.showBarcode("ABC-123".getBytes(), AIM_JAN);
        pause(700);
        // No second event is posted, because the scan is over and the new code is not read.
        assertEquals(1, barcodes().size());
        // getBarcodeEnabled now answers without ERR015, so no scan is running.
        assertEquals(false, host.call("getBarcodeEnabled", 1));
    }

    @Test
    public void stopScanBarcodeEndsARunningScan() {
        host.call("setBarcodeMode", true);
        host.call("startScanBarcode", 0, false);
        // Waits until a rule query fails with ERR015, which is how the test knows the scan has
        // started.
        host.await(() -> text(R.string.ERR015).equals(host.error("getBarcodeEnabled", 1)));
        host.call("stopScanBarcode");
        // The mode returns to 0 only after the scan is stopped.
        host.await(() -> Integer.valueOf(0).equals(host.call("getReaderMode")));
        assertEquals(false, host.call("getBarcodeEnabled", 1));
    }

    @Test
    public void barcodesReadWithNoScanStartedArePostedWithTheirDataId() throws Exception {
        // Pairs of an AIM ID and the expected data ID; several AIM IDs share a data ID, and the
        // unmapped ones, 90 and 200, give -1.
        int[][] aimToDataId = {{AIM_JAN, 11}, {11, 1}, {48, 18}, {50, 18}, {81, 21}, {104, 21}, {90, -1}, {200, -1}};
        for (int[] ids : aimToDataId) {
            int count = barcodes().size();
            mScanner.showBarcode(("AIM" + ids[0]).getBytes(), ids[0]);
            // With no scan running, pressing the trigger alone causes the read.
            mScanner.pressTrigger();
            host.await(() -> barcodes().size() == count + 1);
            // The count is taken before the press, so each pass checks only its own new event.
            assertEquals("AIM " + ids[0], String.valueOf(ids[1]), barcodes().get(count).getString("type"));
        }
    }

    @Test
    public void barcodeRulesAreSetAndRead() {
        // Data IDs 1 and 18 accept set and get, and each rule round-trips through false and then
        // true.
        for (int dataId : new int[] {1, 18}) {
            host.call("setBarcodeEnabled", dataId, false);
            assertEquals(false, host.call("getBarcodeEnabled", dataId));
            host.call("setBarcodeEnabled", dataId, true);
            assertEquals(true, host.call("getBarcodeEnabled", dataId));
        }
        // Data IDs 7 and 0, and a negative interval, are all rejected with ERR005.
        assertEquals(text(R.string.ERR005), host.error("setBarcodeEnabled", 7, true));
        assertEquals(text(R.string.ERR005), host.error("getBarcodeEnabled", 7));
        assertEquals(text(R.string.ERR005), host.error("setBarcodeEnabled", 0, true));
        assertEquals(text(R.string.ERR005), host.error("getBarcodeEnabled", 0));
        assertEquals(text(R.string.ERR005), host.error("startScanBarcode", -1, false));
    }

    @Test
    public void barcodeRulesCannotBeSetOrReadDuringAScan() {
        mScanner.showBarcode(JAN, AIM_JAN);
        host.call("startScanBarcode", 0, false);
        host.await(() -> barcodes().size() == 1);
        // During a scan, setting a rule fails with ERR014 and reading one fails with ERR015.
        assertEquals(text(R.string.ERR014), host.error("setBarcodeEnabled", 1, true));
        assertEquals(text(R.string.ERR015), host.error("getBarcodeEnabled", 1));
        host.call("stopScanBarcode");
    }

    @Test
    public void aScannerThatRefusesItsSessionFailsConnectWithErr009() {
        host.call("disconnect");
        // The reader is disconnected first, so the next connect opens a new session, which this
        // scanner refuses.
        mScanner.setRefusesSessions(true);
        assertEquals(text(R.string.ERR009), host.error("connect", 1));
        // After the failed connect there is no scanner, so barcode calls fail with ERR011.
        assertEquals(text(R.string.ERR011), host.error("stopScanBarcode"));
    }

    @Test
    public void aScannerTakenOutOfRangeEndsTheScan() {
        mScanner.showBarcode(JAN, AIM_JAN);
        host.call("startScanBarcode", 0, false);
        host.await(() -> barcodes().size() == 1);
        // Taking the scanner out of range and back ends the running scan, so the code shown
        // afterwards is not posted within 1200 ms.
        SDKHandler.takeOutOfRange(mScanner);
        SDKHandler.putInRange(mScanner);
        mScanner.showBarcode("ABC-123".getBytes(), AIM_JAN);
        pause(1200);
        assertEquals(1, barcodes().size());
        // Starting a scan again must still be accepted after the scanner has come back.
        host.call("startScanBarcode", 0, false);
        pause(200);

        host.call("disconnect");
        // Waits for the third DeviceStateChanged event, which follows the two from connect.
        host.await(() -> host.events("DeviceStateChanged").size() == 3);
    }
}
