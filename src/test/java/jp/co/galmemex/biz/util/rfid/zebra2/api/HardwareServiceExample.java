/*
 * Walks through one host session by hand. It puts a reader and its scanner in range, binds
 * HardwareService through Host with protocol version 3, then calls connect(1) and disconnect(),
 * printing the events received after each call. Finally it destroys the service and takes both
 * devices out of range, so later runs start with nothing registered.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.api;

import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.Readers;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.SDKHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 例: ホストアプリとして HardwareService をバインドし、スタンドインの RFD40+ リーダーへ接続して切断する.
 * README のコマンドで実行する (通常のテストには含まれない).
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareServiceExample {

    @Test
    public void connectAndDisconnect() {
        // 範囲内のリーダー (0～30.0dBm の出力テーブル、RF モード 4 つ) と、そのスキャナー
        int[] powerTable = new int[301];
        // Each table index holds its own value, from 0 to 300.
        for (int i = 0; i < powerTable.length; i++) {
            powerTable[i] = i;
        }
        RFIDReader reader = new RFIDReader("RFD4031-G10B700-JP", ENUM_TRANSPORT.BLUETOOTH, "84:C6:92:00:11:22", powerTable, 4);
        DCSScannerInfo scanner = new DCSScannerInfo(1, "RFD40+ Scanner", "84:C6:92:00:11:22");
        Readers.putInRange(reader);
        SDKHandler.putInRange(scanner);

        Host host = new Host(3);
        System.out.println("connect(1)");
        host.call("connect", 1);
        // Connect is expected to post two events before they are printed.
        host.await(() -> host.events.size() >= 2);
        print(host);

        System.out.println("disconnect()");
        host.call("disconnect");
        // print has already emptied the list, so any event seen now comes from disconnect.
        host.await(() -> !host.events.isEmpty());
        print(host);

        host.destroy();
        Readers.takeOutOfRange(reader);
        SDKHandler.takeOutOfRange(scanner);
    }

    private static void print(Host host) {
        while (!host.events.isEmpty()) {
            // Each event is removed as it is printed, so each call shows only events not printed
            // before.
            String[] event = host.events.remove(0);
            System.out.println("  " + event[0] + " " + event[1]);
        }
    }
}
