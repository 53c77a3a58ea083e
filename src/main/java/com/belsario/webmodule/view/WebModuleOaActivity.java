package com.belsario.webmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsario.business.mh.login.session.LoginXmlParser;

/** Web 应用页面：shows the page of a web app in a WebView. */
public class WebModuleOaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links open inside this screen.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		Intent intent = getIntent();
		setTitle(intent.hasExtra("StrName") ? intent.getStringExtra("StrName") : intent.getStringExtra("title"));
		webView.loadUrl(pageUrl(intent));
	}

	/**
	 * A single-login app is reached through signalUrl with its system code, its page and the
	 * current app token; any other app at its url.
	 */
	protected String pageUrl(Intent intent) {
		String signalUrl = intent.getStringExtra("signalUrl");
		if (signalUrl == null) {
			return intent.getStringExtra("url");
		}
		return Uri.parse(signalUrl).buildUpon()
				.appendQueryParameter("xtbm", intent.getStringExtra("signalXtbm"))
				.appendQueryParameter("ywxUrl", intent.getStringExtra("ywxUrl"))
				.appendQueryParameter("app_token", LoginXmlParser.getAppToken())
				.build().toString();
	}
}
