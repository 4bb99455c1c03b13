// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the fields stored for each read.
package com.zebra.rfid.api3;

public enum TAG_FIELD {
    ALL_TAG_FIELDS
}
