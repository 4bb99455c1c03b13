// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: what the reader's trigger drives.
package com.zebra.rfid.api3;

public enum ENUM_TRIGGER_MODE {
    RFID_MODE, BARCODE_MODE
}
