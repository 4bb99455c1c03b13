// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// which fields the reader keeps for each read.
package com.zebra.rfid.api3;

public class TagStorageSettings {

    TAG_FIELD mTagFields = TAG_FIELD.ALL_TAG_FIELDS;

    public void setTagFields(TAG_FIELD tagFields) {
        mTagFields = tagFields;
    }
}
