package jp.co.galmemex.biz.util.rfid.zebra2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ToneGenerator;

import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.Readers;

import java.util.ArrayList;
import java.util.List;

import jp.co.galmemex.biz.util.rfid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * RFID の各機能: インベントリ、状態イベント、タグメモリ、アクセスマスク、無線設定、ブザー、リーダーモード.
 */
public class RfidJobsTest extends ServiceTestBase {

    /** GS1 の例: フィルター 3, パーティション 5, 企業コード 0614141, 商品コード 812345, シリアル 6789. */
    private static final String SGTIN = "3074257BF7194E4000001A85";
    /** "ABCD", 改行, DEL. */
    private static final String TEXT_EPC = "414243440a7f";
    /** キルパスワード 11111111, アクセスパスワード 22222222. */
    private static final String RESERVED = "1111111122222222";
    /**
     * These match RESERVED; the stub reads the kill password from reserved words 0-1 and the
     * access password from words 2-3.
     */
    private static final int KILL = 0x11111111;
    private static final int ACCESS = 0x22222222;

    private RFIDReader mReader;

    @Before
    public void connectRfd() {
        mReader = reader("RFD4031");
        connect();
    }

    /**
     * Every tag gets the same reserved bank and a two-word user bank of zeros, so KILL and ACCESS
     * open any of them and a user-bank write of up to two words fits.
     */
    private void putTag(String epc) {
        mReader.putTag(epc, -40.5f, RESERVED, "E2801105", "00000000");
    }

    /** インベントリを一回行い、それまでの ReadTag の EPC を返す. */
    private List<String> inventory() throws Exception {
        // The returned list holds this pass's reads plus every earlier ReadTag, including data
        // reads from startReadTag.
        host.call("startInventoryTag");
        List<String> epcs = new ArrayList<>();
        for (JSONObject read : host.events("ReadTag")) {
            epcs.add(read.getString("epc"));
        }
        return epcs;
    }

    /**
     * Each call is a method name followed by its arguments; the name is split off and used as the
     * assertion message, so a failure shows which call did not give the expected error text.
     */
    private void assertErrors(int text, Object[]... calls) {
        for (Object[] call : calls) {
            Object[] args = new Object[call.length - 1];
            System.arraycopy(call, 1, args, 0, args.length);
            assertEquals((String) call[0], text(text), host.error((String) call[0], args));
        }
    }

    @Test
    public void inventoryPostsReadTagEvents() throws Exception {
        putTag(TEXT_EPC);
        // The EPC was put in lower case and comes back in upper case; without decoding, no decoded
        // fields are present.
        assertEquals(List.of("414243440A7F"), inventory());
        JSONObject plain = host.events("ReadTag").get(0);
        assertEquals(-40.5, plain.getDouble("rssi"), 0.001);
        assertFalse(plain.has("data") || plain.has("decodedata") || plain.has("filter"));

        // With decoding on, the second pass adds two events, the text tag then SGTIN in field
        // order, for a total of 3.
        host.call("setDecodeTagEPC", 61441);
        host.call("setTagDecode", true);
        putTag(SGTIN);
        assertEquals(3, inventory().size());
        JSONObject text = host.events("ReadTag").get(1);
        JSONObject sgtin = host.events("ReadTag").get(2);
        // The bytes of TEXT_EPC that aren't printable come back as X, and no SGTIN fields are
        // added for it.
        assertEquals("ABCDXX", text.getString("decodedata"));
        assertFalse(text.has("filter"));
        assertEquals(48, sgtin.getInt("header"));
        assertEquals(3, sgtin.getInt("filter"));
        assertEquals(5, sgtin.getInt("partition"));
        assertEquals("0614141", sgtin.getString("companyprefix"));
        assertEquals("812345", sgtin.getString("itemreference"));
        assertEquals(6789, sgtin.getLong("serial"));
    }

