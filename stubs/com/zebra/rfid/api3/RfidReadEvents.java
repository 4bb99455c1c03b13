// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// tells a listener that reads are queued; RFIDReader.Actions.getReadTags takes them.
package com.zebra.rfid.api3;

public class RfidReadEvents {
}
