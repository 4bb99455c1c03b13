// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// thrown when the reader or a tag fails an operation.
package com.zebra.rfid.api3;

public class OperationFailureException extends Exception {

    private final RFIDResults mResults;

    public OperationFailureException(RFIDResults results) {
        super(results.name());
        mResults = results;
    }

    public RFIDResults getResults() {
        return mResults;
    }
}
