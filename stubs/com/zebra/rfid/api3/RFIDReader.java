// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: one
// reader, with what a run puts before it (tags in its field, its trigger, its battery) and what the
// project configures on it, kept and given back.
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class RFIDReader {

    private final String mHostName;
    final ENUM_TRANSPORT mTransport;
    private final String mBdAddress;
    private final int[] mPowerLevels;
    private final int mRfModes;

    private final List<FieldTag> mField = new CopyOnWriteArrayList<>();
    private final Queue<TagData> mReads = new ConcurrentLinkedQueue<>();
    private final Set<String> mReported = new HashSet<>();
    private volatile boolean mConnected;
    private volatile int mBatteryLevel = 100;

    public final ReaderConfig Config;
    public final ReaderEvents Events = new ReaderEvents();
    public final ReaderActions Actions = new ReaderActions();
    public final Capabilities ReaderCapabilities = new Capabilities();

    /**
     * @param hostName the reader's name ("RFD40..." for the RFD series)
     * @param transport how it is reached
     * @param bdAddress its Bluetooth address
     * @param powerLevels its transmit power table, in tenths of dBm
     * @param rfModes how many RF modes (link profiles) it has
     */
    public RFIDReader(String hostName, ENUM_TRANSPORT transport, String bdAddress, int[] powerLevels, int rfModes) {
        mHostName = hostName;
        mTransport = transport;
        mBdAddress = bdAddress;
        mPowerLevels = powerLevels.clone();
        mRfModes = rfModes;
        Config = new ReaderConfig();
    }

    /**
     * Puts a tag in the reader's field.
     * @param epc the EPC in hex, whole words; the EPC bank is laid out as StoredCRC, PC and EPC
     * @param reserved the reserved bank in hex: kill password (2 words), access password (2 words)
     */
    public void putTag(String epc, float rssi, String reserved, String tid, String user) {
        mField.add(new FieldTag(epc, rssi, reserved, tid, user));
    }

    /** The handheld trigger: a HANDHELD_TRIGGER_EVENT while that event is on. */
    public void pressTrigger(boolean pressed) {
        if (Events.mHandheld) {
            notifyStatus(new RfidStatusEvents(STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, pressed
                    ? HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED : HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED, 0));
        }
    }

    /** A new battery level: a BATTERY_EVENT while that event is on. */
    public void setBatteryLevel(int level) {
        mBatteryLevel = level;
        if (Events.mBattery) {
            notifyStatus(new RfidStatusEvents(STATUS_EVENT_TYPE.BATTERY_EVENT, null, level));
        }
    }

    /** The link is gone: a DISCONNECTION_EVENT while that event is on, and no longer connected. */
    void loseLink() {
        if (mConnected) {
            mConnected = false;
            if (Events.mDisconnect) {
                notifyStatus(new RfidStatusEvents(STATUS_EVENT_TYPE.DISCONNECTION_EVENT, null, 0));
            }
        }
    }

    public void connect() throws InvalidUsageException, OperationFailureException {
        if (!Readers.isInRange(this)) {
            throw new OperationFailureException(RFIDResults.RFID_READER_NOT_IN_RANGE);
        }
        mConnected = true;
    }

    public void disconnect() throws InvalidUsageException, OperationFailureException {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Settings take effect as they are made, so there is nothing left to send. */
    public void PostConnectReaderUpdate() throws InvalidUsageException, OperationFailureException {
    }

    public String getHostName() {
        return mHostName;
    }

    public String getTransport() {
        return mTransport.name();
    }

    private void notifyStatus(RfidStatusEvents event) {
        for (RfidEventsListener listener : Events.mListeners) {
            listener.eventStatusNotify(event);
        }
    }

    /** Queues a read and tells the listeners while tag read events are on. */
    void report(List<TagData> reads) {
        mReads.addAll(reads);
        if (!reads.isEmpty() && Events.mTagRead) {
            for (RfidEventsListener listener : Events.mListeners) {
                listener.eventReadNotify(new RfidReadEvents());
            }
        }
    }

    /** The tags in the field that pass every pre-filter. */
    List<FieldTag> tagsPassingFilters() {
        List<FieldTag> tags = new ArrayList<>();
        for (FieldTag tag : mField) {
            if (Actions.PreFilters.passes(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    FieldTag tag(String epc) throws OperationFailureException {
        for (FieldTag tag : mField) {
            if (tag.epc().equalsIgnoreCase(epc)) {
                return tag;
            }
        }
        throw new OperationFailureException(RFIDResults.RFID_TAG_NOT_IN_FIELD);
    }

    void kill(FieldTag tag, int killPassword) throws OperationFailureException {
        int password = tag.password(0);
        if (password == 0 || password != killPassword) {
            throw new OperationFailureException(RFIDResults.RFID_TAG_ACCESS_REFUSED);
        }
        mField.remove(tag);
    }

    /** A tag in the field: its four memory banks in hex, and the lock on each field. */
    static class FieldTag {
        final float mRssi;
        private final String[] mBanks = new String[MEMORY_BANK.values().length];
        private final Map<LOCK_DATA_FIELD, LOCK_PRIVILEGE> mLocks = new EnumMap<>(LOCK_DATA_FIELD.class);

        FieldTag(String epc, float rssi, String reserved, String tid, String user) {
            mRssi = rssi;
            mBanks[MEMORY_BANK.MEMORY_BANK_RESERVED.ordinal()] = reserved;
            mBanks[MEMORY_BANK.MEMORY_BANK_EPC.ordinal()] = withCrc(String.format("%04X", (epc.length() / 4) << 11) + epc);
            mBanks[MEMORY_BANK.MEMORY_BANK_TID.ordinal()] = tid;
            mBanks[MEMORY_BANK.MEMORY_BANK_USER.ordinal()] = user;
        }

        String bank(MEMORY_BANK bank) {
            return mBanks[bank.ordinal()];
        }

        /** The EPC: as many words after the PC word as the PC's length bits say. */
        String epc() {
            String bank = bank(MEMORY_BANK.MEMORY_BANK_EPC);
            return bank.substring(8, 8 + (Integer.parseInt(bank.substring(4, 8), 16) >> 11) * 4);
        }

        /** The password at this word of the reserved bank: 0 kill, 2 access. */
        int password(int word) {
            return (int) Long.parseLong(bank(MEMORY_BANK.MEMORY_BANK_RESERVED).substring(word * 4, word * 4 + 8), 16);
        }

        /** count words from offset (count 0: to the bank's end), or null past the bank's end. */
        String read(MEMORY_BANK bank, int offset, int count) {
            String words = bank(bank);
            int end = count == 0 ? words.length() : (offset + count) * 4;
            return offset * 4 <= end && end <= words.length() ? words.substring(offset * 4, end) : null;
        }

        void write(MEMORY_BANK bank, int offset, String hex, int password) throws OperationFailureException {
            String words = bank(bank);
            if ((offset + hex.length() / 4) * 4 > words.length()) {
                throw new OperationFailureException(RFIDResults.RFID_TAG_ACCESS_REFUSED);
            }
            for (int word = offset; word < offset + hex.length() / 4; word++) {
                LOCK_PRIVILEGE privilege = mLocks.get(field(bank, word));
                if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK
                        || privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE && password != password(2)) {
                    throw new OperationFailureException(RFIDResults.RFID_TAG_ACCESS_REFUSED);
                }
            }
            words = words.substring(0, offset * 4) + hex + words.substring(offset * 4 + hex.length());
            mBanks[bank.ordinal()] = bank == MEMORY_BANK.MEMORY_BANK_EPC ? withCrc(words.substring(4)) : words;
        }

        /** Needs the access password; a permanent lock or unlock can't be changed. */
        void lock(LOCK_DATA_FIELD field, LOCK_PRIVILEGE privilege, int password) throws OperationFailureException {
            LOCK_PRIVILEGE current = mLocks.get(field);
            if (password != password(2) || current == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK
                    || current == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                throw new OperationFailureException(RFIDResults.RFID_TAG_ACCESS_REFUSED);
            }
            mLocks.put(field, privilege);
        }

        /** The lock field of a word: kill and access password in the reserved bank, else the bank. */
        private static LOCK_DATA_FIELD field(MEMORY_BANK bank, int word) {
            if (bank == MEMORY_BANK.MEMORY_BANK_RESERVED) {
                return word < 2 ? LOCK_DATA_FIELD.LOCK_KILL_PASSWORD : LOCK_DATA_FIELD.LOCK_ACCESS_PASSWORD;
            }
            return LOCK_DATA_FIELD.values()[bank.ordinal() + 1];
        }

        /** Puts the StoredCRC (CRC-16, as Gen2 tags compute it) before the PC word and EPC. */
        private static String withCrc(String pcAndEpc) {
            int crc = 0xFFFF;
            for (int i = 0; i < pcAndEpc.length(); i += 2) {
                crc ^= Integer.parseInt(pcAndEpc.substring(i, i + 2), 16) << 8;
                for (int bit = 0; bit < 8; bit++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
            }
            return String.format("%04X", ~crc & 0xFFFF) + pcAndEpc;
        }
    }

    /** What the project configures, kept and given back. */
    public class ReaderConfig {
        public final Antennas Antennas = new Antennas(mPowerLevels.length, mRfModes);
        private ENUM_TRIGGER_MODE mTriggerMode = ENUM_TRIGGER_MODE.RFID_MODE;
        private TagStorageSettings mTagStorageSettings = new TagStorageSettings();
        private DYNAMIC_POWER_OPTIMIZATION mDpo;
        private boolean mUniqueTagReport;
        private String[] mChannels = new String[0];
        private TriggerInfo.Start mStartTrigger = new TriggerInfo().StartTrigger;
        private BEEPER_VOLUME mBeeperVolume = BEEPER_VOLUME.HIGH_BEEP;

        public void setTriggerMode(ENUM_TRIGGER_MODE mode, boolean persist) throws InvalidUsageException, OperationFailureException {
            mTriggerMode = mode;
        }

        public void setTagStorageSettings(TagStorageSettings settings) throws InvalidUsageException, OperationFailureException {
            mTagStorageSettings = settings;
        }

        public void setDPOState(DYNAMIC_POWER_OPTIMIZATION state) throws InvalidUsageException, OperationFailureException {
            mDpo = state;
        }

        /** Asks for status events; with battery set, a BATTERY_EVENT with the current level. */
        public void getDeviceStatus(boolean battery, boolean power, boolean temperature) throws InvalidUsageException, OperationFailureException {
            if (battery) {
                setBatteryLevel(mBatteryLevel);
            }
        }

        public BatteryStats getBatteryStats() throws InvalidUsageException, OperationFailureException {
            return new BatteryStats(mBatteryLevel);
        }

        public void setUniqueTagReport(boolean unique) throws InvalidUsageException, OperationFailureException {
            mUniqueTagReport = unique;
        }

        public UNIQUE_TAG_REPORT_SETTING getUniqueTagReport() throws InvalidUsageException, OperationFailureException {
            return mUniqueTagReport ? UNIQUE_TAG_REPORT_SETTING.ENABLE : UNIQUE_TAG_REPORT_SETTING.DISABLE;
        }

        public RegulatoryConfig getRegulatoryConfig() throws InvalidUsageException, OperationFailureException {
            RegulatoryConfig config = new RegulatoryConfig();
            config.setEnabledChannels(mChannels);
            return config;
        }

        public void setRegulatoryConfig(RegulatoryConfig config) throws InvalidUsageException, OperationFailureException {
            mChannels = config.getEnabledchannels();
        }

        public TriggerInfo.Start getStartTrigger() throws InvalidUsageException, OperationFailureException {
            return mStartTrigger;
        }

        public void setStartTrigger(TriggerInfo.Start startTrigger) throws InvalidUsageException, OperationFailureException {
            mStartTrigger = startTrigger;
        }

        public BEEPER_VOLUME getBeeperVolume() throws InvalidUsageException, OperationFailureException {
            return mBeeperVolume;
        }

        public void setBeeperVolume(BEEPER_VOLUME volume) throws InvalidUsageException, OperationFailureException {
            mBeeperVolume = volume;
        }
    }

    public static class BatteryStats {
        private final int mPercentage;

        BatteryStats(int percentage) {
            mPercentage = percentage;
        }

        public int getPercentage() {
            return mPercentage;
        }
    }

    /** The listeners, and which events reach them. */
    public static class ReaderEvents {
        final List<RfidEventsListener> mListeners = new CopyOnWriteArrayList<>();
        volatile boolean mDisconnect;
        volatile boolean mTagRead;
        volatile boolean mHandheld;
        volatile boolean mBattery;

        public void addEventsListener(RfidEventsListener listener) {
            mListeners.add(listener);
        }

        public void removeEventsListener(RfidEventsListener listener) {
            mListeners.remove(listener);
        }

        public void setReaderDisconnectEvent(boolean on) {
            mDisconnect = on;
        }

        public void setTagReadEvent(boolean on) {
            mTagRead = on;
        }

        public void setHandheldEvent(boolean on) {
            mHandheld = on;
        }

        public void setBatteryEvent(boolean on) {
            mBattery = on;
        }
    }

    public class ReaderActions {
        public final InventoryAction Inventory = new InventoryAction();
        public final TagAccess TagAccess = new TagAccess(RFIDReader.this);
        public final PreFilters PreFilters = new PreFilters();

        /** Takes up to max queued reads. */
        public TagData[] getReadTags(int max) {
            List<TagData> reads = new ArrayList<>();
            TagData read;
            while (reads.size() < max && (read = mReads.poll()) != null) {
                reads.add(read);
            }
            return reads.toArray(new TagData[0]);
        }

        /** Drops the queued reads and forgets which tags the unique tag report has reported. */
        public void purgeTags() {
            mReads.clear();
            synchronized (mReported) {
                mReported.clear();
            }
        }
    }

    public class InventoryAction {
        /** One pass over the field: each tag that passes the pre-filters, once while unique tag report is on. */
        public void perform() throws InvalidUsageException, OperationFailureException {
            List<TagData> reads = new ArrayList<>();
            for (FieldTag tag : tagsPassingFilters()) {
                synchronized (mReported) {
                    if (Config.mUniqueTagReport && !mReported.add(tag.epc())) {
                        continue;
                    }
                }
                reads.add(new TagData(tag.epc(), tag.mRssi, null, null));
            }
            report(reads);
        }
    }

    public class Capabilities {
        public final RFModeList RFModes = new RFModeList();

        public String getBDAddress() {
            return mBdAddress;
        }

        public int[] getTransmitPowerLevelValues() {
            return mPowerLevels.clone();
        }
    }

    public class RFModeList {
        public RFModeTable getRFModeTableInfo(int index) {
            return new RFModeTable(mRfModes);
        }
    }
}
