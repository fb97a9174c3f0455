/*
 * Turns a scanned DMS payload into a browser visit: if the payload id starts, in any case, with a
 * supported prefix followed later by a dot, it opens the configured barcode URL with the barcode
 * type and data as encoded query parameters; otherwise it shows an error dialog. The return value
 * reports which path ran.
 */
package com.taldedex.exchange.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.talbemex.dms.DMSPayload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BarcodeUtils {

	private static final String[] SUPPORTED_BARCODE_PRFIX = {"BARCODE.UPC", "BARCODE.EAN" };
	
	public static boolean processBarcode(Context ctx, DMSPayload payload) {
		boolean isSupported = false;
		String barcodeType = null;
		String barcode = null;
		
		String barcodeString = payload.getPayloadId();
		if(!TextUtils.isEmpty(barcodeString)) {
			for(String barcodePrefix: SUPPORTED_BARCODE_PRFIX) {
				// The payload id needs a '.' after the prefix; one without is not supported.
				if(barcodeString.toUpperCase().startsWith(barcodePrefix) && barcodeString.indexOf('.', barcodePrefix.length()) != -1) {
					// A longer code also matches: "barcode.upca.9" yields type "barcode.upca",
					// since the type runs to the first dot at or after index 11.
					isSupported = true;
					// Example: "BARCODE.UPC.123" gives prefix length 11 and a dot at 11, so the
					// type is "BARCODE.UPC", in the id's original case.
					barcodeType = barcodeString.substring(0, barcodeString.indexOf('.', barcodePrefix.length()));
					barcode = payload.getPayloadForResolver().getPayloadDataAsString();
					
					break;
				}
			}
		}
		
		if(isSupported) {
			try {
				String url = Prefs.getBarcodeUrl(ctx) + "?type=" + URLEncoder.encode(barcodeType, "UTF-8") + "&payload=" + URLEncoder.encode(barcode, "UTF-8");
				BrowserActivity.openUrl(ctx, url, true, -1);
			} catch (UnsupportedEncodingException e) {
				
			}
		} else {
			UIUtils.showMessageWithOneChoice(ctx, ctx.getString(R.string.error), ctx.getString(R.string.unsupported_barcode_type), ctx.getString(R.string.ok), null);
		}

		return isSupported;
	}
}
