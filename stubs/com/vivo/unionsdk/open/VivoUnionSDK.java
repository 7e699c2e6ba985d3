// Stand-in for the vivo union SDK, which no registry serves: no account or game-centre service
// behind it; it logs what it gets and asks the exit question in a plain dialog.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk appId=" + appId + " debug=" + debug);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "onPrivacyAgreed");
    }

    public static void jumpGameCenter(Activity activity) {
        Log.i(TAG, "jumpGameCenter from " + activity.getLocalClassName());
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
