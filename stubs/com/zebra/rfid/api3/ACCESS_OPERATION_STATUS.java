// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the result of a tag access.
package com.zebra.rfid.api3;

public enum ACCESS_OPERATION_STATUS {
    ACCESS_SUCCESS
}
