// Stand-in for the reading engine's resolve result (com.talbemex.dms.resolver): the payload asked
// for and the payoff the resolver answered.
package com.talbemex.dms.resolver;

import com.talbemex.dms.DMSPayload;

public class ResolveResult {

    private final DMSPayload mPayload;
    private final StandardPayoff mPayoff;

    public ResolveResult(DMSPayload payload, StandardPayoff payoff) {
        mPayload = payload;
        mPayoff = payoff;
    }

    public DMSPayload getDMSPayload() {
        return mPayload;
    }

    public StandardPayoff getStandardPayoff() {
        return mPayoff;
    }
}
