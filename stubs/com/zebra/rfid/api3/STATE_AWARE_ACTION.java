// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: a state-aware pre-filter's action.
package com.zebra.rfid.api3;

public enum STATE_AWARE_ACTION {
    STATE_AWARE_ACTION_NOT_INV_B
}
