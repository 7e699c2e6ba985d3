// Stand-in for the vivo ad SDK, which no registry serves: no ad server behind it. init answers later on
// the main looper, as the networked SDK does: failed for a blank media id, else suceess.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context goes unused here; the vivo SDK needs it to initialize.
     */
    public void init(Context context, final VAdConfig config, final VInitCallback callback) {
        Log.i("VivoAdManager", "init mediaId=" + config.getMediaId());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.getMediaId())) {
                callback.failed(new VivoAdError(VivoAdError.NO_ID, "media id is blank"));
            } else {
                callback.suceess();
            }
        });
    }
}
