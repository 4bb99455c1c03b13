/*
 * Wraps a single Zebra RFID reader for the app. The constructor discovers the available readers,
 * connects to the first one, configures it and subscribes this object to its events, and dispose
 * undoes all of that. Read events arrive through eventReadNotify, which pulls the buffered tags,
 * optionally decodes them, filters repeats through an in-memory EPC list and posts scan callbacks
 * plus a beep to the main thread. Status events report trigger presses, disconnection and battery
 * level in the same way. The other public methods turn plain integers (memory bank 0–3, session
 * 0–3, Q value, dBm, a channel bitmask, a 0–100 volume) into reader settings on antenna 1 and into
 * tag read, write, lock and kill operations, and many of them turn library exceptions into
 * DeviceOperationException. The cached session flag, the Q value and the first pre-filter are
 * linked: the session decides the pre-filter target, and changing the session rebuilds that
 * filter.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zebra.rfid.api3.ACCESS_OPERATION_STATUS;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.BEEPER_VOLUME;
import com.zebra.rfid.api3.DYNAMIC_POWER_OPTIMIZATION;
import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.ENUM_TRIGGER_MODE;
import com.zebra.rfid.api3.FILTER_ACTION;
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE;
import com.zebra.rfid.api3.INVENTORY_STATE;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.LOCK_DATA_FIELD;
import com.zebra.rfid.api3.LOCK_PRIVILEGE;
import com.zebra.rfid.api3.MEMORY_BANK;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.PreFilters;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.RFIDResults;
import com.zebra.rfid.api3.RFModeTable;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RegulatoryConfig;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.SESSION;
import com.zebra.rfid.api3.START_TRIGGER_TYPE;
import com.zebra.rfid.api3.STATE_AWARE_ACTION;
import com.zebra.rfid.api3.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.TAG_FIELD;
import com.zebra.rfid.api3.TARGET;
import com.zebra.rfid.api3.TagAccess;
import com.zebra.rfid.api3.TagData;
import com.zebra.rfid.api3.TagStorageSettings;
import com.zebra.rfid.api3.TriggerInfo;
import com.zebra.rfid.api3.UNIQUE_TAG_REPORT_SETTING;

import java.util.ArrayList;
import java.util.List;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.BinaryConverter;
import jp.co.galmemex.biz.util.rfid.R;
import jp.co.galmemex.biz.util.rfid.reader.DeviceOperationException;
import jp.co.galmemex.biz.util.rfid.reader.OnReaderStateChangedListener;
import jp.co.galmemex.biz.util.rfid.reader.OnScanStateChangedListener;
import jp.co.galmemex.biz.util.rfid.reader.RFID_DEVICE_STATE;
import jp.co.galmemex.biz.util.rfid.reader.ReaderConnection;
import jp.co.galmemex.biz.util.rfid.tag.SGTIN96Tag;
import jp.co.galmemex.biz.util.rfid.tag.Tag;

/**
 * ZEBRA製リーダを扱うためのI/Fです。<br>
 * 各操作は、リーダへ接続し、完了状態となっているものとします。<br>
 */
public final class ZebraReaderConnection implements ReaderConnection, RfidEventsListener {

    /*
     * 以下、定数フィールドの定義。
     */

    /** 先頭アンテナの指定値。 */
    private static final int ANTENNA_INDEX = 1;

    /** リーダのモード。(RFIDモード) */
    public static final int READERMODE_RFID = 0;

    /** リーダのモード。(バーコードモード) */
    public static final int READERMODE_BARCODE = 1;

    /*
     * 以下、クラスフィールドの定義。
     */

    /** ZEBRA RFID リーダの機能を取り纏めるインスタンス。 */
    private RFIDReader mReader;

    /**
     * Discovery handle for the chosen transport. The constructor creates it first and dispose
     * releases it last, after the reader itself has been disconnected.
     */
    private Readers mReaders;

    /**
     * Local beep source, created only when the connected reader's host name does not start with
     * "RFD". setBuzzerVolumeInternal replaces it on each volume change and dispose releases it;
     * while it is null, eventReadNotify plays no tone.
     */
    private ToneGenerator m_toneGenerator;

    /** 状態の変更を監視するリスナ。 */
    private final OnReaderStateChangedListener mReaderStateChangedListener;

    /** タグを読み取った際に通知を受け取るリスナ。 */
    private final OnScanStateChangedListener mScanListener;

    /** MainThreadにUI処理を準備するためのハンドラ。 */
    private final Handler mHandlerForListener = new Handler(Looper.getMainLooper());

    // ブザー音量
    private int m_volume = 100;

    /** インスタンスとの紐付け情報。 */
    private Context mContext;

    /**
     * Q value that sets the tag population on antenna 1 as 2 << (q - 1). setQValue changes it and
     * setTagAccessMask reapplies it, so the default 5 gives a population of 32.
     */
    private int m_qvalue = 5;

    /**
     * Cached session number, read from the reader at connect and updated by setSessionFlag.
     * setTagAccessMask and refreshMask turn it into the pre-filter target; a -1 from
     * getSessionFlag falls to S0 in convertSessionToTarget.
     */
    private int m_sessionFlag;

    /**
     * When true, eventReadNotify parses EPCs whose header is 48 as SGTIN-96 and passes the result
     * to onTagScanned; otherwise the Tag argument is null.
     */
    private boolean m_isTagDecode = false;

    // RFID電池残量 (0～100%)
    private int m_batteryValue = 0;

    // リーダ接続モード (RFIDorBARCODE)
    private int m_readerMode = READERMODE_RFID;

    /**
     * Bluetooth address and transport of the connected reader, filled in near the end of a
     * successful connect and never refreshed afterwards.
     */
    private String m_readerBTAddress = "";
    private String m_readerPort = "";

