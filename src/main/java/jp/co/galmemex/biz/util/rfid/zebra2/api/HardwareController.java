/*
 * Connects an RFID reader and a barcode manager to an ExternalServiceStub and turns device
 * callbacks into events posted to that stub. connect checks permissions, maps a reader type to a
 * transport and builds a ZebraReaderConnection. It then builds a BizBarcodeManager on that
 * connection's port and address. The class registers itself as both scan and reader-state
 * listener, so tag reads, trigger presses and state changes come back here and are posted as
 * ReadTag, TriggerChanged or DeviceStateChanged events. mIsConnected becomes true only through the
 * Connected state callback and gates tag events. The barcode methods need a manager that connect
 * has built.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.api;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.zebra.rfid.api3.ENUM_TRANSPORT;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v3.ExternalServiceStub;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;
import jp.co.galmemex.biz.util.rfid.BuildConfig;
import jp.co.galmemex.biz.util.rfid.R;
import jp.co.galmemex.biz.util.rfid.RequestPermissionActivity;
import jp.co.galmemex.biz.util.rfid.reader.DeviceOperationException;
import jp.co.galmemex.biz.util.rfid.reader.OnReaderStateChangedListener;
import jp.co.galmemex.biz.util.rfid.reader.OnScanStateChangedListener;
import jp.co.galmemex.biz.util.rfid.reader.RFID_DEVICE_STATE;
import jp.co.galmemex.biz.util.rfid.reader.ReaderConnection;
import jp.co.galmemex.biz.util.rfid.tag.Tag;
import jp.co.galmemex.biz.util.rfid.zebra2.reader.BizBarcodeManager;
import jp.co.galmemex.biz.util.rfid.zebra2.reader.ScannerHandler;
import jp.co.galmemex.biz.util.rfid.zebra2.reader.ZebraReaderConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RFIDデバイスのコントロールを行うクラス.
 */
public class HardwareController implements OnScanStateChangedListener, OnReaderStateChangedListener {

    /**
     * 抽象コネクション.
     * デバイスメーカー毎にこのインターフェースを実装するのみ.
     */
    private ReaderConnection mReaderConnection = null;

    /**
     * ハードウェア接続ステータス.
     */
    private boolean mIsConnected = false;
    /**
     * Set by dispose and cleared by connect; while true, onReaderStateChanged drops every state
     * change, so no DeviceStateChanged event is posted.
     */
    private boolean mIsDisposing = false;

    /**
     * Set only by setDecodeTagEPC; when it equals 61441, onTagScanned adds a decodedata entry
     * built by toBytesDecode, and any other value leaves tag events without it.
     */
    private int mDecodeTagEPCType = 0; //0:conversionなし、61441:16進数変換

    /**
     * Stubs whose protocol version is at or above this value get the permission activity started
     * through reverseInvoke; lower versions use the direct start-and-wait path in connect.
     */
    private static final int BIZ_HT_REVERSE_INVOKE_SUPPORT_VERSION = 3;

    private final Context mContext;
    private ExternalServiceStub mStub;

    /**
     * コンストラクタ
     * @param stub
     */
    public HardwareController(ExternalServiceStub stub) {
        Log.i("HardwareController", "HardwareController init");
        // The stub's context serves string resources, permission checks and the creation of the
        // reader connection and barcode manager; a null stub throws NullPointerException here.
        mContext = stub.getContext();
        mStub = stub;
    }

