/*
 * Takes barcode events from the Zebra scanner SDK through its delegate callbacks and hands each
 * read to an IPostBarcode receiver as a Barcode holding the raw bytes, a string form, Base64 text
 * and a mapped type number. initializeBarcodeManager must run first: it builds a ScannerHandler,
 * subscribes to barcode and session-termination events, connects, and builds the type tables,
 * while dispose tears this down again. When no scan has been started, barcode events are posted as
 * they arrive. After startScanBarcode, a worker loop drives the trigger, drops repeated codes
 * using m_currentBarcode and an interval timer, and either stops after one read or fires the
 * trigger again. Volatile flags are shared between callback threads, the scan loop and the stop
 * thread, and trigger or setting calls lock on the instance.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.reader;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.FirmwareUpdateEvent;
import com.zebra.scannercontrol.IDcsSdkApiDelegate;

import java.util.ArrayList;
import java.util.Base64;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.galmemex.biz.util.rfid.R;
import jp.co.galmemex.biz.util.rfid.reader.DeviceOperationException;

/**
 * バーコードリーダー操作クラス
 */
public class BizBarcodeManager extends Application implements IDcsSdkApiDelegate {

    /**
     * Barcodeインナークラス
     */
    public static class Barcode {
        /**
         * バーコードデータ
         */
        private byte[] barcodeData;

        /**
         * バーコード（文字列）
         */
        private String decryptedBarcode;

        /**
         * バーコード（Base64エンコード後）
         */
        private String encodedBarcode;

        /**
         * バーコードタイプ
         */
        private int type;

        /**
         * コンストラクタ
         */
        public Barcode() {
            // An empty string marks "nothing read yet", which isDuplicationBarcode relies on to
            // treat the first real read as new.
            barcodeData = null;
            decryptedBarcode = "";
            encodedBarcode = "";
            type = 0;
        }

        /**
         * コンストラクタ
         *
         * @param barcodeData バーコードデータ
         * @param barcode     バーコード（文字列）
         * @param encodedBarcode バーコード（Base64エンコード後）
         * @param type        バーコードタイプ
         */
        public Barcode(byte[] barcodeData, String barcode,
                       String encodedBarcode, int type) {
            // The array reference is stored as passed in, so the Barcode and the caller share the
            // same byte array.
            this.barcodeData = barcodeData;
            this.decryptedBarcode = barcode;
            this.encodedBarcode = encodedBarcode;
            this.type = type;
        }

        /**
         * バーコードデータを取得
         *
         * @return バーコードデータ
         */
        public byte[] getBarcodeData() {
            return barcodeData;
        }

        /**
         * バーコードを取得（文字列）
         *
         * @return バーコード
         */
        public String getDecryptedBarcode() {
            return decryptedBarcode;
        }

        /**
         * バーコードを取得（Base64エンコード後）
         *
         * @return バーコード
         */
        public String getEncodedBarcode() {
            return encodedBarcode;
        }

        /**
         * バーコードタイプを取得
         *
         * @return バーコードタイプ
         */
        public int getType() {
            return type;
        }

        /**
         * バーコードデータをセット
         *
         * @param barcodeData バーコードデータ
         */
        public void setBarcodeData(byte[] barcodeData) {
            this.barcodeData = barcodeData;
        }

        /**
         * バーコード（文字列）をセット
         *
         * @param barcode バーコード
         */
        public void setDecryptedBarcode(String barcode) {
            this.decryptedBarcode = barcode;
        }

        /**
         * バーコード（Base64エンコード後）をセット
         *
         * @param encodedBarcode バーコード
         */
        public void setEncodedBarcode(String encodedBarcode) {
            this.encodedBarcode = encodedBarcode;
        }

        /**
         * バーコードタイプをセット
         *
         * @param type バーコードタイプ
         */
        public void setType(int type) {
            this.type = type;
        }

