// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// one read: the tag's EPC, its RSSI and, for an access read, the words read and the status.
package com.zebra.rfid.api3;

public class TagData {

    private final String mTagId;
    private final float mPeakRssi;
    private final String mMemoryBankData;
    private final ACCESS_OPERATION_STATUS mOpStatus;

    TagData(String tagId, float peakRssi, String memoryBankData, ACCESS_OPERATION_STATUS opStatus) {
        mTagId = tagId;
        mPeakRssi = peakRssi;
        mMemoryBankData = memoryBankData;
        mOpStatus = opStatus;
    }

    public String getTagID() {
        return mTagId;
    }

    public float getPeakRSSI() {
        return mPeakRssi;
    }

    public String getMemoryBankData() {
        return mMemoryBankData;
    }

    public ACCESS_OPERATION_STATUS getOpStatus() {
        return mOpStatus;
    }
}
