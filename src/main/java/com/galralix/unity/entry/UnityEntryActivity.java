/*
 * Runs a gate before the game: a consent screen for the privacy policy and user agreement, then,
 * for "cn" only, a logo splash with ad setup, and finally a hand-off to the next activity.
 * onCreate loads unityentrydata.json into jsonData, which later steps reread for language, texts,
 * logo, colour, permissions and hand-off extras. A stored accepted flag decides whether consent is
 * shown. Accepting saves the flag; "cn" then runs splash, permission request and startupAD, while
 * other languages call finish at once. startupAD schedules a timer, adjustable through setTimeout,
 * whose finish starts AdviceActivity or UnityPlayerActivity and cancels pending callbacks.
 */
package com.galralix.unity.entry;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityEntryActivity extends Activity {
    /**
     * Holds the Handler that timeToDestory posts to, so finish can cancel the pending auto-finish;
     * it stays null until ads are started.
     */
    private Handler handler = null;
    /**
     * Set in onCreate; the static setters and the reject button reach the running instance through
     * it, so setTimeout needs an instance to exist first.
     */
    private static UnityEntryActivity _self = null;
    private static boolean isSplashShowing = false;      //是否在播放广告

    private JSONObject jsonData = null;
    private String dataName;
    /**
     * Any value other than "cn" takes the English paths below, because every branch tests
     * equals("cn"); "auto" is resolved in onCreate.
     */
    private String language = "en"; //cn, en, auto
    /**
     * Milliseconds handed to postDelayed when timeToDestory schedules the auto-finish; a change
     * affects only timers scheduled afterwards.
     */
    private int timeout = 3000;     //默认超时时间3秒

    // 0.协议令UI; 1.WebView; 2.Splash;
    private int uiType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_privacy);

        //刘海屏支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Drawing into the short-edge cutout area and adding the immersive full-screen flags
            // keeps the UI edge to edge on API 28 and later.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        //读取配置表
        jsonData = UnityEntryHelper.loadJSONFromAsset(this, "unityentrydata.json");

        // If the config failed to load or has no language key, language stays "en"; a JSON error
        // is printed and also leaves the default.
        if(jsonData!=null) {
            try {
                if(jsonData.has("language"))
                    language = jsonData.getString("language");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // For "auto" the default locale's country decides: "CN" gives "cn", while "US" or an empty
        // country gives "en".
        if(language.contains("auto")){
            language = Locale.getDefault().getCountry();
            if(language.contains("CN"))
                language = "cn";
            else
                language = "en";
        }

        _self = this;

        //是否接受协议
        dataName = "accepted" + UnityEntryHelper.packageCode(getApplicationContext());
        // This reads the flag that the accept button saves under the same dataName key; when it is
        // false, the consent screen is shown.
        boolean accepted = UnityEntryHelper.getDataByBoolean(this, dataName);
        if(accepted){
            // Returning "cn" players get the splash, and ads start without a new permission
            // request. Other languages go straight to finish, which hands off to
            // UnityPlayerActivity.
            if(language.equals("cn")){
                //默认开启SplashAD
                showSplashView();
                //显示广告
                startupAD();
            }else {
                //海外玩家直接进入游戏
                finish();
            }
        }else{
            showPAView();
        }
    }

    /**
     * UI. 同意协议
     */
    private void showPAView(){
        // Also used to come back from the web view, which is why it sets the layout again even
        // though onCreate already did.
        uiType=0;
        int orientation = this.getResources().getConfiguration().orientation; //获取屏幕方向
        setContentView(R.layout.entry_privacy);

        TextView titleView = findViewById(R.id.titleTxt);
        TextView privacyView = findViewById(R.id.privacyTxt);
        TextView buttonView = findViewById(R.id.buttonTxt);
        TextView notaccepteView = findViewById(R.id.notacceptButton);
        TextView acceptView = findViewById(R.id.acceptButton);

        //设置文本颜色
        titleView.setTextColor(Color.BLACK);
        privacyView.setTextColor(Color.GRAY);
        buttonView.setTextColor(Color.BLACK);

        //如果是横屏，调整窗口的宽度
        LinearLayout container = findViewById(R.id.privacyContainer);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // In landscape the panel is narrowed to three fifths of the screen width. The division
        // runs first in integer math, so 1920 px gives 1920 / 5 = 384, times 3 = 1152 px.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            params.width = dm.widthPixels / 5 * 3;//width table screen
            container.setLayoutParams(params);
        }

        // The policy text is HTML taken from privacyCN or privacyEN. If the config is missing, the
        // key is absent or reading fails, an empty string is rendered.
        String privacyText = "";
        if(jsonData!=null) {
            try {
                if(language.equals("cn")) {
                    if (jsonData.has("privacyCN"))
                        privacyText = jsonData.getString("privacyCN");
                }else{
                    if (jsonData.has("privacyEN"))
                        privacyText = jsonData.getString("privacyEN");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        privacyView.setText(Html.fromHtml(privacyText));

        SpannableStringBuilder spanable = new SpannableStringBuilder();

        // For "cn" a click opens the bundled page in showWebView; otherwise the link opens in an
        // external browser through openURL.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(language.equals("cn"))
                    showWebView(language.equals("cn")?"app_privacy":"app_privacy_en");
                else
                    openURL("https://privacy.example/");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(language.equals("cn"))
                    showWebView(language.equals("cn")?"app_agreement":"app_agreement_en");
                else
                    openURL("https://privacy.example/terms-of-service/");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        if(language.equals("cn")){
            notaccepteView.setText("不同意");
            acceptView.setText("同意");
            spanable.append("请查看《隐私政策》、《用户协议》完整版");
            // Indices are into the appended text: 3–9 covers 《隐私政策》 and 10–16 covers 《用户协议》.
            // Changing the text means recounting.
            spanable.setSpan(privacySpan, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanable.setSpan(agreementSpan, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接

            buttonView.setText(spanable);
            spanable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接文字颜色
            spanable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接文字颜色
            spanable.setSpan(new UnderlineSpan(), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接下划线
            spanable.setSpan(new UnderlineSpan(), 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接下划线
        }else{
            titleView.setText("Ready to play?");
            // The English layout hides the reject button, so the only choice offered is to accept.
            notaccepteView.setVisibility(View.GONE);
            acceptView.setText("I accept");
            spanable.append("View the \"Privacy Policy\" or \"Terms of Service\"");
            // 29–47 covers "Terms of Service" with both quotes and ends at the last character,
            // since the sentence is 47 characters long.
            spanable.setSpan(privacySpan, 9, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanable.setSpan(agreementSpan, 29, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接
            buttonView.setText(spanable);
            spanable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 9, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接文字颜色
            spanable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 29, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接文字颜色
        }

        // LinkMovementMethod is what lets the clickable spans receive taps. Setting the builder
        // again after it shows the text with every colour and underline span added above.
        buttonView.setMovementMethod(LinkMovementMethod.getInstance());
        buttonView.setText(spanable);

        // Rejecting closes every activity in the task and then ends the process with
        // System.exit(0); no consent flag is saved on this path.
        View.OnClickListener buttonLis = new View.OnClickListener() {
            public void onClick(View v) {
                _self.finishAffinity();
                System.exit(0);
            }
        };
        notaccepteView.setOnClickListener(buttonLis);

        //隐私同意启动SplashAd
        buttonLis = new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is saved before branching, so later launches skip the consent screen
                // whatever the language.
                UnityEntryHelper.saveBoolean(_self, dataName, true);
                if(language.equals("cn")) {
                    //默认开启SplashAD
                    showSplashView();
                    // showSplashView must run first, because startupAD, reached through
                    // requestPermission, looks up the ad container in the current layout.
                    requestPermission();
                }else {
                    //海外玩家直接进入游戏
                    finish();
                }
            }
        };
        acceptView.setOnClickListener(buttonLis);
    }

    private void openURL(String url) {
        //Uri uri的参数是String类型，代表你需要打开的网站地址
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW,uri);

        //指定Action是使用的是com.android.browser.BrowserActivity，即浏览器
        intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
        //将Intent传递给Activity，没有该浏览器时交给默认的浏览器
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the component turns the explicit browser intent into an implicit
            // ACTION_VIEW, so any app that handles the URL can open it.
            intent.setComponent(null);
            startActivity(intent);
        }
    }

    /**
     * UI.协议内容
     */
    private void showWebView(String urlPath){
        // Setting uiType to 1 makes the back key return to the consent screen, the same as the
        // back button.
        uiType=1;
        setContentView(R.layout.entry_webview);
        WebView webView = findViewById(R.id.entryWebView);

        //配置所有加载了网页的 WebView
        webView.getSettings().setAllowFileAccess(false); //禁止访问文件
        webView.getSettings().setAllowFileAccessFromFileURLs(false); //禁止file URL中的js访问其他文件
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true); //允许js

        // Pages come from the app's assets under html/, with the app name passed as a name query
        // parameter; for example, "app_privacy" loads html/app_privacy.html.
        webView.loadUrl("file:///android_asset/html/" + urlPath + ".html?name=" + UnityEntryHelper.getAppName(this));

        Button backButton = findViewById(R.id.backButton);
        View.OnClickListener buttonLis = new View.OnClickListener() {
            public void onClick(View v) {
                showPAView();
            }
        };
        backButton.setOnClickListener(buttonLis);
    }

    /**
     * UI.开场启动：展示Logo图片，容装加载广告位
     */
    private void showSplashView(){
        uiType=2;
        setContentView(R.layout.entry_splash);

        // Both keys are read in one try, so a JSON error on logo_path also leaves bgColor null. If
        // the keys are absent, the layout keeps its own background and shows no logo.
        String logoStr=null;
        String bgColor=null;
        if(jsonData!=null) {
            try {
                if(jsonData.has("logo_path"))
                    logoStr = jsonData.getString("logo_path");
                if(jsonData.has("background_color"))
                    bgColor = jsonData.getString("background_color");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        LinearLayout container = findViewById(R.id.logoContainer);
        if(bgColor!=null) {
            container.setBackgroundColor(Color.parseColor(bgColor));
        }

        //适应不同分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;       //屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels;     //屏幕高（像素，如：800px）

        // getBitmap receives logoStr even when it is null. A logo is added only if a bitmap comes
        // back, scaled by zoomImg against the screen's pixel width and height.
        Bitmap logo = UnityEntryHelper.getBitmap(this, logoStr);
        if(logo!=null){
            Bitmap bitmapFinal = UnityEntryHelper.zoomImg(logo, screenWidth, screenHeight);

            ImageView logoImage = new ImageView(this);
            logoImage.setImageBitmap(bitmapFinal);
            container.addView(logoImage);
        }
    }

    /**
     * 申请权限，然后显示广告
     */
    private void requestPermission(){
        // Permission names come from the JSON "permission" array. Without that array, or below API
        // 23, no prompt appears and ads start directly.
        JSONArray permArray = null;
        if(jsonData!=null) {
            try {
                if(jsonData.has("permission"))
                    permArray = jsonData.getJSONArray("permission");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && permArray!=null) {
            List<String> permissions = new ArrayList<>();
            int count = permArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    String permission = permArray.getString(i);
                    // Only permissions not yet granted are requested; an entry that cannot be read
                    // as a string is printed and skipped.
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(permission);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // When a prompt is shown, startupAD runs from onRequestPermissionsResult instead of
            // here, so ads wait for the user's answer.
            if (permissions.size() > 0) { // 有权限没有通过，需要申请

                String[] perm = new String[permissions.size()];
                permissions.toArray(perm);
                // 发起权限申请，结果回调后显示广告
                requestPermissions(perm, android.os.Process.myUid());
            } else {
                // 全部权限都已获取
                startupAD();
            }
        } else {
            // 低于Android M或未配置权限，不用动态申请
            startupAD();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults){
        // Ads start once the dialog closes, whatever the user chose, because grantResults is not
        // examined.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        startupAD();
    }

    /**
     * Hands the ad container from the current layout, jsonData and the "class_list" key to
     * UnityEntryHelper.initClassList, then schedules the auto-finish.
     */
    private void startupAD(){
        //启动广告类
        FrameLayout adLayout = findViewById(R.id.adContainer);
        UnityEntryHelper.initClassList(this, adLayout, jsonData, "class_list");

        //防止广告因为网络状况无法回调onAdEnter的情况。
        timeToDestory();
    }

    public static void setIsSplashADShowing(int val){
        // Only 1 counts as showing; any other value clears the flag.
        isSplashShowing = val==1;
    }
    public static void setTimeout(int timeout){
        // Writes through the instance saved in _self. The next timeToDestory call uses the new
        // value, but a timer already posted keeps the old delay.
        _self.timeout = timeout;
    }
    private void timeToDestory(){
        handler = new Handler();
        // The posted Runnable calls the overridden finish after timeout ms, 3000 by default.
        handler.postDelayed(new Runnable(){
            public void run() {
                finish();
            }
        }, timeout);
    }

    /**
     * 结束当前页面，并启动下一个页面
     */
    public void finish(){
        String copyright = "";
        String activityName = language.equals("cn")?"com.galralix.unity.entry.AdviceActivity":"com.galralix.unity.entry.UnityPlayerActivity";
        String cadpaPath = "";
        if(jsonData!=null) {
            try {
                if(jsonData.has("cadpa_path"))
                    cadpaPath = jsonData.getString("cadpa_path");
                if(jsonData.has("copyright"))
                    copyright = jsonData.getString("copyright");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        Intent intent = new Intent();
        intent.setClassName(this, activityName);
        intent.putExtra("cadpaPath", cadpaPath);
        intent.putExtra("copyright", copyright);
        startActivity(intent);

        // Removing pending callbacks stops the auto-finish timer from calling finish a second time
        // after an earlier exit, which would start the next activity again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        overridePendingTransition(0, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back never leaves this screen: in the web view it returns to the consent screen, and on
        // the consent or splash screen it does nothing.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(uiType==1)
                showPAView();

            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void showTip(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
