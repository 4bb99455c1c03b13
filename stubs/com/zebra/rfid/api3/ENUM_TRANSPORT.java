// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: how a reader is reached; ALL lists every reader.
package com.zebra.rfid.api3;

public enum ENUM_TRANSPORT {
    ALL, BLUETOOTH, SERVICE_SERIAL, SERVICE_USB
}
