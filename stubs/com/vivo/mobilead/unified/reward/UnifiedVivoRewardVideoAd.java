// Stand-in for the vivo ad SDK, which no registry serves: no ad server behind it. Every answer
// comes later on the main looper, as the networked SDK's do. A blank position id fails to load;
// otherwise the video is ready and cached, and showing plays it through, reward included.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(VivoAdError.NO_ID, "position id is blank"));
                return;
            }
            listener.onAdReady();
            mediaListener.onVideoCached();
        });
    }

    public void showAd(Activity activity) {
        handler.post(() -> {
            // No tap is reported: onAdClick never fires here, while the vivo SDK calls it when the
            // player taps the ad.
            listener.onAdShow();
            mediaListener.onVideoStart();
            mediaListener.onVideoPlay();
            mediaListener.onVideoCompletion();
            listener.onRewardVerify();
            listener.onAdClose();
        });
    }
}
