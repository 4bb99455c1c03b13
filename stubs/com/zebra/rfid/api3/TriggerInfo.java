// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// an inventory's start and stop triggers; a periodic start trigger repeats every period ms.
package com.zebra.rfid.api3;

public class TriggerInfo {

    public final Start StartTrigger = new Start();
    public final Stop StopTrigger = new Stop();

    public static class Start {
        private START_TRIGGER_TYPE mType = START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE;
        public final Period Periodic = new Period();

        public START_TRIGGER_TYPE getTriggerType() {
            return mType;
        }

        public void setTriggerType(START_TRIGGER_TYPE type) {
            mType = type;
        }
    }

    public static class Period {
        private int mPeriod;

        public int getPeriod() {
            return mPeriod;
        }

        public void setPeriod(int period) {
            mPeriod = period;
        }
    }

    /** The stand-in only stops immediately. */
    public static class Stop {
        public String getTriggerType() {
            return "STOP_TRIGGER_TYPE_IMMEDIATE";
        }
    }
}
