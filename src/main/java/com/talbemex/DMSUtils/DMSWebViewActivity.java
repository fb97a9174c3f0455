package com.talbemex.DMSUtils;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.talbemex.DMSDemo.R;

/**
 * Shows the page whose URL is in the "URITag" extra (the info page is shipped in the app's assets).
 */
public class DMSWebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);

		String url = getIntent().getStringExtra("URITag");
		WebView webView = (WebView) findViewById(R.id.webview);
		if (url != null && !url.isEmpty())
			webView.loadUrl(url);
		else
			finish();
	}
}
