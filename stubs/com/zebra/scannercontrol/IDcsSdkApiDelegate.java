// Stand-in for the Zebra scanner SDK (com.zebra.scannercontrol), written from this project's callers:
// receives a scanner's events.
package com.zebra.scannercontrol;

public interface IDcsSdkApiDelegate {

    void dcssdkEventScannerAppeared(DCSScannerInfo availableScanner);

    void dcssdkEventScannerDisappeared(int scannerID);

    void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo activeScanner);

    void dcssdkEventCommunicationSessionTerminated(int scannerID);

    void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int scannerID);

    void dcssdkEventImage(byte[] imageData, int scannerID);

    void dcssdkEventVideo(byte[] videoFrame, int scannerID);

    void dcssdkEventBinaryData(byte[] binaryData, int scannerID);

    void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent firmwareUpdateEvent);

    void dcssdkEventAuxScannerAppeared(DCSScannerInfo newTopology, DCSScannerInfo auxScanner);
}
