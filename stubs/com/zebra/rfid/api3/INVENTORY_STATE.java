// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: the inventoried state that singulation selects.
package com.zebra.rfid.api3;

public enum INVENTORY_STATE {
    INVENTORY_STATE_A
}
