/*
 * Wraps a Zebra scanner SDK handle so callers can connect to one scanner, pull and release its
 * trigger, and read or store barcode attributes. initializeScannerHandler must run first, because
 * it creates the SDK handle and stores the context used for error messages; the SDK-facing methods
 * return false or throw while the handle is null. ConnectToScanner then picks the scanner and
 * records its ID, which every command's input XML and executeCommand rely on. Commands run as
 * reusable CallableAsyncTask objects: their input XML is set, they are submitted to a
 * caller-supplied executor, and get() waits for them, so each call blocks until the SDK answers.
 * Two single-thread schedulers set volatile flags that callers poll, one for a caller-chosen
 * interval and one for the fixed re-irradiation timeout that pullTrigger starts.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.reader;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.IDcsSdkApiDelegate;
import com.zebra.scannercontrol.SDKHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.galmemex.biz.util.rfid.R;
import jp.co.galmemex.biz.util.rfid.reader.DeviceOperationException;

import org.xmlpull.v1.XmlPullParser;

/**
 * ZebraのスキャナーSDKを使用してバーコードリーダーを制御するクラスです。
 */
public class ScannerHandler {

    /** 再照射判定までのタイムアウト(ミリ秒). */
    private final int HARD_TIMEOUT = 9500;

    /** 間隔タイマー動作中フラグ. */
    private volatile boolean m_isInterval;

    /** 再発射フラグ. */
    private volatile boolean m_isReIrradiation;

    /** スキャナーと接続済みフラグ. */
    private boolean m_isConnect;

    /** スキャナーSDKのハンドラー. */
    private SDKHandler m_sdk;

    /** 利用可能なスキャナー一覧. */
    private List<DCSScannerInfo> m_availableScanners;

    /** スキャナーID. */
    private int m_scannerId;

    /** コンテキスト. */
    private Context m_ctx;

    /** 各操作ごとに対応するスキャナーコマンドを保持する辞書. */
    private HashMap<Integer, List<Integer>> m_rmdAttributeDictionary;

    /** 一定間隔でm_isIntervalを更新するタイマーです(プリセット間隔). */
    private ScheduledFuture<?> resInterval;
    /**
     * Single-thread scheduler that runs the interval timer; it is created in the constructor and
     * shut down and nulled by dispose.
     */
    private ScheduledExecutorService sesInterval;

    /** 再発射の判定に使うタイムアウトタイマーです. */
    private ScheduledFuture<?> resReIrradiation;
    /**
     * A separate scheduler for the re-irradiation timeout, so the two timers do not share a
     * thread.
     */
    private ScheduledExecutorService sesReIrradiation;

    /**  エラーメッセージ RFD40+. */
    public static final String RFD40_PREMIUM_PLUS = "RFD40+";

    /** エラーメッセージ RFD40+以外. */
    public static final String NOT_RFD40_PREMIUM_PLUS = "NotRFD40+";


    /** 引き金を引くためのタスク.*/
    private final CallableAsyncTask m_pullTriggerAsyncTask = new CallableAsyncTask(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_DEVICE_PULL_TRIGGER, "", null);

    /** 引き金を戻すためのタスク. */
    private final CallableAsyncTask m_releaseTriggerAsyncTask = new CallableAsyncTask(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_DEVICE_RELEASE_TRIGGER, "", null);

    /** バーコード有効/無効設定用のタスク.*/
    private final CallableAsyncTask m_setBarcodeEnableAsyncTask = new CallableAsyncTask(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_STORE, "", null);

    /** バーコード有効状態取得用のタスク.*/
    private final CallableAsyncTask m_getBarcodeEnableAsyncTask = new CallableAsyncTask(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GET, "", null);

    /** バーコード有効状態取得用のタスク(全てを取得).*/
    private final CallableAsyncTask m_getBarcodeEnableAllAsyncTask = new CallableAsyncTask(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GETALL, "", null);

    /** 実行時のタスク. */
    private class CallableAsyncTask implements Callable<Boolean> {
        /**
         * The result is true only when executeCommand sees a success code from the SDK; the
         * Boolean reaches the caller through Future.get().
         */
        @Override
        public Boolean call(){
            return executeCommand(opcode, inXML, outXML);
        }

