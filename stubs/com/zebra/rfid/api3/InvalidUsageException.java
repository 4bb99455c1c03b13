// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// thrown for a call the reader can't take as made (a value out of its range).
package com.zebra.rfid.api3;

public class InvalidUsageException extends Exception {

    public InvalidUsageException(String info) {
        super(info);
    }
}
