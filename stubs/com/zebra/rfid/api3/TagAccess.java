// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// reads, writes, locks and kills tags in the reader's field. Each access runs to its end within
// the call.
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class TagAccess {

    private final RFIDReader mReader;

    TagAccess(RFIDReader reader) {
        mReader = reader;
    }

    /** Reads the words from each tag that passes the pre-filters and reports them as reads. */
    public void readEvent(ReadAccessParams params, Object accessFilter, Object antennaInfo)
            throws InvalidUsageException, OperationFailureException {
        List<TagData> reads = new ArrayList<>();
        for (RFIDReader.FieldTag tag : mReader.tagsPassingFilters()) {
            String words = tag.read(params.mBank, params.mOffset, params.mCount);
            if (words != null) {
                reads.add(new TagData(tag.epc(), tag.mRssi, words, ACCESS_OPERATION_STATUS.ACCESS_SUCCESS));
            }
        }
        mReader.report(reads);
    }

    public void writeWait(String tagId, WriteAccessParams params, Object accessFilter, Object antennaInfo)
            throws InvalidUsageException, OperationFailureException {
        if (params.mData.length() < params.mLength * 4) {
            throw new InvalidUsageException("write data is shorter than " + params.mLength + " words");
        }
        mReader.tag(tagId).write(params.mBank, params.mOffset, params.mData.substring(0, params.mLength * 4), params.mPassword);
    }

    public void lockWait(String tagId, LockAccessParams params, Object antennaInfo)
            throws InvalidUsageException, OperationFailureException {
        mReader.tag(tagId).lock(params.mField, params.mPrivilege, params.mPassword);
    }

    public void killWait(String tagId, KillAccessParams params, Object antennaInfo)
            throws InvalidUsageException, OperationFailureException {
        mReader.kill(mReader.tag(tagId), params.mKillPassword);
    }

    /** Every access has ended when its call returns, so nothing is left running. */
    public void stopAccess() throws InvalidUsageException, OperationFailureException {
    }

    public class ReadAccessParams {
        private MEMORY_BANK mBank;
        private int mOffset;
        private int mCount;

        public void setMemoryBank(MEMORY_BANK bank) {
            mBank = bank;
        }

        public void setOffset(int offset) {
            mOffset = offset;
        }

        public void setCount(int count) {
            mCount = count;
        }

        /** Reads are not locked on the stand-in's tags, so the password is not checked. */
        public void setAccessPassword(int password) {
        }
    }

    public class WriteAccessParams {
        private MEMORY_BANK mBank;
        private int mOffset;
        private String mData;
        private int mLength;
        private int mPassword;

        public void setMemoryBank(MEMORY_BANK bank) {
            mBank = bank;
        }

        public void setOffset(int offset) {
            mOffset = offset;
        }

        public void setWriteData(String hex) {
            mData = hex;
        }

        public void setWriteDataLength(int words) {
            mLength = words;
        }

        public void setAccessPassword(int password) {
            mPassword = password;
        }
    }

    public class LockAccessParams {
        private LOCK_DATA_FIELD mField;
        private LOCK_PRIVILEGE mPrivilege;
        private int mPassword;

        public void setLockPrivilege(LOCK_DATA_FIELD field, LOCK_PRIVILEGE privilege) {
            mField = field;
            mPrivilege = privilege;
        }

        public void setAccessPassword(int password) {
            mPassword = password;
        }
    }

    public class KillAccessParams {
        private int mKillPassword;

        public void setKillPassword(int password) {
            mKillPassword = password;
        }
    }
}
