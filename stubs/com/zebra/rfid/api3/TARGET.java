// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the session flag a state-aware pre-filter sets.
package com.zebra.rfid.api3;

public enum TARGET {
    TARGET_INVENTORIED_STATE_S0, TARGET_INVENTORIED_STATE_S1, TARGET_INVENTORIED_STATE_S2, TARGET_INVENTORIED_STATE_S3
}
