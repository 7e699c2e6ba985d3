/*
 * Pre-initializes Umeng with the same manifest key and channel; ai must be fetched with
 * GET_META_DATA, or metaData is null.
 */
package com.galralix.unity.umeng;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.umeng.commonsdk.UMConfigure;

public class PreInitManager {
	
	public static void init(Application application, ApplicationInfo ai) {
		String UMKey = ai.metaData.getString("umeng_key");
		String channel = ai.metaData.getString("umeng_channel");
		UMConfigure.preInit(application, UMKey, channel);
	}

}
