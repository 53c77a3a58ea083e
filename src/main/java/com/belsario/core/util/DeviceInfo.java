package com.belsario.core.util;

import android.content.Context;
import android.provider.Settings;

/** 设备信息 */
public class DeviceInfo {
	/** The device's Android id, or null where the device has none. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
