/*
 * Loads and shows a vivo reward video and forwards its ad and media events to a RewardVideoProxy.
 * A non-null ad blocks new loads until close, onAdFailed or onVideoError clears it. show works
 * only after onVideoCached sets ready, and onAdReady is ignored. onRewardVerify is passed on as
 * onRewarded.
 */
package com.galralix.unity.vivo;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class RewardVideoAD {
	
	/**
	 * Non-null from load until close or failure.
	 */
	private UnifiedVivoRewardVideoAd ad;
	
	/**
	 * True from onVideoCached until close or failure.
	 */
	private boolean ready;
	
	public boolean isReady() {
		return ready;
	}
	
	public void show(Activity activity) {
		if (ready) {
			ad.showAd(activity);
		}
	}
	
	/**
	 * Does nothing while an ad object exists. The field is cleared on close, onAdFailed or
	 * onVideoError.
	 */
	public void load(Activity activity, String adid, final RewardVideoProxy callback) {
		if (ad != null) {
			return;
		}
		AdParams adParams = new AdParams.Builder(adid).build();
		ad = new UnifiedVivoRewardVideoAd(activity, adParams, new UnifiedVivoRewardVideoAdListener() {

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
				// Error text is "code:<code>,msg:<message>"; ad failures go to onFailedReceive,
				// video errors to onLoadFailed.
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

			@Override
			public void onRewardVerify() {
				callback.onRewarded();
			}
		});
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
		// Loading starts only after both listeners are attached.
		ad.loadAd();
	}

}
