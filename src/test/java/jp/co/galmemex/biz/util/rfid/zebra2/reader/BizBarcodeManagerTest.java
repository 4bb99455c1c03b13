package jp.co.galmemex.biz.util.rfid.zebra2.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.SDKHandler;

import jp.co.galmemex.biz.util.rfid.reader.DeviceOperationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 失敗した接続の後の再初期化.
 */
@RunWith(RobolectricTestRunner.class)
public class BizBarcodeManagerTest {

    private static final String BD_ADDRESS = "84:C6:92:00:33:44";

    @Test
    public void initializeWorksAgainAfterAFailedConnect() {
        Context context = RuntimeEnvironment.getApplication();
        DCSScannerInfo scanner = new DCSScannerInfo(9, "RFD40+ Scanner", BD_ADDRESS);
        SDKHandler.putInRange(scanner);
        try {
            BizBarcodeManager manager = new BizBarcodeManager();
            scanner.setRefusesSessions(true);
            assertThrows(DeviceOperationException.class, () -> manager.initializeBarcodeManager(context, "BLUETOOTH", BD_ADDRESS));
            scanner.setRefusesSessions(false);
            manager.initializeBarcodeManager(context, "BLUETOOTH", BD_ADDRESS);
            // After a successful initialization, barcode 1 reads as disabled.
            assertFalse(manager.getBarcodeEnabled(1));
        } finally {
            // The scanner is taken out of range even when the test fails, so it doesn't remain in
            // range for other tests.
            SDKHandler.takeOutOfRange(scanner);
        }
    }
}
