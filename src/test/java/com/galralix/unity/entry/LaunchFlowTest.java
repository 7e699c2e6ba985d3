/*
 * Walks UnityEntryActivity from first launch to the game under Robolectric, with the locale
 * qualifier choosing the path. Under zh-rCN, the consent screen has a decline button and in-app
 * agreement pages. Acceptance there leads to a splash logo, a permission request, the splash ad
 * and then AdviceActivity, which starts UnityPlayerActivity after a delay. In the default English
 * locale, links open a browser and acceptance starts the game at once. The "accepted1" preference
 * remembers consent and skips the screen on later launches. SplashAD's static instance is cleared
 * before each test, and idleFor moves time so timeouts fire when a test says.
 */
package com.galralix.unity.entry;

import static com.galralix.unity.entry.GameActivityTest.onlyABrowserFor;
import static com.galralix.unity.entry.UnityEntryApplicationTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralix.unity.vivo.SplashAD;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** From the launcher activity to the game, in both languages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * Order matters, since assertArrayEquals compares the requested array element by element.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private UnityEntryActivity activity;

    @Before
    public void newProcess() throws Exception {
        // SplashAD keeps its one instance for the life of the process; each test is a new process.
        splashInstance(null);
    }

    /**
     * null means SplashAD has not run in this process. A built instance means it has, which
     * changes what a launch does.
     */
    private static void splashInstance(Object value) throws Exception {
        Field instance = SplashAD.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, value);
    }

    private UnityEntryActivity launch() {
        activity = Robolectric.buildActivity(UnityEntryActivity.class).setup().get();
        return activity;
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Index 0 opens the privacy policy and index 1 the terms, as the tests below show. The span is
     * clicked with the text view as its widget.
     */
    private void clickLink(int index) {
        Spanned links = (Spanned) text(R.id.buttonTxt).getText();
        links.getSpans(0, links.length(), ClickableSpan.class)[index].onClick(text(R.id.buttonTxt));
    }

    /**
     * onKeyDown returns true when the activity swallows the key.
     */
    private static boolean back(android.app.Activity screen) {
        return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Moves the main looper's clock forward and runs whatever falls due. A value of 0 runs only
     * what is already due, such as posted work.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each call takes one intent off the application's queue of started activities, so a second
     * call sees the next one; null means nothing more was started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Writes the flag that accepting would write, and must run before the activity is built to
     * take effect.
     */
    private static void acceptBefore() {
        UnityEntryHelper.saveBoolean(RuntimeEnvironment.getApplication(), "accepted1", true);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void consentScreenInChinese() {
        launch();
        assertEquals("用户协议与隐私政策", text(R.id.titleTxt).getText().toString());
        assertTrue(text(R.id.privacyTxt).getText().toString().startsWith("欢迎来到本游戏"));
        assertEquals("请查看《隐私政策》、《用户协议》完整版", text(R.id.buttonTxt).getText().toString());
        assertEquals("不同意", text(R.id.notacceptButton).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.notacceptButton).getVisibility());
        assertEquals("同意", text(R.id.acceptButton).getText().toString());
        // Back is swallowed on the consent screen.
        assertTrue(back(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void consentScreenInEnglishOutsideChina() {
        launch();
        assertEquals("Ready to play?", text(R.id.titleTxt).getText().toString());
        assertTrue(text(R.id.privacyTxt).getText().toString().startsWith("Welcome!"));
        assertEquals("View the \"Privacy Policy\" or \"Terms of Service\"", text(R.id.buttonTxt).getText().toString());
        // Outside China the decline button is not shown at all.
        assertEquals(View.GONE, text(R.id.notacceptButton).getVisibility());
        assertEquals("I accept", text(R.id.acceptButton).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void consentBoxIsThreeFifthsWideInLandscape() {
        launch();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The integer division comes first, so the width rounds down before multiplying: 472 / 5 *
        // 3 = 282, where 472 * 3 / 5 would give 283.
        assertEquals(width / 5 * 3, activity.findViewById(R.id.privacyContainer).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLinksOpenTheAgreementPagesAndComeBack() throws Exception {
        launch();
        clickLink(0);
        WebView page = (WebView) activity.findViewById(R.id.entryWebView);
        // The page is a packaged asset, given the game's name as a query parameter.
        assertEquals("file:///android_asset/html/app_privacy.html?name=Dollhouse 3D", shadowOf(page).getLastLoadedUrl());
        // Opening and closing the asset checks that the file is really packaged, since a missing
        // file throws.
        activity.getAssets().open("html/app_privacy.html").close();
        // The page's back button restores the consent screen, which the test recognises by its
        // accept label.
        activity.findViewById(R.id.backButton).performClick();
        assertEquals("同意", text(R.id.acceptButton).getText().toString());

        clickLink(1);
        page = (WebView) activity.findViewById(R.id.entryWebView);
        assertEquals("file:///android_asset/html/app_agreement.html?name=Dollhouse 3D", shadowOf(page).getLastLoadedUrl());
        activity.getAssets().open("html/app_agreement.html").close();
        // The back key also leaves the page: the web view is removed from the hierarchy and the
        // accept button returns.
        assertTrue(back(activity));
        assertNotNull(activity.findViewById(R.id.acceptButton));
        assertNull(activity.findViewById(R.id.entryWebView));
    }

    @Test
    public void englishLinksOpenThePolicyInTheBrowser() {
        launch();
        clickLink(0);
        // In English the link starts a view intent with the https address instead of loading a web
        // view.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/", intent.getDataString());
        clickLink(1);
        assertEquals("https://privacy.example/terms-of-service/", nextStarted().getDataString());

        // Without the pinned browser app, whichever browser there is opens the page.
        onlyABrowserFor("https");
        // Now only a plain browser answers, so the link must fall back to an intent that is not
        // pinned to a package.
        clickLink(0);
        assertEquals("https://privacy.example/", nextStarted().getDataString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    @SuppressWarnings("removal") // a SecurityManager is the one way to see System.exit in-process
    public void declineClosesEveryActivityAndEndsTheProcess() {
        launch();
        SecurityManager previous = System.getSecurityManager();
        // Every permission passes except exit, which throws. This turns System.exit(0) in the
        // decline path into an exception the test can catch and check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.notacceptButton).performClick();
            // Reached only if the click returns without calling System.exit.
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests in the same JVM are not left with a manager that
            // forbids exit.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        // Declining starts no other activity and leaves the consent flag unset.
        assertNull(nextStarted());
        assertFalse(UnityEntryHelper.getDataByBoolean(activity, "accepted1"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void acceptInChineseShowsTheSplashAsksPermissionsThenStartsTheAds() {
        launch();
        activity.findViewById(R.id.acceptButton).performClick();
        assertTrue(UnityEntryHelper.getDataByBoolean(activity, "accepted1"));

        LinearLayout logo = (LinearLayout) activity.findViewById(R.id.logoContainer);
        // The splash logo sits on opaque white, and its image is scaled to the full screen height.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) logo.getBackground()).getColor());
        ImageView image = (ImageView) logo.getChildAt(0);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, image.getDrawable().getIntrinsicHeight());
        // Acceptance in China asks for both permissions in one request.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Nothing moves on before the answer; a denial starts the ads all the same.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        idleFor(10000);
        // Ten seconds pass with nothing started, so the flow waits on the permission answer rather
        // than on any timeout shorter than that.
        assertNull(nextStarted());
        // Request code 1 and two denials are delivered as the system would deliver them.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The follow-up is posted, so the looper must run before the ad container gets its one
        // child.
        idleFor(0);
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void acceptInEnglishGoesStraightToTheGame() {
        launch();
        activity.findViewById(R.id.acceptButton).performClick();
        assertTrue(UnityEntryHelper.getDataByBoolean(activity, "accepted1"));
        // The game starts and the launcher finishes, with no splash or advice screen in between.
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void returningPlayerInChinaSkipsConsentAndAskingAndSeesTheAds() {
        acceptBefore();
        launch();
        assertNull(activity.findViewById(R.id.acceptButton));
        // A returning player gets no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        idleFor(0);
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void returningPlayerElsewhereGoesStraightToTheGame() {
        acceptBefore();
        launch();
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void splashAdEndsThenTheAdviceScreenStartsOnce() {
        acceptBefore();
        launch();
        // Running posted work starts the SDKs: the union SDK is told of the agreement, and umeng
        // is initialised with device type 1, the phone type.
        idleFor(0);
        assertTrue(logs("VivoUnionSDK").contains("onPrivacyAgreed"));
        assertTrue(logs("UMConfigure").contains("init key=placeholder-umeng-key channel=vivo deviceType=1"));

        // The splash's show time ends before SplashAD's 7000 ms timeout, which is then cancelled.
        idleFor(5000);
        // The advice screen receives the registration number and the rating image path as extras.
        Intent advice = nextStarted();
        assertEquals(AdviceActivity.class.getName(), advice.getComponent().getClassName());
        assertEquals("2026SR0000000", advice.getStringExtra("copyright"));
        assertEquals("cadpa.png", advice.getStringExtra("cadpaPath"));
        assertTrue(activity.isFinishing());
        // A further ten seconds start nothing, so the cancelled timeout never causes a second
        // start.
        idleFor(10000);
        assertNull(nextStarted());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void skippingTheSplashMovesOn() {
        acceptBefore();
        launch();
        idleFor(0);
        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adContainer);
        // Back is swallowed on the splash.
        assertTrue(back(activity));
        assertFalse(activity.isFinishing());
        // The ad container's first child acts as the skip control, and a click moves on at once.
        ad.getChildAt(0).performClick();
        assertEquals(AdviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No late second start follows the skip.
        idleFor(10000);
        assertNull(nextStarted());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aFailedSplashMovesOnAtOnce() throws Exception {
        acceptBefore();
        launch();
        // A second start in the same process: the splash of the settings file is already taken.
        splashInstance(null);
        // org.json accepts these unquoted keys and single quotes. The empty splash id makes the
        // load fail.
        SplashAD.init(activity, (FrameLayout) activity.findViewById(R.id.adContainer), new JSONObject(
                "{orientation:'portrait',title:'t',desc:'d',ads:[{platform:'vivo',splash:''}]}"));
        idleFor(0);
        // The failure moves on after one looper run, without waiting for any timeout.
        assertEquals(AdviceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void withoutAnyAnswerTheDefaultTimeoutMovesOn() throws Exception {
        acceptBefore();
        // SplashAD ran once already in this process, so it loads nothing and sets no timeout.
        splashInstance(SplashAD.class.getDeclaredConstructor().newInstance());
        launch();
        idleFor(2900);
        assertNull(nextStarted());
        idleFor(100);
        assertEquals(AdviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        idleFor(10000);
        assertNull(nextStarted());
    }

    @Test
    public void healthAdviceThenTheGame() {
        // The same two extras the launcher passes on.
        Intent intent = new Intent().putExtra("copyright", "2026SR0000000").putExtra("cadpaPath", "cadpa.png");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, intent).setup().get();
        assertTrue(((TextView) advice.findViewById(R.id.adviceTxt)).getText().toString().startsWith("健康游戏忠告\n"));
        assertEquals("游戏著作权人：示例游戏工作室\n登记号：2026SR0000000",
                ((TextView) advice.findViewById(R.id.copyrightTxt)).getText().toString());
        ViewGroup content = (ViewGroup) advice.findViewById(android.R.id.content);
        // Child 0 of the content view holds the texts; child 1 is the rating image, 60 pixels wide
        // and placed at (10, 10).
        ImageView rating = (ImageView) content.getChildAt(1);
        assertEquals(60, rating.getDrawable().getIntrinsicWidth());
        assertEquals(10f, rating.getX(), 0f);
        assertEquals(10f, rating.getY(), 0f);

        // Back is swallowed here as well, and the screen stays open.
        assertTrue(back(advice));
        assertFalse(advice.isFinishing());
        // The game starts 3000 ms after the screen opens: nothing at 2900 ms, the start at 3000
        // ms.
        idleFor(2900);
        assertNull(nextStarted());
        idleFor(100);
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(advice.isFinishing());

        // Without a rating image the screen shows only the texts.
        AdviceActivity plain = Robolectric.buildActivity(AdviceActivity.class, new Intent()).setup().get();
        // With no cadpaPath extra, no image is added after the texts.
        assertEquals(1, ((ViewGroup) plain.findViewById(android.R.id.content)).getChildCount());
    }
}