    /**
     * ハードウェアの接続状態を取得する.
     * @return true:接続中, false:未接続
     */
    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * API の終了.
     * アプリ終了時にリソースを解放する
     * その後 API を使用する場合は再度 {@link #connect(int)} を呼ぶ必要がある
     */
    public void dispose() {
        // Set before disconnect so that callbacks fired by the teardown are ignored; it stays true
        // until the next connect clears it.
        mIsDisposing = true;
        disconnect();
        // 切断イベントは通知されないため、ここで未接続とする
        mIsConnected = false;
    }

    /**
     * Reader type codes for connect; any other value matches no case in its switch and keeps the
     * ALL transport.
     */
    public static final int READER_ZEBRA_ALL = 0;
    public static final int READER_ZEBRA_BT = 1;
    public static final int READER_ZEBRA_SERIAL = 2;
    public static final int READER_ZEBRA_USB = 3;

    /**
     * @param readerType
     * リーダーのコネクションタイプを指定する
     * 0:すべて
     * 1:Bluetooth接続
     * 2:内蔵リーダー
     * 3:USB接続
     */
    public void connect(int readerType) {
        // mIsConnected is set by the state callback and cleared by dispose(). A second call made
        // before Connected is reported passes this check and replaces the pending connection below.
        if (mIsConnected)
            return;

        Log.i("HardwareController", "connect");

        // 権限要求用のアクティビティを起動し、権限が付与されていることを確認する
        if (mStub.getUsingProtocolVersion() >= BIZ_HT_REVERSE_INVOKE_SUPPORT_VERSION) {
            Map<String, Object> map = new HashMap<>();
            map.put("packageName",BuildConfig.APPLICATION_ID);
            map.put("className", "jp.co.galmemex.biz.util.rfid.RequestPermissionActivity");
            mStub.reverseInvoke("startActivityForResult", map);
        } else {
            RequestPermissionActivity.startPermissionRequest(mContext);
            // In this branch the request is started and then waited on before the grant check
            // below; the reverseInvoke branch has no separate wait call.
            RequestPermissionActivity.waitForPermissionRequested(mContext);
        }

        // A missing permission throws ERR901 before any connection is touched, so an earlier
        // connection, if there is one, is left in place.
        if (!RequestPermissionActivity.isAllPermissionGranted(mContext)) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR901));
        }

        // ALL is the fallback for unknown codes, e.g. readerType 7 gives the same transport as 0.
        ENUM_TRANSPORT readerTransport = ENUM_TRANSPORT.ALL;
        switch (readerType) {
            case READER_ZEBRA_ALL:
                readerTransport = ENUM_TRANSPORT.ALL;
                break;
            case READER_ZEBRA_BT:
                readerTransport = ENUM_TRANSPORT.BLUETOOTH;
                break;
            case READER_ZEBRA_SERIAL:
                readerTransport = ENUM_TRANSPORT.SERVICE_SERIAL;
                break;
            case READER_ZEBRA_USB:
                readerTransport = ENUM_TRANSPORT.SERVICE_USB;
                break;
        }
        // Cleared before the old connection is disposed, so state changes it reports during this
        // teardown are still posted, unlike in dispose.
        mIsDisposing = false;
        if (mReaderConnection != null) {
            disconnect();
        }
        // This controller is passed as both listeners, so the new connection's state callbacks
        // drive mIsConnected and its tag and trigger callbacks come back here.
        ZebraReaderConnection zrConnection = new ZebraReaderConnection(mContext, readerTransport, this, this);
        mReaderConnection = zrConnection;
        // By this point mReaderConnection already holds the new connection, so an exception thrown
        // by initBarcodeManager leaves the reader connection in place.
        initBarcodeManager(zrConnection.getMReaderPort(), zrConnection.getMReaderBDAddress());
    }

    public void disconnect() {
        Log.d("HardwareController", "disconnect");
        if (mReaderConnection != null)
            mReaderConnection.dispose();
        // Both fields are nulled after disposal, so a second call finds nothing to dispose and
        // only logs.
        mReaderConnection = null;

        if (m_bm != null)
            m_bm.disconnect();
        m_bm = null;
    }


    @Override
    public void onTagScanned(String scanData, Tag tag, String barcode, float rssi) {
        // Tags reported before Connected or after Disconnected are dropped without an event.
        if (!mIsConnected) {
            // API 使用不可ステータス
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // The EPC is upper-cased before posting; a null scanData would throw NullPointerException
        // here.
        map.put("epc", scanData.toUpperCase());
        map.put("rssi", rssi);
        if (barcode != null) {
            map.put("data", barcode.toUpperCase());
        }
        if (mDecodeTagEPCType == 61441) {
            // A non-hex character or an odd digit count in the EPC makes toBytesDecode throw
            // NumberFormatException out of this callback, and the event is not posted.
            map.put("decodedata", new String(toBytesDecode(scanData.toUpperCase())));
        }
        // The tag writes its own entries into the same map, after the entries set above.
        if (tag != null)
            tag.writeToJSON(map);
        mStub.postEvent("ReadTag", map);
    }

    @Override
    public void onScanTriggerStateChanged(boolean pressed) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The state is sent as 1 for pressed and 0 for released; if put fails, the event
            // carries an empty object.
            jsonObject.put("pressed", pressed?1:0);
        } catch (JSONException e) {
            /* 何もしない */
        }
        EventInfo stateEvent = new EventInfo("TriggerChanged", jsonObject.toString());
        mStub.postEvent(stateEvent);
    }

    @Override
    public void onReadBarcode(int symbol, byte[] data) {
    }

    @Override
    public void onScannerEvent(String data) {
    }

    /**
     * リーダー接続状態変化イベント
     * @param state 接続状態.
     */
    @Override
    public void onReaderStateChanged(RFID_DEVICE_STATE state) {
        // dispose() sets this flag before disconnecting, so state changes caused by the teardown
        // are not posted. dispose() clears mIsConnected itself.
        if (mIsDisposing) {
            return;
        }
        // States other than Connected and Disconnected are posted as "Finding" and leave
        // mIsConnected unchanged.
        String jsonData = "Finding";
        switch (state) {
            case Connected:
                mIsConnected = true;
                jsonData = "Connected";
                break;
            case Disconnected:
                mIsConnected = false;
                jsonData = "Disconnected";
                break;
            default:
                break;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", jsonData);
        } catch (JSONException e) {
            /* 何もしない */
        }
        EventInfo stateEvent = new EventInfo("DeviceStateChanged", jsonObject.toString());
        mStub.postEvent(stateEvent);
    }

    public interface HardwareControllerListener {
        /**
         * 測定データを受信時に通知する.
         * @param state 測定データ
         */
        void onData(Pair<Integer, byte[]> state);
    }

    /**
     * リーダーコネクションを取得する.
     * @return リーダーコネクション.
     */
    public ZebraReaderConnection getReaderConnection() {
        // mReaderConnection is only ever assigned a ZebraReaderConnection or null, so the cast
        // holds; after disconnect this returns null.
        return (ZebraReaderConnection) mReaderConnection;
    }

    /**
     * Created by initBarcodeManager and nulled by disconnect or by a failed initialisation; every
     * barcode method throws ERR011 while it is null.
     */
    private BizBarcodeManager m_bm;

    public void startScanBarcode(int barcodeTimeoutSecond, boolean hardwareTrigger){
        // Only negative timeouts are rejected with ERR005, and this check runs before the manager
        // check; zero passes.
        if (barcodeTimeoutSecond < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (m_bm == null) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR011));
        }
        m_bm.startScanBarcode(barcodeTimeoutSecond, hardwareTrigger);
    }
    public void stopScanBarcode(){
        if (m_bm == null) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR011));
        }
        m_bm.stopScanBarcode();
    }
    public void setBarcodeEnabled(int barcodeType, boolean enabled){
        // Barcode types must be positive, so 0 or a negative type throws ERR005 even when a
        // manager exists.
        if (barcodeType <= 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (m_bm == null) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR011));
        }
        m_bm.setBarcodeEnabled(barcodeType, enabled);
    }
    public boolean getBarcodeEnabled(int barcodeType){
        if (barcodeType <= 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (m_bm == null) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR011));
        }
        return m_bm.getBarcodeEnabled(barcodeType);
    }
    protected void initBarcodeManager(final String port, final String readerBDAddress) {
        // 既存のバーコードマネージャーを切断する
        try {
            if (m_bm != null)
                m_bm.disconnect();
            m_bm = new BizBarcodeManager();
            m_bm.initializeBarcodeManager(mContext, port, readerBDAddress);
            // The posted ReadBarcode event carries the decrypted text, the type as a string and
            // the encoded form; a JSONException leaves out the remaining fields.
            m_bm.setIpostBarcode(new BizBarcodeManager.IPostBarcode() {
                @Override
                public void postBarcode(BizBarcodeManager.Barcode barcode) {
                    Log.d("Method:postBarcode", "Start postBarcode");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("data", barcode.getDecryptedBarcode());
                        jsonObject.put("type", String.valueOf(barcode.getType()));
                        jsonObject.put("rawdata", barcode.getEncodedBarcode());
                    }catch(JSONException e)
                    {/* 何もしない */}
                    EventInfo stateEvent = new EventInfo("ReadBarcode", jsonObject.toString());
                    mStub.postEvent(stateEvent);
                    Log.d("Method:postBarcode", "End postBarcode");
                }
            });
            m_bm.setScanListener(new BizBarcodeManager.OnScanListener() {

                @Override
                public void onFinished() {
                    Log.d("Method:onFinished", "Start onFinished");
                    // The instanceof check also covers a null connection after disconnect, in
                    // which case barcode mode is not touched.
                    if(mReaderConnection instanceof ZebraReaderConnection)
                        ((ZebraReaderConnection) mReaderConnection).setBarcodeMode(false);
                    Log.d("Method:onFinished", "End onFinished");
                }
            });

        } catch (final Exception e) {
            // A manager that was partly set up before the failure is disposed and dropped, so the
            // barcode methods then report ERR011.
            if (m_bm != null) {
                // 途中まで m_bm が作成されていた状態で失敗した場合は、dispose 処理を行う。
                m_bm.dispose();
                m_bm = null;
            }
            // String.valueOf turns a null message into "null", which reaches the default case and
            // is rethrown. NOT_RFD40_PREMIUM_PLUS returns normally with m_bm null, so connect
            // succeeds without barcode support, while RFD40_PREMIUM_PLUS becomes ERR009.
            switch(String.valueOf(e.getMessage())) {
                case ScannerHandler.RFD40_PREMIUM_PLUS:
                    throw new DeviceOperationException(mContext.getString(R.string.ERR009));
                case ScannerHandler.NOT_RFD40_PREMIUM_PLUS: /* 処理なし */
                    return;
                default:
                    throw e;
            }
        }
    }

    public void setDecodeTagEPC(int type) {
        mDecodeTagEPCType = type;
    }

    /**
     * Decodes hex digit pairs into bytes, skipping whitespace and replacing every byte outside
     * 0x20 to 0x7e with 'X'. For example "41 42" gives 0x41 and 0x42, i.e. "AB", while "0A41"
     * gives "XA".
     */
    public static byte[] toBytesDecode(String str) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte value = 0x00;
        boolean lower = false;
        for (int i = 0; i < str.length(); i++) {
            int c = str.charAt(i);
            if (Character.isWhitespace((char) c)) {
                continue;
            }
            if (c >= '0' && c <= '9') {
                c -= '0';
            } else if (c >= 'A' && c <= 'F') {
                c -= 'A';
                c += 10;
            } else if (c >= 'a' && c <= 'f') {
                c -= 'a';
                c += 10;
            } else {
                throw new NumberFormatException();
            }
            if (lower) {
                value |= (byte) c;
                // value is a signed byte, so a high digit of 8 or more makes it negative, e.g.
                // "C1" gives -63, which fails this range test and becomes 'X'.
                if (value >= 0x20 && value <= 0x7e) {
                    out.write(value);
                } else {
                    out.write('X');
                }
            } else {
                // The high digit is shifted into the upper four bits and replaces the previous
                // byte; the low digit is ORed in on the next pass.
                value = (byte) (c << 4);
            }
            lower = !lower;
        }
        // A trailing unpaired digit, as in "414", throws NumberFormatException instead of being
        // dropped.
        if (lower) {
            throw new NumberFormatException();
        }
        return out.toByteArray();
    }

}
