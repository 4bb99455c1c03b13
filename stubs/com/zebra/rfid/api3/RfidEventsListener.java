// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// receives a reader's read and status events.
package com.zebra.rfid.api3;

public interface RfidEventsListener {

    void eventReadNotify(RfidReadEvents rfidReadEvents);

    void eventStatusNotify(RfidStatusEvents rfidStatusEvents);
}