        /**
         * バーコードの重複を判定
         *
         * @param barcode バーコード
         * @return 一致：true（重複）
         */
        public boolean isDuplicationBarcode(String barcode) {

            // Compares only the string form: the raw bytes, the Base64 text and the type play no
            // part in the result.
            Log.d("Method:isDuplicationBarcode", "Start isDuplicationBarcode");

            // Before any read, nothing counts as a duplicate, even an empty argument: stored ""
            // with argument "" gives false.
            if ("".equals(decryptedBarcode)) {
                Log.d("Method:isDuplicationBarcode", "End isDuplicationBarcode");
                return false;
            }

            // Exact, case-sensitive match: stored "ABC" with "ABC" gives true, with "abc" false,
            // and with a null argument false.
            boolean result = decryptedBarcode.equals(barcode);

            Log.d("Method:isDuplicationBarcode", "End isDuplicationBarcode");

            return result;
        }
    }

    /**
     * BarcodePostインターフェース
     */
    public interface IPostBarcode {
        /**
         * Called from the short-lived thread that dcssdkEventBarcode starts for each event, not
         * from the thread that registered the receiver.
         */
        void postBarcode(Barcode barcode);
    }

    /**
     * トリガーリスナー
     */
    public interface OnScanListener extends EventListener {
        /**
         * Invoked from the scan loop thread after a one-shot read, and from the thread started by
         * stopScanBarcode.
         */
        void onFinished();
    }

    // 自作のハンドラー
    private ScannerHandler m_scanHandler;
    // Base64encoder
    private Base64.Encoder encoder;
    // マルチスレッド用Executor
    private ExecutorService m_executors = Executors.newCachedThreadPool();
    // for Context
    private Context m_ctx;
    // for Post Barcode
    private IPostBarcode m_postBarcode;
    // スキャン完了通知用リスナー
    private OnScanListener m_finishListener;
    // バーコード重複判定時間(msec)
    private long m_interval;
    // 単発スキャン判定
    private boolean m_isOneShotScan;
    //バーコードデータのタイプIDディクショナリー
    private HashMap<Integer, Integer> m_dictionaryBarcodeType;
    // 前回スキャンしたバーコード
    private final Barcode m_currentBarcode = new Barcode();
    // バーコードを読み取った判定
    private volatile boolean m_isScanBarcode;
    // スキャンループを終わらせるためのフラグ
    private volatile boolean m_isScanEnd;
    // スキャン開始
    private volatile boolean m_isStartScan;

    /**
     * コンストラクタ
     */
    public BizBarcodeManager() {

    }

    /**
     * スキャナ接続切断イベント
     *
     * @param i           i
     */
    @Override
    public void dcssdkEventCommunicationSessionTerminated(int i) {

        // The SDK reports that the scanner session has ended, for example after the scanner drops
        // off.
        Log.d("Event:dcssdkEventCommunicationSessionTerminated",
                "Start dcssdkEventCommunicationSessionTerminated");

        // Setting the end flag makes the scan loop leave at its next check, and clearing the start
        // flag sends any later barcode events down the direct-post path. dispose then drops the
        // handler and the executor, so initializeBarcodeManager must be called again before
        // further use.
        m_isScanEnd = true;
        m_isStartScan = false;

        // リソースを解放する
        this.dispose();

        Log.d("Event:dcssdkEventCommunicationSessionTerminated",
                "End dcssdkEventCommunicationSessionTerminated");
    }

