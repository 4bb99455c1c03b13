// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the fields of a tag that a lock acts on.
package com.zebra.rfid.api3;

public enum LOCK_DATA_FIELD {
    LOCK_KILL_PASSWORD, LOCK_ACCESS_PASSWORD, LOCK_EPC_MEMORY, LOCK_TID_MEMORY, LOCK_USER_MEMORY
}
