// Stand-in for the Zebra RFID SDK (com.zebra.rfid.api3), written from this project's callers:
// the pre-filters: a tag takes part in an inventory or a read when, in each filter's bank, its
// bits from the bit offset equal the filter's pattern.
package com.zebra.rfid.api3;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreFilters {

    private final List<PreFilter> mFilters = new CopyOnWriteArrayList<>();

    public int length() {
        return mFilters.size();
    }

    public PreFilter getPreFilter(int index) {
        return index < mFilters.size() ? mFilters.get(index) : null;
    }

    /** A pattern that isn't hex or is shorter than its bit count is refused. */
    public void add(PreFilter filter) throws InvalidUsageException, OperationFailureException {
        try {
            if (bits(filter.mPattern).length() < filter.mBitCount) {
                throw new InvalidUsageException("pattern shorter than " + filter.mBitCount + " bits");
            }
        } catch (NumberFormatException | NullPointerException e) {
            throw new InvalidUsageException("pattern " + filter.mPattern);
        }
        mFilters.add(filter);
    }

    public void delete(PreFilter filter) throws InvalidUsageException, OperationFailureException {
        mFilters.remove(filter);
    }

    boolean passes(RFIDReader.FieldTag tag) {
        for (PreFilter filter : mFilters) {
            String bank = bits(tag.bank(filter.mBank));
            if (bank.length() < filter.mBitOffset + filter.mBitCount
                    || !bank.regionMatches(filter.mBitOffset, bits(filter.mPattern), 0, filter.mBitCount)) {
                return false;
            }
        }
        return true;
    }

    /** Hex as a string of bits, leading zeros kept. */
    private static String bits(String hex) {
        return new BigInteger("1" + hex, 16).toString(2).substring(1);
    }

    public class PreFilter {
        private MEMORY_BANK mBank;
        private int mBitOffset;
        private int mBitCount;
        private String mPattern;
        public final StateAware StateAwareAction = new StateAware();

        /** The stand-in reader has one antenna. */
        public void setAntennaID(short antenna) {
        }

        public void setMemoryBank(MEMORY_BANK bank) {
            mBank = bank;
        }

        public void setBitOffset(int offset) {
            mBitOffset = offset;
        }

        public void setTagPatternBitCount(int count) {
            mBitCount = count;
        }

        public void setTagPattern(String pattern) {
            mPattern = pattern;
        }

        /** Only state-aware filters exist here; tags that don't match are left out. */
        public void setFilterAction(FILTER_ACTION action) {
        }
    }

    /** The session flag and action that a state-aware filter sets on tags that don't match. */
    public static class StateAware {
        private TARGET mTarget;
        private STATE_AWARE_ACTION mAction;

        public void setTarget(TARGET target) {
            mTarget = target;
        }

        public void setStateAwareAction(STATE_AWARE_ACTION action) {
            mAction = action;
        }
    }
}
