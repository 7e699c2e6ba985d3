/*
 * Drives the game activity's script-facing calls under Robolectric: the confirm dialog, the store
 * link, and VivoManager's ad loads and shows. Before each test the manager's static instance is
 * cleared, the activity is built through create, start and resume, and the new manager is
 * initialised with it. One dynamic proxy implements every listener interface and writes each
 * callback into events. answered() first drains the main looper, because the callbacks arrive
 * there, then returns and clears what was written. So each assertion sees only what the steps
 * since the last answered() produced, in order, and readiness flags read before a drain still show
 * the old state.
 */
package com.galralix.unity.entry;

import static com.galralix.unity.entry.UnityEntryApplicationTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galralix.unity.vivo.FullVideoProxy;
import com.galralix.unity.vivo.InterstitialProxy;
import com.galralix.unity.vivo.RewardVideoProxy;
import com.galralix.unity.vivo.VivoManager;
import com.galralix.unity.vivo.VivoProxy;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The calls the game's scripts make from the game activity. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Filled by the proxy below in call order, for example "onFailedReceive(code:402,msg:position
     * id is blank)". Only the first argument is written, so callbacks with more arguments lose the
     * rest.
     */
    private final List<String> events = new ArrayList<>();
    /** Takes every callback of the scripts' listeners and writes it down. */
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InterstitialProxy.class, FullVideoProxy.class, RewardVideoProxy.class, VivoProxy.class, UnityEntryProxy.class},
            (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : "(" + args[0] + ")")));

    /**
     * The activity under test, which the first dialog test expects to be the same object as
     * UnityPlayerActivity.currentActivity once built.
     */
    private UnityPlayerActivity game;
    /**
     * Taken only after the reset, so it is not an object left over from another test.
     */
    private VivoManager vivo;

    @Before
    public void startTheGame() throws Exception {
        // The manager lives as long as the process; each test is a new process.
        Field instance = VivoManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // The field is static, so the receiver is null. Clearing it makes
        // VivoManager.getInstance() below return a new manager rather than one still holding
        // loaded ads or pending loads.
        instance.set(null, null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        vivo = VivoManager.getInstance();
        // init takes the activity, so it must come after the activity is built.
        vivo.init(game);
    }

    private List<String> answered() {
        // Ad and dialog callbacks are posted to the main looper; without running it here the list
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // The copy is returned before the clear, so clearing events does not empty the caller's
        // list.
        List<String> answers = new ArrayList<>(events);
        events.clear();
        return answers;
    }

    /**
     * Opens a dialog through the static currentActivity and checks that its window width is share
     * times the screen width, truncated by the int cast: on a 320-pixel-wide screen, (int) (320 *
     * .95) = 304.
     */
    private void assertDialogWidth(double share) {
        UnityPlayerActivity.currentActivity.showDialog((UnityEntryProxy) listener, "Title", "Content", "OK", "Cancel");
        int width = game.getResources().getDisplayMetrics().widthPixels;
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals((int) (width * share), dialog.getWindow().getAttributes().width);
    }

    /**
     * Each dialog closes after one click, so the second half opens a new one to reach the cancel
     * button.
     */
    @Test
    public void dialogButtonsCallBackAndItIsNearlyFullWidthInPortrait() {
        assertSame(game, UnityPlayerActivity.currentActivity);
        assertDialogWidth(.95);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Content", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A click on the positive button must give exactly one onConfirm once the looper runs.
        assertEquals(Arrays.asList("onConfirm"), answered());
        assertFalse(dialog.isShowing());
        assertDialogWidth(.95);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("onCancel"), answered());
    }

    /**
     * The "land" qualifier turns the screen to landscape, where the expected share is .8 instead
     * of .95.
     */
    @Test
    @Config(qualifiers = "land")
    public void dialogIsFourFifthsWideInLandscape() {
        assertDialogWidth(.8);
    }

    /** Starting an activity now needs one that answers, and only a browser for the scheme does. */
    static void onlyABrowserFor(String scheme) {
        // With this on, Robolectric throws ActivityNotFoundException for an intent that no
        // activity resolves, so the code under test must take its fallback path. It stays on for
        // the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Any component name works here; it only has to be registered so the filter can be
        // attached to it.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // Only ACTION_VIEW, the default category and the scheme are matched. An implicit view
        // intent for that scheme resolves, while one pinned to a package that is not installed
        // does not.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /**
     * The first call runs with activity checks off, so the store intent starts. After
     * onlyABrowserFor it can no longer resolve, and showMarket must fall back to the http listing.
     */
    @Test
    public void marketOpensTheStoreListingOrElseTheWebListing() {
        game.showMarket("com.example.game");
        Intent store = shadowOf(game).getNextStartedActivity();
        // The first intent is pinned to the store app's package and uses the market scheme.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.example.game", store.getDataString());

        // No store app: only a browser answers, and it gets the web listing.
        onlyABrowserFor("http");
        game.showMarket("com.example.game");
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game",
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        vivo.loadInterstitial("placeholder-interstitial", (InterstitialProxy) listener);
        // Still false right after the call because onCached has only been posted. Readiness turns
        // true once answered() drains the looper.
        assertFalse(vivo.isInterstitialReady());
        assertEquals(Arrays.asList("onCached"), answered());
        assertTrue(vivo.isInterstitialReady());
        vivo.showInterstitial();
        // Showing gives onShow and onDismiss in one drain, and the ad is used up afterwards.
        assertEquals(Arrays.asList("onShow", "onDismiss"), answered());
        assertFalse(vivo.isInterstitialReady());
    }

    @Test
    public void failedLoadCanBeRetriedAndASecondPendingLoadDoesNothing() {
        // A blank id fails with code 402 through onFailedReceive. The failure also clears the
        // pending load, as the retry below shows by getting through.
        vivo.loadInterstitial("", (InterstitialProxy) listener);
        assertEquals(Arrays.asList("onFailedReceive(code:402,msg:position id is blank)"), answered());
        vivo.loadInterstitial("placeholder-interstitial", (InterstitialProxy) listener);
        // Issued while the first load is still pending, so it produces no second onCached.
        vivo.loadInterstitial("placeholder-interstitial", (InterstitialProxy) listener);
        assertEquals(Arrays.asList("onCached"), answered());
        // Showing while no video is ready does nothing.
        vivo.showFullVideo();
        // A null id fails the same way as a blank one.
        vivo.loadFullVideo(null, (FullVideoProxy) listener);
        assertEquals(Arrays.asList("onFailedReceive(code:402,msg:position id is blank)"), answered());
        vivo.loadRewardVideo("", (RewardVideoProxy) listener);
        // Issued before the blank load's failure is delivered, so it counts as a second pending
        // load and is dropped. Only after the drain does the next load run and cache.
        vivo.loadRewardVideo("placeholder-reward", (RewardVideoProxy) listener);
        assertEquals(Arrays.asList("onFailedReceive(code:402,msg:position id is blank)"), answered());
        vivo.loadRewardVideo("placeholder-reward", (RewardVideoProxy) listener);
        assertEquals(Arrays.asList("onCached"), answered());
    }

    @Test
    public void fullVideoPlaysThrough() {
        vivo.loadFullVideo("placeholder-video", (FullVideoProxy) listener);
        assertEquals(Arrays.asList("onCached"), answered());
        assertTrue(vivo.isFullVideoReady());
        vivo.showFullVideo();
        // A full play must give these callbacks in this order, and readiness is gone after the
        // close.
        assertEquals(Arrays.asList("onShow", "onStart", "onPlay", "onCompletion", "onClosed"), answered());
        assertFalse(vivo.isFullVideoReady());
    }

    @Test
    public void rewardVideoGrantsTheRewardOnVerification() {
        vivo.loadRewardVideo("placeholder-reward", (RewardVideoProxy) listener);
        assertEquals(Arrays.asList("onCached"), answered());
        assertTrue(vivo.isRewardVideoReady());
        vivo.showRewardVideo();
        // onRewarded must come between onCompletion and onClosed.
        assertEquals(Arrays.asList("onShow", "onStart", "onPlay", "onCompletion", "onRewarded", "onClosed"), answered());
        assertFalse(vivo.isRewardVideoReady());
    }

    /** The media listener that the ad SDK holds for the manager's ad, as the SDK would call it. */
    private MediaListener mediaListenerOf(String adField) throws Exception {
        Object holder = vivo;
        for (String name : new String[]{adField, "ad", "mediaListener"}) {
            Field field = holder.getClass().getDeclaredField(name);
            field.setAccessible(true);
            holder = field.get(holder);
        }
        return (MediaListener) holder;
    }

    @Test
    public void aVideoErrorLetsTheNextLoadRun() throws Exception {
        vivo.loadFullVideo("placeholder-video", (FullVideoProxy) listener);
        vivo.loadRewardVideo("placeholder-reward", (RewardVideoProxy) listener);
        assertEquals(Arrays.asList("onCached", "onCached"), answered());
        // Calls the listener directly, as the SDK would on a broken video after caching.
        mediaListenerOf("fad").onVideoError(new VivoAdError(500, "video broken"));
        mediaListenerOf("rad").onVideoError(new VivoAdError(500, "video broken"));
        // The error is reported through onLoadFailed with its code and message. It also clears
        // readiness, so the loads below run again instead of being dropped as pending.
        assertEquals(Arrays.asList("onLoadFailed(code:500,msg:video broken)", "onLoadFailed(code:500,msg:video broken)"), answered());
        assertFalse(vivo.isFullVideoReady());
        assertFalse(vivo.isRewardVideoReady());
        vivo.loadFullVideo("placeholder-video", (FullVideoProxy) listener);
        vivo.loadRewardVideo("placeholder-reward", (RewardVideoProxy) listener);
        assertEquals(Arrays.asList("onCached", "onCached"), answered());
    }

    @Test
    public void gameCentreAndExitWithThePlayersChoice() {
        vivo.jumpGameCenter();
        // The message is read from the "VivoUnionSDK" tag and names the activity's local class
        // name.
        assertTrue(logs("VivoUnionSDK").contains("jumpGameCenter from " + game.getLocalClassName()));
        // onExit shows a dialog whose negative button answers onExitCancel and whose positive
        // button answers onExitConfirm. Both answers are gathered by the single answered() at the
        // end.
        vivo.onExit((VivoProxy) listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        vivo.onExit((VivoProxy) listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("onExitCancel", "onExitConfirm"), answered());
    }
}