    @Test
    public void repeatedReadsAreHeldBackAsAsked() throws Exception {
        putTag(SGTIN);
        // With access-once on, the second pass adds nothing, so the total stays 1 and the EPC is
        // listed in the EPC table; clearing that list lets the tag be reported again, for a total
        // of 2.
        host.call("setUseTagAccessOnceByApplication", true);
        inventory();
        assertEquals(1, inventory().size());
        assertEquals(List.of(SGTIN), host.call("getEpcTable"));
        host.call("clearAccessTagList");
        assertEquals(2, inventory().size());

        host.call("setUseTagAccessOnceByApplication", false);
        // No-repeat lets the first pass through (total 3) and holds back the second (still 3);
        // turning it off gives 4, while the EPC table still lists SGTIN only once.
        host.call("setNoRepeat", true);
        assertEquals(true, host.call("isNoRepeat"));
        inventory();
        assertEquals(3, inventory().size());
        host.call("setNoRepeat", false);
        assertEquals(false, host.call("isNoRepeat"));
        assertEquals(4, inventory().size());
        assertEquals(List.of(SGTIN), host.call("getEpcTable"));
    }

    @Test
    public void accessMaskLimitsReadsAndOutlivesASessionChange() throws Exception {
        putTag(SGTIN);
        putTag("E20000000000000000000002");
        // Bank 1 is the EPC bank; offset 32 skips the StoredCRC and PC words that the stub puts
        // before the EPC, so the 16 compared bits are the EPC's first word: 3074 for SGTIN, E200
        // for the other tag.
        host.call("setTagAccessMask", 1, 32, 16, "3074");
        assertEquals(List.of(SGTIN), inventory());
        // Changing the session keeps the mask: the pass adds only SGTIN (total 2); after the mask
        // is cleared both tags are read, for a total of 4.
        host.call("setSessionFlag", 2);
        assertEquals(2, host.call("getSessionFlag"));
        assertEquals(List.of(SGTIN, SGTIN), inventory());
        host.call("clearTagAccessMask");
        assertEquals(4, inventory().size());

        // Bit count 15, bank 4, offset -1 and session 4 are out of range; a two-digit pattern
        // holds only 8 bits, fewer than the 16 asked for, and fails with a different error.
        assertErrors(R.string.ERR005, new Object[] {"setTagAccessMask", 1, 32, 15, "3074"},
                new Object[] {"setTagAccessMask", 4, 32, 16, "3074"}, new Object[] {"setTagAccessMask", 1, -1, 16, "3074"},
                new Object[] {"setSessionFlag", 4});
        assertErrors(R.string.ERR006, new Object[] {"setTagAccessMask", 1, 32, 16, "30"});
    }

    @Test
    public void radioSettingsReadBack() {
        host.call("setRadioPower", 27.5);
        assertEquals(27.5, host.call("getRadioPower"));
        // The default table from reader() runs from 0 to 300 tenths of a dBm, so the maximum is
        // 30.0.
        assertEquals(30.0, host.call("getMaxRadioPower"));
        host.call("setRadioChannel", 5);
        assertEquals(5, host.call("getRadioChannel"));
        // Bit 19 is dropped on the way in, while bits 18 and 0 are kept.
        host.call("setRadioChannel", 262144 | 1 | 1 << 19);
        assertEquals(262144 | 1, host.call("getRadioChannel"));
        host.call("setQValue", 5);
        assertEquals(5, host.call("getQValue"));
        host.call("setLinkProfile", 3);
        assertEquals(3, host.call("getLinkProfile"));
        host.call("setTxtime", 300);
        assertEquals(300, host.call("getTxtime"));
    }

    @Test
    public void radioPowerIsCheckedAgainstTheLargestPowerOfTheTable() {
        // The largest entry, 270, sets the limit at 27.0 dBm, so 28.0 is refused even though the
        // default table would take it.
        reconnectTo(reader("RFD4031", new int[] {0, 100, 200, 270}));
        host.call("setRadioPower", 27.0);
        assertEquals(27.0, host.call("getRadioPower"));
        assertErrors(R.string.ERR005, new Object[] {"setRadioPower", 28.0});
    }

