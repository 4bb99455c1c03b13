// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: whether each tag is reported once until the reads are purged.
package com.zebra.rfid.api3;

public enum UNIQUE_TAG_REPORT_SETTING {
    ENABLE, DISABLE
}