    /**
     * 各バーコード情報の取得イベント
     *
     * @param barcodeData バーコードデータ
     * @param barcodeType バーコードタイプ
     * @param scannerID   スキャナID
     */
    @Override
    public void dcssdkEventBarcode(final byte[] barcodeData, final int barcodeType, final int scannerID) {

        // スレッド起動
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Each event is handled on its own new thread, so the SDK callback returns at once
                // and several reads can be processed at the same time.
                Log.d("Event:dcssdkEventBarcode", "start dcssdkEventBarcode");

                // スキャン開始されていない場合（トリガーモード）は、そのままPostする
                if (!m_isStartScan) {
                    // Trigger path: no duplicate check, no timer and no update of
                    // m_currentBarcode. If no receiver is set, the read is simply dropped.
                    if (m_postBarcode != null) {
                        // バーコードデータをPost
                        m_postBarcode.postBarcode(
                                new Barcode(
                                        barcodeData,
                                        new String(barcodeData),
                                        encoder.encodeToString(barcodeData),
                                        convertAimToBarcodeType(barcodeType)
                                ));
                    }

                    Log.d("Event:dcssdkEventBarcode", "end dcssdkEventBarcode(Trigger Mode)");

                    return;
                }

                // バーコード読み取り済み判定をtrueに変更
                m_isScanBarcode = true;

                // The string uses the platform default charset. Only this string is compared for
                // duplicates.
                String barcode = new String(barcodeData);

                // バーコード重複判定
                if (m_currentBarcode.isDuplicationBarcode(barcode)) {
                    // タイマーが0の場合は、重複スキャンは許可しない
                    if (m_interval == 0) {
                        // With an interval of 0, a repeat of the previous code is always dropped.
                        // For example, reading "A", then "A", then "B", then "A" posts "A", "B"
                        // and "A".
                        return;
                    }

                    // 重複防止のタイマーが稼働中か確認
                    if (m_scanHandler.isIntervalTimerStatus()) {
                        // With a nonzero interval, a repeat is dropped only while the handler
                        // reports the timer as running. Once the timer has expired, the same code
                        // is posted again and the timer restarts.
                        return;
                    }
                }

                // 今回の読み取り (他スレッドの読み取りで書き換わらないよう、共有の m_currentBarcode とは別に渡す)
                Barcode readBarcode = new Barcode(barcodeData, barcode,
                        encoder.encodeToString(barcodeData), convertAimToBarcodeType(barcodeType));
                // The shared last-read record is updated before posting, so the next event
                // compares against this read. The four fields are set one at a time without a
                // lock.
                m_currentBarcode.setBarcodeData(barcodeData);
                m_currentBarcode.setDecryptedBarcode(barcode);
                m_currentBarcode.setEncodedBarcode(readBarcode.getEncodedBarcode());
                m_currentBarcode.setType(readBarcode.getType());

                // After the post, the duplicate timer is started only in continuous mode with a
                // nonzero interval. For example, sameInterval 5 gives 500 ms, during which the
                // same code is dropped.
                if (m_postBarcode != null) {
                    // バーコードデータをPost
                    m_postBarcode.postBarcode(readBarcode);
                }

                // タイマーを起動する場合
                if (m_interval != 0 && (!m_isOneShotScan)) {

                    // タイマーを起動する
                    m_scanHandler.startTimerForInterval(m_interval);
                }

                Log.d("Event:dcssdkEventBarcode", "end dcssdkEventBarcode(startScanBarcode Mode)");
            }
        });

        // スレッド実行
        thread.start();
    }

    /**
     * バーコードポストオブジェクトのセッター
     *
     * @param defineObject バーコードオブジェクト
     */
    public void setIpostBarcode(IPostBarcode defineObject) {

        // May be set to null. Reads are then still recorded for duplicate checks, but they are not
        // delivered anywhere.
        m_postBarcode = defineObject;
    }

    /**
     * バーコードスキャン完了イベントのセッター
     *
     * @param listener トリガーリスナー
     */
    public void setScanListener(OnScanListener listener) {

        // Replaces any earlier listener. Only one listener is kept at a time.
        m_finishListener = listener;
    }

    /**
     * 初期化を行う
     *
     * @param ctx                 for Activity
     * @param connectionType      接続方式 (BLUETOOTH, SERVICE_USB など)
     * @param scannerSerialNumber for Bluetooth
     */
    public void initializeBarcodeManager(Context ctx,
                                         String connectionType,
                                         String scannerSerialNumber) throws DeviceOperationException {

        Log.d("Method:initializeBarcodeManager", "Start initializeBarcodeManager");

        // Only DeviceOperationException is caught here, so any other exception escapes without
        // disposing.
        try {
            // dispose 後の再初期化ではエグゼキューターを作り直す
            if (m_executors == null) {
                // dispose nulls the executor, so a fresh pool is needed when the manager is
                // initialized again after a dispose.
                m_executors = Executors.newCachedThreadPool();
            }
            // A new handler is created on every call, replacing any earlier reference without
            // disposing it first.
            m_scanHandler = new ScannerHandler();
            m_ctx = ctx;
            // 自作ハンドラーの初期化
            m_scanHandler.initializeScannerHandler(m_ctx);

            // スキャナからのイベントを取得
            int eventMode = 0;
            // The event mask is a bitwise OR of two SDK event values. Only barcode and
            // session-termination events are therefore routed to this delegate, and the other
            // callbacks below stay empty.
            eventMode |= DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE.value;
            eventMode |= DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION.value;
            // 登録に失敗した場合は、例外発行
            if (!m_scanHandler.subscribeDelegationEventInfo(this, eventMode)) {
                // Subscribe failure and connect failure both raise the ERR009 message. The catch
                // below then releases whatever was set up so far.
                throw new DeviceOperationException(
                        m_ctx.getString(R.string.ERR009));
            }
            // 接続
            if (!m_scanHandler.ConnectToScanner(connectionType, scannerSerialNumber)) {
                throw new DeviceOperationException(
                        m_ctx.getString(R.string.ERR009));
            }

            // The encoder is the standard Base64 encoder, without line breaks. It is used for the
            // encoded form of every read.
            encoder = Base64.getEncoder();
            // バーコードデータIDとディクショナリを生成
            HashMap<Integer, List<Integer>> dictionary = createConvertDictionary();
            // createConvertDictionary also rebuilds m_dictionaryBarcodeType as a side effect, and
            // convertAimToBarcodeType depends on that table.
            m_scanHandler.setRmdAttributeDictionary(dictionary);

        } catch (DeviceOperationException e) {
            // Releases the handler and shuts down the executor before rethrowing, so the manager
            // is left uninitialized. A later call rebuilds both.
            dispose();
            throw e;
        }

        // 各種設定を行う
        m_scanHandler.initializeScannerSettings(m_executors);

        // Scanner settings are applied after the try block, using the executor that was checked or
        // created at the start.
        Log.d("Method:initializeBarcodeManager", "End initializeBarcodeManager");
    }

    /**
     * リソースの解放を行う
     */
    public void dispose() {

        Log.d("Method:dispose(BizBarcodeManager)", "Start dispose");

        // The null checks and the nulling make repeated calls harmless, for example a session
        // termination followed by disconnect.
        if (m_scanHandler != null) {
            // リソースの解放をする
            m_scanHandler.dispose();
            m_scanHandler = null;
        }

        if (m_executors != null) {
            // shutdown lets tasks already submitted finish, but the pool rejects new ones. That is
            // why the field is dropped and recreated on the next initialize.
            m_executors.shutdown();
            m_executors = null;
        }

        Log.d("Method:dispose(BizBarcodeManager)", "End dispose");
    }

    /**
     * バーコードスキャン開始
     *
     * @param sameInterval 0～（100ミリ秒単位）
     * @param isOneShot    true:一度のみ（false時のみバーコード重複防止インターバルのタイマーが動作）
     */
    public void startScanBarcode(final int sameInterval,
                                 final boolean isOneShot) {

        // スレッド起動
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The whole loop runs on a new thread, so this method returns at once and the
                // caller learns of completion only through OnScanListener.
                try {

                    Log.d("Method:startScanBarcode", "Start startScanBarcode");

                    // The interval is converted to milliseconds. For example, sameInterval 5 gives
                    // 500 ms. The long literal keeps the multiplication in long arithmetic.
                    m_interval = sameInterval * 100L;
                    m_isOneShotScan = isOneShot;
                    // The flags are reset before m_isStartScan turns true, so that a barcode event
                    // arriving in between never sees a stale end or read flag.
                    m_isScanEnd = false;
                    m_isScanBarcode = false;
                    // トリガー開始判定を許可
                    m_isStartScan = true;

                    Log.d("Scan Loop", "Scan Loop");

                    // トリガーを引く
                    m_scanHandler.pullTrigger(m_executors);

                    // Polls every 500 ms. The loop ends when m_isScanEnd is set here, by
                    // stopScanBarcode or by session termination, or when an exception is caught.
                    while (!m_isScanEnd) {
                        // 500ミリ秒スリープ
                        Thread.sleep(500);
                        // スリープ中に停止または切断された場合は終了
                        if (m_isScanEnd) {
                            // The end flag is checked again after the sleep, so a stop that
                            // arrived during the 500 ms wait does not lead to a trigger cycle.
                            break;
                        }
                        // バーコードが読み込めた、かつ、一回のみの場合
                        if (m_isScanBarcode && m_isOneShotScan) {
                            // 終了
                            Log.d("単発スキャンモード", "スキャン終了処理");
                            // One-shot completion: once any read event has arrived in scan mode,
                            // the flags are set to end scanning and then the listener is notified.
                            m_isScanEnd = true;
                            m_isStartScan = false;
                            // 完了を通知
                            m_finishListener.onFinished();
                            break;
                        }

                        // 再照射チェック
                        if (m_scanHandler.isReIrradiation() || m_isScanBarcode) {

                            // Reached when the handler asks for re-irradiation or any read event
                            // has arrived, including reads dropped as duplicates, because
                            // m_isScanBarcode is set before the duplicate check.
                            Log.d("再照射処理", "再照射中...");

                            if (m_isScanBarcode) {
                                // Clearing the flag makes each read cause one trigger cycle
                                // instead of a cycle on every poll.
                                m_isScanBarcode = false;
                            }

                            // Shares the instance lock with stopScanBarcode and the setting calls.
                            // The end check inside the lock keeps the loop from pulling the
                            // trigger again once a stop has released it.
                            synchronized (BizBarcodeManager.this) {
                                // スキャン終了済みの場合
                                if (m_isScanEnd) {
                                    break;
                                }

                                // トリガーを離す
                                m_scanHandler.releaseTrigger(m_executors);
                                // 100ミリ秒スリープ
                                Thread.sleep(100);
                                // トリガーを引く
                                m_scanHandler.pullTrigger(m_executors);
                            }

                            // After the trigger cycle, the loop goes back to its 500 ms poll with
                            // the trigger pulled.
                            Log.d("再照射処理", "再照射終了...");
                        }
                    }

                } catch (Exception e) {
                    // ワーカースレッドから例外を投げるとアプリのプロセスが落ちるため、記録のみ行う
                    Log.e("Method:startScanBarcode", "Failed startScanBarcode", e);
                }

                // An exception here includes an interrupted sleep. It is logged, and the loop is
                // not restarted.
                Log.d("Method:startScanBarcode", "End startScanBarcode");
            }
        });

        // スレッド実行
        thread.start();
    }

    /**
     * バーコードスキャン停止
     */
    public void stopScanBarcode() {

        // スレッド起動
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    Log.d("Method:stopScanBarcode", "Start stopScanBarcode");

                    // The flags are set and the trigger is released under the instance lock, so a
                    // running re-irradiation cycle either finishes before this point or sees the
                    // end flag and skips its pull.
                    synchronized (BizBarcodeManager.this) {
                        // バーコード読み取り停止
                        m_isScanEnd = true;
                        m_isStartScan = false;
                        // バーコードトリガーを解放
                        m_scanHandler.releaseTrigger(m_executors);
                    }

                    // 完了を通知
                    m_finishListener.onFinished();

                } catch (Exception e) {

                }

                // The listener is notified after the lock is released. Anything thrown during the
                // stop is discarded without logging.
                Log.d("Method:stopScanBarcode", "End stopScanBarcode");
            }
        });

        // スレッド実行
        thread.start();
    }

    /**
     * 切断処理
     */
    public void disconnect() {

        Log.d("Method:disconnect(BizBarcodeManager)", "Start disconnect");

        try {
            // stopScanBarcode only starts its thread and returns, so the handler disconnect below
            // does not wait for the trigger release to finish.
            this.stopScanBarcode();
        } catch (Exception e) {

        }

        // When the disconnect fails, resources are released before the exception is raised. After
        // the session was terminated by the scanner, the handler is already released.
        if (m_scanHandler != null && !m_scanHandler.disconnect()) {
            // Resources are released before ERR010 is raised, so after a failed disconnect the
            // manager must be initialized again.
            dispose();
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR010));
        }

        Log.d("Method:disconnect(BizBarcodeManager)", "End disconnect");
    }

    /**
     * スキャナのバーコードルール設定
     *
     * @param aimType バーコードID
     * @param enabled false:無効, true:有効
     */
    public void setBarcodeEnabled(final int aimType, final boolean enabled) throws DeviceOperationException {

        Log.d("Method:setBarcodeEnabled(BizBarcodeManager)", "Start setBarcodeEnabled");

        // Changing symbology rules is refused while a scan is running, with the ERR014 message.
        if (m_isStartScan) {
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR014));
        }

        try {

            // バーコード設定を実施
            synchronized (this) {
                // Taking the instance lock keeps this setting call from interleaving with a
                // trigger cycle in the scan loop.
                m_scanHandler.setBarcodeEnabled(m_executors, aimType, enabled);
            }

        } catch (Exception e) {
            // Any failure, including a DeviceOperationException from the handler, is rewrapped
            // with only its message, so the original cause is not carried over.
            throw new DeviceOperationException(e.getMessage());
        }

        Log.d("Method:setBarcodeEnabled(BizBarcodeManager)", "End setBarcodeEnabled");
    }

    /**
     * スキャナのバーコードルール設定取得
     *
     * @param aimType バーコードID
     * @return false:無効, true:有効
     */
    public boolean getBarcodeEnabled(final int aimType) throws DeviceOperationException {

        Log.d("Method:getBarcodeEnabled(BizBarcodeManager)", "Start getBarcodeEnabled");

        // Reading the rule is refused while a scan is running, with the ERR015 message.
        if (m_isStartScan) {
            throw new DeviceOperationException(m_ctx.getString(R.string.ERR015));
        }

        try {

            boolean enabled;
            synchronized (this) {
                // The same instance lock as the setting calls and the trigger cycle.
                enabled = m_scanHandler.getBarcodeEnabled(m_executors, aimType);
            }

            Log.d("Method:getBarcodeEnabled(BizBarcodeManager)", "End getBarcodeEnabled");

            return enabled;

        } catch (Exception e) {
            throw new DeviceOperationException(e.getMessage());
        }
    }

    /**
     * AIMIDを特定のバーコードタイプに変換
     *
     * @param aimType AIMID
     * @return バーコードタイプ
     */
    private int convertAimToBarcodeType(int aimType) {

        Log.d("Method:convertAimToBarcodeType", "Start convertAimToBarcodeType");

        int barcodeType;

        // Looks up the table filled by createConvertDictionary. For example, AIM type 11 gives 1
        // and 49 gives 18, while 90 and any unlisted value give -1.
        if (m_dictionaryBarcodeType.containsKey(aimType)) {
            barcodeType = m_dictionaryBarcodeType.get(aimType);
        } else {
            barcodeType = -1;
        }

        Log.d("Method:convertAimToBarcodeType", "End convertAimToBarcodeType");

        return barcodeType;
    }

    /**
     * バーコードデータIDとディクショナリを生成
     *
     * @return バーコードデータIDディクショナリ
     */
    private HashMap<Integer, List<Integer>> createConvertDictionary() {

        // Builds two tables at once. The returned map goes from data ID to attribute numbers for
        // the handler, and m_dictionaryBarcodeType goes from AIM type to data ID for incoming
        // reads.
        Log.d("Method:createConvertDictionary", "Start createConvertDictionary");

        // データID → 属性番号リスト
        HashMap<Integer, List<Integer>> dictionary = new HashMap<Integer, List<Integer>>();
        // AIMID → データID
        m_dictionaryBarcodeType = new HashMap<Integer, Integer>();

        // Only 22 of the 100 data IDs have a case. The rest, for example 7, 8 and 10, fall through
        // the switch and get no entry in either table.
        for (int dataId = 1; dataId <= 100; dataId++) {

            switch (dataId) {
                case 1: {
                    // Each list is a double-brace anonymous ArrayList subclass, holding one
                    // attribute number unless more are listed.
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(3);
                    }});
                    m_dictionaryBarcodeType.put(11, dataId);
                    break;
                }
                case 2: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(4);
                    }});
                    m_dictionaryBarcodeType.put(10, dataId);
                    break;
                }
                case 3: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(2);
                    }});
                    m_dictionaryBarcodeType.put(9, dataId);
                    break;
                }
                case 4: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(1);
                    }});
                    m_dictionaryBarcodeType.put(8, dataId);
                    break;
                }
                case 5: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(574);
                    }});
                    m_dictionaryBarcodeType.put(45, dataId);
                    break;
                }
                case 6: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(290);
                    }});
                    m_dictionaryBarcodeType.put(34, dataId);
                    break;
                }
                case 9: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(6);
                    }});
                    m_dictionaryBarcodeType.put(6, dataId);
                    break;
                }
                case 11: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(8);
                    }});
                    m_dictionaryBarcodeType.put(3, dataId);
                    break;
                }
                case 12: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(9);
                    }});
                    m_dictionaryBarcodeType.put(7, dataId);
                    break;
                }
                case 13: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(0);
                    }});
                    m_dictionaryBarcodeType.put(1, dataId);
                    break;
                }
                case 14: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(7);
                    }});
                    m_dictionaryBarcodeType.put(2, dataId);
                    break;
                }
                case 16: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(11);
                    }});
                    m_dictionaryBarcodeType.put(14, dataId);
                    break;
                }
                case 17: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(293);
                    }});
                    m_dictionaryBarcodeType.put(28, dataId);
                    break;
                }
                // 共同キー(48, 49, 50)
                case 18: {
                    // Three AIM types share this data ID, so a read of any of them reports type
                    // 18, and the handler gets three attribute numbers for it.
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(338);
                        add(339);
                        add(340);
                    }});
                    m_dictionaryBarcodeType.put(48, dataId);
                    m_dictionaryBarcodeType.put(49, dataId);
                    m_dictionaryBarcodeType.put(50, dataId);
                    break;
                }
                // 共同キー(81～104、90を除く)
                case 21: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(342);
                        add(341);
                    }});
                    // Maps 23 AIM types to data ID 21: every value from 81 to 104 except 90. A
                    // read with type 90 therefore converts to -1.
                    for (int aimType = 81; aimType <= 104; aimType++) {
                        if (aimType != 90) {
                            m_dictionaryBarcodeType.put(aimType, dataId);
                        }
                    }
                    break;
                }
                case 22: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(1167);
                    }});
                    m_dictionaryBarcodeType.put(183, dataId);
                    break;
                }
                case 23: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(14);
                    }});
                    m_dictionaryBarcodeType.put(15, dataId);
                    break;
                }
                case 24: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(294);
                    }});
                    m_dictionaryBarcodeType.put(37, dataId);
                    break;
                }
                case 25: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(15);
                    }});
                    m_dictionaryBarcodeType.put(17, dataId);
                    break;
                }
                case 26: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(292);
                    }});
                    m_dictionaryBarcodeType.put(27, dataId);
                    break;
                }
                case 27: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(227);
                    }});
                    m_dictionaryBarcodeType.put(26, dataId);
                    break;
                }
                case 29: {
                    dictionary.put(dataId, new ArrayList<Integer>() {{
                        add(5);
                    }});
                    m_dictionaryBarcodeType.put(4, dataId);
                    break;
                }
            }
        }

        Log.d("Method:createConvertDictionary", "End createConvertDictionary");

        // m_dictionaryBarcodeType is replaced, not merged, on every call, so a re-initialize
        // starts from a fresh table.
        return dictionary;
    }

    /**
     * The remaining delegate callbacks do nothing. The subscription mask set during initialization
     * requests only barcode and session-termination events.
     */
    @Override
    public void dcssdkEventAuxScannerAppeared(DCSScannerInfo newTopology, DCSScannerInfo auxScanner) {
    }

    @Override
    public void dcssdkEventBinaryData(byte[] binaryData, int scannerID) {
    }

    @Override
    public void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo activeScanner) {
    }

    @Override
    public void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent firmwareUpdateEvent) {
    }

    @Override
    public void dcssdkEventImage(byte[] imageData, int scannerID) {
    }

    @Override
    public void dcssdkEventScannerAppeared(DCSScannerInfo availableScanner) {
    }

    @Override
    public void dcssdkEventScannerDisappeared(int scannerID) {
    }

    @Override
    public void dcssdkEventVideo(byte[] videoFrame, int scannerID) {
    }
}
