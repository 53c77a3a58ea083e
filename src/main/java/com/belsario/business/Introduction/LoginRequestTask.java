package com.belsario.business.Introduction;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belsario.business.mh.login.session.LoginXmlParser;
import com.belsario.core.data.UserSession;
import com.belsario.core.util.ServerConfig;

/**
 * 刷新登录：sends the device id to the login service in the background. Its answer fills the
 * session and becomes the saved user info; a 404 answer's message is shown instead.
 */
public class LoginRequestTask extends AsyncTask<Void, Void, String> {
	private static final String LOG_TAG = "LoginRequestTask";

	private final Context context;
	private final String index;
	private final String deviceId;
	private final String loginUrl;

	public LoginRequestTask(Context context, String index, String deviceId, String loginUrl) {
		this.context = context.getApplicationContext();
		this.index = index;
		this.deviceId = deviceId;
		this.loginUrl = loginUrl;
	}

	/** Gives the error message of a 404 answer, or null. */
	@Override
	protected String doInBackground(Void... params) {
		try {
			String answer = ServerConfig.request(loginUrl, "deviceId=" + (TextUtils.isEmpty(deviceId) ? "" : Uri.encode(deviceId))
					+ "&index=" + Uri.encode(index));
			if (LoginXmlParser.isResultNotFound(answer)) {
				return LoginXmlParser.getErrorMessage(answer);
			}
			LoginXmlParser.parseLogin(answer);
			UserSession.getInstance(context).setUserInfo(answer);
		} catch (Exception e) {
			Log.e(LOG_TAG, "登录请求失败", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String errorMessage) {
		if (errorMessage != null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
