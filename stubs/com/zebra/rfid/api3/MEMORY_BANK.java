// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers: a tag's memory banks, in bank number order.
package com.zebra.rfid.api3;

public enum MEMORY_BANK {
    MEMORY_BANK_RESERVED, MEMORY_BANK_EPC, MEMORY_BANK_TID, MEMORY_BANK_USER
}