    /**
     * Turns on application-side duplicate suppression: only while this is true does existsEpcTable
     * look in m_epcTable, so EPCs already in the table are not reported again.
     */
    private boolean mTagAccessOnceByApplication = false;
    /**
     * EPCs already reported, each once.
     */
    private ArrayList<String> m_epcTable = new ArrayList<String>();

    /**
     * 利用可能なリーダを検索し、最初に見つかったリーダへ接続します。<br>
     *
     * @param pContext コンテキスト
     * @param pTransType 接続方式
     * @param stateChangeListener リーダの状態の変更を監視するリスナ
     * @param scanListener タグの読み取りを通知するリスナ
     * @throws DeviceOperationException リーダの利用に失敗した場合
     */
    public ZebraReaderConnection(Context pContext, ENUM_TRANSPORT pTransType, OnReaderStateChangedListener stateChangeListener,
            OnScanStateChangedListener scanListener) throws DeviceOperationException {
        Log.d("Reader", "ZebraReaderConnection : ctor");
        this.mReaderStateChangedListener = stateChangeListener;
        this.mScanListener = scanListener;

        // Discovery is created before anything that can fail, so dispose, which every failure path
        // below calls, has a Readers instance to release.
        mReaders = new Readers(pContext, pTransType);
        this.mContext = pContext;
        // Listener callbacks are posted to the main looper rather than called directly, so they
        // run on the main thread in posting order.
        this.mHandlerForListener.post(() -> mReaderStateChangedListener.onReaderStateChanged(RFID_DEVICE_STATE.Finding));

        List<ReaderDevice> readerDevices = null;

        try {
            // A discovery error and an empty device list end the same way: resources are released,
            // ERR003 is thrown, and Connected is never posted.
            readerDevices = mReaders.GetAvailableRFIDReaderList();
        } catch (InvalidUsageException exception) {
            this.dispose();
            throw new DeviceOperationException(this.mContext.getString(R.string.ERR003));
        }

        if (readerDevices == null || readerDevices.isEmpty()) {
            this.dispose();
            throw new DeviceOperationException(this.mContext.getString(R.string.ERR003));
        }

        try {
            // Only the first device in the list is used; any other available readers are ignored.
            mReader = readerDevices.get(0).getRFIDReader();
            this.mReader.connect();

            /*
             *  Configure Reader
             */
            TagStorageSettings settings = new TagStorageSettings();
            // All tag fields are stored so that eventReadNotify can read each tag's memory bank
            // data and peak RSSI.
            settings.setTagFields(TAG_FIELD.ALL_TAG_FIELDS);
            // The reader starts in RFID trigger mode, which matches the READERMODE_RFID default of
            // m_readerMode.
            mReader.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, true);
            this.mReader.Config.setTagStorageSettings(settings);
            mReader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);
            mReader.PostConnectReaderUpdate();

            /*
             * reset Listener
             */
            this.mReader.Events.addEventsListener(this);
            // These subscriptions drive the two callbacks: disconnect, handheld trigger and
            // battery events arrive in eventStatusNotify, and tag reads arrive in eventReadNotify.
            this.mReader.Events.setReaderDisconnectEvent(true);
            this.mReader.Events.setTagReadEvent(true);
            this.mReader.Events.setHandheldEvent(true);
            this.mReader.Events.setBatteryEvent(true);
            mReader.Config.getDeviceStatus(true, true, true);

            // セッションフラグの最新値を更新しておく
            m_sessionFlag = getSessionFlag();

            // ブザーボリュームを反映
            loadBuzzerVolumeSetting();

            // RFID バッテリーレベルを更新
            requestRFIDButteryLevel();

            // 接続したリーダのMACアドレスを取得
            m_readerBTAddress = mReader.ReaderCapabilities.getBDAddress();

