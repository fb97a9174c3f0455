/*
 * An IntentService on a worker named "subscribe_to_gimbal"; received intents are consumed with no
 * effect.
 */
package com.taldedex.exchange.urbanairship.services;

import android.app.IntentService;
import android.content.Intent;

public class GimbalMonitoringService extends IntentService {

	public GimbalMonitoringService() {
		super("subscribe_to_gimbal");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}
