/*
 * Shows a vivo splash ad through a static init that matches the signature UnityEntryHelper calls
 * reflectively. The first call builds one instance, reads orientation, title, desc and an ads
 * list, and picks the vivo splash id. It then passes a timeout to UnityEntryActivity by reflection
 * and loads the ad. The listener adds the ad view to the container and reports showing. On
 * failure, skip or time over, it destroys the ad and finishes the activity.
 */
package com.galralix.unity.vivo;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAD {

    private String splashId;

    /**
     * Created once; later init calls only repeat the privacy consent.
     */
    private static SplashAD instance = null;
    private Activity splashActivity;

    public static String title;
    public static String desc;
    private String orientation;

    private UnifiedVivoSplashAd vivoSplashAd;
    private FrameLayout container;

    private UnifiedVivoSplashAdListener adListener = new UnifiedVivoSplashAdListener() {

        @Override
        public void onAdFailed(@NonNull VivoAdError vivoAdError) {
            vivoSplashAd.destroy();
            splashActivity.finish();
        }

        @Override
        public void onAdReady(@NonNull View view) {
            // The ad view goes into the FrameLayout passed to init.
            container.addView(view);
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdSkip() {
            vivoSplashAd.destroy();
            splashActivity.finish();
        }

        @Override
        public void onAdShow() {
            setIsSplashADShowing(true);
        }

        @Override
        public void onAdTimeOver() {
            vivoSplashAd.destroy();
            splashActivity.finish();
        }
    };

    public static void init(Activity activity, FrameLayout container, JSONObject data) {
        VivoUnionSDK.onPrivacyAgreed(activity.getApplication());
        if (instance == null) {
            instance = new SplashAD();
            instance.getData(activity, container, data);
        }
    }

    private void getData(Activity activity, FrameLayout container, JSONObject data) {
        splashActivity = activity;
        this.container = container;
        try {
            orientation = data.getString("orientation");
            title = data.getString("title");
            desc = data.getString("desc");
            JSONArray ads = data.getJSONArray("ads");
            // Set when a non-vivo entry with a "splash" key comes before the vivo entry, which
            // then keeps the vivo id unset. For
            // [{platform:"a",splash:"1"},{platform:"vivo",splash:"2"}], splashId stays null; with
            // the vivo entry first, it becomes "2". The loop stops at the first vivo entry.
            boolean otherSplashFirst = false;
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.getString("platform").equals("vivo")) {
                    if (!otherSplashFirst) {
                        splashId = ad.getString("splash");
                    }
                    break;
                } else if (ad.has("splash") && !otherSplashFirst) {
                    otherSplashFirst = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing key leaves splashId null and showAD returns. splashId is assigned only after
        // orientation was read, so showSplash always has it.
        showAD();
    }


    private void showAD() {

        if(splashId == null) {
            return;
        }

        int timeout = 7000;

        // The entry activity's timeout is set before the ad load starts.
        setTimeout(timeout);
        showSplash();
    }

    /**
     * "portrait" maps to 1 and any other value to 2; the fetch timeout is 5000.
     */
    private void showSplash() {
        //开屏广告
        // orientation: 1 = portrait, 2 = landscape
        AdParams adParams = new AdParams.Builder(splashId)
                .setFetchTimeout(5000)
                .setAppTitle(title)
                .setAppDesc(desc)
                .setSplashOrientation(orientation.equals("portrait") ? 1 : 2)
                .build();
        // Assigned before loadAd, so listener callbacks that call destroy find it set.
        vivoSplashAd = new UnifiedVivoSplashAd(splashActivity, adListener, adParams);
        vivoSplashAd.loadAd();
    }

    private void setTimeout(int timeout) {
        callStaticMethod("com.galralix.unity.entry.UnityEntryActivity",
                "setTimeout", timeout);
    }

    private void setIsSplashADShowing(boolean b) {
        callStaticMethod("com.galralix.unity.entry.UnityEntryActivity",
                "setIsSplashADShowing", b ? 1 : 0);
    }

    /**
     * Looks up a public method taking one int, so booleans are sent as 1 or 0. A missing class or
     * method is printed and ignored.
     */
    private void callStaticMethod(String className, String methodName, int value) {
        try {
            Class<?> cla = Class.forName(className);
            Method method = cla.getMethod(methodName, int.class);
            method.invoke(cla, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showTip(String str) {
        Toast.makeText(splashActivity.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

}