            // 接続したリーダのポートを取得
            m_readerPort = mReader.getTransport();

        } catch (OperationFailureException exception) {
            // Every branch releases the partly configured reader and throws ERR003, whatever
            // result code the library reported.
            this.dispose();
            if (exception.getResults() == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
                throw new DeviceOperationException(this.mContext.getString(R.string.ERR003));
            } else if (exception.getResults() == RFIDResults.RFID_CONNECTION_PASSWORD_ERROR) {
                throw new DeviceOperationException(this.mContext.getString(R.string.ERR003));
            } else {
                throw new DeviceOperationException(this.mContext.getString(R.string.ERR003));
            }
        } catch (InvalidUsageException exception) {
            this.dispose();
            throw new DeviceOperationException(this.mContext.getString(R.string.ERR003));
        } catch (DeviceOperationException exception) {
            // ブザー設定の失敗など: 接続したリーダーを解放してから通知する
            this.dispose();
            // Rethrown unchanged, so the caller sees the volume error (ERR005 or ERR006) instead
            // of ERR003.
            throw exception;
        }

        // Reached only when every configuration step above succeeded.
        this.mHandlerForListener.post(() -> this.mReaderStateChangedListener.onReaderStateChanged(RFID_DEVICE_STATE.Connected));
    }

    /**
     * Returns the Bluetooth address captured at connect.
     */
    public String getMReaderBDAddress() {
        return m_readerBTAddress;
    }

    /**
     * Returns the transport captured at connect.
     */
    public String getMReaderPort() {
        return m_readerPort;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void dispose() {

        // Any running tag access is stopped while the reader is still referenced; stopScan has no
        // null check of its own, hence the guard.
        if (mReader != null) {
            stopScan();
        }

        if (mReader != null) {
            try {
                // Disconnected is posted only while the link is still up, and the listener is
                // detached afterwards. Any exception is printed and the reference is cleared
                // anyway, so a second dispose skips the reader entirely.
                if (mReader.isConnected()) {
                    mHandlerForListener.post(() -> mReaderStateChangedListener.onReaderStateChanged(RFID_DEVICE_STATE.Disconnected));
                    mReader.disconnect();
                }
                mReader.Events.removeEventsListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReader = null;
        }
        // The local beep generator is released here so that a read notification already posted
        // plays no tone after disposal.
        if (m_toneGenerator != null) {
            m_toneGenerator.release();
            m_toneGenerator = null;
        }
        if (mReaders != null) {
            try {
                // Readers is released last, after the reader obtained from it; an
                // IllegalArgumentException here is only printed.
                mReaders.Dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mReaders = null;
        }
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void eventReadNotify(RfidReadEvents rfidReadEvents) {
        // Events can still arrive after dispose has cleared the reader, so they are ignored then.
        if (mReader == null) {
            return;
        }

        // Get read tag data to TagData objects
        TagData[] tagDatas = mReader.Actions.getReadTags(100);

        // データを検出できなかった場合は処理せず終了。
        if (tagDatas == null || tagDatas.length == 0) {
            return;
        }

        // resulting array parsing
        ArrayList<Runnable> runnables = new ArrayList<>();
        // One notification per accepted tag is collected first and all of them are posted
        // together, so a batch gives at most one beep.
        runnables.ensureCapacity(tagDatas.length);

        for (final TagData tagData : tagDatas) {
            final String tagId = tagData.getTagID();
            // Tags without an ID are skipped.
            if (tagId == null) {
                continue;
            }
            // A tag is accepted when it has no operation status or its access succeeded; tags
            // whose access failed are dropped without notice.
            if (tagData.getOpStatus() == null || tagData.getOpStatus() == ACCESS_OPERATION_STATUS.ACCESS_SUCCESS) {
                // when Flag "Decode EPC as SGTin" is true
                final Tag tag = m_isTagDecode && tagId.length() >= 2 && Tag.getEpcHeader(tagId) == 48
                        ? SGTIN96Tag.parse(tagId) : null;
                // Tag Customer Data
                final String optData = tagData.getMemoryBankData();
                // Values are copied into final locals so that the posted lambda can use them.
                final float peakRSSI = tagData.getPeakRSSI();

                // No repeat
                if (existsEpcTable(tagId) == false) {
                    // 同じ EPC は一度だけ記録する
                    if (!m_epcTable.contains(tagId)) {
                        // The EPC is recorded whether or not once-only mode is on. With
                        // mTagAccessOnceByApplication false, existsEpcTable always returns false
                        // and the same EPC is reported on every read.
                        m_epcTable.add(tagId);
                    }
                    // The callback receives the raw EPC, the decoded Tag or null, the memory bank
                    // data and the peak RSSI.
                    runnables.add(() -> mScanListener.onTagScanned(tagId, tag, optData, peakRSSI));
                }
            }
        }

        // スキャンを検知し通知。
        if (runnables.isEmpty() == false) {
            // 通知までに切断され mReader が解放されても使えるよう、ここで取得しておく
            final String hostName = mReader.getHostName();
            // Runs on the main thread. It beeps through the local ToneGenerator only when a
            // generator exists and the host name does not start with "RFD", then delivers the
            // notifications in read order.
            this.mHandlerForListener.post(() -> {
                if (m_toneGenerator != null) {
                    if (!hostName.startsWith("RFD")) {
                        m_toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                    }
                }
                for (Runnable runnable : runnables) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void eventStatusNotify(RfidStatusEvents rfidStatusEvents) {
        // Status events after dispose are ignored, as in eventReadNotify.
        if (mReader == null) {
            return;
        }
        if (rfidStatusEvents.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
            // A pressed trigger reports true; any other trigger event type reports false.
            final boolean isPressed = (rfidStatusEvents.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
            this.mHandlerForListener.post(() -> mScanListener.onScanTriggerStateChanged(isPressed));
        } else if (rfidStatusEvents.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.DISCONNECTION_EVENT) {
            // Disconnected is posted, then dispose releases the reader, the tone generator and
            // Readers, after which further events are ignored.
            this.mHandlerForListener.post(() -> mReaderStateChangedListener.onReaderStateChanged(RFID_DEVICE_STATE.Disconnected));
            this.dispose();
        } else if (rfidStatusEvents.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.BATTERY_EVENT) {
            // The level is clamped to 0–100, so 105 becomes 100 and -3 becomes 0.
            m_batteryValue = Math.max(0, Math.min(100, rfidStatusEvents.StatusEventData.BatteryData.getLevel()));
        }
    }

    //RFIDバッテリー残量を取得
    //バーコード本体のバッテリー残量は別で取得
    public void requestRFIDButteryLevel() {
        if (mReader == null) {
            return;
        }
        try {
            // Does nothing after dispose. On failure the previous battery value is kept and only
            // the exception message is logged.
            m_batteryValue = mReader.Config.getBatteryStats().getPercentage();
        } catch (InvalidUsageException | OperationFailureException e) {
            String message = e.getMessage();
            if (message != null) {
                Log.d("Method：requestRFIDButteryLevel", "Message=" + message);
            }
        }
    }

    /**
     * Maps the memory type used by this API to a bank: 0 reserved, 1 EPC, 2 TID, 3 user. Every
     * caller rejects values outside 0–3 first, so they never reach the EPC default.
     */
    private static MEMORY_BANK convertMemoryTypeToBank(int memoryType) {
        switch (memoryType) {
            case 0:
                return MEMORY_BANK.MEMORY_BANK_RESERVED;
            case 1:
                return MEMORY_BANK.MEMORY_BANK_EPC;
            case 2:
                return MEMORY_BANK.MEMORY_BANK_TID;
            case 3:
                return MEMORY_BANK.MEMORY_BANK_USER;
            default:
                return MEMORY_BANK.MEMORY_BANK_EPC;
        }
    }

    /**
     * 読み取ったEPCをSGTIN-96としてデコードするかを設定する。
     */
    public void setTagDecode(boolean isDecode) {
        // Takes effect from the next read event; tags already reported are not decoded again.
        m_isTagDecode = isDecode;
    }

    /**
     * アクセスしたタグの表示をクリアする。
     */
    public void clearAccessTagList() {
        // Clears both the application-side EPC list, so once-only mode reports those EPCs again,
        // and the tags buffered on the reader. It needs a live reader.
        m_epcTable.clear();
        mReader.Actions.purgeTags();
    }

    public void startInventoryTag() {
        try {
            // Starts inventory on the reader; tags come back through eventReadNotify, and a
            // failure to start is ignored without notice.
            mReader.Actions.Inventory.perform();
        } catch (InvalidUsageException | OperationFailureException e) {
        }
    }

    public void setNoRepeat(boolean isNoRepeat) {
        try {
            // This is the reader's own unique tag reporting, separate from the application-side
            // table that existsEpcTable checks; errors are ignored.
            mReader.Config.setUniqueTagReport(isNoRepeat);
        } catch (InvalidUsageException | OperationFailureException e) {
        }
    }

    public boolean isNoRepeat() {
        // Reports false both when the setting is not ENABLE and when the reader query fails.
        boolean isNoRepeat = false;

        try {
            UNIQUE_TAG_REPORT_SETTING uniqueTagSetting = mReader.Config.getUniqueTagReport();
            if (uniqueTagSetting == UNIQUE_TAG_REPORT_SETTING.ENABLE) {
                isNoRepeat = true;
            }
        } catch (InvalidUsageException | OperationFailureException e) {
        }
        return isNoRepeat;
    }

    public void setUseTagAccessOnceByApplication(boolean use) {
        // Turning this off does not clear m_epcTable, so switching it back on also suppresses EPCs
        // that were read in the meantime.
        mTagAccessOnceByApplication = use;
    }

    public boolean isUseTagAccessOnceByApplication() {
        return mTagAccessOnceByApplication;
    }

    public boolean existsEpcTable(String tagID) {
        // True only when once-only mode is on and the EPC has already been recorded;
        // eventReadNotify uses it to skip repeats.
        return mTagAccessOnceByApplication && m_epcTable.contains(tagID);
    }

    public ArrayList<String> getEpcTable() {
        // Returns the live list, not a copy, so changes made by the caller affect duplicate
        // suppression.
        return m_epcTable;
    }

    public void startReadTag(int memoryType, int wordAdr, int wordLen, int accessPass) {
        // The parameter object is built from the current reader before any argument check, so this
        // needs mReader non-null even when an argument is rejected.
        TagAccess.ReadAccessParams readAccessParams = mReader.Actions.TagAccess.new ReadAccessParams();
        if (wordAdr < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (wordLen < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (accessPass < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        // The memory type must be 0–3, as mapped by convertMemoryTypeToBank; every rejected
        // argument gives ERR005.
        if (memoryType < 0 || memoryType > 3) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        readAccessParams.setMemoryBank(convertMemoryTypeToBank(memoryType));
        readAccessParams.setOffset(wordAdr);
        readAccessParams.setCount(wordLen);
        readAccessParams.setAccessPassword(accessPass);
        try {
            // The read is only started here and nothing is returned; a reader error becomes
            // ERR007.
            mReader.Actions.TagAccess.readEvent(readAccessParams, null, null);
        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR007));
        }
    }

    public void startWriteTag(int memoryType, int wordAdr, byte[] writeData, String tid, int accessPass) {
        // tid names the tag the write is aimed at; an empty value is rejected with ERR005 before
        // any reader call.
        if (tid.equals("")) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (wordAdr < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (accessPass < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (memoryType < 0 || memoryType > 3) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        TagAccess.WriteAccessParams writeAccessParams = mReader.Actions.TagAccess.new WriteAccessParams();
        writeAccessParams.setMemoryBank(convertMemoryTypeToBank(memoryType));
        writeAccessParams.setOffset(wordAdr);
        // The bytes are sent as a hex string, and the length passed is the byte count halved, so 4
        // bytes of data give a length of 2.
        writeAccessParams.setWriteData(BinaryConverter.toHexString(writeData));
        writeAccessParams.setWriteDataLength(writeData.length / 2);
        writeAccessParams.setAccessPassword(accessPass);

        try {
            // Reader errors become ERR007, so the caller can tell them apart from the ERR005
            // argument errors above.
            mReader.Actions.TagAccess.writeWait(tid, writeAccessParams, null, null);
        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR007));
        }
    }

    public void lockTag(int lockRange, int lockAccess, String tid, int accessPass) {
        if (tid.equals("")) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (accessPass < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        TagAccess.LockAccessParams lockAccessParams = mReader.Actions.TagAccess.new LockAccessParams();
        LOCK_DATA_FIELD lock_data_field = null;
        LOCK_PRIVILEGE lock_privilege = null;
        // Range bits are tested in the order 0x01 kill password, 0x02 access password, 0x10 EPC,
        // 0x20 TID, 0x40 user. Each match replaces the one before, so only the last set bit
        // counts: 0x12 locks EPC memory alone.
        if ((lockRange & 0x01) != 0) {
            lock_data_field = LOCK_DATA_FIELD.LOCK_KILL_PASSWORD;
        }
        if ((lockRange & 0x02) != 0) {
            lock_data_field = LOCK_DATA_FIELD.LOCK_ACCESS_PASSWORD;
        }
        if ((lockRange & 0x10) != 0) {
            lock_data_field = LOCK_DATA_FIELD.LOCK_EPC_MEMORY;
        }
        if ((lockRange & 0x20) != 0) {
            lock_data_field = LOCK_DATA_FIELD.LOCK_TID_MEMORY;
        }
        if ((lockRange & 0x40) != 0) {
            lock_data_field = LOCK_DATA_FIELD.LOCK_USER_MEMORY;
        }
        // A range with none of those bits set, such as 0 or 0x04, is rejected with ERR005.
        if (lock_data_field == null) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }

        // Access 0 means unlock, 1 read/write lock, 2 permanent unlock and 3 permanent lock; any
        // other value gives ERR005 before the reader is called.
        switch (lockAccess) {
            case 0:
                lock_privilege = LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK;
                break;
            case 1:
                lock_privilege = LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE;
                break;
            case 2:
                lock_privilege = LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK;
                break;
            case 3:
                lock_privilege = LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK;
                break;
            default:
                throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }

        lockAccessParams.setLockPrivilege(lock_data_field, lock_privilege);
        lockAccessParams.setAccessPassword(accessPass);

        try {
            // Reader errors become ERR007.
            mReader.Actions.TagAccess.lockWait(tid, lockAccessParams, null);
        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR007));
        }
    }

    public void killTag(String tid, int accessPass) {
        if (tid.equals("")) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (accessPass < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        TagAccess.KillAccessParams killParms = mReader.Actions.TagAccess.new KillAccessParams();
        // The accessPass argument is used as the kill password; negative values were rejected
        // above.
        killParms.setKillPassword(accessPass);

        try {
            // Reader errors become ERR007, as in the other tag access methods.
            mReader.Actions.TagAccess.killWait(tid, killParms, null);
        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR007));
        }
    }

    public void stopScan() {
        // Stops a running tag access and ignores failures of this call. It needs mReader non-null,
        // which is why dispose checks first.
        try {
            mReader.Actions.TagAccess.stopAccess();
        } catch (InvalidUsageException | OperationFailureException e) {
        }
    }

    public void clearTagAccessMask() {
        try {
            // Pre-filters found on the reader are deleted one by one, which removes the mask that
            // setTagAccessMask added.
            if (mReader.Actions.PreFilters.length() > 0) {
                for (int cnt = 0; cnt < mReader.Actions.PreFilters.length(); cnt++) {
                    PreFilters.PreFilter preFilter = mReader.Actions.PreFilters.getPreFilter(cnt);
                    if (preFilter != null) {
                        mReader.Actions.PreFilters.delete(preFilter);
                    }
                }
            }

            // Antenna 1 singulation goes back to state A with state-aware singulation, the same
            // state that setTagAccessMask leaves in place.
            Antennas.SingulationControl sc = mReader.Config.Antennas.getSingulationControl(ANTENNA_INDEX);
            sc.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
            sc.Action.setPerformStateAwareSingulationAction(true);
            mReader.Config.Antennas.setSingulationControl(ANTENNA_INDEX, sc);
        } catch (InvalidUsageException | OperationFailureException e) {
        }
    }

    public boolean setTagAccessMask(int memoryBank, int offset, int maskBitCnt, String maskData) {
        try {
            //Read / Write / Lockコマンド時のMaskは16bit未満が設定不可の為
            if (maskBitCnt < 16) {
                throw new DeviceOperationException(mContext.getString(R.string.ERR005));
            }
            // The bank is 0–3, as in convertMemoryTypeToBank. These DeviceOperationExceptions are
            // not caught by the catch below and reach the caller as ERR005.
            if (memoryBank < 0 || memoryBank > 3) {
                throw new DeviceOperationException(mContext.getString(R.string.ERR005));
            }
            if (offset < 0) {
                throw new DeviceOperationException(mContext.getString(R.string.ERR005));
            }


            // Filter Target
            PreFilters.PreFilter preFilter;
            // Only the first pre-filter is removed before the new one is added, so each call
            // replaces the mask from the previous call.
            if (mReader.Actions.PreFilters.length() > 0) {
                preFilter = mReader.Actions.PreFilters.getPreFilter(0);
                if (preFilter != null) {
                    mReader.Actions.PreFilters.delete(preFilter);
                }
            }
            // The new filter compares maskBitCnt bits of maskData from the given bit offset in the
            // chosen bank on antenna 1, and acts state-aware on the inventoried flag of the cached
            // session with NOT_INV_B.
            preFilter = mReader.Actions.PreFilters.new PreFilter();
            preFilter.setAntennaID((short) ANTENNA_INDEX);
            preFilter.setMemoryBank(convertMemoryTypeToBank(memoryBank));
            preFilter.setBitOffset(offset);
            preFilter.setTagPatternBitCount(maskBitCnt);
            preFilter.setTagPattern(maskData);
            preFilter.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);
            preFilter.StateAwareAction.setTarget(convertSessionToTarget(m_sessionFlag));
            preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_B);
            mReader.Actions.PreFilters.add(preFilter);

            // Other Filter Target
            Antennas.SingulationControl sc = mReader.Config.Antennas.getSingulationControl(ANTENNA_INDEX);
            // The population is recomputed from m_qvalue as 2 << (q - 1): the default 5 gives 32,
            // and q 1 gives 2.
            sc.setTagPopulation((short) (2 << (m_qvalue - 1)));  // Filter Q-Value の設定
            sc.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
            sc.Action.setPerformStateAwareSingulationAction(true);
            mReader.Config.Antennas.setSingulationControl(ANTENNA_INDEX, sc);

            // Success always returns true; failures throw instead, with reader errors as ERR006.
            return true;

        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    public void setQValue(int qValue) {
        // The accepted range is 0 to 14; anything else gives ERR005.
        if (qValue < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (qValue >= 15) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        // Stored before the reader call, so setTagAccessMask uses the new value even if the call
        // below fails.
        m_qvalue = qValue;
        try {
            Antennas.SingulationControl sc = mReader.Config.Antennas.getSingulationControl(ANTENNA_INDEX);
            sc.setTagPopulation((short) (2 << (m_qvalue - 1)));  // Filter Q-Value の設定

            mReader.Config.Antennas.setSingulationControl(ANTENNA_INDEX, sc);
        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    public int getQValue() {
        int qValue = 0;
        try {
            short val = mReader.Config.Antennas.getSingulationControl(ANTENNA_INDEX).getTagPopulation();
            if (val != 0) {
                // Takes the base-2 logarithm of the tag population and truncates it to an int,
                // reversing the 2 << (q - 1) used when setting. A population of 0 or a reader
                // error gives 0.
                qValue = (int) (Math.log(val) / Math.log(2));
            }
        } catch (InvalidUsageException | OperationFailureException e) {
        }
        return qValue;
    }

    public void setRadioPower(double power) {
        // The power is in dBm and must lie between 0 and 30, else ERR005.
        if (power < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (power > 30) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }

        // Converted to tenths and truncated: 27.5 gives 275, and 27.59 also gives 275.
        int powerTenths = (int) (power * 10);
        try {
            Antennas.AntennaRfConfig rfConfig = mReader.Config.Antennas.getAntennaRfConfig(ANTENNA_INDEX);
            // テーブルの最大値 (dBm×10) 以下であること
            if (powerTenths <= Math.round(getMaxRadioPower() * 10)) {
                // Power(dBm) * 10 の値を設定する。(dBm×10)
                int[] powerArr = mReader.ReaderCapabilities.getTransmitPowerLevelValues();

                // 配列内に該当の値を検索
                if (powerArr == null) {
                    return;
                }
                // The reader takes an index into its power table, so the tenths value must equal
                // an entry exactly. With a table holding 275, 27.5 selects that index; a value
                // with no matching entry leaves the setting unchanged and raises no error.
                for (int i = 0; i < powerArr.length; i++) {
                    if (powerTenths == powerArr[i]) {
                        rfConfig.setTransmitPowerIndex(i);
                        mReader.Config.Antennas.setAntennaRfConfig(ANTENNA_INDEX, rfConfig);
                        break;
                    }
                }
            } else {
                // A value above the table maximum gives ERR005; reader failures give ERR006.
                throw new DeviceOperationException(mContext.getString(R.string.ERR005));
            }

        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    /**
     * Returns 0 without a reader and -1 without a power table; otherwise it returns the largest
     * table entry divided by 10, so 300 gives 30.0.
     */
    public double getMaxRadioPower() {
        if (mReader == null) {
            return 0;
        }
        int maxPower = -1;
        int[] powerArr = mReader.ReaderCapabilities.getTransmitPowerLevelValues();
        if (powerArr == null) {
            return -1;
        }
        for (int power : powerArr) {
            if (maxPower < power) maxPower = power;
        }
        return (float) maxPower / 10;
    }

    public double getRadioPower() {
        double power = -1;
        Antennas.AntennaRfConfig rfConfig = null;
        try {
            rfConfig = mReader.Config.Antennas.getAntennaRfConfig(ANTENNA_INDEX);
            // 配列内の位置を取得
            int[] powerArr = mReader.ReaderCapabilities.getTransmitPowerLevelValues();
            if (powerArr == null) {
                return -1;
            }
            // The current index selects the table entry, returned in dBm: an entry of 275 gives
            // 27.5. The result is -1 with no table or on a reader error.
            power = (float) powerArr[rfConfig.getTransmitPowerIndex()] / 10;
        } catch (InvalidUsageException | OperationFailureException e) {
        }

        return power;
    }

    public void setRadioChannel(int channel) {
        // channel is the bitmask read by convertChannelsToArray; 0 passes this check and sends an
        // empty channel list.
        if (channel < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        try {
            RegulatoryConfig regConf = mReader.Config.getRegulatoryConfig();
            regConf.setEnabledChannels(convertChannelsToArray(channel));
            mReader.Config.setRegulatoryConfig(regConf);
        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    public int getRadioChannel() {
        int channel = 0;
        try {
            RegulatoryConfig regConf = mReader.Config.getRegulatoryConfig();
            // The enabled channels are folded back into the same bitmask. Entries missing from the
            // conversion table are ignored, and a reader error gives 0.
            channel = convertChannelsFromArray(regConf.getEnabledchannels());
        } catch (InvalidUsageException | OperationFailureException e) {
        }
        return channel;
    }

    public int getTxtime() {
        try {
            // Returns the period of the reader's periodic start trigger, or -1 when the query
            // fails.
            return mReader.Config.getStartTrigger().Periodic.getPeriod();
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setTxtime(int txtime) {
        // The read cycle period is limited to 0–5000. A value the reader rejects gives ERR006.
        if (txtime < 0) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        if (txtime > 5000) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }
        // ReadCycle
        TriggerInfo triggerInfo = new TriggerInfo();
        // A new periodic start trigger with this period replaces the reader's current start
        // trigger.
        triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
        triggerInfo.StartTrigger.Periodic.setPeriod(txtime);
        try {
            mReader.Config.setStartTrigger(triggerInfo.StartTrigger);
        } catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    private void loadBuzzerVolumeSetting() {
        // 設定ファイルをロード
        SharedPreferences pref = this.mContext.getSharedPreferences("ZebraReaderPreference", Context.MODE_PRIVATE);
        // Uses the saved volume, or 100 when none was saved. Its exceptions go to the constructor,
        // which releases the reader and rethrows them.
        setBuzzerVolumeInternal(pref.getInt("BeepVolume", 100));
    }


    public boolean isRFDSeries() {
        // A host name starting with "RFD" selects the reader's own beeper; other readers use the
        // local ToneGenerator.
        return this.mReader.getHostName().startsWith("RFD");
    }

    private boolean setBuzzerVolumeInternal(int buzzerVolume) {
        // The volume must be 0–100, else ERR005; m_volume changes only after this check.
        if (buzzerVolume < 0 || buzzerVolume > 100) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR005));
        }

        try {
            m_volume = buzzerVolume;
            if (this.mReader.getHostName().startsWith("RFD")) {
                BEEPER_VOLUME beepVolume = null;
                // Mapped to four beeper levels: 100 high, 67–99 medium, 34–66 low and 0–33 quiet,
                // so 50 becomes LOW_BEEP.
                if (m_volume == 100) {
                    beepVolume = BEEPER_VOLUME.HIGH_BEEP;
                } else if (m_volume < 100 && m_volume >= 67) {
                    beepVolume = BEEPER_VOLUME.MEDIUM_BEEP;
                } else if (m_volume < 67 && m_volume >= 34) {
                    beepVolume = BEEPER_VOLUME.LOW_BEEP;
                } else if (m_volume < 34 && m_volume >= 0) {
                    beepVolume = BEEPER_VOLUME.QUIET_BEEP;
                }

                // リーダーにブザーを設定要求(Failedにならないとリーダ側で設定なし)
                if (mReader.Config.getBeeperVolume() != beepVolume) {
                    mReader.Config.setBeeperVolume(beepVolume);
                }
            } else {
                // ハンドターミナルの場合の処理 (前のトーンジェネレーターは解放する)
                if (m_toneGenerator != null) {
                    m_toneGenerator.release();
                }
                // The 0–100 value is passed straight to the generator as its volume; the old
                // generator is released first so only one exists at a time.
                m_toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, m_volume);
            }

            return true;
        } catch (InvalidUsageException | OperationFailureException e) {
            // Reader errors while reading or setting the beeper become ERR006.
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    public boolean setBuzzerVolume(int buzzerVolume, boolean defaultFlag) {

        // The volume is applied first; if that throws, the saved preference stays as it was.
        boolean retVal = setBuzzerVolumeInternal(buzzerVolume);

        SharedPreferences pref = this.mContext.getSharedPreferences("ZebraReaderPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // With defaultFlag set, the value is saved for the next connect. Without it, the saved
        // value is removed, so the next connect falls back to 100.
        if (defaultFlag) {
            editor.putInt("BeepVolume", buzzerVolume);
            editor.commit();
        } else {
            editor.remove("BeepVolume");
            editor.commit();
        }

        return retVal;
    }

    public int getBuzzerVolume() {
        // 音量をリーダーから取得
        int beepVolume = -1;

        try {
            BEEPER_VOLUME buzzerVolume = mReader.Config.getBeeperVolume();
            // Levels map back to 100, 67, 34 and 0, the lowest value of each band in
            // setBuzzerVolumeInternal, so a volume set to 50 reads back as 34.
            if (buzzerVolume == BEEPER_VOLUME.HIGH_BEEP) {
                beepVolume = 100;
            } else if (buzzerVolume == BEEPER_VOLUME.MEDIUM_BEEP) {
                beepVolume = 67;
            } else if (buzzerVolume == BEEPER_VOLUME.LOW_BEEP) {
                beepVolume = 34;
            } else {
                beepVolume = 0;
            }
        } catch (InvalidUsageException | OperationFailureException e) {
        }

        // 取得できなかった場合はメンバに保持している値を返す
        if (beepVolume == -1) {
            // m_volume is returned only when the reader query threw.
            beepVolume = m_volume;
        }

        return beepVolume;
    }

    public void setSessionFlag(int session) {
        try {
            Antennas.SingulationControl singulationControl = mReader.Config.Antennas.getSingulationControl(ANTENNA_INDEX);
            // session flag の設定
            switch (session) {
                case 0:
                    singulationControl.setSession(SESSION.SESSION_S0);
                    break;

                case 1:
                    singulationControl.setSession(SESSION.SESSION_S1);
                    break;

                case 2:
                    singulationControl.setSession(SESSION.SESSION_S2);
                    break;

                case 3:
                    singulationControl.setSession(SESSION.SESSION_S3);
                    break;

                default:
                    // Values outside 0–3 give ERR005, which the catch below does not intercept;
                    // m_sessionFlag and the reader stay unchanged.
                    throw new DeviceOperationException(mContext.getString(R.string.ERR005));
            }
            // Cached before refreshMask runs so the rebuilt pre-filter targets the new session.
            m_sessionFlag = session;
            mReader.Config.Antennas.setSingulationControl(ANTENNA_INDEX, singulationControl);
            // Reader errors while setting the session give ERR006; refreshMask only prints its own
            // errors.
            refreshMask();
        } catch (InvalidUsageException | OperationFailureException e) {
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    public int getSessionFlag() {
        // Stays -1 when the session is none of S0–S3 or the query fails.
        int session = -1;
        try {
            SESSION currentSession = mReader.Config.Antennas.getSingulationControl(ANTENNA_INDEX).getSession();
            if (currentSession == SESSION.SESSION_S0) {
                session = 0;
            } else if (currentSession == SESSION.SESSION_S1) {
                session = 1;
            } else if (currentSession == SESSION.SESSION_S2) {
                session = 2;
            } else if (currentSession == SESSION.SESSION_S3) {
                session = 3;
            }
        } catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
        }
        return session;
    }

    private void refreshMask() {
        try {
            PreFilters.PreFilter preFilter = null;
            // Removes the first pre-filter and, if there was one, adds it back with its target
            // switched to the cached session; with no filter nothing changes.
            if (mReader.Actions.PreFilters.length() > 0) {
                preFilter = mReader.Actions.PreFilters.getPreFilter(0);
                if (preFilter != null) {
                    mReader.Actions.PreFilters.delete(preFilter);
                }
            }
            if (preFilter == null) {
                return;
            }
            // Filter Target
            preFilter.StateAwareAction.setTarget(convertSessionToTarget(m_sessionFlag));
            preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_B);

            mReader.Actions.PreFilters.add(preFilter);
        } catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
        }
    }

    public void setBarcodeMode(boolean isBarcode) {
        try {
            if (isBarcode) {
                // m_readerMode is set before the reader call and keeps the requested mode even
                // when that call fails, since the error is only printed.
                m_readerMode = READERMODE_BARCODE;
                mReader.Config.setTriggerMode(ENUM_TRIGGER_MODE.BARCODE_MODE, false);
            } else {
                m_readerMode = READERMODE_RFID;
                mReader.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, false);
            }
        } catch (InvalidUsageException | OperationFailureException e) {
            // failed...
            e.printStackTrace();
        }
    }

    public int getReaderMode() {
        return m_readerMode;
    }

    /**
     * Last level from connect, requestRFIDButteryLevel or a battery event; it is 0 until one of
     * them succeeds.
     */
    public int getBatteryLevel() {
        return m_batteryValue;
    }

    public void setLinkProfile(int value) {
        try {
            Antennas.AntennaRfConfig rfConfig = mReader.Config.Antennas.getAntennaRfConfig(ANTENNA_INDEX);
            // value is an index into the reader's RF mode table, applied to antenna 1; reader
            // errors give ERR006.
            rfConfig.setrfModeTableIndex(value);
            mReader.Config.Antennas.setAntennaRfConfig(ANTENNA_INDEX, rfConfig);
        } catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
            throw new DeviceOperationException(mContext.getString(R.string.ERR006));
        }
    }

    public int getLinkProfile() {
        int retValue = -1;
        try {
            Antennas.AntennaRfConfig rfConfig = mReader.Config.Antennas.getAntennaRfConfig(ANTENNA_INDEX);
            RFModeTable rfModeTable = mReader.ReaderCapabilities.RFModes.getRFModeTableInfo(0);
            int deviceModeCount = rfModeTable.length();

            for (int i = 0; i < deviceModeCount; i++) {
                rfModeTable.getRFModeTableEntryInfo(i);
            }

            // Returns the RF mode table index of antenna 1, or -1 when any reader call fails.
            retValue = (int) rfConfig.getrfModeTableIndex();
        } catch (InvalidUsageException | OperationFailureException e) {
            return -1;
        }
        return retValue;
    }

    public boolean setInventoryReportMode(boolean isOneShot, boolean isUniqueTagReport) {
        return false;
    }

    /**
     * Sessions 0–3 map to the inventoried-state target of the same session; any other value,
     * including the -1 that getSessionFlag can return, falls to S0.
     */
    private static TARGET convertSessionToTarget(int sessionFlag) {
        switch (sessionFlag) {
            case 1:
                return TARGET.TARGET_INVENTORIED_STATE_S1;
            case 2:
                return TARGET.TARGET_INVENTORIED_STATE_S2;
            case 3:
                return TARGET.TARGET_INVENTORIED_STATE_S3;
            case 0:
            default:
                return TARGET.TARGET_INVENTORIED_STATE_S0;
        }
    }

    /**
     * Each known entry sets one bit, from 1 for "916800" up to 262144 for "923400", in the same
     * order as convertChannelsToArray, so ["916800", "919200"] gives 5.
     */
    private static int convertChannelsFromArray(String[] channelArray) {
        int channel = 0;

        for (int i = 0; i < channelArray.length; i++) {
            if ("916800".equals(channelArray[i])) {
                channel |= 1;
            } else if ("918000".equals(channelArray[i])) {
                channel |= 2;
            } else if ("919200".equals(channelArray[i])) {
                channel |= 4;
            } else if ("920400".equals(channelArray[i])) {
                channel |= 8;
            } else if ("920600".equals(channelArray[i])) {
                channel |= 16;
            } else if ("920800".equals(channelArray[i])) {
                channel |= 32;
            } else if ("921000".equals(channelArray[i])) {
                channel |= 64;
            } else if ("921200".equals(channelArray[i])) {
                channel |= 128;
            } else if ("921400".equals(channelArray[i])) {
                channel |= 256;
            } else if ("921600".equals(channelArray[i])) {
                channel |= 512;
            } else if ("921800".equals(channelArray[i])) {
                channel |= 1024;
            } else if ("922000".equals(channelArray[i])) {
                channel |= 2048;
            } else if ("922200".equals(channelArray[i])) {
                channel |= 4096;
            } else if ("922400".equals(channelArray[i])) {
                channel |= 8192;
            } else if ("922600".equals(channelArray[i])) {
                channel |= 16384;
            } else if ("922800".equals(channelArray[i])) {
                channel |= 32768;
            } else if ("923000".equals(channelArray[i])) {
                channel |= 65536;
            } else if ("923200".equals(channelArray[i])) {
                channel |= 131072;
            } else if ("923400".equals(channelArray[i])) {
                channel |= 262144;
            }
        }

        return channel;
    }

    /**
     * Reverses convertChannelsFromArray: set bits produce their entries in ascending bit order, so
     * 5 gives ["916800", "919200"], and bits above 262144 are ignored.
     */
    private static String[] convertChannelsToArray(int channel) {

        ArrayList<String> array = new ArrayList<String>();

        if ((channel & 1) != 0) {
            array.add("916800");
        }
        if ((channel & 2) != 0) {
            array.add("918000");
        }
        if ((channel & 4) != 0) {
            array.add("919200");
        }
        if ((channel & 8) != 0) {
            array.add("920400");
        }
        if ((channel & 16) != 0) {
            array.add("920600");
        }
        if ((channel & 32) != 0) {
            array.add("920800");
        }
        if ((channel & 64) != 0) {
            array.add("921000");
        }
        if ((channel & 128) != 0) {
            array.add("921200");
        }
        if ((channel & 256) != 0) {
            array.add("921400");
        }
        if ((channel & 512) != 0) {
            array.add("921600");
        }
        if ((channel & 1024) != 0) {
            array.add("921800");
        }
        if ((channel & 2048) != 0) {
            array.add("922000");
        }
        if ((channel & 4096) != 0) {
            array.add("922200");
        }
        if ((channel & 8192) != 0) {
            array.add("922400");
        }
        if ((channel & 16384) != 0) {
            array.add("922600");
        }
        if ((channel & 32768) != 0) {
            array.add("922800");
        }
        if ((channel & 65536) != 0) {
            array.add("923000");
        }
        if ((channel & 131072) != 0) {
            array.add("923200");
        }
        if ((channel & 262144) != 0) {
            array.add("923400");
        }

        String[] channelArray = new String[array.size()];
        return array.toArray(channelArray);
    }
}
