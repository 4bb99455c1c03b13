// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// a status event: trigger pressed or released, link lost, or a battery level.
package com.zebra.rfid.api3;

public class RfidStatusEvents {

    public final Data StatusEventData;

    RfidStatusEvents(STATUS_EVENT_TYPE type, HANDHELD_TRIGGER_EVENT_TYPE trigger, int level) {
        StatusEventData = new Data(type, trigger, level);
    }

    public static class Data {
        private final STATUS_EVENT_TYPE mType;
        public final Trigger HandheldTriggerEventData;
        public final Battery BatteryData;

        Data(STATUS_EVENT_TYPE type, HANDHELD_TRIGGER_EVENT_TYPE trigger, int level) {
            mType = type;
            HandheldTriggerEventData = new Trigger(trigger);
            BatteryData = new Battery(level);
        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return mType;
        }
    }

    public static class Trigger {
        private final HANDHELD_TRIGGER_EVENT_TYPE mEvent;

        Trigger(HANDHELD_TRIGGER_EVENT_TYPE event) {
            mEvent = event;
        }

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return mEvent;
        }
    }

    public static class Battery {
        private final int mLevel;

        Battery(int level) {
            mLevel = level;
        }

        public int getLevel() {
            return mLevel;
        }
    }
}
