/*
 * Loads and shows a vivo interstitial image ad, forwarding its events to an InterstitialProxy.
 * load returns early while ad is set; close or onAdFailed clears ad and ready, so a new load can
 * run. ready becomes true on onAdReady, and show is ignored before that.
 */
package com.galralix.unity.vivo;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class InterstitialAD {
	
	private UnifiedVivoInterstitialAd ad;
	
	private boolean ready;
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * Unlike the video ads, showAd here takes no activity.
	 */
	public void show() {
		if (ready) {
			ad.showAd();
		}
	}
	
	public void load(Activity activity, String adid, final InterstitialProxy callback) {
		if (ad != null) {
			return;
		}
		AdParams adParams = new AdParams.Builder(adid).build();
		ad = new UnifiedVivoInterstitialAd(activity, adParams, new UnifiedVivoInterstitialAdListener() {

			@Override
			public void onAdReady() {
				ready = true;
				callback.onCached();
			}

			@Override
			public void onAdClose() {
				ad = null;
				ready = false;
				callback.onDismiss();
			}

			@Override
			public void onAdFailed(VivoAdError vivoAdError) {
				ad = null;
				ready = false;
				// Error text is "code:<code>,msg:<message>".
				callback.onFailedReceive("code:" + vivoAdError.getCode() + ",msg:" + vivoAdError.getMsg());
			}

			@Override
			public void onAdClick() {
				callback.onClicked();
			}

			@Override
			public void onAdShow() {
				callback.onShow();
			}
		});
		ad.loadAd();
	}

}
