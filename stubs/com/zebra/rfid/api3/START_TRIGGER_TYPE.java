// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: how an inventory cycle starts.
package com.zebra.rfid.api3;

public enum START_TRIGGER_TYPE {
    START_TRIGGER_TYPE_IMMEDIATE, START_TRIGGER_TYPE_PERIODIC
}
