package com.belsario.webmodule.view;

import android.content.Intent;
import android.net.Uri;

/** Web 应用页面 for apps flagged "1": their url, told which app it serves by procode. */
public class OtherFlagActivity extends WebModuleOaActivity {

	@Override
	protected String pageUrl(Intent intent) {
		return Uri.parse(intent.getStringExtra("url")).buildUpon()
				.appendQueryParameter("procode", intent.getStringExtra("procode"))
				.build().toString();
	}
}
