// Stand-in for the reading engine's SGTIN-96 helper (com.talbemex.dms.utils): decodes an image
// payload id of scheme SGTIN96 ("IMAGE.SGTIN96.<24 hex digits>") into its EPC fields.
package com.talbemex.dms.utils;

import java.math.BigInteger;
import java.util.Locale;

public class DMSgtinInfo {

    private static final String PREFIX = "IMAGE.SGTIN96.";
    private static final int SGTIN96_HEADER = 0x30;
    // Per partition value: company prefix bits and digits (the item reference takes the rest of 44 bits / 13 digits).
    private static final int[] COMPANY_BITS = {40, 37, 34, 30, 27, 24, 20};
    private static final int[] COMPANY_DIGITS = {12, 11, 10, 9, 8, 7, 6};

    private final int mFilter;
    private final String mCompanyPrefix;
    private final String mItemReference;
    private final long mSerial;

    private DMSgtinInfo(int filter, String companyPrefix, String itemReference, long serial) {
        mFilter = filter;
        mCompanyPrefix = companyPrefix;
        mItemReference = itemReference;
        mSerial = serial;
    }

    /** Null when the payload id is not an SGTIN-96 image payload. */
    public static DMSgtinInfo getSgtinInfo(String payloadId) {
        if (payloadId == null || !payloadId.toUpperCase(Locale.US).startsWith(PREFIX))
            return null;
        String hex = payloadId.substring(PREFIX.length());
        if (!hex.matches("[0-9A-Fa-f]{24}"))
            return null;
        BigInteger epc = new BigInteger(hex, 16);
        if (bits(epc, 88, 8) != SGTIN96_HEADER)
            return null;
        int filter = (int) bits(epc, 85, 3);
        int partition = (int) bits(epc, 82, 3);
        if (partition >= COMPANY_BITS.length)
            return null;
        int companyBits = COMPANY_BITS[partition];
        int itemBits = 44 - companyBits;
        long company = bits(epc, 38 + itemBits, companyBits);
        long item = bits(epc, 38, itemBits);
        long serial = bits(epc, 0, 38);
        int companyDigits = COMPANY_DIGITS[partition];
        return new DMSgtinInfo(filter,
                String.format(Locale.US, "%0" + companyDigits + "d", company),
                String.format(Locale.US, "%0" + (13 - companyDigits) + "d", item),
                serial);
    }

    private static long bits(BigInteger value, int shift, int count) {
        return value.shiftRight(shift).and(BigInteger.ONE.shiftLeft(count).subtract(BigInteger.ONE)).longValue();
    }

    public String getDescription() {
        return "filter " + mFilter + ", company prefix " + mCompanyPrefix + ", item reference "
                + mItemReference + ", serial " + mSerial;
    }
}
