/*
 * Wraps Vivo ad and game-center calls for callers behind one lazily created shared instance. The
 * instance holds one interstitial, one full-screen video and one reward video object, plus the
 * Activity stored by init. Each public method hands that Activity, or the caller's ad id and
 * listener, to one of those objects or to VivoUnionSDK. Call init first, or every call receives a
 * null Activity.
 */
package com.galralix.unity.vivo;

import android.app.Activity;
import android.widget.Toast;

import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoManager {

    /**
     * Built on the first getInstance call and returned by every later one.
     */
    private static VivoManager _instance;

    /**
     * Set only by init, and passed on by the load, video show, jump and exit calls.
     */
    private Activity activity;
    private InterstitialAD iad;
    private FullVideoAD fad;
    private RewardVideoAD rad;

    /**
     * Each ad object is created once here, so repeated loads and shows of one kind go through the
     * same object.
     */
    public VivoManager() {
        iad = new InterstitialAD();
        fad = new FullVideoAD();
        rad = new RewardVideoAD();
    }

    public static VivoManager getInstance() {
        if (_instance == null) {
            _instance = new VivoManager();
        }
        return _instance;
    }

    public void init(Activity a) {
        activity = a;
    }

    // 插屏
    public void showInterstitial() {
        // Takes no Activity, unlike the two video show calls.
        iad.show();
    }

    // 加载插屏
    public void loadInterstitial(String adid, InterstitialProxy listener) {
        iad.load(activity, adid, listener);
    }

    public boolean isInterstitialReady() {
        return iad.isReady();
    }

    // 全屏视频
    public void showFullVideo() {
        fad.show(activity);
    }

    // 加载全屏视频
    public void loadFullVideo(String adid, FullVideoProxy listener) {
        fad.load(activity, adid, listener);
    }

    public boolean isFullVideoReady() {
        return fad.isReady();
    }

    // 激励视频
    public void showRewardVideo() {
        rad.show(activity);
    }

    // 加载激励视频
    public void loadRewardVideo(String adid, RewardVideoProxy listener) {
        rad.load(activity, adid, listener);
    }

    public boolean isRewardVideoReady() {
        return rad.isReady();
    }

    // 跳转游戏中心
    public void jumpGameCenter() {
        VivoUnionSDK.jumpGameCenter(activity);
    }

    // 退出游戏
    public void onExit(final VivoProxy listener) {
        // Each SDK exit callback is forwarded unchanged to the caller's listener, so a null
        // listener fails when either callback fires.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                listener.onExitCancel();
            }

            @Override
            public void onExitConfirm() {
                listener.onExitConfirm();
            }
        });
    }

    private void showTip(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
