// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the Gen2 sessions.
package com.zebra.rfid.api3;

public enum SESSION {
    SESSION_S0, SESSION_S1, SESSION_S2, SESSION_S3
}
