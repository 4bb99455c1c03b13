// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the trigger's state in a HANDHELD_TRIGGER_EVENT.
package com.zebra.rfid.api3;

public enum HANDHELD_TRIGGER_EVENT_TYPE {
    HANDHELD_TRIGGER_PRESSED, HANDHELD_TRIGGER_RELEASED
}
