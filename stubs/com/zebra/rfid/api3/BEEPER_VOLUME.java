// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the reader's beeper levels.
package com.zebra.rfid.api3;

public enum BEEPER_VOLUME {
    HIGH_BEEP, MEDIUM_BEEP, LOW_BEEP, QUIET_BEEP
}
