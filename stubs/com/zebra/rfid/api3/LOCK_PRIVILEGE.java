// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: a field's lock; the PERMA ones can't be changed again.
package com.zebra.rfid.api3;

public enum LOCK_PRIVILEGE {
    LOCK_PRIVILEGE_UNLOCK, LOCK_PRIVILEGE_READ_WRITE, LOCK_PRIVILEGE_PERMA_UNLOCK, LOCK_PRIVILEGE_PERMA_LOCK
}
