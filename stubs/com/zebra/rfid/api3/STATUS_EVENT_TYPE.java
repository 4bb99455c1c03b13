// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the kinds of status events.
package com.zebra.rfid.api3;

public enum STATUS_EVENT_TYPE {
    HANDHELD_TRIGGER_EVENT, DISCONNECTION_EVENT, BATTERY_EVENT
}