    @Test
    public void radioSettingsOutOfRangeAreRefused() {
        // The limits shown are: power 0 to 30.0, Q 0 to 14, channel at least 0, and transmit time
        // 0 to 5000.
        assertErrors(R.string.ERR005, new Object[] {"setRadioPower", -0.1}, new Object[] {"setRadioPower", 30.1},
                new Object[] {"setQValue", -1}, new Object[] {"setQValue", 15}, new Object[] {"setRadioChannel", -1},
                new Object[] {"setTxtime", -1}, new Object[] {"setTxtime", 5001});
        // The reader has 4 RF modes (0 to 3), so profile 4 fails with another error and the
        // profile stays at 0.
        assertErrors(R.string.ERR006, new Object[] {"setLinkProfile", 4});
        assertEquals(0, host.call("getLinkProfile"));
    }

    @Test
    public void buzzerVolumeIsGroupedIntoFourLevelsAndKeptWhenAsked() {
        // Pairs of set and read-back volume: 67 to 99 reads as 67, 34 to 66 as 34, and 0 to 33 as
        // 0.
        int[][] levels = {{100, 100}, {99, 67}, {67, 67}, {66, 34}, {34, 34}, {33, 0}, {0, 0}};
        for (int[] level : levels) {
            host.call("setBuzzerVolume", level[0], false);
            assertEquals("volume " + level[0], level[1], host.call("getBuzzerVolume"));
        }
        assertErrors(R.string.ERR005, new Object[] {"setBuzzerVolume", 101, false}, new Object[] {"setBuzzerVolume", -1, false});

        // With keep set, 50 is read back as 34 from a new reader, whose own beeper starts at the
        // highest level; without keep, the new reader gives 100.
        host.call("setBuzzerVolume", 50, true);
        reconnectTo(reader("RFD4031"));
        assertEquals(34, host.call("getBuzzerVolume"));
        host.call("setBuzzerVolume", 50, false);
        reconnectTo(reader("RFD4031"));
        assertEquals(100, host.call("getBuzzerVolume"));
    }

    /**
     * Disconnects first, then takes the old reader out of range, so that connect finds only the
     * new one, which has the same Bluetooth address.
     */
    private void reconnectTo(RFIDReader reader) {
        host.call("disconnect");
        Readers.takeOutOfRange(mReader);
        mReader = reader;
        connect();
    }

    @Test
    public void onlyReadersOutsideTheRfdSeriesBeepThroughToneGenerator() throws Exception {
        putTag(SGTIN);
        inventory();
        // An RFD-series reader plays no tone on the device during a read; an MC3300 plays a beep.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(true, host.call("isRFDSeries"));

        reconnectTo(reader("MC3300"));
        putTag(SGTIN);
        inventory();
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(false, host.call("isRFDSeries"));
    }

    @Test
    public void barcodeModeSwitchesTheReaderMode() {
        host.call("setBarcodeMode", true);
        assertEquals(1, host.call("getReaderMode"));
        host.call("setBarcodeMode", false);
        assertEquals(0, host.call("getReaderMode"));
    }

    @Test
    public void tagMemoryIsReadWrittenLockedAndKilled() throws Exception {
        putTag(SGTIN);
        // Four bytes are two words, the whole user bank. The read of two words comes back
        // asynchronously, so the test waits for the ReadTag.
        host.call("startWriteTag", 3, 0, new byte[] {0x12, 0x34, 0x56, 0x78}, SGTIN, 0);
        host.call("startReadTag", 3, 0, 2, 0);
        host.await(() -> !host.events("ReadTag").isEmpty());
        assertEquals("12345678", host.events("ReadTag").get(0).getString("data"));

        // After the lock, writing with password 0 and killing with a wrong password are both
        // refused. With the access password the write succeeds, and the kill removes the tag, so
        // the next pass adds nothing and the total stays at the one data read.
        host.call("lockTag", 0x40, 1, SGTIN, ACCESS);
        assertErrors(R.string.ERR007, new Object[] {"startWriteTag", 3, 0, new byte[] {0x00, 0x00}, SGTIN, 0},
                new Object[] {"killTag", SGTIN, KILL + 1});
        host.call("startWriteTag", 3, 0, new byte[] {0x00, 0x00}, SGTIN, ACCESS);
        host.call("killTag", SGTIN, KILL);
        assertEquals(1, inventory().size());
        // The killed tag is no longer in the field, so locking it fails.
        assertErrors(R.string.ERR007, new Object[] {"lockTag", 0x40, 1, SGTIN, ACCESS});
    }

