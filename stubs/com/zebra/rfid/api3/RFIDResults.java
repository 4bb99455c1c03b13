// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: why an operation failed.
package com.zebra.rfid.api3;

public enum RFIDResults {
    RFID_READER_REGION_NOT_CONFIGURED, RFID_CONNECTION_PASSWORD_ERROR, RFID_READER_NOT_IN_RANGE, RFID_TAG_NOT_IN_FIELD, RFID_TAG_ACCESS_REFUSED
}
