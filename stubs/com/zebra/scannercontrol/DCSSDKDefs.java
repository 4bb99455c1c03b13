// Stand-in for the Zebra scanner SDK (com.zebra.scannercontrol), written from this project's callers:
// the SDK's constants.
package com.zebra.scannercontrol;

public class DCSSDKDefs {

    /** Events a delegate can subscribe to; value is the event's bit in the subscription mask. */
    public enum DCSSDK_EVENT {
        DCSSDK_EVENT_BARCODE(1),
        DCSSDK_EVENT_SESSION_TERMINATION(2);

        public final int value;

        DCSSDK_EVENT(int value) {
            this.value = value;
        }
    }

    public enum DCSSDK_COMMAND_OPCODE {
        DCSSDK_DEVICE_PULL_TRIGGER, DCSSDK_DEVICE_RELEASE_TRIGGER, DCSSDK_RSM_ATTR_STORE, DCSSDK_RSM_ATTR_GET, DCSSDK_RSM_ATTR_GETALL
    }

    public enum DCSSDK_RESULT {
        DCSSDK_RESULT_SUCCESS, DCSSDK_RESULT_FAILURE
    }

    public enum DCSSDK_MODE {
        DCSSDK_OPMODE_BT_NORMAL, DCSSDK_OPMODE_USB_CDC, DCSSDK_OPMODE_DISABLED
    }
}
