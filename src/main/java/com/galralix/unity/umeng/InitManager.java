/*
 * Starts the Umeng SDK as a phone device, with key and channel from manifest meta-data "umeng_key"
 * and "umeng_channel". Its static init has the signature UnityEntryHelper.initClassByName looks
 * up, so it can be listed in the settings.
 */
package com.galralix.unity.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;

public class InitManager {
	
	public static void init(Activity runningActivity, FrameLayout frameLayout, JSONObject settings) {
		Context context = runningActivity;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String UMKey = ai.metaData.getString("umeng_key");
			String channel = ai.metaData.getString("umeng_channel");
			UMConfigure.init(context, UMKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
