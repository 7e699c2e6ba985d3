// Stand-in for the umeng analytics SDK, which no registry serves: it only logs what it gets.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit key=" + appKey + " channel=" + channel);
    }

    /**
     * Context and pushSecret go unused here; the umeng SDK uses them.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init key=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
