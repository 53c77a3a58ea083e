/*
 * Keeps the raw text of the latest login answer in the private user_session settings file, where
 * later instances and later launches read it back.
 */
package com.belsario.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/** 保存的用户信息：最近一次登录的应答，启动本地应用时作为 msg 传递 */
public class UserSession {
	private static final String PREFERENCES = "user_session";
	private static final String KEY_USER_INFO = "user_info";

	private final SharedPreferences preferences;

	private UserSession(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Every instance reads and writes the same settings file. */
	public static UserSession getInstance(Context context) {
		return new UserSession(context);
	}

	public String getUserInfo() {
		// Null until a login answer has been saved.
		return preferences.getString(KEY_USER_INFO, null);
	}

	public void setUserInfo(String userInfo) {
		// apply writes to disk later, but the new value can be read at once through the same
		// settings file in this process.
		preferences.edit().putString(KEY_USER_INFO, userInfo).apply();
	}
}