        /**
         * The opcode is fixed at construction; only the XML fields change between submissions.
         */
        DCSSDKDefs.DCSSDK_COMMAND_OPCODE opcode;
        /**
         * Holds "" until a setter runs; the trigger tasks receive their scanner ID here only after
         * a successful connection.
         */
        String inXML;
        /**
         * Buffer the SDK writes its reply into; when it is null, executeCommand substitutes a
         * throwaway buffer.
         */
        StringBuilder outXML;

        /**
         * コンストラクタ.
         * @param _opcode オペコード
         * @param _inXML 送信XML
         * @param _outXML 受信XML
         */
        public CallableAsyncTask(DCSSDKDefs.DCSSDK_COMMAND_OPCODE _opcode, String _inXML, StringBuilder _outXML){
            this.opcode = _opcode;
            this.inXML = _inXML;
            this.outXML = _outXML;
        }

        /**
         * 送信XML
         * @param _inXML 送信XML
         */
        public void setInXML(String _inXML){
            this.inXML = _inXML;
        }

        /** 受信XML. */
        public void setOutXML(StringBuilder _outXML){
            this.outXML = _outXML;
        }
    }

    /**
     * コンストラクタ.<br>
     */
    public ScannerHandler(){
        m_isInterval = false;
        m_isReIrradiation = false;
        m_isConnect = false;
        // Both schedulers exist from construction, so the timer methods work before any scanner is
        // connected, until dispose shuts them down.
        sesInterval = Executors.newSingleThreadScheduledExecutor();
        sesReIrradiation = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * サポート対象のバーコード設定情報を一度全て取得します.
     * @param _executor タスクのエグゼキューター
     */
    public void initializeScannerSettings(ExecutorService _executor){
        Log.d("Method:ScannerHandler", "initializeScannerSettings: in");
        StringBuilder outXML = new StringBuilder();
        // The GETALL request carries only the scanner ID, so m_scannerId must already be set by
        // ConnectToScanner.
        m_getBarcodeEnableAllAsyncTask.setInXML("<inArgs><scannerID>" + m_scannerId + "</scannerID></inArgs>");
        m_getBarcodeEnableAllAsyncTask.setOutXML(outXML);

        // The catch also captures the exception thrown for a false result, so a failed command, an
        // interrupted wait and a task error all surface as the same ERR003 exception.
        try{
            // 設定情報を取得します.
            if(!_executor.submit(m_getBarcodeEnableAllAsyncTask).get())
            {
                throw new DeviceOperationException(m_ctx.getString(R.string.ERR003));
            }
        }catch(Exception e){
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR003));
        }
        Log.d("Method:ScannerHandler", "initializeScannerSettings: out");

    }

    /**
     * スキャナーのハンドラを初期化します.
     * @param _ctx コンテキストを設定
     */
    public void initializeScannerHandler(Context _ctx) {
        Log.d("Method:ScannerHandler", "Start Method:ScannerHandler");
        // The context is kept so later exceptions can load their resource strings.
        m_ctx = _ctx;
        m_sdk = new SDKHandler(_ctx, false);
        Log.d("Method:ScannerHandler", "End Method:ScannerHandler");
    }

    /**
     * イベントを通知するハンドラを登録します.
     * @param _handler ハンドラ
     * @param _events イベント
     * @return true:登録成功, false:登録失敗
     */
    public boolean subscribeDelegationEventInfo(Object _handler, int _events){
        Log.d("Method:subscribeDelegationEventInfo", "Start subscribeDelegationEventInfo");
        if(m_sdk == null) return false;

        // The handler must implement IDcsSdkApiDelegate; any other object fails the cast with
        // ClassCastException before events are subscribed.
        m_sdk.dcssdkSetDelegate((IDcsSdkApiDelegate)_handler);
        // _events is passed through as the SDK's event mask; dispose later clears it by
        // subscribing with 0.
        m_sdk.dcssdkSubsribeForEvents(_events);
        Log.d("Method:subscribeDelegationEventInfo", "End subscribeDelegationEventInfo");
        return true;
    }

    /**
     * 各操作ごとに対応するコマンドを設定します.
     * @param _attributeDictionary 各操作ごとに対応するスキャナーコマンド
     */
    public void setRmdAttributeDictionary(HashMap<Integer, List<Integer>> _attributeDictionary){
        m_rmdAttributeDictionary = _attributeDictionary;
    }

    /**
     * スキャナーと接続します.
     * @param connectionType USB接続(SERVICE_USB), Bluetooth接続時(BLUETOOTH)を設定
     * @param scannerSerialNumber スキャナーのシリアル番号（Bluetooth接続時に使用）
     * @return true:成功, false:失敗
     */
    public boolean ConnectToScanner(String connectionType, String scannerSerialNumber) {
        Log.d("Method:ConnectToScanner", "Start ConnectToScanner");

        // ハンドラが生成されていない場合、接続処理を実行しません.
        m_isConnect = false;
        if(m_sdk == null) return false;

        // Scannerと接続するモードを設定します.
        if(connectionType.equals("SERVICE_USB")) {
            m_sdk.dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_USB_CDC);
        }else{
            m_sdk.dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_BT_NORMAL);
        }

        // 利用できるスキャナーを取得します.
        if(!getAvailableScannerList()) return m_isConnect;

        // With USB, every listed scanner passes both filters, so the first one whose session opens
        // is used. The first session that fails throws at once.
        for (DCSScannerInfo scannerInfo : m_availableScanners) {
            Log.i("zebras", "ConnectToScanner: scannerInfo " + scannerInfo.getScannerID() + " / " + scannerInfo.getScannerName());
            // For Bluetooth the scanner's hardware serial must equal scannerSerialNumber and its
            // name must start with "RFD40+". Each skipped scanner has automatic session
            // re-establishment turned off before the next one is tried.
            if (connectionType.equals("BLUETOOTH") && (!scannerSerialNumber.equals(scannerInfo.getScannerHWSerialNumber()))){
                m_sdk.dcssdkEnableAutomaticSessionReestablishment(false, scannerInfo.getScannerID());
                continue;
            }

            if(connectionType.equals("BLUETOOTH") && !scannerInfo.getScannerName().startsWith(RFD40_PREMIUM_PLUS)){
                m_sdk.dcssdkEnableAutomaticSessionReestablishment(false, scannerInfo.getScannerID());
                continue;
            }
            m_scannerId = scannerInfo.getScannerID();
            m_sdk.dcssdkEnableAutomaticSessionReestablishment(false, m_scannerId);
            // Bluetooth discovery is switched off before the session opens, whichever mode was
            // chosen.
            m_sdk.dcssdkEnableBluetoothScannersDiscovery(false);
            // スキャナーと接続します.
            if(m_sdk.dcssdkEstablishCommunicationSession(m_scannerId) == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS){
                m_isConnect = true;
                Log.d("Connected Scanner", "ScannerID = "+ m_scannerId+", ScannerName = "+scannerInfo.getScannerName());
                // Filling the trigger tasks with this ID means pullTrigger and releaseTrigger
                // address only the connected scanner.
                m_pullTriggerAsyncTask.setInXML("<inArgs><scannerID>" + m_scannerId + "</scannerID></inArgs>");
                m_releaseTriggerAsyncTask.setInXML("<inArgs><scannerID>" + m_scannerId + "</scannerID></inArgs>"); Log.d("Connection Result", "Success(RFD40+)");
                // 接続できたスキャナーのみを使用する (disconnect で切断するのはこのセッションのみ)
                break;
            }
            else
            {
                Log.d("Connection Result","Failure(RFD40+)");
                throw new DeviceOperationException(RFD40_PREMIUM_PLUS);
            }

        }
        // Reached when no scanner passed the filters or the list was empty. The two messages let
        // callers tell "no matching scanner" (NotRFD40+) from "a matching scanner refused the
        // session" (RFD40+).
        if(!m_isConnect)
        {
            Log.d("Connection Result","Failure(Not RFD40+)");
            throw new DeviceOperationException(NOT_RFD40_PREMIUM_PLUS);
        }
        Log.d("Method:ConnectToScanner", "End ConnectToScanner");
        return true;
    }


    /**
     * 接続可能なスキャナー一覧を取得します.
     * @return true:一覧取得OK, false:一覧取得NG
     */
    private boolean getAvailableScannerList(){
        Log.d("Method:getAvailableScannerList", "Start getAvailableScannerList");
        if(m_sdk == null) return false;

        // A fresh list is made on each call, so scanners from an earlier query do not linger.
        m_availableScanners = new ArrayList<>();
        Log.d("Method:getAvailableScannerList", "End getAvailableScannerList");
        return (m_sdk.dcssdkGetAvailableScannersList(m_availableScanners) == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS);
    }

    /**
     * スキャナーとの接続を解除します.
     * @return true:解除OK, false:解除NG
     */
    public boolean disconnect() {
        Log.d("Method:disconnect(ScannerHandler)", "Start disconnect");
        // Returns false without touching the SDK when no scanner is connected or the handler has
        // been disposed.
        if (m_sdk == null || !m_isConnect) return false;

        // Only an explicit failure code keeps the connection flag set, so the caller may retry;
        // any other result counts as disconnected.
        if (m_sdk.dcssdkTerminateCommunicationSession(m_scannerId) == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE) {
            return false;
        }
        m_isConnect = false;
        Log.d("Method:disconnect(ScannerHandler)", "End disconnect");
        return true;
    }

    /**
     * スキャナーとの接続状態を取得します.
     * @return true:接続中, false:切断中
     */
    public boolean isConnect(){
        return this.m_isConnect;
    }

    /**
     * スキャナーハンドラーを破棄します.
     */
    public void dispose(){
        Log.d("Method:dispose(ScanHandler)", "Start dispose");
        if(this.m_sdk != null){
            // The mode is disabled and the event mask cleared before close. The handle is then
            // nulled so later calls hit their null checks instead of a closed SDK.
            this.m_sdk.dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_DISABLED);
            this.m_sdk.dcssdkSubsribeForEvents(0);
            this.m_sdk.dcssdkClose();
            this.m_sdk = null;
        }

        // Once the schedulers are shut down and nulled, the timer methods can no longer schedule,
        // so this instance is not reusable.
        if(sesInterval != null){
            sesInterval.shutdown();
            sesInterval = null;
        }

        if(sesReIrradiation != null){
            sesReIrradiation.shutdown();
            sesReIrradiation = null;
        }

        Log.d("Method:dispose(ScanHandler)", "End dispose");

    }

    /**
     * スキャナーコマンドを実行します.
     * @param _opcode オペコード
     * @param _inXML 送信XML
     * @param _outXML 受信XML(nullの場合は結果を破棄します)
     * @return true:実行成功, false:実行失敗
     */
    private boolean executeCommand(DCSSDKDefs.DCSSDK_COMMAND_OPCODE _opcode, String _inXML, StringBuilder _outXML) {
        Log.d("Method:executeCommand", "Start executeCommand");
        if(this.m_sdk == null) return false;
        // The SDK always receives a buffer; a caller that passes null simply discards the reply.
        if (_outXML == null) {
            _outXML = new StringBuilder();
        }
        Log.d("Method:executeCommand", "End executeCommand");
        // The command goes to m_scannerId, the ID chosen by ConnectToScanner; the result is true
        // only for DCSSDK_RESULT_SUCCESS.
        return (m_sdk.dcssdkExecuteCommandOpCodeInXMLForScanner(_opcode, _inXML, _outXML, m_scannerId) == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS);
    }

    /**
     * スキャナのトリガーを引きます.<br>
     * 実行をしないときはこのメソッドを呼び出さないでください.<br>
     * 読み取りを終了させる場合は"releaseTrigger"を呼び出すようにしてください.<br>
     * @param _executor タスクのエグゼキューター
     */
    public void pullTrigger(ExecutorService _executor) throws Exception {
        Log.d("Method:pullTrigger", "Start pullTrigger");

        // スキャナのトリガーを押します.
        if(!_executor.submit(m_pullTriggerAsyncTask).get()) {
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR012));
        }

        // 再発射判定用のタイムアウトを開始.
        startTimerForReIrradiation();

        Log.d("Method:pullTrigger", "End pullTrigger");
    }

    /**
     * スキャナのトリガーを離します.<br>
     * 読み取り終了時にこのメソッドを呼び出します.<br>
     * @param _executor タスクのエグゼキューター
     * @throws Exception 例外発生
     */
    public void releaseTrigger(ExecutorService _executor) throws Exception {
        Log.d("Method:releaseTrigger", "Start releaseTrigger");

        // スキャナのトリガーを離します.
        if(!_executor.submit(m_releaseTriggerAsyncTask).get()){
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR012));
        }

        // 再発射判定用のタイムアウトを停止.
        stopTimerReIrradiation();

        Log.d("Method:releaseTrigger", "End releaseTrigger");
    }

    /**
     * バーコードの有効/無効を設定します.
     * @param _executor タスクのエグゼキューター
     * @param _barcodeType バーコード種別(辞書のキー)を設定します.
     * @param _isEnable 有効化(Enable)するときは"true"を, 無効化(Disable)するときは"false"を設定します.
     * @throws Exception 例外発生
     */
    public void setBarcodeEnabled(ExecutorService _executor, int _barcodeType, boolean _isEnable) throws Exception {
        Log.d("Method:setBarcodeEnabled(ScanHandler)", "Start setBarcodeEnabled");
        // 対象のスキャナーコマンドが辞書に登録されていない場合、エラーを発生させます.
        if(!m_rmdAttributeDictionary.containsKey(_barcodeType)) {
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR005));
        }

        // 辞書に対応するスキャナーコマンドを全て実行します.
        for(int attribute : m_rmdAttributeDictionary.get(_barcodeType)) {
            String inXML = "<inArgs><scannerID>" + m_scannerId + "</scannerID>" +
                    "<cmdArgs><arg-xml>" +
                    "<attrib_list><attribute>" +
                    "<id>"+attribute+"</id>" +
                    "<datatype>F</datatype>" +
                    "<value>"+_isEnable+"</value>" +
                    "</attribute></attrib_list>" +
                    "</arg-xml></cmdArgs>" +
                    "</inArgs>";

            m_setBarcodeEnableAsyncTask.setInXML(inXML);

            // The first failure stops the loop with ERR014; attributes stored by earlier
            // iterations stay as set.
            if(!_executor.submit(m_setBarcodeEnableAsyncTask).get()) {
                throw new DeviceOperationException(m_ctx.getString(R.string.ERR014));
            }
        }
        Log.d("Method:setBarcodeEnabled(ScanHandler)", "End setBarcodeEnabled");
    }

    /**
     * バーコードの有効状態を取得します.
     * @param _executor タスクのエグゼキューター
     * @param _barcodeType バーコード種別(辞書のキー)を設定します.
     * @return true:有効状態, false:無効状態
     * @throws Exception 例外発生
     */
    public boolean getBarcodeEnabled(ExecutorService _executor, int _barcodeType) throws Exception {
        Log.d("Method:getBarcodeEnabled(ScanHandler)", "Start getBarcodeEnabled");
        if(!m_rmdAttributeDictionary.containsKey(_barcodeType)) {
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR005));
        }

        String attribListTemplate = "<inArgs><scannerID>" + m_scannerId + "</scannerID>" +
                "<cmdArgs><arg-xml>" +
                "<attrib_list>%s</attrib_list>" +
                "</arg-xml></cmdArgs>" +
                "</inArgs>";

        // The IDs are joined with commas into one attrib_list so that a single GET asks for all of
        // them. For example, [10, 20, 30] builds "10,20,30," and the trailing comma is cut to give
        // "10,20,30".
        List<Integer> attributeList = m_rmdAttributeDictionary.get(_barcodeType);
        String list = "";
        for(int id : attributeList){
            list += String.valueOf(id);
            list += ",";
        }

        list = list.substring(0, list.length() -1 );

        // String.format fills the single %s; the scanner ID was concatenated earlier, so the
        // format does not touch it.
        String inXML = String.format(attribListTemplate,list);

        m_getBarcodeEnableAsyncTask.setInXML(inXML);
        StringBuilder outXML = new StringBuilder();
        m_getBarcodeEnableAsyncTask.setOutXML(outXML);


        if(!_executor.submit(m_getBarcodeEnableAsyncTask).get()){
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR015));
        }

        // 取得内容を調べます.
        Log.d("レスポンスXMLの解析", "開始 = " + outXML);
        // The reply is parsed as a stream, remembering the latest text node and checking it
        // whenever a value element closes.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(String.valueOf(outXML)));

        int eventType = parser.getEventType();
        String text = null;
        while (eventType != XmlPullParser.END_DOCUMENT){
            // getName() is null for text events, but tag is read only for END_TAG.
            String tag = parser.getName();

            switch (eventType){
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if(tag.equals("value")) {
                        // Returns true as soon as any value reads "true", in any letter case, so
                        // with several attributes the type counts as enabled if at least one is;
                        // later values are not read.
                        if(text != null && text.equalsIgnoreCase("true")) {
                            return true;
                        }
                    }
            }

            eventType = parser.next(); // 次の要素に移動
        }

        Log.d("レスポンスXMLの解析", "終了");
        Log.d("Method:getBarcodeEnabled(ScanHandler)", "End getBarcodeEnabled");
        // Reached when no value was "true", including a reply with no value element at all.
        return false;
    }

    /**
     * プリセットの間隔タイマーを開始します.<br>
     * タイマーの終了以降に"isIntervalTimerStatus()"コマンドの結果のみが有効となります.<br>
     * @param _interval カウント間隔
     */
    public void startTimerForInterval(long _interval){
        Log.d("Method:startTimerForInterval", "Start startTimerForInterval");
        // A pending timer is cancelled so it cannot clear the flag partway through the new
        // interval; cancel(false) does not interrupt a run already underway.
        if(resInterval != null && !resInterval.isDone()) {
            resInterval.cancel(false);
        }

        // The flag is set before scheduling so isIntervalTimerStatus reads true at once. For
        // example, startTimerForInterval(500) keeps it true for about 500 ms, then the scheduler
        // thread clears it.
        m_isInterval = true;
        resInterval = sesInterval.schedule(() -> {
            m_isInterval = false;
        }, _interval, TimeUnit.MILLISECONDS);
        Log.d("Method:startTimerForInterval", "End startTimerForInterval");
    }

    /**
     * startTimerForIntervalメソッドでのタイマー状態を取得します.<br>
     * タスクの実行や順次動作などの間隔をコントロールできます.<br>
     * true:間隔中, false:間隔終了
     * @return true:間隔中, false:間隔終了
     */
    public boolean isIntervalTimerStatus(){
        // A volatile read, so it sees the scheduler thread's write without locking.
        return m_isInterval;
    }

    /**
     * 再発射判定用のタイムアウト(HARD_TIMEOUT)を開始.
     */
    public void startTimerForReIrradiation(){
        Log.d("Method:startTimerForReIrradiation", "Start startTimerForReIrradiation");
        // The flag is cleared before the old timer is cancelled, so a restart always begins from
        // not-ready and becomes ready only 9500 ms after the latest pull.
        m_isReIrradiation = false;
        // 前回のタイムアウトが残っている場合は取り消す
        if (resReIrradiation != null) {
            resReIrradiation.cancel(false);
        }

        resReIrradiation = sesReIrradiation.schedule(() -> {
            // An earlier timer was cancelled above, so only the one started last sets the flag,
            // and a stop between scheduling and running keeps the flag false.
            if(!resReIrradiation.isCancelled()) m_isReIrradiation = true;
        }, HARD_TIMEOUT, TimeUnit.MILLISECONDS);
        Log.d("Method:startTimerForReIrradiation", "End startTimerForReIrradiation");
    }

    /**
     * 再発射判定用のタイムアウトを停止.
     */
    public void stopTimerReIrradiation(){
        Log.d("Method:stopTimerReIrradiation", "Start stopTimerReIrradiation");
        // Clearing the flag and cancelling the pending timer together keep isReIrradiation false
        // until a new start. If the timer already fired, the cancel has no effect, but the flag is
        // still reset here.
        m_isReIrradiation = false;
        if (resReIrradiation != null){
            resReIrradiation.cancel(false);
        }
        Log.d("Method:stopTimerReIrradiation", "End stopTimerReIrradiation");
    }

    /**
     * 再発射の準備が出来たかを出力します.<br>
     * @return true:アクティブ, false:未アクティブ（タイムアウト待ち）
     */
    public boolean isReIrradiation(){
        // True only once HARD_TIMEOUT (9500 ms) has passed since the last start with no stop in
        // between.
        return m_isReIrradiation;
    }


}
