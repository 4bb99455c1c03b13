// Stand-in for the Zebra scanner SDK (com.zebra.scannercontrol), written from this project's callers:
// the scanners in range, the sessions with them, their commands and their events. A run puts
// scanners in range and takes them out again; one taken out ends its session.
package com.zebra.scannercontrol;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKHandler {

    /** Guards the scanners and the sessions. */
    static final Object LOCK = new Object();

    private static final List<DCSScannerInfo> sInRange = new ArrayList<>();

    private static final Pattern ATTRIBUTE = Pattern.compile("<attribute>(<id>(\\d+)</id>.*?)</attribute>");
    private static final Pattern ATTRIBUTE_IDS = Pattern.compile("<attrib_list>([\\d,\\s]*)</attrib_list>");

    private volatile IDcsSdkApiDelegate mDelegate;
    private volatile int mEvents;
    private final Map<Integer, DCSScannerInfo> mSessions = new HashMap<>();

    public SDKHandler(Context context, boolean b) {
    }

    public static void putInRange(DCSScannerInfo scanner) {
        synchronized (LOCK) {
            sInRange.add(scanner);
        }
    }

    public static void takeOutOfRange(DCSScannerInfo scanner) {
        SDKHandler session;
        synchronized (LOCK) {
            sInRange.remove(scanner);
            session = scanner.mSession;
            if (session != null) {
                session.end(scanner);
            }
        }
        if (session != null && session.subscribed(DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION)) {
            session.mDelegate.dcssdkEventCommunicationSessionTerminated(scanner.getScannerID());
        }
    }

    public void dcssdkSetDelegate(IDcsSdkApiDelegate delegate) {
        mDelegate = delegate;
    }

    /** @param events the DCSSDK_EVENT values of the events wanted, or-ed; 0 for none */
    public void dcssdkSubsribeForEvents(int events) {
        mEvents = events;
    }

    /** Every scanner in range is reached whatever the mode, so the mode changes nothing here. */
    public void dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE mode) {
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkGetAvailableScannersList(List<DCSScannerInfo> scanners) {
        synchronized (LOCK) {
            scanners.addAll(sInRange);
        }
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    /** Sessions open only when asked for, so there is none to re-establish. */
    public void dcssdkEnableAutomaticSessionReestablishment(boolean enable, int scannerId) {
    }

    /** The scanners in range are listed without discovery. */
    public void dcssdkEnableBluetoothScannersDiscovery(boolean enable) {
    }

    /** FAILURE for a scanner out of range, one that refuses sessions, or one in another handler's session. */
    public DCSSDKDefs.DCSSDK_RESULT dcssdkEstablishCommunicationSession(int scannerId) {
        synchronized (LOCK) {
            for (DCSScannerInfo scanner : sInRange) {
                if (scanner.getScannerID() == scannerId && !scanner.mRefusesSessions
                        && (scanner.mSession == null || scanner.mSession == this)) {
                    scanner.mSession = this;
                    mSessions.put(scannerId, scanner);
                    return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
                }
            }
            return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
        }
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkTerminateCommunicationSession(int scannerId) {
        synchronized (LOCK) {
            DCSScannerInfo scanner = mSessions.get(scannerId);
            if (scanner == null) {
                return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
            }
            end(scanner);
            return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
        }
    }

    public void dcssdkClose() {
        synchronized (LOCK) {
            for (DCSScannerInfo scanner : new ArrayList<>(mSessions.values())) {
                end(scanner);
            }
        }
    }

    /**
     * Runs a command on a scanner in session with this handler; FAILURE without a session.
     * The attribute commands answer in outXML as outArgs/arg-xml/response/attrib_list/attribute.
     */
    public DCSSDKDefs.DCSSDK_RESULT dcssdkExecuteCommandOpCodeInXMLForScanner(DCSSDKDefs.DCSSDK_COMMAND_OPCODE opcode,
            String inXML, StringBuilder outXML, int scannerId) {
        synchronized (LOCK) {
            DCSScannerInfo scanner = mSessions.get(scannerId);
            if (scanner == null) {
                return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
            }
            switch (opcode) {
                case DCSSDK_DEVICE_PULL_TRIGGER:
                    scanner.mArmed = true;
                    scanner.decode();
                    break;
                case DCSSDK_DEVICE_RELEASE_TRIGGER:
                    scanner.mArmed = false;
                    break;
                case DCSSDK_RSM_ATTR_STORE:
                    Matcher attribute = ATTRIBUTE.matcher(inXML);
                    while (attribute.find()) {
                        scanner.mAttributes.put(Integer.valueOf(attribute.group(2)), attribute.group(1));
                    }
                    break;
                default:
                    List<Integer> ids = new ArrayList<>(scanner.mAttributes.keySet());
                    Matcher list = ATTRIBUTE_IDS.matcher(inXML);
                    if (opcode == DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GET) {
                        ids.clear();
                        for (String id : list.find() ? list.group(1).split(",") : new String[0]) {
                            ids.add(Integer.valueOf(id.trim()));
                        }
                    }
                    outXML.append("<outArgs><scannerID>").append(scannerId).append("</scannerID><arg-xml><response><attrib_list>");
                    for (Integer id : ids) {
                        if (scanner.mAttributes.containsKey(id)) {
                            outXML.append("<attribute>").append(scanner.mAttributes.get(id)).append("</attribute>");
                        }
                    }
                    outXML.append("</attrib_list></response></arg-xml></outArgs>");
                    break;
            }
            return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
        }
    }

    void sendBarcode(byte[] data, int aimId, int scannerId) {
        if (subscribed(DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE)) {
            mDelegate.dcssdkEventBarcode(data, aimId, scannerId);
        }
    }

    private boolean subscribed(DCSSDKDefs.DCSSDK_EVENT event) {
        return mDelegate != null && (mEvents & event.value) != 0;
    }

    private void end(DCSScannerInfo scanner) {
        mSessions.remove(scanner.getScannerID());
        scanner.mSession = null;
        scanner.mArmed = false;
    }
}
