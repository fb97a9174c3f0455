// Stand-in for the reading engine's payload (com.talbemex.dms). The payload id alone says what was
// read: "<KIND>.<SCHEME>.<data>" for barcodes and watermarks (e.g. "BARCODE.UPCA.012345678905",
// "IMAGE.GTIN14.00012345678905", "AUDIO.ID.1234"), "QRCODE.<text>" for QR codes.
package com.talbemex.dms;

import java.util.Locale;

public class DMSPayload {

    private static final String AUDIO = "AUDIO";
    private static final String IMAGE = "IMAGE";
    private static final String BARCODE = "BARCODE";
    private static final String QRCODE = "QRCODE";

    private final String mPayloadId;
    private final String mKind;
    private final String mType;
    private final String mData;

    public DMSPayload(String payloadId) {
        mPayloadId = payloadId;
        String id = payloadId == null ? "" : payloadId;
        int firstDot = id.indexOf('.');
        mKind = (firstDot < 0 ? id : id.substring(0, firstDot)).toUpperCase(Locale.US);
        if (QRCODE.equals(mKind) || firstDot < 0) {
            mType = mKind;
            mData = firstDot < 0 ? "" : id.substring(firstDot + 1);
        } else {
            int secondDot = id.indexOf('.', firstDot + 1);
            mType = secondDot < 0 ? id : id.substring(0, secondDot);
            mData = secondDot < 0 ? "" : id.substring(secondDot + 1);
        }
    }

    public String getPayloadId() {
        return mPayloadId;
    }

    public boolean isAudio() {
        return AUDIO.equals(mKind);
    }

    public boolean isImage() {
        return IMAGE.equals(mKind);
    }

    public boolean isBarCode() {
        return BARCODE.equals(mKind);
    }

    public boolean isQRCode() {
        return QRCODE.equals(mKind);
    }

    /** The text of a QR code, the digits of a barcode, the data of a watermark. */
    public String getValue() {
        return mData;
    }

    /** The payload type ("BARCODE.UPCA", "QRCODE", ...). */
    public String getPayloadType() {
        return mType;
    }

    public ResolverPayload getPayloadForResolver() {
        return new ResolverPayload(mData);
    }

    /** The payload as the resolver service takes it: its data. */
    public static class ResolverPayload {
        private final String mData;

        ResolverPayload(String data) {
            mData = data;
        }

        public String getPayloadDataAsString() {
            return mData;
        }
    }
}
