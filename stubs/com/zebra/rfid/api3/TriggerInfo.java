// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// an inventory's start trigger; a periodic start trigger repeats every period ms.
package com.zebra.rfid.api3;

public class TriggerInfo {

    public final Start StartTrigger = new Start();

    public static class Start {
        private START_TRIGGER_TYPE mType = START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE;
        public final Period Periodic = new Period();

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
}
