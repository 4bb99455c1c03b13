// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// the antenna's singulation and RF settings, kept and given back as copies; an RF setting outside
// the reader's power table or RF mode table is refused.
package com.zebra.rfid.api3;

public class Antennas {

    private final int mPowerLevels;
    private final int mRfModes;
    private SingulationControl mSingulationControl = new SingulationControl(null);
    private AntennaRfConfig mRfConfig = new AntennaRfConfig(null);

    Antennas(int powerLevels, int rfModes) {
        mPowerLevels = powerLevels;
        mRfModes = rfModes;
    }

    /**
     * This stub ignores the antenna argument: every antenna shares one singulation setting and one
     * RF setting, unlike the Zebra SDK, which keeps them per antenna ID.
     */
    public SingulationControl getSingulationControl(int antenna) throws InvalidUsageException, OperationFailureException {
        return new SingulationControl(mSingulationControl);
    }

    public void setSingulationControl(int antenna, SingulationControl control) throws InvalidUsageException, OperationFailureException {
        mSingulationControl = new SingulationControl(control);
    }

    public AntennaRfConfig getAntennaRfConfig(int antenna) throws InvalidUsageException, OperationFailureException {
        return new AntennaRfConfig(mRfConfig);
    }

    public void setAntennaRfConfig(int antenna, AntennaRfConfig config) throws InvalidUsageException, OperationFailureException {
        if (config.mTransmitPowerIndex < 0 || config.mTransmitPowerIndex >= mPowerLevels) {
            throw new InvalidUsageException("transmit power index " + config.mTransmitPowerIndex);
        }
        if (config.mRfModeTableIndex < 0 || config.mRfModeTableIndex >= mRfModes) {
            throw new InvalidUsageException("RF mode index " + config.mRfModeTableIndex);
        }
        mRfConfig = new AntennaRfConfig(config);
    }

    public static class SingulationControl {
        private SESSION mSession = SESSION.SESSION_S0;
        private short mTagPopulation = 32;
        public final StateAction Action = new StateAction();

        SingulationControl(SingulationControl from) {
            if (from != null) {
                mSession = from.mSession;
                mTagPopulation = from.mTagPopulation;
                Action.mInventoryState = from.Action.mInventoryState;
                Action.mStateAware = from.Action.mStateAware;
            }
        }

        public SESSION getSession() {
            return mSession;
        }

        public void setSession(SESSION session) {
            mSession = session;
        }

        public short getTagPopulation() {
            return mTagPopulation;
        }

        public void setTagPopulation(short population) {
            mTagPopulation = population;
        }
    }

    public static class StateAction {
        private INVENTORY_STATE mInventoryState = INVENTORY_STATE.INVENTORY_STATE_A;
        private boolean mStateAware;

        public void setInventoryState(INVENTORY_STATE state) {
            mInventoryState = state;
        }

        public void setPerformStateAwareSingulationAction(boolean stateAware) {
            mStateAware = stateAware;
        }
    }

    public static class AntennaRfConfig {
        private int mTransmitPowerIndex;
        private long mRfModeTableIndex;

        AntennaRfConfig(AntennaRfConfig from) {
            if (from != null) {
                mTransmitPowerIndex = from.mTransmitPowerIndex;
                mRfModeTableIndex = from.mRfModeTableIndex;
            }
        }

        public int getTransmitPowerIndex() {
            return mTransmitPowerIndex;
        }

        public void setTransmitPowerIndex(int index) {
            mTransmitPowerIndex = index;
        }

        public long getrfModeTableIndex() {
            return mRfModeTableIndex;
        }

        public void setrfModeTableIndex(long index) {
            mRfModeTableIndex = index;
        }
    }
}
