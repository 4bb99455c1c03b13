/*
 * Checks connect and disconnect as a host sees them: the order of DeviceStateChanged events, the
 * isConnected answer, and which path opened the permission screen for each protocol version. It
 * also checks the error texts for a missing reader, refused permissions, and a reader without a
 * suitable barcode scanner.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import jp.co.galmemex.biz.util.rfid.R;

import org.json.JSONObject;
import org.junit.Test;

/**
 * 接続・切断 (プロトコルバージョン、権限、リーダーの有無、スキャナーの有無).
 */
public class ConnectTest extends ServiceTestBase {

    /**
     * Returns the "state" field of each event, in the order the events arrived.
     */
    private List<String> states() throws Exception {
        List<String> states = new ArrayList<>();
        for (JSONObject event : host.events("DeviceStateChanged")) {
            states.add(event.getString("state"));
        }
        return states;
    }

    @Test
    public void connectPostsFindingThenConnected() throws Exception {
        reader("RFD4031");
        scanner("RFD40+ Scanner");
        connect();
        assertEquals(List.of("Finding", "Connected"), states());
        assertEquals(true, host.call("isConnected"));
        // With protocol 3, the permission screen is opened by the host answering a reverse call,
        // which Host records as "invoke".
        assertEquals(List.of("invoke"), host.permissionScreens);
    }

    @Test
    public void protocolBelow3GoesThroughThePermissionScreenTheAppStarts() throws Exception {
        // The old service is destroyed, and the new Host builds and binds its own service, sending
        // protocol version 2.
        host.destroy();
        host = new Host(2);
        reader("RFD4031");
        connect();
        // Below version 3, the app starts RequestPermissionActivity itself, which Host.await
        // records as "app".
        assertEquals(List.of("app"), host.permissionScreens);
        assertEquals(true, host.call("isConnected"));
    }

    @Test
    public void connectWithoutAReaderOfThatTransportAnswersErr003() {
        // With no reader registered, or with none on transport 3, connect answers ERR003.
        assertEquals(text(R.string.ERR003), host.error("connect", 0));
        reader("RFD4031");
        assertEquals(text(R.string.ERR003), host.error("connect", 3));
    }

    @Test
    public void connectWithPermissionsRefusedAnswersErr901() {
        reader("RFD4031");
        // Host answers the permission screen with every permission denied.
        host.grantPermissions = false;
        assertEquals(text(R.string.ERR901), host.error("connect", 1));
        assertEquals(false, host.call("isConnected"));
    }

    @Test
    public void disconnectPostsDisconnectedButDisposeDoesNot() throws Exception {
        reader("RFD4031");
        scanner("RFD40+ Scanner");
        connect();
        host.call("disconnect");
        // Waits for any third event, then expects that event to be Disconnected.
        host.await(() -> host.events.size() >= 3);
        assertEquals("Disconnected", states().get(2));
        assertEquals(false, host.call("isConnected"));

        connect();
        // dispose disconnects without posting Disconnected, so the state list still ends at
        // Connected.
        host.call("dispose");
        assertEquals(false, host.call("isConnected"));
        assertEquals(List.of("Finding", "Connected", "Disconnected", "Finding", "Connected"), states());

        // A connect after dispose still works and posts Finding and then Connected again.
        connect();
        assertEquals(true, host.call("isConnected"));
        assertEquals(List.of("Finding", "Connected", "Disconnected", "Finding", "Connected", "Finding", "Connected"), states());
    }

    @Test
    public void readerWithoutAnRfd40PlusScannerConnectsWithoutBarcode() throws Exception {
        reader("RFD8500");
        scanner("RFD8500 Scanner");
        connect();
        assertEquals(true, host.call("isConnected"));
        // RFID connects without the needed scanner type, but barcode calls then fail with ERR011.
        assertEquals(text(R.string.ERR011), host.error("startScanBarcode", 5, false));
    }
}
