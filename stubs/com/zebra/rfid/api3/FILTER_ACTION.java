// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: what a pre-filter does.
package com.zebra.rfid.api3;

public enum FILTER_ACTION {
    FILTER_ACTION_STATE_AWARE
}
