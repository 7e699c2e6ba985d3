// Stand-in for the vivo ad SDK, which no registry serves: no ad server behind it. Every answer
// comes later on the main looper, as the networked SDK's do. A blank position id fails to load;
// otherwise the ad is ready (a video also cached) and showing plays it through to its close.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        load(false);
    }

    public void loadVideoAd() {
        load(true);
    }

    private void load(final boolean video) {
        handler.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(VivoAdError.NO_ID, "position id is blank"));
                return;
            }
            listener.onAdReady();
            if (video) {
                mediaListener.onVideoCached();
            }
        });
    }

    public void showAd() {
        handler.post(() -> {
            // No tap is reported: onAdClick never fires here, while the vivo SDK calls it when the
            // player taps the ad.
            listener.onAdShow();
            listener.onAdClose();
        });
    }

    public void showVideoAd(Activity activity) {
        handler.post(() -> {
            listener.onAdShow();
            mediaListener.onVideoStart();
            mediaListener.onVideoPlay();
            mediaListener.onVideoCompletion();
            listener.onAdClose();
        });
    }
}