    @Test
    public void lockRangeLocksTheFieldOfItsHighestBit() {
        putTag(SGTIN);
        // 0x41 locks the user bank as 0x40 does, while reserved word 0 still takes a write with
        // password 0.
        host.call("lockTag", 0x41, 1, SGTIN, ACCESS);
        assertErrors(R.string.ERR007, new Object[] {"startWriteTag", 3, 0, new byte[] {0x00, 0x00}, SGTIN, 0});
        host.call("startWriteTag", 0, 0, new byte[] {0x00, 0x00}, SGTIN, 0);
        // Mask 0x0C and privilege 4 are out of range.
        assertErrors(R.string.ERR005, new Object[] {"lockTag", 0x0C, 1, SGTIN, ACCESS}, new Object[] {"lockTag", 0x40, 4, SGTIN, ACCESS});
    }

    @Test
    public void tagAccessArgumentsAreChecked() {
        byte[] data = {0x00, 0x00};
        // Negative offsets, counts and passwords, bank 4 or -1, and an empty EPC give ERR005; a
        // well-formed EPC that no tag in the field has gives ERR007.
        assertErrors(R.string.ERR005, new Object[] {"startReadTag", 3, -1, 2, 0}, new Object[] {"startReadTag", 3, 0, -1, 0},
                new Object[] {"startReadTag", 3, 0, 2, -1}, new Object[] {"startReadTag", 4, 0, 2, 0},
                new Object[] {"startWriteTag", 3, 0, data, "", 0}, new Object[] {"startWriteTag", 3, -1, data, SGTIN, 0},
                new Object[] {"startWriteTag", 3, 0, data, SGTIN, -1}, new Object[] {"startWriteTag", -1, 0, data, SGTIN, 0},
                new Object[] {"lockTag", 0x40, 1, "", ACCESS}, new Object[] {"lockTag", 0x40, 1, SGTIN, -1},
                new Object[] {"killTag", "", KILL}, new Object[] {"killTag", SGTIN, -1});
        assertErrors(R.string.ERR007, new Object[] {"killTag", "300000000000000000000009", KILL});
    }

    @Test
    public void triggerBatteryAndLostLinkAreReported() throws Exception {
        // A press and a release arrive as two TriggerChanged events, with pressed set to 1 and
        // then 0.
        mReader.pressTrigger(true);
        mReader.pressTrigger(false);
        host.await(() -> host.events("TriggerChanged").size() == 2);
        assertEquals(1, host.events("TriggerChanged").get(0).getInt("pressed"));
        assertEquals(0, host.events("TriggerChanged").get(1).getInt("pressed"));

        mReader.setBatteryLevel(42);
        assertEquals(42, host.call("getBatteryLevel"));
        // Levels above 100 read back as 100.
        mReader.setBatteryLevel(120);
        assertEquals(100, host.call("getBatteryLevel"));

        // connect() waited for two DeviceStateChanged events, so losing the link posts the third
        // one, Disconnected.
        Readers.takeOutOfRange(mReader);
        host.await(() -> host.events("DeviceStateChanged").size() == 3);
        assertEquals("Disconnected", host.events("DeviceStateChanged").get(2).getString("state"));
        assertEquals(false, host.call("isConnected"));
    }
}
