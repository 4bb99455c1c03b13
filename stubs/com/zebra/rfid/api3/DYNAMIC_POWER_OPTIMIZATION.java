// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: dynamic power optimization.
package com.zebra.rfid.api3;

public enum DYNAMIC_POWER_OPTIMIZATION {
    DISABLE
}
