// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// the channels the reader may use, as frequency strings in kHz.
package com.zebra.rfid.api3;

public class RegulatoryConfig {

    private String[] mEnabledChannels = new String[0];

    public void setEnabledChannels(String[] channels) {
        mEnabledChannels = channels.clone();
    }

    public String[] getEnabledchannels() {
        return mEnabledChannels.clone();
    }
}
