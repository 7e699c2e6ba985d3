// Stand-in for the vivo ad SDK, which no registry serves: no ad server behind it. Every answer
// comes later on the main looper, as the networked SDK's do. A blank position id fails; otherwise
// a plain placeholder view (a tap skips it) is ready and shown, and its show time ends after 5 s.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    private static final int SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(VivoAdError.NO_ID, "position id is blank"));
                return;
            }
            TextView view = new TextView(activity);
            view.setText("AD  ·  tap to skip");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(40, 70, 140));
            view.setOnClickListener(v -> {
                destroy();
                listener.onAdSkip();
            });
            listener.onAdReady(view);
            listener.onAdShow();
            handler.postDelayed(listener::onAdTimeOver, SHOW_MILLIS);
        });
    }

    /** Drops every answer still pending. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
