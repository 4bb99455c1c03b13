// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// the reader's RF modes (link profiles); an entry is its mode identifier.
package com.zebra.rfid.api3;

public class RFModeTable {

    private final int mLength;

    RFModeTable(int length) {
        mLength = length;
    }

    public int length() {
        return mLength;
    }

    public long getRFModeTableEntryInfo(int index) {
        if (index < 0 || index >= mLength) {
            throw new IndexOutOfBoundsException("RF mode " + index);
        }
        return index;
    }
}
