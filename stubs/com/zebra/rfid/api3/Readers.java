// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// the readers in range of this device. A run puts readers in range and takes them out again; a
// reader taken out while connected loses its link.
package com.zebra.rfid.api3;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Readers {

    private static final List<RFIDReader> sInRange = new CopyOnWriteArrayList<>();

    private final ENUM_TRANSPORT mTransport;

    public Readers(Context context, ENUM_TRANSPORT transport) {
        mTransport = transport;
    }

    /** The readers in range over this list's transport (every reader for ALL). */
    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() throws InvalidUsageException {
        ArrayList<ReaderDevice> devices = new ArrayList<>();
        for (RFIDReader reader : sInRange) {
            if (mTransport == ENUM_TRANSPORT.ALL || reader.mTransport == mTransport) {
                devices.add(new ReaderDevice(reader));
            }
        }
        return devices;
    }

    /** The list holds no link of its own, so there is nothing to release. */
    public void Dispose() {
    }

    public static void putInRange(RFIDReader reader) {
        sInRange.add(reader);
    }

    public static void takeOutOfRange(RFIDReader reader) {
        sInRange.remove(reader);
        reader.loseLink();
    }

    static boolean isInRange(RFIDReader reader) {
        return sInRange.contains(reader);
    }
}
