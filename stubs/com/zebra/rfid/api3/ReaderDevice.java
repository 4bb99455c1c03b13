// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// a reader that Readers found in range.
package com.zebra.rfid.api3;

public class ReaderDevice {

    private final RFIDReader mReader;

    ReaderDevice(RFIDReader reader) {
        mReader = reader;
    }

    public RFIDReader getRFIDReader() {
        return mReader;
    }
}
