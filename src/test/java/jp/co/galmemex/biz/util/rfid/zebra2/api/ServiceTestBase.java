package jp.co.galmemex.biz.util.rfid.zebra2.api;

import static org.junit.Assert.assertEquals;

import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.Readers;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.SDKHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HardwareService をホストとして呼び出すテストの共通部分: 範囲内のリーダーとスキャナー.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

    static final String BD_ADDRESS = "84:C6:92:00:11:22";

    private final List<RFIDReader> mReaders = new ArrayList<>();
    private final List<DCSScannerInfo> mScanners = new ArrayList<>();
    /** ワーカースレッドから漏れた例外 (端末ではアプリのプロセスが落ちる). */
    private final List<Throwable> mUncaught = new CopyOnWriteArrayList<>();
    Host host;

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> mUncaught.add(e));
        host = new Host(3);
    }

    @After
    public void tearDown() {
        try {
            host.destroy();
        } finally {
            mReaders.forEach(Readers::takeOutOfRange);
            mScanners.forEach(SDKHandler::takeOutOfRange);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // This is checked after cleanup, so a failure here still leaves no device in range.
        assertEquals(List.of(), mUncaught);
    }

    /** 出力テーブル 0～30.0dBm (0.1dBm 刻み)、RF モード 4 つの Bluetooth リーダーを範囲内に置く. */
    RFIDReader reader(String hostName) {
        int[] powerTable = new int[301];
        for (int i = 0; i < powerTable.length; i++) {
            powerTable[i] = i;
        }
        return reader(hostName, powerTable);
    }

    /** 出力テーブル (0.1dBm 単位) を指定して範囲内に置く. */
    RFIDReader reader(String hostName, int[] powerTable) {
        RFIDReader reader = new RFIDReader(hostName, ENUM_TRANSPORT.BLUETOOTH, BD_ADDRESS, powerTable, 4);
        Readers.putInRange(reader);
        mReaders.add(reader);
        return reader;
    }

    DCSScannerInfo scanner(String name) {
        // Scanner ids run from 1, in the order the scanners are created.
        DCSScannerInfo scanner = new DCSScannerInfo(mScanners.size() + 1, name, BD_ADDRESS);
        SDKHandler.putInRange(scanner);
        mScanners.add(scanner);
        return scanner;
    }

    /** 接続し、Connected を待つ. */
    void connect() {
        // Counts the events already posted, because events() keeps all of them, and then waits for
        // two more.
        int states = host.events("DeviceStateChanged").size();
        host.call("connect", 1);
        host.await(() -> host.events("DeviceStateChanged").size() >= states + 2);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
