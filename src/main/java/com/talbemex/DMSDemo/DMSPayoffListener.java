/*
 * Owns one resolver built from the resolver URL resource, with this object as its listener.
 * Results are passed to the subclass only while an activity is registered through start and not
 * finishing, and only when they carry a standard payoff.
 */
package com.talbemex.DMSDemo;

import android.content.Context;
import android.app.Activity;

import com.taldedex.exchange.R;
import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.dms.resolver.DMSResolver;
import com.talbemex.dms.resolver.ResolveResult;

/**
 * Resolves what was read through the resolver service and hands each standard payoff to
 * onStandardPayoffResolved while its activity runs (between start and stop).
 */
public abstract class DMSPayoffListener implements DMSResolver.Listener {
	private final DMSResolver mResolver;
	private Activity mActivity = null;

	public DMSPayoffListener(Context context) {
		mResolver = new DMSResolver(context.getString(R.string.resolver_url), this);
	}

	public void start(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Only the registered activity can clear it, so a late stop from an older activity does not
	 * cut off a newer one that has already called start.
	 */
	public void stop(Activity activity) {
		if (mActivity == activity)
			mActivity = null;
	}

	public DMSResolver getResolver() {
		return mResolver;
	}

	@Override
	public void onResolveResult(ResolveResult result) {
		// A result with no running activity is logged and dropped, not queued.
		if (mActivity == null || mActivity.isFinishing()) {
			DMSDebugLog.Write("DMSPayoffListener", "payoff dropped, the activity is gone");
			return;
		}
		// Null results and results without a standard payoff are ignored without a log line.
		if (result != null && result.getStandardPayoff() != null)
			onStandardPayoffResolved(result);
	}

	public abstract void onStandardPayoffResolved(ResolveResult rr);
}
