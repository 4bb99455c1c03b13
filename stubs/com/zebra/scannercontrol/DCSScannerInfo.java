// Stand-in for the Zebra scanner SDK (com.zebra.scannercontrol), written from this project's callers:
// a scanner in range, with what a run puts before it: the barcode in its view, a press of its own
// trigger, and whether it refuses sessions. It keeps the attributes the project stores.
package com.zebra.scannercontrol;

import java.util.LinkedHashMap;
import java.util.Map;

public class DCSScannerInfo {

    private final int mId;
    private final String mName;
    private final String mSerialNumber;

    boolean mRefusesSessions;
    private byte[] mBarcode;
    private int mAimId;
    /** The trigger is pulled and nothing has been decoded since. */
    boolean mArmed;
    /** Each attribute kept, by id: its id, datatype and value elements as the project sent them. */
    final Map<Integer, String> mAttributes = new LinkedHashMap<>();
    /** The handler that holds this scanner's session, or null. */
    SDKHandler mSession;

    public DCSScannerInfo(int id, String name, String serialNumber) {
        mId = id;
        mName = name;
        mSerialNumber = serialNumber;
    }

    public int getScannerID() {
        return mId;
    }

    public String getScannerName() {
        return mName;
    }

    public String getScannerHWSerialNumber() {
        return mSerialNumber;
    }

    public void setRefusesSessions(boolean refuses) {
        synchronized (SDKHandler.LOCK) {
            mRefusesSessions = refuses;
        }
    }

    /** Puts a barcode in view (null takes it away); a pulled trigger decodes it at once. */
    public void showBarcode(byte[] data, int aimId) {
        synchronized (SDKHandler.LOCK) {
            mBarcode = data;
            mAimId = aimId;
            decode();
        }
    }

    /** A press of the scanner's own trigger: the barcode in view, if any, is decoded. */
    public void pressTrigger() {
        synchronized (SDKHandler.LOCK) {
            mArmed = true;
            decode();
            mArmed = false;
        }
    }

    /** One decode a trigger pull, sent to the session's delegate. */
    void decode() {
        if (mArmed && mBarcode != null && mSession != null) {
            mArmed = false;
            mSession.sendBarcode(mBarcode.clone(), mAimId, mId);
        }
    }
}
