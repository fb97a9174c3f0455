// Stand-in for the reading engine's standard payoff (com.talbemex.dms.resolver): what the resolver
// service answers for a payload (title, content URL or text, action token for the stats report).
package com.talbemex.dms.resolver;

public class StandardPayoff {

    private final String mTitle;
    private final String mContent;
    private final String mActionToken;

    public StandardPayoff(String title, String content, String actionToken) {
        mTitle = title;
        mContent = content;
        mActionToken = actionToken;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getActionToken() {
        return mActionToken;
    }
}
