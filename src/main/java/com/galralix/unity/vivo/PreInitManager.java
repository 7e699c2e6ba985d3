/*
 * Initializes the vivo union SDK and the vivo ad manager at application start, from manifest
 * meta-data "vivo_appid" and "vivo_ad_mediaid". The ad config turns debug off, denies location use
 * and allows external-storage writes. Init results are only logged, and SDK logging is then
 * switched off.
 */
package com.galralix.unity.vivo;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class PreInitManager {
	
	public static void init(Application application, ApplicationInfo ai) {
		String vivoAppId = ai.metaData.getString("vivo_appid");
		String vivoMediaId = ai.metaData.getString("vivo_ad_mediaid");
		
		// The values carry a text prefix so the manifest keeps them as strings; a purely numeric
		// meta-data value is stored as a number, and getString would return null for it.
		vivoAppId = vivoAppId.replace("appid=", "");
		vivoMediaId = vivoMediaId.replace("mediaid=", "");
		
		VivoUnionSDK.initSdk(application, vivoAppId, false);
		
		VAdConfig adConfig = new VAdConfig.Builder().setMediaId(vivoMediaId)
		        .setDebug(false).setCustomController(new VCustomController() {
		            @Override
		            public boolean isCanUseLocation() {
		                return false;
		            }

		            @Override
		            public boolean isCanUseWriteExternal() {
		                return true;
		            }
		        }).build();
		VivoAdManager.getInstance().init(application, adConfig, new VInitCallback() {
			@Override
			public void failed(VivoAdError vivoAdError) {
				VOpenLog.e("SDKInit", "failed: " + vivoAdError.toString());
			}
			
			@Override
			public void suceess() {
				VOpenLog.d("SDKInit", "suceess");
			}
		});
		VOpenLog.setEnableLog(false);
	}

}
