// Stand-in for the Zebra scanner SDK (com.zebra.scannercontrol), written from this project's callers:
// a firmware update's progress; the stand-in scanner never updates its firmware.
package com.zebra.scannercontrol;

public class FirmwareUpdateEvent {
}
