// Stand-in for the reading engine's detection message (com.talbemex.dms): the payload read, where
// it came from and the engine status at that time.
package com.talbemex.dms;

public class DMSMessage {

    private final DMSPayload mPayload;
    private final String mOrigin;
    private final int mStatus;

    public DMSMessage(DMSPayload payload, String origin, int status) {
        mPayload = payload;
        mOrigin = origin;
        mStatus = status;
    }

    public DMSPayload getPayload() {
        return mPayload;
    }

    public String getMessageOrigin() {
        return mOrigin;
    }

    public int getStatus() {
        return mStatus;
    }
}
