/*
 * Loads and shows a vivo interstitial in video mode and forwards its ad and media events to a
 * FullVideoProxy. The ad field doubles as a load guard: load returns early while it is set. Close,
 * onAdFailed and onVideoError clear ad and ready together. ready becomes true only on
 * onVideoCached, not onAdReady, and show does nothing until then.
 */
package com.galralix.unity.vivo;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class FullVideoAD {
	
	/**
	 * Non-null from load until the ad closes or fails.
	 */
	private UnifiedVivoInterstitialAd ad;
	
	/**
	 * True from onVideoCached until close or failure.
	 */
	private boolean ready;
	
	public boolean isReady() {
		return ready;
	}
	
	public void show(Activity activity) {
		if (ready) {
			ad.showVideoAd(activity);
		}
	}
	
	/**
	 * Does nothing while an ad object exists. The field is cleared on close, onAdFailed or
	 * onVideoError, and only then can load run again.
	 */
	public void load(Activity activity, String adid, final FullVideoProxy callback) {
		if (ad != null) {
			return;
		}
		AdParams adParams = new AdParams.Builder(adid).build();
		ad = new UnifiedVivoInterstitialAd(activity, adParams, new UnifiedVivoInterstitialAdListener() {

			@Override
			public void onAdReady() {
			}

			@Override
			public void onAdClose() {
				ad = null;
				ready = false;
				callback.onClosed();
			}

			@Override
			public void onAdFailed(VivoAdError vivoAdError) {
				ad = null;
				ready = false;
				// Error text is "code:<code>,msg:<message>"; ad-level failures go to
				// onFailedReceive, video errors to onLoadFailed.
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
		// Attached before loadVideoAd, so it is in place when loading begins.
		ad.setMediaListener(new MediaListener() {
			@Override
			public void onVideoPause() {
				callback.onPause();
			}

			@Override
			public void onVideoCompletion() {
				callback.onCompletion();
			}

			@Override
			public void onVideoCached() {
				ready = true;
				callback.onCached();
			}

			@Override
			public void onVideoStart() {
				callback.onStart();
			}

			@Override
			public void onVideoPlay() {
				callback.onPlay();
			}

			@Override
			public void onVideoError(VivoAdError vivoAdError) {
				ad = null;
				ready = false;
				callback.onLoadFailed("code:" + vivoAdError.getCode() + ",msg:" + vivoAdError.getMsg());
			}
		});
		ad.loadVideoAd();
	}

}
